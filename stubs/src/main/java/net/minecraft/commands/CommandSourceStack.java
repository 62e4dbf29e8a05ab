// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the console (null).
package net.minecraft.commands;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final Entity entity;

    public CommandSourceStack(@Nullable Entity entity) {
        this.entity = entity;
    }

    public Entity m_81373_() {
        return entity;
    }

    public void m_81352_(Component message) {
        if (entity instanceof Player player) {
            player.m_5661_(message, false);
        } else {
            System.out.println("[console] " + message.getString());
        }
    }
}
