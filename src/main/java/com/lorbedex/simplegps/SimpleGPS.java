/*
 * Serves as the mod entry point. The constructor registers this instance on the Forge event bus
 * and then builds the network channel, so the channel exists before any command or tick handler
 * sends through it. Command registration is passed to GPSCommand each time the server fires its
 * registration event, and GPSCommand.onServerTick runs on each server tick.
 */
package com.lorbedex.simplegps;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(SimpleGPS.MOD_ID)
public class SimpleGPS {
    public static final String MOD_ID = "simple_gps";
    private static final Logger LOGGER = LogUtils.getLogger();

    public SimpleGPS(FMLJavaModLoadingContext context) {
        MinecraftForge.EVENT_BUS.register(this);
        GPSNetwork.init();
        LOGGER.info("Simple GPS mod loaded");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        GPSCommand.register(event.getDispatcher());
        LOGGER.info("Registered /gps command");
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Tick events fire in both START and END phases, and filtering to END runs onServerTick
        // once per tick rather than twice.
        if (event.phase == TickEvent.Phase.END) {
            GPSCommand.onServerTick(event.getServer());
        }
    }
}
