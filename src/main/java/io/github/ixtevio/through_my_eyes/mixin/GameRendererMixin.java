/*
 * Splits the world render into a left and a right pass, one per eye, whenever either eye is
 * swapped, and points each pass at the eye's bound source. tme$renderSplitScreen sets
 * tme$activeEye, tme$halfWidthActive and the registry's activeEye and activeViewport before each
 * renderLevel call. The other injections into renderLevel, getProjectionMatrix, bobHurt, bobView
 * and shouldRenderBlockOutline read that state, so they change nothing when no pass is running.
 * Remote sources, levels and renderers come from RemoteLevelManager; local sources are looked up
 * by UUID in minecraft.level, and the shared state is cleared after the last pass.
 */
package io.github.ixtevio.through_my_eyes.mixin;

import com.mojang.blaze3d.platform.GlConst;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import io.github.ixtevio.through_my_eyes.Constants;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeBinding;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;
import io.github.ixtevio.through_my_eyes.impl.client.ClientConfig;
import io.github.ixtevio.through_my_eyes.impl.client.eyes.ClientEyeSwapRegistry;
import io.github.ixtevio.through_my_eyes.impl.client.eyes.remote.RemoteLevelManager;
import io.github.ixtevio.through_my_eyes.platform.Services;

import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
	// per-eye cameras; ticked manually in tme$tickEyeCameras
	@Unique private final EnumMap<EyeSlot, Camera> tme$eyeCameras = new EnumMap<>(Map.of(
			EyeSlot.LEFT, new Camera(),
			EyeSlot.RIGHT, new Camera()
	));

	@Unique private final Camera tme$remoteLevelCamera = new Camera();

	@Shadow @Final Minecraft minecraft;
	@Shadow @Final private Camera mainCamera;

	/**
	 * Null outside a split pass; while set, it picks the eye camera, binding, remote level and
	 * remote renderer used by the injections below.
	 */
	@Unique private EyeSlot tme$activeEye = null;
	/**
	 * True only during the two half-width passes, not the debug single pass, and read by
	 * tme$getProjectionWidth to halve the projection width.
	 */
	@Unique private boolean tme$halfWidthActive = false;

	// matches vanilla's behavior of constantly ticking the main Camera; we also drive
	// the eye cameras since nothing else in this mod's code path drives them otherwise
	@Inject(method = "tick", at = @At("TAIL"))
	private void tme$tickEyeCameras(CallbackInfo ci) {
		// Both keys are put into the map at construction, so neither get returns null here.
		tme$eyeCameras.get(EyeSlot.LEFT).tick();
		tme$eyeCameras.get(EyeSlot.RIGHT).tick();
	}

	/**
	 * Replaces vanilla's single renderLevel call inside render, so one frame can run it zero, one
	 * or two times.
	 */
	@Redirect(method = "render", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/client/renderer/GameRenderer;renderLevel(Lnet/minecraft/client/DeltaTracker;)V"))
	private void tme$renderSplitScreen(GameRenderer self, DeltaTracker deltaTracker) {
		// With neither eye swapped, the frame goes through vanilla unchanged and none of the
		// shared state is touched.
		if (!tme$shouldSplit()) {
			self.renderLevel(deltaTracker);
			return;
		}

		// Both passes below read the eye cameras, so the main camera is set up here as vanilla
		// would; the sound listener and other main-camera users keep following the local view.
		mainCamera.setup(minecraft.level, minecraft.getCameraEntity(), !minecraft.options.getCameraType().isFirstPerson(),
				minecraft.options.getCameraType().isMirrored(), deltaTracker.getGameTimeDeltaPartialTick(true));

		final Window window = minecraft.getWindow();
		// Integer division puts an odd pixel on the right: a window 1921 wide gives a left half of
		// 960 and a right half of 1921 - 960 = 961.
		final int halfWidth = window.getWidth() / 2;
		final int height = window.getHeight();

		// The debug path renders a single full-window pass as the LEFT eye; tme$halfWidthActive
		// stays false, so the projection keeps the full width.
		if (ClientConfig.DEBUG_SINGLE_PASS.getter().get()) {
			RenderSystem.enableScissor(0, 0, window.getWidth(), height);
			RenderSystem.viewport(0, 0, window.getWidth(), height);

			tme$activeEye = EyeSlot.LEFT;
			ClientEyeSwapRegistry.INSTANCE.activeEye = tme$activeEye;
			ClientEyeSwapRegistry.INSTANCE.activeViewport = new int[] {0, 0, window.getWidth(), height};
			tme$resetModelViewStack();
			self.renderLevel(deltaTracker);

			// The viewport is not reset here because this path already set it to the full window.
			RenderSystem.disableScissor();

			tme$activeEye = null;
			ClientEyeSwapRegistry.INSTANCE.activeEye = null;
			ClientEyeSwapRegistry.INSTANCE.activeViewport = null;
			return;
		}

		// Must be set before the first renderLevel so that getProjectionMatrix, redirected below,
		// sees half the width and keeps each half's aspect ratio.
		tme$halfWidthActive = true;

		// With the scissor on, drawing and clears in this pass stay inside the left half.
		RenderSystem.enableScissor(0, 0, halfWidth, height);
		RenderSystem.viewport(0, 0, halfWidth, height);
		tme$activeEye = EyeSlot.LEFT;
		ClientEyeSwapRegistry.INSTANCE.activeEye = tme$activeEye;
		// Published as {x, y, width, height} so other code can read the region of the eye being
		// drawn.
		ClientEyeSwapRegistry.INSTANCE.activeViewport = new int[] {0, 0, halfWidth, height};
		// A bound eye whose source isn't ready is shown as plain black instead of falling back to
		// the local view.
		if (tme$isBoundButUnavailable(EyeSlot.LEFT)) {
			tme$renderUnavailableEye();
		} else {
			// Each renderLevel pass starts from reset renderer caches and an empty modelview
			// stack, so nothing carries over from the previous pass.
			tme$resetLevelRendererFrameState();
			tme$resetModelViewStack();
			self.renderLevel(deltaTracker);
		}

		// The right half starts at halfWidth and takes the rest of the window.
		RenderSystem.enableScissor(halfWidth, 0, window.getWidth() - halfWidth, height);
		RenderSystem.viewport(halfWidth, 0, window.getWidth() - halfWidth, height);
		tme$activeEye = EyeSlot.RIGHT;
		ClientEyeSwapRegistry.INSTANCE.activeEye = tme$activeEye;
		ClientEyeSwapRegistry.INSTANCE.activeViewport = new int[]{halfWidth, 0, window.getWidth() - halfWidth, height};
		if (tme$isBoundButUnavailable(EyeSlot.RIGHT)) {
			tme$renderUnavailableEye();
		} else {
			tme$resetLevelRendererFrameState();
			tme$resetModelViewStack();
			self.renderLevel(deltaTracker);
		}

		// The scissor is disabled and the viewport is restored to the full window, so anything
		// drawn after the world, such as the GUI, covers the whole screen.
		RenderSystem.disableScissor();
		RenderSystem.viewport(0, 0, window.getWidth(), height);

		// Clearing the state here makes later calls into the redirected methods act as vanilla
		// again.
		tme$halfWidthActive = false;
		tme$activeEye = null;
		ClientEyeSwapRegistry.INSTANCE.activeEye = null;
		ClientEyeSwapRegistry.INSTANCE.activeViewport = null;
	}

	/**
	 * An eye with no binding is never unavailable; it renders normally.
	 */
	@Unique private boolean tme$isBoundButUnavailable(EyeSlot eye) {
		final EyeBinding binding = ClientEyeSwapRegistry.INSTANCE.getBinding(eye);
		if (binding == null) return false;

		// A remote source is checked only by chunk loading; the local UUID lookup runs only when
		// RemoteLevelManager holds no source for this eye.
		final Entity remoteSource = RemoteLevelManager.getSourceEntity(eye);
		// a remote source is available once the chunk at its exact position is loaded
		if (remoteSource != null) {
			final boolean chunkReady = RemoteLevelManager.hasChunkAt(eye, remoteSource.blockPosition());
			tme$logAvailabilityTransition(eye, !chunkReady, remoteSource.blockPosition());
			return !chunkReady;
		}

		// otherwise the source must be present on the local level
		return minecraft.level.getPlayerByUUID(binding.sourcePlayer()) == null;
	}

	// throttle diagnostic spam down to transitions only (flips between available/unavailable)
	@Unique private final EnumMap<EyeSlot, Boolean> tme$lastUnavailable = new EnumMap<>(EyeSlot.class);
	/**
	 * Logs only when availability flips; the first call for an eye always logs because no earlier
	 * value is stored.
	 */
	@Unique private void tme$logAvailabilityTransition(EyeSlot eye, boolean unavailable, BlockPos sourcePos) {
		final Boolean last = tme$lastUnavailable.get(eye);
		// Unboxes the stored Boolean, so a repeated state returns early and only a change is
		// recorded and logged.
		if (last != null && last == unavailable) return;
		tme$lastUnavailable.put(eye, unavailable);
		Constants.LOG.info("[remote-level] {} eye availability -> {} (source at {}, chunk {})",
				eye, unavailable ? "UNAVAILABLE" : "available", sourcePos, new ChunkPos(sourcePos));
	}

	@Unique private void tme$renderUnavailableEye() {
		// Opaque black; because the scissor is still enabled for the current half, the clear
		// reaches only that half.
		RenderSystem.clearColor(0.0F, 0.0F, 0.0F, 1.0F);
		RenderSystem.clear(GlConst.GL_COLOR_BUFFER_BIT | GlConst.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
	}

	// invalidates LevelRenderer's cached last-frame camera section, position and rotation
	// and its section occlusion graph, so each eye's pass recomputes them for its own camera
	// instead of reusing state left over from the other eye's pass
	@Unique private void tme$resetLevelRendererFrameState() {
		// This cast works because LevelRendererAccessor is a mixin applied to LevelRenderer.
		final LevelRendererAccessor accessor = (LevelRendererAccessor) minecraft.levelRenderer;
		accessor.tme$setLastCameraSectionX(Integer.MIN_VALUE);
		accessor.tme$setLastCameraSectionY(Integer.MIN_VALUE);
		accessor.tme$setLastCameraSectionZ(Integer.MIN_VALUE);
		accessor.tme$setPrevCamX(Double.MIN_VALUE);
		accessor.tme$setPrevCamY(Double.MIN_VALUE);
		accessor.tme$setPrevCamZ(Double.MIN_VALUE);
		accessor.tme$setPrevCamRotX(Double.MIN_VALUE);
		accessor.tme$setPrevCamRotY(Double.MIN_VALUE);
		accessor.tme$setXTransparentOld(Double.MIN_VALUE);
		accessor.tme$setYTransparentOld(Double.MIN_VALUE);
		accessor.tme$setZTransparentOld(Double.MIN_VALUE);
		accessor.tme$getSectionOcclusionGraph().invalidate();
	}

	// clears any leftover modelview pushes before each eye's pass
	@Unique private void tme$resetModelViewStack() {
		// The emptied stack is applied at once, so renderLevel starts from the stack's base
		// matrix.
		RenderSystem.getModelViewStack().clear();
		RenderSystem.applyModelViewMatrix();
	}

	@Redirect(method = "renderLevel", at = @At(value = "FIELD",
			target = "Lnet/minecraft/client/renderer/GameRenderer;mainCamera:Lnet/minecraft/client/Camera;"))
	private Camera tme$getActiveCamera(GameRenderer self) {
		// Each eye has its own Camera, so setting up one eye doesn't overwrite the other eye's or
		// mainCamera, which keeps the local view set up in tme$renderSplitScreen.
		return tme$activeEye == null ? mainCamera : tme$eyeCameras.get(tme$activeEye);
	}

	/**
	 * ordinal 0 selects the first Entity local stored in renderLevel, which is replaced by the
	 * eye's bound source.
	 */
	@ModifyVariable(method = "renderLevel", at = @At("STORE"), ordinal = 0)
	private Entity tme$modifyViewEntity(Entity entity, DeltaTracker deltaTracker) {
		return tme$resolveBoundSource(entity);
	}

	/**
	 * Resolution order: no active eye or no binding gives the fallback; then the remote source;
	 * then the source player on the local level; and if that player is absent, the fallback again.
	 */
	@Unique private Entity tme$resolveBoundSource(Entity fallback) {
		if (tme$activeEye == null) return fallback;

		final EyeBinding binding = ClientEyeSwapRegistry.INSTANCE.getBinding(tme$activeEye);
		if (binding == null) return fallback;

		// a source held by the remote level manager isn't in `minecraft.level`, so it
		// has to be used directly rather than looked up locally below
		final Entity remoteSource = RemoteLevelManager.getSourceEntity(tme$activeEye);
		if (remoteSource != null) return remoteSource;

		final Player remote = minecraft.level.getPlayerByUUID(binding.sourcePlayer());
		return remote != null ? remote : fallback;
	}

	@ModifyArg(method = "renderLevel", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/client/Camera;setup(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V"),
			index = 2)
	private boolean tme$modifyDetached(boolean detached) {
		// Index 2 is Camera.setup's detached flag; for a bound eye it becomes showSourceBody, so
		// the source's body can be shown in that pass.
		if (tme$activeEye == null) return detached;

		final EyeBinding binding = ClientEyeSwapRegistry.INSTANCE.getBinding(tme$activeEye);
		return binding != null ? binding.showSourceBody() : detached;
	}

	@ModifyArg(method = "renderLevel", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/client/Camera;setup(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V"),
			index = 0)
	private BlockGetter tme$modifyCameraLevel(BlockGetter level) {
		// Index 0 is the level the camera is set up against; for a bound eye with a remote level,
		// the camera reads that level instead of the local one.
		if (tme$activeEye == null) return level;

		final EyeBinding binding = ClientEyeSwapRegistry.INSTANCE.getBinding(tme$activeEye);
		if (binding == null) return level;

		final ClientLevel remoteLevel = RemoteLevelManager.getLevel(tme$activeEye);
		return remoteLevel != null ? remoteLevel : level;
	}

	/**
	 * Only passes for a bound eye lose the block outline; unbound eyes and the normal view keep
	 * vanilla's result.
	 */
	@Inject(method = "shouldRenderBlockOutline", at = @At("HEAD"), cancellable = true)
	private void tme$suppressOutlineForBoundEye(CallbackInfoReturnable<Boolean> cir) {
		if (tme$activeEye != null && ClientEyeSwapRegistry.INSTANCE.getBinding(tme$activeEye) != null) {
			cir.setReturnValue(false);
		}
	}

	/**
	 * One swapped eye is enough to split the screen, so the unswapped eye still gets its own half.
	 */
	@Unique private boolean tme$shouldSplit() {
		return ClientEyeSwapRegistry.INSTANCE.isEyeSwapped(EyeSlot.LEFT)
				|| ClientEyeSwapRegistry.INSTANCE.isEyeSwapped(EyeSlot.RIGHT);
	}

	// returns the remote LevelRenderer for the active eye, or the primary (local)
	// LevelRenderer when there is no active eye or no remote renderer for it
	@Unique private LevelRenderer tme$activeEyeRenderer(LevelRenderer fallback) {
		if (tme$activeEye == null) return fallback;
		final LevelRenderer remote = RemoteLevelManager.getLevelRenderer(tme$activeEye);
		return remote != null ? remote : fallback;
	}

	@Redirect(method = "renderLevel", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/client/renderer/LevelRenderer;prepareCullFrustum(Lnet/minecraft/world/phys/Vec3;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;)V"))
	private void tme$prepareActiveEyeCullFrustum(LevelRenderer levelRenderer, Vec3 cameraPosition, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
		// The frustum is prepared on the same renderer that tme$renderActiveEyeLevel will draw
		// with, so culling matches that renderer's sections.
		tme$activeEyeRenderer(levelRenderer).prepareCullFrustum(cameraPosition, frustumMatrix, projectionMatrix);
	}

	@Redirect(method = "renderLevel", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/client/renderer/LevelRenderer;renderLevel(Lnet/minecraft/client/DeltaTracker;ZLnet/minecraft/client/Camera;Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/renderer/LightTexture;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;)V"))
	private void tme$renderActiveEyeLevel(LevelRenderer levelRenderer, DeltaTracker deltaTracker, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
		final LevelRenderer target = tme$activeEyeRenderer(levelRenderer);
		// Diagnostics run only in a development environment and are counted against the renderer
		// actually chosen.
		if (Services.PLATFORM.isDevelopmentEnvironment()) tme$logRemoteRenderDiagnostics(target, levelRenderer);

		// when rendering through a remote LevelRenderer, the primary LevelRenderer's
		// `pipeline` field is temporarily pointed at the Iris pipeline for the current
		// dimension and cleared again afterwards
		final boolean bridgedIrisPipeline = tme$bridgeIrisPipelineForRemotePass(target, levelRenderer);
		try {
			target.renderLevel(deltaTracker, renderBlockOutline, camera, gameRenderer, lightTexture, frustumMatrix, projectionMatrix);
		} finally {
			// In finally, so the bridged pipeline is written back to null even if the remote
			// render throws.
			if (bridgedIrisPipeline) tme$clearIrisPipelineBridge(levelRenderer);
		}
	}

	// reflectively prepares Iris's pipeline for the current dimension and writes it into
	// the primary LevelRenderer's private `pipeline` field; a no-op when the target is the
	// primary renderer or neither Iris nor Oculus is loaded. returns whether it was bridged.
	@Unique private boolean tme$bridgeIrisPipelineForRemotePass(LevelRenderer target, LevelRenderer primary) {
		// Reference comparison: when tme$activeEyeRenderer fell back to the primary renderer,
		// nothing is bridged.
		if (target == primary) return false;
		if (!(Services.PLATFORM.isModLoaded("iris") || Services.PLATFORM.isModLoaded("oculus"))) return false;
		try {
			// Iris is reached only by name and reflection, so this class has no compile-time
			// dependency on it.
			final Class<?> irisClass = Class.forName("net.irisshaders.iris.Iris");
			final Object pipelineManager = irisClass.getMethod("getPipelineManager").invoke(null);
			final Object dimension = irisClass.getMethod("getCurrentDimension").invoke(null);
			final Object pipeline = pipelineManager.getClass()
					.getMethod("preparePipeline", dimension.getClass())
					.invoke(pipelineManager, dimension);
			final Field pipelineField = LevelRenderer.class.getDeclaredField("pipeline");
			pipelineField.setAccessible(true);
			pipelineField.set(primary, pipeline);
			return true;
		} catch (ReflectiveOperationException e) {
			Constants.LOG.warn("[iris-compat] couldn't bridge the primary LevelRenderer's Iris pipeline for a bound eye's pass", e);
			return false;
		}
	}

	/**
	 * Writes null back; it does not restore whatever value the field held before bridging.
	 */
	@Unique private void tme$clearIrisPipelineBridge(LevelRenderer primary) {
		try {
			final Field pipelineField = LevelRenderer.class.getDeclaredField("pipeline");
			pipelineField.setAccessible(true);
			pipelineField.set(primary, null);
		} catch (ReflectiveOperationException e) {
			Constants.LOG.warn("[iris-compat] couldn't clear the primary LevelRenderer's bridged Iris pipeline", e);
		}
	}

	// development-only diagnostic, logged on every 100th pass per eye: whether the pass
	// is routed to a remote LevelRenderer and whether its source chunk is loaded
	@Unique private final EnumMap<EyeSlot, Integer> tme$diagnosticTick = new EnumMap<>(EyeSlot.class);
	@Unique private void tme$logRemoteRenderDiagnostics(LevelRenderer target, LevelRenderer fallback) {
		if (tme$activeEye == null) return;
		// merge counts passes per eye starting at 1, so with the check below, logs appear on
		// passes 1, 101, 201 and so on.
		final int tick = tme$diagnosticTick.merge(tme$activeEye, 1, Integer::sum);
		if ((tick % 100) != 1) return;

		// Reference comparison of the chosen renderer with the primary one.
		final boolean usingRemote = target != fallback;
		final Entity source = RemoteLevelManager.getSourceEntity(tme$activeEye);
		final ClientLevel remoteLevel = RemoteLevelManager.getLevel(tme$activeEye);
		Constants.LOG.info("[remote-level-diag] {} eye: usingRemoteRenderer={} remoteLevel={} sourceEntity={} sourcePos={} chunkReadyAtSource={}",
				tme$activeEye,
				usingRemote,
				remoteLevel != null,
				source,
				source != null ? source.blockPosition() : null,
				source != null ? RemoteLevelManager.hasChunkAt(tme$activeEye, source.blockPosition()) : "n/a");
	}

	@Redirect(method = "getProjectionMatrix", at = @At(value = "INVOKE",
			target = "Lcom/mojang/blaze3d/platform/Window;getWidth()I"))
	private int tme$getProjectionWidth(Window window) {
		// During split passes a 1920-pixel window reports 960, matching the half-width viewport;
		// in every other case the full width passes through.
		final int width = window.getWidth();
		return tme$halfWidthActive ? width / 2 : width;
	}

	@Redirect(method = "bobHurt", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/client/Minecraft;getCameraEntity()Lnet/minecraft/world/entity/Entity;"))
	private Entity tme$bobHurtCameraEntity(Minecraft instance) {
		// Hurt tilt reads the bound source's damage state while an eye pass is active, and
		// vanilla's camera entity otherwise.
		return tme$resolveBoundSource(instance.getCameraEntity());
	}

	@Redirect(method = "bobView", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/client/Minecraft;getCameraEntity()Lnet/minecraft/world/entity/Entity;"))
	private Entity tme$bobViewCameraEntity(Minecraft instance) {
		// View bobbing follows the bound source's movement in the same way.
		return tme$resolveBoundSource(instance.getCameraEntity());
	}
}
