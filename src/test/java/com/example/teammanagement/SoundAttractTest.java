/*
 * Checks how team membership plugs into the SoundAttract mob AI: which goals each role gets, how
 * team mobs pick targets, when coverage regroups mobs and shares targets, how teams are written
 * into SoundAttract's per-world group data, and how a player leading a team gets raid messages.
 * Each test uses a fresh spot and fresh team ids. Config values and raid entries it changes are
 * restored in finally blocks, since they are shared static state.
 */
package com.example.teammanagement;

import static com.example.teammanagement.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.soundattract.ai.AttractionGoal;
import com.example.soundattract.ai.FleeFromUnseenAttackerGoal;
import com.example.soundattract.ai.FollowLeaderGoal;
import com.example.soundattract.ai.FollowerEdgeRelayGoal;
import com.example.soundattract.ai.LeaderAttractionGoal;
import com.example.soundattract.ai.MobGroupManager;
import com.example.soundattract.ai.RaidManager;
import com.example.soundattract.config.SoundAttractConfig;
import com.example.teammanagement.ai.TeamCoverageGoal;
import com.example.teammanagement.ai.TeamEnemyTargetGoal;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.team.TeamManager;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import org.junit.jupiter.api.Test;

class SoundAttractTest {
    private static final ResourceLocation OVERWORLD = HOST.overworld().m_46472_().m_135782_();

    private static List<Class<?>> goals(GoalSelector selector) {
        // Lists the class of each goal in the selector's order, so a goal added twice shows as a
        // repeated class.
        return selector.m_148105_().stream().<Class<?>>map(wg -> wg.m_26015_().getClass()).toList();
    }

    private static void assign(int team, LivingEntity... members) {
        for (LivingEntity e : members) TeamManager.assignToTeam(OP, e, team, null);
    }

    @Test
    void goalsFollowTheRoleAndAreNeverAddedTwice() {
        double x = freshSpot();
        int team = freshTeam();
        Mob leader = mob("Chief", x, 1), edge = mob("Scout", x, 2), member = mob("Grunt", x, 3);
        assign(team, leader, edge, member);
        // Assigning the same three again must not stack goals; the size check compares the list
        // with its set of classes.
        assign(team, leader, edge, member);
        for (Mob m : List.of(leader, edge, member)) {
            List<Class<?>> g = goals(m.f_21345_);
            assertEquals(Set.copyOf(g).size(), g.size(), "a goal twice: " + g);
            assertTrue(g.containsAll(List.of(FollowLeaderGoal.class, FleeFromUnseenAttackerGoal.class)));
            // The expected goals per role are these. Every mob follows and flees. Leader and
            // member also get coverage and the enemy-target goal. Only the leader has
            // LeaderAttractionGoal, only the edge the relay goal, and only the member
            // AttractionGoal.
            assertEquals(m != edge, g.contains(TeamCoverageGoal.class));
            assertEquals(m != edge ? List.of(TeamEnemyTargetGoal.class) : List.of(), goals(m.f_21346_));
            assertEquals(m == leader, g.contains(LeaderAttractionGoal.class));
            assertEquals(m == edge, g.contains(FollowerEdgeRelayGoal.class));
            assertEquals(m == member, g.contains(AttractionGoal.class));
        }
        SoundAttractConfig.COMMON.edgeMobSmartBehavior.set(true);
        try {
            // Reassigning while edgeMobSmartBehavior is on must drop the member's AttractionGoal,
            // so assignment removes goals as well as adding them.
            assign(team, member);
        } finally {
            SoundAttractConfig.COMMON.edgeMobSmartBehavior.set(false);
        }
        assertFalse(goals(member.f_21345_).contains(AttractionGoal.class));
    }

    @Test
    void teamMobsTargetEnemiesAndPlayersTheyCanDetect() {
        double x = freshSpot();
        Mob hunter = mob("Hunter", x, 0), mate = mob("Mate", x, 1);
        // Loner is on no team and, like the team-mate, is never chosen as a target.
        mob("Loner", x, 2);
        assign(freshTeam(), hunter, mate);
        HOST.tick(1);
        assertNull(hunter.m_5448_());
        Mob enemy = mob("Enemy", x, 6);
        // Once a mob of another team stands 6 blocks away, one tick is enough for the hunter to
        // target it.
        assign(freshTeam(), enemy);
        HOST.tick(1);
        assertSame(enemy, hunter.m_5448_());

        double y = freshSpot();
        Mob guard = mob("Guard", y, 0);
        assign(freshTeam(), guard);
        ServerPlayer sneaker = HOST.addPlayer("Sneaker", false);
        // A sneaking player 8 blocks away goes undetected, and the same player standing up is
        // targeted on the next tick.
        sneaker.setPos(y, 64, 8);
        sneaker.setShiftKeyDown(true);
        HOST.tick(1);
        assertNull(guard.m_5448_());
        sneaker.setShiftKeyDown(false);
        HOST.tick(1);
        assertSame(sneaker, guard.m_5448_());
    }

