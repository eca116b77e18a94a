// Stand-in for the game renderer (Minecraft): one level pass per frame from the main camera.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;

public class GameRenderer {
    final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();
    // whose hurt tilt and walk bob shaped the view of the current pass
    Entity hurtTilt;
    Entity viewBob;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void tick() {
        mainCamera.tick();
    }

    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        Window window = minecraft.getWindow();
        RenderSystem.viewport(0, 0, window.getWidth(), window.getHeight());
        if (renderLevel && minecraft.level != null) {
            renderLevel(deltaTracker);
        }
        if (LevelRenderer.loaded("iris")) {
            RenderTarget main = minecraft.getMainRenderTarget();
            System.out.println("[frame] main target " + main.width + "x" + main.height
                    + " iris-pipeline=" + LevelRenderer.pipelineName(minecraft.levelRenderer));
        }
    }

    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        boolean outline = shouldRenderBlockOutline();
        Camera camera = mainCamera;
        Entity entity = minecraft.getCameraEntity();
        camera.setup(minecraft.level, entity, !minecraft.options.getCameraType().isFirstPerson(), minecraft.options.getCameraType().isMirrored(), partialTick);
        bobHurt();
        bobView();
        // Fixed at 70 degrees in this stub, while Minecraft takes the field of view from the
        // options and the camera entity's effects.
        Matrix4f projection = getProjectionMatrix(70.0);
        Matrix4f view = new Matrix4f().rotationX((float) Math.toRadians(camera.getXRot()))
                .rotateY((float) Math.toRadians(camera.getYRot() + 180.0F));
        minecraft.levelRenderer.prepareCullFrustum(camera.getPosition(), view, projection);
        minecraft.levelRenderer.renderLevel(deltaTracker, outline, camera, this, lightTexture, view, projection);
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public Matrix4f getProjectionMatrix(double fov) {
        Window window = minecraft.getWindow();
        // The far plane is fixed at 256 here; Minecraft derives it from the render distance.
        return new Matrix4f().perspective((float) Math.toRadians(fov), (float) window.getWidth() / window.getHeight(), 0.05F, 256.0F);
    }

    private boolean shouldRenderBlockOutline() {
        return minecraft.getCameraEntity() instanceof Player;
    }

    /**
     * Only records the camera entity in this stub, where Minecraft tilts the view when that entity
     * is hurt; bobView likewise records instead of swaying the view.
     */
    private void bobHurt() {
        hurtTilt = minecraft.getCameraEntity();
    }

    private void bobView() {
        viewBob = minecraft.getCameraEntity();
    }
}
