// Stand-in for Mojang's RenderSystem: nothing is rendered here; only the depth state is kept, so a run shows what a draw leaves on.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    public static boolean depthTest = true;
    public static boolean depthWrite = true;

    public static void setShader(Supplier<ShaderInstance> shader) {}

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean write) {
        depthWrite = write;
    }

    public static void disableBlend() {}

    public static void disableCull() {}

    public static void enableCull() {}
}
