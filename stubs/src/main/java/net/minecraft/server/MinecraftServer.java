// Stand-in for Minecraft's MinecraftServer: its players, its levels (one per dimension id) and its clock.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final PlayerList players = new PlayerList();
    private final Map<ResourceLocation, Level> levels = new HashMap<>();
    public long gameTime;

    public PlayerList m_6846_() {
        return players;
    }

    /** The level of that dimension, made on first use. */
    public Level level(ResourceLocation dimension) {
        return levels.computeIfAbsent(dimension, id -> new Level(this, new ResourceKey<>(id)));
    }
}
