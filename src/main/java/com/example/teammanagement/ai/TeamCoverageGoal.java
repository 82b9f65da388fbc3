/*
 * Goal that keeps team members together and shares targets between them. Every
 * REPLAN_COOLDOWN_TICKS calls it scans for teammates within SCAN_RANGE, looks for a LEADER, and
 * takes at most one action: adopt a teammate's target, regroup on a distant leader, fall back to
 * an anchor when fighting with no ally close, or head for a fighting teammate. Team ids and roles
 * come from TeamManager keyed by m_20148_, and team id 0 means no team. m_8045_ reuses m_8036_, so
 * the goal stops as soon as the config flag, team, role or company test fails. Every path request
 * goes through moveToward.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class TeamCoverageGoal extends Goal {
    private final Mob mob;
    private final double moveSpeed;
    /**
     * Starts at 0, so the first m_8037_ call decrements it to -1 and plans at once. After that,
     * nine calls return early and the tenth plans, so planning happens once every
     * REPLAN_COOLDOWN_TICKS calls.
     */
    private int tickCooldown = 0;
    private static final double SCAN_RANGE = 48.0;
    private static final double SUPPORT_RANGE = 12.0;
    private static final double REGROUP_RANGE = 24.0;
    private static final int REPLAN_COOLDOWN_TICKS = 10;

    public TeamCoverageGoal(Mob mob, double moveSpeed) {
        this.mob = mob;
        this.moveSpeed = moveSpeed;
        // Claims MOVE and TARGET because the goal both paths the mob and may replace its target
        // through m_6710_.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        if (!TeamConfig.COMMON.enableCoverageGoal.get()) return false;
        int team = TeamManager.getTeamId(mob.m_20148_());
        if (team == 0) return false;                    // not in any team
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.EDGE) return false; // EDGE doesn't execute coverage “commands”
        // Passes only with a teammate in the SCAN_RANGE box, or with a leader found by
        // findLeader's wider player and double-range search.
        return hasAnyTeammateOrLeader(team);
    }

    @Override
    public boolean m_8045_() { return m_8036_(); }

    @Override
    public void m_8037_() {
        // simple throttling
        if (--tickCooldown > 0) return;
        tickCooldown = REPLAN_COOLDOWN_TICKS;

        int team = TeamManager.getTeamId(mob.m_20148_());
        if (team == 0) return;

        // 1) Discover teammates nearby and any leader
        List<Mob> mates = getTeammateMobs(team);
        // Can return the mob itself when it holds the LEADER role, because only getTeammateMobs
        // excludes self. The check below, and the zero distance in moveToward, handle that case.
        LivingEntity leader = findLeader(team, mates).orElse(null);

        // If there are no teammates and no leader in view, do nothing
        if (mates.isEmpty() && (leader == null || leader == mob)) return;

        // 2) Priorities: target sharing
        LivingEntity myTarget = mob.m_5448_();
        // Counts teammates within SUPPORT_RANGE by m_20270_. For example, mates at distances 5 and
        // 20 give nearbyAllies = 1.
        int nearbyAllies = (int) mates.stream().filter(m -> m != mob && m.m_6084_() && m.m_20270_(mob) <= SUPPORT_RANGE).count();

        // If I lost my target and a teammate has one -> adopt it
        if (myTarget == null) {
            // Takes the first live target in scan-list order, not the nearest one. The return
            // after adopting it skips every later step for this cycle.
            LivingEntity shared = mates.stream()
                    .map(Mob::m_5448_).filter(Objects::nonNull)
                    .filter(LivingEntity::m_6084_).findFirst().orElse(null);
            if (shared != null) {
                mob.m_6710_(shared);
                moveToward(shared.m_20185_(), shared.m_20186_(), shared.m_20189_());
                return;
            }
        }

        // If I have no live target and there is a leader far away -> regroup to leader
        if (leader != null && (myTarget == null || !myTarget.m_6084_()) ) {
            // A leader at or within REGROUP_RANGE (24) does not pull the mob, so control falls
            // through to the checks below.
            if (mob.m_20270_(leader) > REGROUP_RANGE) {
                moveToward(leader.m_20185_(), leader.m_20186_(), leader.m_20189_());
                return;
            }
        }

        // If I have a live target but no allies close by, re-form group
        if (myTarget != null && myTarget.m_6084_() && nearbyAllies == 0) {
            // retreat toward leader if present, else nearest teammate
            LivingEntity anchor = (leader != null) ? leader : nearestTeammate(mates).orElse(null);
            if (anchor != null) {
                moveToward(anchor.m_20185_(), anchor.m_20186_(), anchor.m_20189_());
                return;
            }
        }

        // If I have no target, move toward the nearest teammate that is fighting
        if (myTarget == null) {
            Mob needHelp = mates.stream()
                    .filter(m -> m.m_5448_() != null && m.m_5448_().m_6084_())
                    .min((a,b) -> Double.compare(a.m_20270_(mob), b.m_20270_(mob)))
                    .orElse(null);
            if (needHelp != null) {
                moveToward(needHelp.m_20185_(), needHelp.m_20186_(), needHelp.m_20189_());
                return;
            }
        }
    }

    private void moveToward(double x, double y, double z) {
        // Compares m_20275_ against the squared threshold 1.5*1.5 = 2.25, so no path is issued
        // when the point is already that close.
        if (mob.m_20275_(x, y, z) > 1.5*1.5) {
            mob.m_21573_().m_26519_(x, y, z, moveSpeed);
        }
    }

    // ====== helpers ======

    private boolean hasAnyTeammateOrLeader(int team) {
        // Returns false outside a ServerLevel, because the entity queries used below need one.
        if (!(mob.m_9236_() instanceof ServerLevel level)) return false;
        var mates = getTeammateMobs(team);
        if (!mates.isEmpty()) return true;
        return findLeader(team, mates).isPresent();
    }

    private List<Mob> getTeammateMobs(int team) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return List.of();
        AABB box = mob.m_20191_().m_82400_(SCAN_RANGE);
        // Excludes the mob itself, any mob failing m_6084_, and other team ids, so an empty result
        // means no qualifying teammate in the box.
        Predicate<Mob> pred = m -> m != mob && m.m_6084_() && TeamManager.getTeamId(m.m_20148_()) == team;
        return level.m_6443_(Mob.class, box, pred);
    }

    /**
     * Searches in order: the already scanned mates, then every player from m_6907_, then a second
     * query over SCAN_RANGE * 2. The first LEADER found is returned.
     */
    private Optional<LivingEntity> findLeader(int team, List<Mob> mates) {
        for (Mob m : mates) {
            if (TeamManager.getRole(m.m_20148_()) == TeamRole.LEADER) return Optional.of(m);
        }
        // also scan players on the team
        if (!(mob.m_9236_() instanceof ServerLevel level)) return Optional.empty();
        for (Player p : level.m_6907_()) {
            if (TeamManager.getTeamId(p.m_20148_()) == team && TeamManager.getRole(p.m_20148_()) == TeamRole.LEADER) {
                return Optional.of(p);
            }
        }
        // also check team mobs within a larger range
        AABB big = mob.m_20191_().m_82400_(SCAN_RANGE * 2);
        // This query has no self or m_6084_ filter, so the mob itself or a mob failing m_6084_ can
        // come back as leader.
        List<Mob> candidates = level.m_6443_(Mob.class, big, m -> TeamManager.getTeamId(m.m_20148_()) == team);
        for (Mob m : candidates) {
            if (TeamManager.getRole(m.m_20148_()) == TeamRole.LEADER) return Optional.of(m);
        }
        return Optional.empty();
    }

    /**
     * Gives Optional.empty for an empty list. The map widens Mob to LivingEntity so the result can
     * stand in for a leader as an anchor.
     */
    private Optional<LivingEntity> nearestTeammate(List<Mob> mates) {
        return mates.stream()
                .min((a,b) -> Double.compare(a.m_20270_(mob), b.m_20270_(mob)))
                .map(m -> (LivingEntity) m);
    }
}
