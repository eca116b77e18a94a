package io.github.ixtevio.through_my_eyes.mixin;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SectionOcclusionGraph;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// gives the per-eye render redirect a safe, targeted way to reset the handful of
// frame-to-frame camera-change caches LevelRenderer uses to decide whether it can skip a
// full re-collect of chunk sections (see GameRendererMixin#tme$resetLevelRendererFrameState).
@Mixin(LevelRenderer.class)
public interface LevelRendererAccessor {

	/**
	 * Writing these cached values lets GameRendererMixin force LevelRenderer to treat the next
	 * pass as a fresh camera position.
	 */
	@Accessor("lastCameraSectionX")
	void tme$setLastCameraSectionX(int value);

	@Accessor("lastCameraSectionY")
	void tme$setLastCameraSectionY(int value);

	@Accessor("lastCameraSectionZ")
	void tme$setLastCameraSectionZ(int value);

	@Accessor("prevCamX")
	void tme$setPrevCamX(double value);

	@Accessor("prevCamY")
	void tme$setPrevCamY(double value);

	@Accessor("prevCamZ")
	void tme$setPrevCamZ(double value);

	@Accessor("prevCamRotX")
	void tme$setPrevCamRotX(double value);

	@Accessor("prevCamRotY")
	void tme$setPrevCamRotY(double value);

	@Accessor("xTransparentOld")
	void tme$setXTransparentOld(double value);

	@Accessor("yTransparentOld")
	void tme$setYTransparentOld(double value);

	@Accessor("zTransparentOld")
	void tme$setZTransparentOld(double value);

	/**
	 * Only a getter is needed; the graph is invalidated in place, not replaced.
	 */
	@Accessor("sectionOcclusionGraph")
	SectionOcclusionGraph tme$getSectionOcclusionGraph();
}
