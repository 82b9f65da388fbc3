/*
 * Checks TeamManager's assignment and role rules on the shared test host: what assignToTeam
 * returns, how the first, second and later mobs of a team get leader, edge and member roles, who
 * takes over when a mob is hurt, and what stored NBT data does when a mob spawns. Every test takes
 * a fresh team id and spot, so teams left by other tests cannot change the outcome. Each test that
 * flips a TeamConfig switch puts it back in a finally block before asserting, so a failed
 * assertion cannot carry the setting into later tests.
 */
package com.example.teammanagement;

import static com.example.teammanagement.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamManager.AssignResult;
import com.example.teammanagement.team.TeamRole;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class TeamRulesTest {
    @Test
    void assignmentResults() {
        double x = freshSpot();
        int team = freshTeam();
        Mob a = mob("Ant", x, 1), b = mob("Bug", x, 2);
        // Team id 0 is rejected as INVALID and leaves the mob with no team, so getTeamId reads 0
        // afterwards.
        assertEquals(AssignResult.INVALID, TeamManager.assignToTeam(OP, a, 0, "Zero"));
        assertEquals(0, TeamManager.getTeamId(a.m_20148_()));
        assertEquals(AssignResult.OK, TeamManager.assignToTeam(OP, a, team, "T"));
        assertEquals(AssignResult.OK, TeamManager.assignToTeam(OP, b, team, "T"));
        // Assigning b again to the team it is already in, with a null name, still gives OK. b
        // keeps the edge role from its first join, and the team keeps the name "T".
        assertEquals(AssignResult.OK, TeamManager.assignToTeam(OP, b, team, null));
        assertEquals(TeamRole.EDGE, TeamManager.getRole(b.m_20148_()));
        assertEquals("T", TeamJobsTest.snapshot(team).name);
    }

    @Test
    void withoutAutoAssignEveryoneIsAMember() {
        double x = freshSpot();
        int team = freshTeam();
        Mob a = mob("Elk", x, 1), b = mob("Emu", x, 2);
        TeamConfig.COMMON.autoAssignLeaderAndEdge.set(false);
        try {
            TeamManager.assignToTeam(OP, a, team, null);
            TeamManager.assignToTeam(OP, b, team, null);
        } finally {
            TeamConfig.COMMON.autoAssignLeaderAndEdge.set(true);
        }
        assertEquals(TeamRole.MEMBER, TeamManager.getRole(a.m_20148_()));
        assertEquals(TeamRole.MEMBER, TeamManager.getRole(b.m_20148_()));
        // With no name given, the team falls back to "Team <id>", for example "Team 105" for id
        // 105.
        assertEquals("Team " + team, TeamJobsTest.snapshot(team).name);
    }

    @Test
    void leaderSuccessionFallsBackToAnEdgeAndOnlyFollowsALeader() {
        double x = freshSpot();
        int team = freshTeam();
        Mob leader = mob("Lion", x, 1), edge = mob("Lynx", x, 2);
        TeamManager.assignToTeam(OP, leader, team, null);
        TeamManager.assignToTeam(OP, edge, team, null);
        // After 50 damage to the first mob, the leader, the second mob (the edge) must be the
        // leader.
        leader.hurt(new DamageSource(null, null), 50);
        assertEquals(TeamRole.LEADER, TeamManager.getRole(edge.m_20148_()));

        Mob newEdge = mob("Puma", x, 3);
        TeamManager.assignToTeam(OP, newEdge, team, null);
        Mob newMember = mob("Ocelot", x, 4);
        TeamManager.assignToTeam(OP, newMember, team, null);
        // Losing Puma, the edge that joined after the promotion, must change nothing: the promoted
        // leader stays and Ocelot stays a member, because only a leader's loss leads to
        // succession.
        newEdge.hurt(new DamageSource(null, null), 50);
        assertEquals(TeamRole.LEADER, TeamManager.getRole(edge.m_20148_()));
        assertEquals(TeamRole.MEMBER, TeamManager.getRole(newMember.m_20148_()));
    }

    @Test
    void withoutNbtPersistenceNothingIsWrittenOrRead() {
        double x = freshSpot();
        int team = freshTeam();
        // Persistence is off before any mob joins or spawns, so the assign must not write the key
        // and the spawn must not read it.
        TeamConfig.COMMON.persistViaNbt.set(false);
        try {
            Mob a = mob("Yak", x, 1);
            TeamManager.assignToTeam(OP, a, team, null);
            assertFalse(a.getPersistentData().m_128441_("tm_team_id"));
            Mob b = new Mob(HOST.overworld(), "Gnu");
            // The team id is in the NBT before spawning, so only a read at spawn could pick it up;
            // a team id of 0 shows it was ignored.
            b.getPersistentData().m_128405_("tm_team_id", team);
            HOST.spawn(b, x, 64, 2);
            assertEquals(0, TeamManager.getTeamId(b.m_20148_()));
        } finally {
            TeamConfig.COMMON.persistViaNbt.set(true);
        }
    }

    @Test
    void aRejoiningLeaderKeepsTheLeadAndUnknownRolesAreMembers() {
        double x = freshSpot();
        int team = freshTeam();
        Mob leader = new Mob(HOST.overworld(), "Boss");
        leader.getPersistentData().m_128405_("tm_team_id", team);
        leader.getPersistentData().m_128359_("tm_role", "LEADER");
        HOST.spawn(leader, x, 64, 1);
        assertEquals(TeamRole.LEADER, TeamManager.getRole(leader.m_20148_()));
        // The rejoined leader is the team's first mob, so the team also gets the default name.
        assertEquals("Team " + team, TeamJobsTest.snapshot(team).name);

        Mob odd = new Mob(HOST.overworld(), "Odd");
        odd.getPersistentData().m_128405_("tm_team_id", team);
        // A role string that is not a known role, here "captain", falls back to MEMBER.
        odd.getPersistentData().m_128359_("tm_role", "captain");
        HOST.spawn(odd, x, 64, 2);
        assertEquals(TeamRole.MEMBER, TeamManager.getRole(odd.m_20148_()));

        Mob next = mob("Next", x, 3);
        // Next becomes edge, not leader, because the rejoined leader keeps the lead and Odd holds
        // only the member role.
        TeamManager.assignToTeam(OP, next, team, null);
        assertEquals(TeamRole.EDGE, TeamManager.getRole(next.m_20148_()));
        assertEquals(TeamRole.LEADER, TeamManager.getRole(leader.m_20148_()));
    }

    @Test
    void withoutScoreboardColourTheGlowLeavesTeamsAlone() {
        double x = freshSpot();
        int team = freshTeam();
        ServerPlayer p = playerWithStick(true, x, team, "Plain");
        Mob m = mob("Firefly", x, 1);
        click(p, m);
        // The switch is off only for the one tick that handles the click. The mob must still gain
        // the effect, while the overworld lookup keyed by the mob must give null.
        TeamConfig.COMMON.useScoreboardGlowColor.set(false);
        try {
            HOST.tick(1);
        } finally {
            TeamConfig.COMMON.useScoreboardGlowColor.set(true);
        }
        assertTrue(m.hasEffect(MobEffects.f_19619_));
        assertNull(HOST.overworld().m_6188_().m_83500_(m.m_20149_()));
    }
}
