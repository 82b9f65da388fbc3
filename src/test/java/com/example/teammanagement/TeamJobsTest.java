/*
 * Covers the server-side jobs of the Team Stick and TeamManager. These include assigning in
 * leader, edge, member order with NBT, sneak-click unassigning, blank sticks and tooltips, size
 * limits and moves, friendly fire, leader succession, target filtering, the stick's glow,
 * rejoining from NBT and client sync. Each test uses a fresh spot and fresh team ids, and undoes
 * config changes in finally blocks. The snapshot helper at the end reads one team from
 * TeamManager.buildTeamState and is shared with ScreenTest.
 */
package com.example.teammanagement;

import static com.example.teammanagement.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.teammanagement.client.ClientState;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.item.TeamStickItem;
import com.example.teammanagement.network.msg.S2CSyncTeamState;
import com.example.teammanagement.registry.ModItems;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import org.junit.jupiter.api.Test;

class TeamJobsTest {
    @Test
    void assignMakesLeaderThenEdgeThenMembersAndWritesNbt() {
        double x = freshSpot();
        int team = freshTeam();
        ServerPlayer p = playerWithStick(true, x, team, "Red");
        Mob a = mob("Zombie", x, 2), b = mob("Skeleton", x, 3), c = mob("Husk", x, 4);
        // The first click reports the assignment using the mob's name and the stick's team name.
        click(p, a);
        assertEquals("Assigned Zombie to Red", lastMessage(p));
        click(p, b, c);
        assertEquals(List.of(TeamRole.LEADER, TeamRole.EDGE, TeamRole.MEMBER),
                List.of(TeamManager.getRole(a.m_20148_()), TeamManager.getRole(b.m_20148_()), TeamManager.getRole(c.m_20148_())));
        assertEquals(team, TeamManager.getTeamId(c.m_20148_()));
        CompoundTag tag = b.getPersistentData();
        // The edge's NBT holds id, name and role, with the role in lower case under both tm_role
        // and sat:role, and the mob is marked as persistence-required.
        assertEquals(team, tag.m_128451_("tm_team_id"));
        assertEquals("Red", tag.m_128461_("tm_team_name"));
        assertEquals("edge", tag.m_128461_("tm_role"));
        assertEquals("edge", tag.m_128461_("sat:role"));
        assertTrue(b.isPersistenceRequired());
    }

    @Test
    void sneakClickUnassignsAndClearsNbt() {
        double x = freshSpot();
        ServerPlayer p = playerWithStick(true, x, freshTeam(), "Blue");
        Mob m = mob("Pig", x, 1);
        click(p, m);
        p.setShiftKeyDown(true);
        // Sneaking while clicking an assigned mob unassigns it: its team id drops to 0 and all
        // four NBT keys are removed.
        click(p, m);
        assertEquals("Unassigned Pig from team", lastMessage(p));
        assertEquals(0, TeamManager.getTeamId(m.m_20148_()));
        for (String key : List.of("tm_team_id", "tm_team_name", "tm_role", "sat:role")) {
            assertFalse(m.getPersistentData().m_128441_(key), key);
        }
        // A second sneak-click finds nothing to remove and says so.
        click(p, m);
        assertEquals("Entity was not assigned", lastMessage(p));
    }

    @Test
    void blankStickChangesNothingAndTooltipShowsOnlyASetStick() {
        double x = freshSpot();
        // Team id 0 with no name gives a blank stick, which refuses to assign and leaves the mob
        // at team 0.
        ServerPlayer p = playerWithStick(true, x, 0, null);
        Mob m = mob("Cow", x, 1);
        click(p, m);
        assertEquals("Team Stick missing team_id", lastMessage(p));
        assertEquals(0, TeamManager.getTeamId(m.m_20148_()));

        List<Component> tooltip = new ArrayList<>();
        ItemStack blank = p.m_21205_();
        blank.m_41720_().m_7373_(blank, p.m_9236_(), tooltip, TooltipFlag.NORMAL);
        // A blank stick adds no tooltip lines; the same list is then reused for the set stick,
        // which adds exactly an id line and a name line.
        assertTrue(tooltip.isEmpty());
        ItemStack set = new ItemStack(ModItems.TEAM_STICK.get());
        TeamStickItem.setTeam(set, 5, "Gold");
        set.m_41720_().m_7373_(set, p.m_9236_(), tooltip, TooltipFlag.NORMAL);
        assertEquals(List.of("Team ID: 5", "Team Name: Gold"), tooltip.stream().map(Component::getString).toList());
    }

