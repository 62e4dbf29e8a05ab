// Stand-in for Mojang's RenderSystem: render state is not kept, as nothing is rendered here.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    public static void setShader(Supplier<ShaderInstance> shader) {}

    public static void disableDepthTest() {}

    public static void depthMask(boolean write) {}

    public static void disableBlend() {}

    public static void disableCull() {}

    public static void enableCull() {}
}
