// Stand-in for TooltipFlag (Minecraft 1.21.1): the tooltip mode; the host shows the normal one.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