    @Test
    void fullTeamRefusesAndAnotherStickMovesAMobOutOfItsSlots() {
        double x = freshSpot();
        int first = freshTeam(), second = freshTeam();
        ServerPlayer p = playerWithStick(true, x, first, "Ants");
        Mob leader = mob("Ant", x, 1), extra = mob("Bee", x, 2);
        // With a cap of 1 the leader fills the team and the second mob is refused; resetting to 0
        // lifts the cap again for later tests.
        TeamConfig.COMMON.maxTeamSize.set(1);
        try {
            click(p, leader, extra);
            assertEquals("Team is full", lastMessage(p));
            assertEquals(0, TeamManager.getTeamId(extra.m_20148_()));
        } finally {
            TeamConfig.COMMON.maxTeamSize.set(0);
        }
        // After the reset the same stick adds Bee, so the first team has two members before Ant is
        // moved.
        click(p, extra);
        ServerPlayer q = playerWithStick(true, x, second, "Bees");
        // A stick for another team used on an assigned mob moves it; Ant leaves the first team,
        // and Bee, left there alone, is not its leader.
        click(q, leader);
        assertEquals("Moved Ant to Bees", lastMessage(q));
        assertEquals(second, TeamManager.getTeamId(leader.m_20148_()));
        TeamManager.TeamSnapshot old = snapshot(first);
        assertEquals(List.of("Bee"), old.members.stream().map(mi -> mi.name).toList());
        assertNotEquals(TeamRole.LEADER, old.members.get(0).role);
    }

    @Test
    void friendlyFireIsCanceledUnlessAllowedAndArrowsCountForTheirOwner() {
        double x = freshSpot();
        int team = freshTeam();
        ServerPlayer p = playerWithStick(true, x, team, "Wolves");
        Mob a = mob("Wolf", x, 1), b = mob("Fox", x, 2), enemy = mob("Rat", x, 3), loner = mob("Bat", x, 4);
        click(p, a, b);
        // Rat joins a second team through a stick used on it, which makes it an enemy of the first
        // team.
        playerWithStick(true, x, freshTeam(), "Rats").interactOn(enemy, InteractionHand.MAIN_HAND);

        // Damage from a team-mate is cancelled whether dealt directly or by an arrow it owns: hurt
        // returns false and Fox keeps 20 health.
        assertFalse(b.hurt(new DamageSource(a, a), 4));
        Projectile arrow = new Projectile(a.m_9236_(), "Arrow", a);
        assertFalse(b.hurt(new DamageSource(arrow, null), 4));
        assertEquals(20, b.m_21223_());

        // Hits across teams, and hits to or from a mob with no team, still land: the enemy drops
        // from 20 to 16 after a 4-point hit.
        assertTrue(enemy.hurt(new DamageSource(arrow, null), 4));
        assertTrue(loner.hurt(new DamageSource(a, a), 4));
        assertTrue(a.hurt(new DamageSource(loner, loner), 4));
        assertEquals(16, enemy.m_21223_());

        TeamConfig.COMMON.allowFriendlyFire.set(true);
        try {
            // With friendly fire allowed, the same hit lands and Fox drops from 20 to 16.
            assertTrue(b.hurt(new DamageSource(a, a), 4));
            assertEquals(16, b.m_21223_());
        } finally {
            TeamConfig.COMMON.allowFriendlyFire.set(false);
        }
    }

    @Test
    void whenTheLeaderDiesALivingMemberLeads() {
        double x = freshSpot();
        int team = freshTeam();
        ServerPlayer p = playerWithStick(true, x, team, "Crows");
        Mob leader = mob("Crow", x, 1), edge = mob("Jay", x, 2), member = mob("Owl", x, 3);
        click(p, leader, edge, member);
        // 100 damage kills the leader and drops it from the team; the member, not the edge,
        // becomes leader with tm_role updated, while the edge keeps its role.
        leader.hurt(new DamageSource(null, null), 100);
        assertFalse(leader.m_6084_());
        assertEquals(0, TeamManager.getTeamId(leader.m_20148_()));
        assertEquals(TeamRole.LEADER, TeamManager.getRole(member.m_20148_()));
        assertEquals("leader", member.getPersistentData().m_128461_("tm_role"));
        assertEquals(TeamRole.EDGE, TeamManager.getRole(edge.m_20148_()));
    }

    @Test
    void teamMobsRefuseTeamMatesAsTargets() {
        double x = freshSpot();
        ServerPlayer p = playerWithStick(true, x, freshTeam(), "Ravens");
        Mob a = mob("Raven", x, 1), b = mob("Magpie", x, 2), enemy = mob("Hawk", x, 3), loner = mob("Dove", x, 4);
        click(p, a, b);
        playerWithStick(true, x, freshTeam(), "Hawks").interactOn(enemy, InteractionHand.MAIN_HAND);
        a.m_6710_(enemy);
        // Setting a team-mate as target is ignored and the earlier target stays, while a mob with
        // no team is accepted.
        a.m_6710_(b);
        assertSame(enemy, a.m_5448_());
        a.m_6710_(loner);
        assertSame(loner, a.m_5448_());
    }

