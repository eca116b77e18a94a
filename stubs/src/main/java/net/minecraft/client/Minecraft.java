// Stand-in for Minecraft (Minecraft): the local client, its window, level, player and renderers.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    /**
     * Fixed at false in this stub, unlike Minecraft, where it is true when the client runs on
     * macOS.
     */
    public static final boolean ON_OSX = false;
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final LevelRenderer levelRenderer;
    public final GameRenderer gameRenderer;
    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private ClientPacketListener connection;

    public Minecraft(int width, int height) {
        instance = this;
        window = new Window(width, height);
        mainRenderTarget = new RenderTarget(width, height);
        levelRenderer = new LevelRenderer(this, entityRenderDispatcher, blockEntityRenderDispatcher, new RenderBuffers(1));
        gameRenderer = new GameRenderer(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    /**
     * Always the local player in this stub, while Minecraft returns its own camera entity field,
     * which can hold another entity, such as the one a spectator views through.
     */
    public Entity getCameraEntity() {
        return player;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public ProfilerFiller getProfiler() {
        return ProfilerFiller.INACTIVE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        levelRenderer.setLevel(level);
    }

    /** One client tick. */
    public void tick() {
        gameRenderer.tick();
    }
}
