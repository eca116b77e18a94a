// Stand-in for the GL constants (Minecraft): the two clear masks.
package com.mojang.blaze3d.platform;

public class GlConst {
    public static final int GL_DEPTH_BUFFER_BIT = 256;
    public static final int GL_COLOR_BUFFER_BIT = 16384;
}