    @Test
    void holdingTheStickGlowsTeamMobsInTeamColourUntil30TicksAfter() {
        double x = freshSpot();
        int team = freshTeam();
        ServerPlayer p = playerWithStick(true, x, team, "Moths");
        // Moth stands 10 blocks away and Gnat 60 blocks along x, so only Moth should glow; Moth
        // also starts on a scoreboard team of its own.
        Mob near = mob("Moth", x, 10), far = mob("Gnat", x + 60, 0);
        Scoreboard sb = HOST.overworld().m_6188_();
        PlayerTeam before = sb.m_83492_("moth_team_" + team);
        sb.m_6546_(near.m_20149_(), before);
        click(p, near, far);

        // After one tick Moth is on scoreboard team tm_glow_ plus the id, which has a colour, and
        // it has the effect; Gnat does not.
        HOST.tick(1);
        PlayerTeam glow = sb.m_83500_(near.m_20149_());
        assertEquals("tm_glow_" + team, glow.m_5758_());
        assertNotNull(glow.getColor());
        assertTrue(near.hasEffect(MobEffects.f_19619_));
        assertFalse(far.hasEffect(MobEffects.f_19619_));

        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With the stick put away the glow lasts 29 more ticks, and on the 30th Moth goes back to
        // the scoreboard team it had before.
        HOST.tick(29);
        assertSame(glow, sb.m_83500_(near.m_20149_()));
        HOST.tick(1);
        assertSame(before, sb.m_83500_(near.m_20149_()));
    }

    @Test
    void anEntityRejoiningWithTeamNbtIsBackInItsTeam() {
        int team = freshTeam();
        Mob m = new Mob(HOST.overworld(), "Returner");
        CompoundTag tag = m.getPersistentData();
        tag.m_128405_("tm_team_id", team);
        tag.m_128359_("tm_team_name", "Homecoming");
        tag.m_128359_("tm_role", "edge");
        // Spawning a mob whose NBT already holds an id, a name and the edge role puts it back in
        // that team, and the team takes its name from the NBT.
        HOST.spawn(m, freshSpot(), 64, 0);
        assertEquals(team, TeamManager.getTeamId(m.m_20148_()));
        assertEquals(TeamRole.EDGE, TeamManager.getRole(m.m_20148_()));
        assertEquals("Homecoming", snapshot(team).name);

        Mob chief = mob("Chief", freshSpot(), 0);
        TeamManager.assignToTeam(OP, chief, team, null);
        // While Chief is out of the world the team is renamed and the returner made leader; on
        // respawn Chief picks up the new name in its NBT and is a member.
        HOST.overworld().removeEntity(chief);
        TeamManager.renameTeam(OP, team, "Renamed");
        TeamManager.changeRole(OP, m.m_20148_(), team, TeamRole.LEADER);
        HOST.spawn(chief, freshSpot(), 64, 0);
        assertEquals("Renamed", snapshot(team).name);
        assertEquals("Renamed", chief.getPersistentData().m_128461_("tm_team_name"));
        assertEquals(TeamRole.MEMBER, TeamManager.getRole(chief.m_20148_()));
    }

    @Test
    void changesReachTheClientThroughTheLoopback() {
        double x = freshSpot();
        int team = freshTeam();
        ServerPlayer p = playerWithStick(true, x, team, "Syncers");
        Mob a = mob("Alpha", x, 1), b = mob("Beta", x, 2);
        // Beta takes 5 damage before joining, so the synced health reads 15 of 20.
        b.hurt(new DamageSource(null, null), 5);
        click(p, a, b);
        S2CSyncTeamState.Team t = ClientState.get().teams.stream().filter(tt -> tt.id == team).findFirst().orElseThrow();
        assertEquals("Syncers", t.name);
        S2CSyncTeamState.Member beta = t.members.stream().filter(mm -> mm.name.equals("Beta")).findFirst().orElseThrow();
        assertEquals(15, beta.hp);
        assertEquals(20, beta.maxHp);
        assertEquals("EDGE", beta.role);

        p.setShiftKeyDown(true);
        // Unassigning Beta sends a fresh sync, and the client's copy of the team lists only Alpha.
        click(p, b);
        t = ClientState.get().teams.stream().filter(tt -> tt.id == team).findFirst().orElseThrow();
        assertEquals(List.of("Alpha"), t.members.stream().map(mm -> mm.name).toList());
    }

    static TeamManager.TeamSnapshot snapshot(int team) {
        // Throws through orElseThrow when the team is not in the built state.
        return TeamManager.buildTeamState().teams.stream().filter(t -> t.id == team).findFirst().orElseThrow();
    }
}
