/*
 * Registers the /teammanagement command tree with Brigadier. A requires check on the root gates
 * every subcommand. "stick" takes a team id of at least 1 and an optional name, and gives the
 * caller a Team Stick tagged with both. "gui" sends the caller a packet that opens the team screen
 * on its client. Both branches reply to the source and return 1, Brigadier's success count.
 */
package com.example.teammanagement.command;

import com.example.teammanagement.item.TeamStickItem;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.S2COpenTeamScreen;
import com.example.teammanagement.registry.ModItems;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class TeamCommands {
    private TeamCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requirement sits on the root node, so a source that fails it can run neither
        // subcommand; CommandsTest sees a non-op get a CommandSyntaxException and no stick.
        // integer(1) makes the parser reject 0 before giveStick runs. greedyString takes the rest
        // of the line, spaces included, so "stick 8 Blue Fox Squad" names team 8 "Blue Fox Squad";
        // it can only be the last argument. Without a name, giveStick gets null.
        dispatcher.register(Commands.m_82127_("teammanagement")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("stick")
                        .then(Commands.m_82129_("teamId", IntegerArgumentType.integer(1))
                                .executes(ctx -> giveStick(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "teamId"), null))
                                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                        .executes(ctx -> giveStick(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "teamId"),
                                                StringArgumentType.getString(ctx, "name"))))))
                .then(Commands.m_82127_("gui")
                        .executes(ctx -> {
                            // Only a packet is sent here, and the screen is built on the client;
                            // the reply goes out whether or not the client opens it.
                            NetworkHandler.sendTo(ctx.getSource().m_81375_(), new S2COpenTeamScreen());
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Opening team screen"), false);
                            return 1;
                        })));
    }

    /**
     * Builds a fresh stick, writes the id and name into it, then gives it to the caller. The reply
     * reads the name back from the stack, so a null name still reports the name the stick shows:
     * "Team 7" for id 7 in CommandsTest.
     */
    private static int giveStick(CommandSourceStack src, int teamId, String name) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        ItemStack stack = new ItemStack(ModItems.TEAM_STICK.get());
        TeamStickItem.setTeam(stack, teamId, name);
        player.m_36356_(stack);
        src.m_288197_(() -> Component.m_237113_("Gave Team Stick for " + TeamStickItem.getTeamName(stack) + " (#" + teamId + ")"), false);
        return 1;
    }
}
