// Stand-in for Minecraft's GuiGraphics: text on the HUD is printed, not drawn.
package net.minecraft.client.gui;

public class GuiGraphics {
    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        System.out.println("[hud] " + text + " at " + x + "," + y);
        return x + font.m_92895_(text);
    }
}
