// Stand-in for ResourceManager (Minecraft): the resources a reload reads; the mod's listeners read none.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
    ResourceManager EMPTY = new ResourceManager() {
    };
}
