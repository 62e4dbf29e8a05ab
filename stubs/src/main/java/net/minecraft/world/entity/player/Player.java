// Stand-in for Minecraft's Player: an entity with a profile, whose chat is printed.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class Player extends Entity {
    private final GameProfile profile;

    public Player(GameProfile profile) {
        super(profile.id());
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /**
     * actionBar is ignored here, while Minecraft shows such a message above the hotbar.
     */
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println("[" + profile.getName() + "] " + message.getString());
    }
}
