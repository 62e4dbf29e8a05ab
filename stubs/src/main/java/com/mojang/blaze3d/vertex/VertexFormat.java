// Stand-in for Mojang's VertexFormat: what each vertex holds, and how vertices make shapes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        QUADS
    }
}
