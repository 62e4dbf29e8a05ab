// Stand-in for Minecraft's Mth: the clamps.
package net.minecraft.util;

public class Mth {
    public static double m_14008_(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float m_14036_(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