    @Test
    void coverageRegroupsAndSharesTargetsOnlyWhenEnabled() {
        double x = freshSpot();
        Mob leader = mob("Alpha", x, 0), edge = mob("Beta", x, 1), straggler = mob("Gamma", x, 30);
        assign(freshTeam(), leader, edge, straggler);
        // The second team stands 500 blocks along x, away from the first; Prey is on no team.
        Mob boss = mob("Boss", x + 500, 0), side = mob("Side", x + 500, 1), fighter = mob("Fighter", x + 500, 2),
                idle = mob("Idle", x + 500, 3), prey = mob("Prey", x + 500, 5);
        assign(freshTeam(), boss, side, fighter, idle);
        fighter.m_6710_(prey);

        // With coverage off for two ticks, the straggler stays 30 blocks from its leader and Idle
        // does not take Fighter's target.
        TeamConfig.COMMON.enableCoverageGoal.set(false);
        try {
            HOST.tick(2);
        } finally {
            TeamConfig.COMMON.enableCoverageGoal.set(true);
        }
        assertEquals(30, straggler.m_20270_(leader), 0.01);
        assertNull(idle.m_5448_());

        HOST.tick(1);
        // One tick with coverage on brings the straggler within 24 blocks of the leader and gives
        // Idle the same target as Fighter.
        assertTrue(straggler.m_20270_(leader) <= 24);
        assertSame(prey, idle.m_5448_());
    }

    @Test
    void teamsAreMappedIntoSoundAttractGroups() {
        double x = freshSpot();
        Mob leader = mob("Head", x, 0), edge = mob("Wing", x, 1), member = mob("Body", x, 2);
        // The member starts as a deserter to show that joining a team clears that mark.
        MobGroupManager.promoteToDeserter(member);
        assign(freshTeam(), leader, edge, member);
        MobGroupManager.PerWorldData data = MobGroupManager.getData(OVERWORLD);
        assertTrue(data.leaders.stream().anyMatch(r -> r.get() == leader));
        for (Mob m : List.of(leader, edge, member)) assertSame(leader, data.uuidToLeader.get(m.m_20148_()));
        assertEquals(Set.of(edge), data.lastEdgeMobMap.get(leader));
        assertFalse(data.deserterUuids.contains(member.m_20148_()));
        // Roles are also written to each mob's NBT under sat:role, in lower case.
        assertEquals(List.of("leader", "edge", "member"),
                List.of(leader, edge, member).stream().map(m -> m.getPersistentData().m_128461_("sat:role")).toList());

        ServerPlayer captain = HOST.addPlayer("Captain", false);
        Mob proxy = mob("Proxy", x, 3);
        // With a player first in the team, the mob Proxy is the one listed in leaders, and it maps
        // to itself as leader.
        assign(freshTeam(), captain, proxy);
        assertTrue(data.leaders.stream().anyMatch(r -> r.get() == proxy));
        assertSame(proxy, data.uuidToLeader.get(proxy.m_20148_()));
    }

    @Test
    void aPlayerLeadingATeamIsToldOfItsRaidOnce() {
        ServerPlayer captain = HOST.addPlayer("Raider", false);
        Mob proxy = mob("Minion", freshSpot(), 0);
        assign(freshTeam(), captain, proxy);
        RaidManager.Raid raid = new RaidManager.Raid(new BlockPos(10, 64, -5), 200);
        // The raid is attached to the proxy mob, yet its messages must reach the player who leads
        // the team.
        RaidManager.perWorldData.computeIfAbsent(OVERWORLD, d -> new RaidManager.PerWorldData()).leaderToRaid.put(proxy, raid);
        try {
            HOST.tick(2);
            // Over two ticks the scheduled message appears once; after advancing is set, the GO
            // message also appears only once.
            assertEquals(1, Collections.frequency(captain.getMessages(), "[Raid] Scheduled at 10 64 -5 in 10s"));
            raid.advancing = true;
            HOST.tick(2);
            assertEquals(1, Collections.frequency(captain.getMessages(), "[Raid] GO to 10 64 -5"));
        } finally {
            // Removing the entry keeps the shared raid map from leaking into other tests.
            RaidManager.perWorldData.get(OVERWORLD).leaderToRaid.remove(proxy);
        }
    }
}
