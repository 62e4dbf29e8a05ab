// Stand-in for Minecraft's ShaderInstance: nothing is rendered here.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
