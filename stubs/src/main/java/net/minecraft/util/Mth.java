// Stand-in for Mth (Minecraft 1.21.1): angle wrapping and flooring.
package net.minecraft.util;

public final class Mth {
    public static float wrapDegrees(float degrees) {
        float f = degrees % 360.0F;
        return f >= 180.0F ? f - 360.0F : f < -180.0F ? f + 360.0F : f;
    }

    public static double wrapDegrees(double degrees) {
        double d = degrees % 360.0;
        return d >= 180.0 ? d - 360.0 : d < -180.0 ? d + 360.0 : d;
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }
}
