// Stand-in for the level renderer (Minecraft, with the fields Sodium and Iris add): prints each level pass.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer;
import net.irisshaders.iris.Iris;
import net.irisshaders.iris.pipeline.WorldRenderingPipeline;
import net.irisshaders.iris.uniforms.MatrixUniforms;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLLoader;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;

public class LevelRenderer {
    private static int created;
    private final int id = created++;
    private ClientLevel level;
    private Vec3 cullOrigin;
    private final SectionOcclusionGraph sectionOcclusionGraph = new SectionOcclusionGraph();
    private int lastCameraSectionX = Integer.MIN_VALUE;
    private int lastCameraSectionY = Integer.MIN_VALUE;
    private int lastCameraSectionZ = Integer.MIN_VALUE;
    private double prevCamX = Double.MIN_VALUE;
    private double prevCamY = Double.MIN_VALUE;
    private double prevCamZ = Double.MIN_VALUE;
    private double prevCamRotX = Double.MIN_VALUE;
    private double prevCamRotY = Double.MIN_VALUE;
    private double xTransparentOld = Double.MIN_VALUE;
    private double yTransparentOld = Double.MIN_VALUE;
    private double zTransparentOld = Double.MIN_VALUE;
    // added by Sodium's mixin: this renderer's own Sodium world renderer
    private final SodiumWorldRenderer worldRenderer = loaded("sodium") ? new SodiumWorldRenderer(this) : null;
    // added by Iris's mixin: the shader pipeline of the pass in progress
    private WorldRenderingPipeline pipeline;

    /**
     * All four arguments are ignored in this stub, while Minecraft's level renderer keeps them for
     * drawing.
     */
    public LevelRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher,
                         BlockEntityRenderDispatcher blockEntityRenderDispatcher, RenderBuffers renderBuffers) {
    }

    static boolean loaded(String modId) {
        return FMLLoader.getLoadingModList().getModFileById(modId) != null;
    }

    static String pipelineName(LevelRenderer renderer) {
        return renderer.pipeline == null ? "none" : renderer.pipeline.toString();
    }

    public SodiumWorldRenderer sodium$getWorldRenderer() {
        return worldRenderer;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        if (worldRenderer != null) {
            worldRenderer.setLevel(level);
        }
    }

    /**
     * Only the camera position is kept in this stub; Minecraft builds its culling frustum from
     * both matrices here.
     */
    public void prepareCullFrustum(Vec3 cameraPosition, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        cullOrigin = cameraPosition;
    }

    /**
     * Draws nothing in this stub: it prints one line describing the pass, where Minecraft renders
     * sky, terrain, entities and weather.
     */
    public void renderLevel(DeltaTracker deltaTracker, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer,
                            LightTexture lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        boolean iris = loaded("iris");
        if (iris) {
            pipeline = Iris.getPipelineManager().preparePipeline(Iris.getCurrentDimension());
        }
        setupRender(camera);
        Vec3 pos = camera.getPosition();
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix().mul(frustumMatrix).translate((float) -pos.x, (float) -pos.y, (float) -pos.z);
        RenderSystem.applyModelViewMatrix();

        Minecraft minecraft = Minecraft.getInstance();
        StringBuilder line = new StringBuilder("[frame] pass viewport=").append(RenderSystem.rect(RenderSystem.getViewport()))
                .append(" projection=").append(Math.round(projectionMatrix.m11() / projectionMatrix.m00() * minecraft.getWindow().getHeight()))
                .append(" level=").append(level.dimension().location())
                .append(" renderer=").append(this)
                .append(" camera=").append(camera.getEntity().getScoreboardName()).append(at(pos.x, pos.y, pos.z))
                .append(" detached=").append(camera.isDetached())
                .append(" outline=").append(renderBlockOutline)
                .append(" hurt=").append(gameRenderer.hurtTilt.getScoreboardName())
                .append(" bob=").append(gameRenderer.viewBob.getScoreboardName());
        if (worldRenderer != null) {
            line.append(" sodium=").append(SodiumWorldRenderer.instanceNullable());
        }
        if (iris) {
            RenderTarget main = minecraft.getMainRenderTarget();
            Vector3f previousEye = new Matrix4f(MatrixUniforms.PREVIOUS_MODEL_VIEW.get()).invert().getTranslation(new Vector3f());
            line.append(" iris-target=").append(main.width).append('x').append(main.height)
                    .append(" iris-prev=").append(at(previousEye.x, previousEye.y, previousEye.z))
                    .append(" iris-pipeline=").append(pipelineName(minecraft.levelRenderer));
        }
        System.out.println(line);

        modelView.popMatrix();
        RenderSystem.applyModelViewMatrix();
        if (iris) {
            pipeline = null;
        }
    }

    // remembers the camera the sections were collected for; a camera in another section needs a rebuild
    private void setupRender(Camera camera) {
        Vec3 pos = cullOrigin;
        int x = (int) Math.floor(pos.x) >> 4;
        int y = (int) Math.floor(pos.y) >> 4;
        int z = (int) Math.floor(pos.z) >> 4;
        if (x != lastCameraSectionX || y != lastCameraSectionY || z != lastCameraSectionZ) {
            sectionOcclusionGraph.invalidate();
        }
        lastCameraSectionX = x;
        lastCameraSectionY = y;
        lastCameraSectionZ = z;
        prevCamX = xTransparentOld = pos.x;
        prevCamY = yTransparentOld = pos.y;
        prevCamZ = zTransparentOld = pos.z;
        prevCamRotX = camera.getXRot();
        prevCamRotY = camera.getYRot();
    }

    private static String at(double x, double y, double z) {
        return String.format(Locale.ROOT, "@(%.2f,%.2f,%.2f)", x + 0.0, y + 0.0, z + 0.0);
    }

    @Override
    public String toString() {
        return this == Minecraft.getInstance().levelRenderer ? "main" : "remote#" + id;
    }
}
