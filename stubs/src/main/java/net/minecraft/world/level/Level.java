// Stand-in for Minecraft's Level: one dimension of a server, with the server's clock.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class Level {
    public final MinecraftServer server;
    private final ResourceKey<Level> dimension;

    public Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return server.gameTime;
    }

    /**
     * Only prints, and except is ignored, while Minecraft sends the sound to nearby players but
     * skips that one.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        System.out.println("[sound] " + sound.id() + " " + volume + " " + pitch + " at " + x + " " + y + " " + z);
    }
}
