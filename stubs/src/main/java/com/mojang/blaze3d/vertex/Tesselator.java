// Stand-in for Mojang's Tesselator: end() prints how many vertices were drawn and keeps their positions.
package com.mojang.blaze3d.vertex;

import java.util.List;

import org.joml.Vector3f;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();
    /** The positions, relative to the camera, that the last end() drew. */
    public static List<Vector3f> drawn = List.of();

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    public void m_85914_() {
        drawn = List.copyOf(builder.vertices);
        System.out.println("[render] " + drawn.size() + " vertices");
    }
}
