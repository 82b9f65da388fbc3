/*
 * Makes an item that keeps a team id under "team_id" and an optional team name under "team_name"
 * in the stack's data, and acts on them when the holder uses it on a living entity. A normal use
 * passes the target, id and name to TeamManager.assignToTeam, a sneaking use passes the target to
 * TeamManager.unassign, and each outcome goes back to the player through m_5661_ as a coloured
 * message. Stacks whose id is 0 or below are refused, and the tooltip lists id and name only for a
 * positive id.
 */
package com.example.teammanagement.item;

import com.example.teammanagement.team.TeamManager;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class TeamStickItem extends Item {
    public TeamStickItem(Properties props) {
        super(props.m_41487_(64));
    }

    /**
     * The id is always written, but the name only when it is not null, so passing null keeps any
     * name already on the stack, or leaves getTeamName to fall back to its generated label.
     */
    public static void setTeam(ItemStack stack, int teamId, String teamName) {
        stack.m_41784_().m_128405_("team_id", teamId);
        if (teamName != null) stack.m_41784_().m_128359_("team_name", teamName);
    }

    public static int getTeamId(ItemStack stack) {
        // Gives 0 when m_41782_ is false, and 0 means "no team" to the interaction and tooltip
        // code, which test for a value of 0 or below.
        return stack.m_41782_() ? stack.m_41783_().m_128451_("team_id") : 0;
    }

    public static String getTeamName(ItemStack stack) {
        // Falls back to a label built from the id: a stack with team_id 3 and no team_name gives
        // "Team 3", and a stack with no data at all gives "Team 0".
        return stack.m_41782_() && stack.m_41783_().m_128441_("team_name") ? stack.m_41783_().m_128461_("team_name") : ("Team " + getTeamId(stack));
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // When the f_46443_ flag of the player's level is set, the method reports SUCCESS without
        // touching any team, so the cast and TeamManager calls below never run in that case.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        int teamId = getTeamId(stack);
        // This catches a stack with no data (id 0) as well as an explicit id of 0 or a negative
        // one.
        if (teamId <= 0) {
            player.m_5661_(Component.m_237113_("Team Stick missing team_id").m_130940_(ChatFormatting.RED), true);
            return InteractionResult.SUCCESS;
        }

        boolean sneaking = player.m_6144_();
        ServerPlayer sp = (ServerPlayer) player;
        // Sneaking selects removal, and unassign is given only the target, not the stack's team id
        // or name.
        if (sneaking) {
            boolean unassigned = TeamManager.unassign(target);
            if (unassigned) {
                player.m_5661_(Component.m_237113_("Unassigned ").m_7220_(target.m_5446_())
                        .m_7220_(Component.m_237113_(" from team")).m_130940_(ChatFormatting.YELLOW), true);
            } else {
                player.m_5661_(Component.m_237113_("Entity was not assigned").m_130940_(ChatFormatting.GRAY), true);
            }
        } else {
            String teamName = getTeamName(stack);
            // The same name string goes to TeamManager and into the messages, so a stack with id 3
            // and no stored name reports "Assigned <target> to Team 3".
            TeamManager.AssignResult result = TeamManager.assignToTeam(sp, target, teamId, teamName);
            switch (result) {
                case OK -> player.m_5661_(Component.m_237113_("Assigned ").m_7220_(target.m_5446_())
                        .m_7220_(Component.m_237113_(" to " + teamName)).m_130940_(ChatFormatting.GREEN), true);
                case MOVED_TEAM -> player.m_5661_(Component.m_237113_("Moved ").m_7220_(target.m_5446_())
                        .m_7220_(Component.m_237113_(" to " + teamName)).m_130940_(ChatFormatting.GOLD), true);
                case TEAM_FULL -> player.m_5661_(Component.m_237113_("Team is full").m_130940_(ChatFormatting.RED), true);
                // Any AssignResult other than OK, MOVED_TEAM and TEAM_FULL ends up in this generic
                // red message.
                default -> player.m_5661_(Component.m_237113_("Action failed").m_130940_(ChatFormatting.RED), true);
            }
        }
        // SUCCESS is returned for every outcome, failures included.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        int id = getTeamId(stack);
        // Unassigned stacks (id 0 or below) get no extra tooltip lines.
        if (id > 0) {
            tooltip.add(Component.m_237113_("Team ID: " + id).m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237113_("Team Name: " + getTeamName(stack)).m_130940_(ChatFormatting.GRAY));
        }
    }
}
