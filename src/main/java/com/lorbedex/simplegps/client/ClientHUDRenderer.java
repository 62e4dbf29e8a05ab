/*
 * Draws the distance to the GPS target as text centered near the bottom of the screen after a GUI
 * overlay renders. It reads the shared ClientGPSState and draws nothing while GPS is inactive,
 * while there is no target, or before a player exists.
 */
package com.lorbedex.simplegps.client;

import com.lorbedex.simplegps.SimpleGPS;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = SimpleGPS.MOD_ID)
public class ClientHUDRenderer {

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        if (!ClientGPSState.active || ClientGPSState.target == null) {
            return; // no active GPS target
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();

        Font font = mc.f_91062_;
        Window window = mc.m_91268_(); // screen parameters
        int centerX = window.m_85445_() / 2;
        // Places the text 70 units above the window's bottom edge.
        int y = window.m_85446_() - 70; // distance from bottom

        Vec3 playerPos = player.m_20182_();
        Vec3 targetPos = Vec3.m_82512_(ClientGPSState.target);
        double distance = targetPos.m_82546_(playerPos).m_82553_();
        
        
        // Rounds to the nearest whole block, so 12.5 shows 13 and 12.4 shows 12.
        int blocks = (int) Math.round(distance);
        String text = blocks + " blocks away";

        // draw text centered at bottom of screen
        graphics.m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, 0xFFFFFF, true);
    }
}
