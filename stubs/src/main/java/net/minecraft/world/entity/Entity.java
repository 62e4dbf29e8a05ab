// Stand-in for Minecraft's Entity: where it is, where it looks, its world and its persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();
    /** Set by the host: position, yaw and pitch in degrees, and world. */
    public Vec3 pos = new Vec3(0, 0, 0);
    public float yRot;
    public float xRot;
    public Level level;

    public Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Vec3 m_20182_() {
        return pos;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(pos.f_82479_), (int) Math.floor(pos.f_82480_), (int) Math.floor(pos.f_82481_));
    }

    public double m_20185_() {
        return pos.f_82479_;
    }

    public double m_20186_() {
        return pos.f_82480_;
    }

    public double m_20189_() {
        return pos.f_82481_;
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level.server;
    }

    /**
     * partialTick is ignored here, while Minecraft blends the previous and current rotation by it.
     */
    public Vec3 m_20252_(float partialTick) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
