// Stand-in for Sodium's world renderer (Sodium): one per level renderer, reporting its level's light-ready chunks.
package net.caffeinemc.mods.sodium.client.render;

import net.caffeinemc.mods.sodium.client.render.chunk.map.ChunkTrackerHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;

public class SodiumWorldRenderer {
    private final LevelRenderer owner;
    private ClientLevel level;

    public SodiumWorldRenderer(LevelRenderer owner) {
        this.owner = owner;
    }

    public static SodiumWorldRenderer instanceNullable() {
        return Minecraft.getInstance().levelRenderer.sodium$getWorldRenderer();
    }

    /**
     * Sodium unloads and reloads its render state here; this stub only stores the level.
     */
    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return owner + " light-ready=" + (level == null ? 0 : ChunkTrackerHolder.get(level).lightReadyCount());
    }
}
