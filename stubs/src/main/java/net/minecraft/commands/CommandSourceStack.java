// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (not the real one): a player running a command,
// with permission level 4 when the player list has them as op, else 0.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
        this.permissionLevel = player.m_20194_().m_6846_().m_11303_(player.m_36316_()) ? 4 : 0;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * broadcastToAdmins is ignored here; the game also notifies other online ops.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { player.m_5661_(message.get(), false); }

    public void m_81352_(Component message) { player.m_5661_(message, false); }

    public boolean m_6761_(int level) { return permissionLevel >= level; }
}
