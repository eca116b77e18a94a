// Stand-in for Screen (Minecraft): only the shift-key query; the host sets the key state.
package net.minecraft.client.gui.screens;

public class Screen {
    public static boolean shiftDown;

    public static boolean hasShiftDown() {
        return shiftDown;
    }
}
