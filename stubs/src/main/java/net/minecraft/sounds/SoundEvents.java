// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, each with an id of its own.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    public static final SoundEvent f_12054_ = new SoundEvent("minecraft:f_12054_");
    public static final SoundEvent f_12632_ = new SoundEvent("minecraft:f_12632_");
    public static final SoundEvent f_12498_ = new SoundEvent("minecraft:f_12498_");
    public static final SoundEvent f_11738_ = new SoundEvent("minecraft:f_11738_");
    public static final Holder.Reference<SoundEvent> f_12216_ = new Holder.Reference<>(new SoundEvent("minecraft:f_12216_"));
}
