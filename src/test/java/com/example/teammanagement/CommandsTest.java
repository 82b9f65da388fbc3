/*
 * Drives the stick command through the test host. An operator gets a stick tagged with the
 * requested id and name. A non-operator's attempt throws and leaves both hand and inventory empty.
 * The parser rejects a zero id, a non-number and a missing id.
 */
package com.example.teammanagement;

import static com.example.teammanagement.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.example.teammanagement.item.TeamStickItem;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.Test;

class CommandsTest {
    @Test
    void stickCommandGivesAnOpATeamStickAndNothingToOthers() throws Exception {
        // Checks that the first registered config is written to sat-team-common.toml.
        assertEquals("sat-team-common.toml", ModLoadingContext.get().getConfigs().get(0).fileName());
        ServerPlayer op = HOST.addPlayer("Alex", true);
        HOST.runCommand(op, "/teammanagement stick 3 Red");
        ItemStack held = op.m_21205_();
        assertInstanceOf(TeamStickItem.class, held.m_41720_());
        assertEquals(3, TeamStickItem.getTeamId(held));
        assertEquals("Red", TeamStickItem.getTeamName(held));

        ServerPlayer guest = HOST.addPlayer("Guest", false);
        // The failed command must also hand out nothing: the main hand and the whole inventory
        // stay empty.
        assertThrows(CommandSyntaxException.class, () -> HOST.runCommand(guest, "/teammanagement stick 3 Red"));
        assertTrue(guest.m_21205_().m_41619_());
        assertTrue(guest.getInventory().isEmpty());
    }

    @Test
    void stickArgumentsFollowTheirRules() throws Exception {
        ServerPlayer op = HOST.addPlayer("Sam", true);
        // Each malformed form fails in parsing, before any stick is made, so the hand is still
        // empty after all three.
        assertThrows(CommandSyntaxException.class, () -> HOST.runCommand(op, "/teammanagement stick 0"));
        assertThrows(CommandSyntaxException.class, () -> HOST.runCommand(op, "/teammanagement stick red"));
        assertThrows(CommandSyntaxException.class, () -> HOST.runCommand(op, "/teammanagement stick"));
        assertTrue(op.m_21205_().m_41619_());

        // With no name the stick falls back to "Team " plus the id.
        HOST.runCommand(op, "/teammanagement stick 7");
        assertEquals("Team 7", TeamStickItem.getTeamName(op.m_21205_()));
        HOST.runCommand(op, "/teammanagement stick 8 Blue Fox Squad");
        ItemStack second = op.getInventory().get(0);
        assertEquals(8, TeamStickItem.getTeamId(second));
        assertEquals("Blue Fox Squad", TeamStickItem.getTeamName(second));
    }
}
