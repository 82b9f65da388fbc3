/*
 * Target goal built on NearestAttackableTargetGoal, with a predicate that applies team rules.
 * Players are valid unless they share the owner's nonzero team; mobs are valid only when owner and
 * target both have nonzero, different teams; any other living entity is rejected. When the Sound
 * Attract classes load, their static checks are called reflectively, and a Boolean false vetoes
 * the target. Any reflection failure is swallowed and leaves the target allowed.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.team.TeamManager;

import java.lang.reflect.Method;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

public class TeamEnemyTargetGoal extends NearestAttackableTargetGoal<LivingEntity> {
    // Optional SA reflection (null if SA not present)
    private static volatile boolean saResolved = false;
    private static Method mCanDetectPlayer = null;
    private static Method mIsTargetInFov = null;

    private static void resolveSA() {
        if (saResolved) return;
        synchronized (TeamEnemyTargetGoal.class) {
            if (saResolved) return;
            // Each lookup has its own try, so one missing class leaves the other method usable. A
            // failed lookup leaves its field null and is never retried, because the flag is set
            // either way.
            try {
                Class<?> cStealth = Class.forName("com.example.soundattract.StealthDetectionEvents");
                mCanDetectPlayer = cStealth.getMethod("canMobDetectPlayer", Mob.class, Player.class);
            } catch (Throwable ignored) { /* SA not present */ }
            try {
                Class<?> cFov = Class.forName("com.example.soundattract.FovEvents");
                mIsTargetInFov = cFov.getMethod("isTargetInFov", Mob.class, Entity.class, boolean.class);
            } catch (Throwable ignored) { /* SA not present */ }
            saResolved = true;
        }
    }

    private static Predicate<LivingEntity> makePredicate(Mob owner) {
        return target -> {
            if (target == null || target == owner) return false;

            // Players: cross-team + stealth detection if SA present
            if (target instanceof Player player) {
                int myTeam = TeamManager.getTeamId(owner.m_20148_());
                int otherTeam = TeamManager.getTeamId(player.m_20148_());
                // An owner with team 0 targets every player, and a player with team 0 also passes
                // this check.
                if (myTeam != 0 && otherTeam == myTeam) return false; // same team => no
                resolveSA();
                if (mCanDetectPlayer != null) {
                    try {
                        // Invoking with a null receiver works only for a static method. A
                        // non-Boolean result, or a thrown error, falls through to allowing the
                        // target.
                        Object r = mCanDetectPlayer.invoke(null, owner, player);
                        if (r instanceof Boolean b && !b) return false;
                    } catch (Throwable ignored) {}
                }
                return true;
            }

            // Mobs: enemy team + FOV check if SA present
            if (target instanceof Mob other) {
                int myTeam = TeamManager.getTeamId(owner.m_20148_());
                if (myTeam == 0) return false; // owner must be in a team
                int otherTeam = TeamManager.getTeamId(other.m_20148_());
                if (otherTeam == 0 || otherTeam == myTeam) return false;
                resolveSA();
                if (mIsTargetInFov != null) {
                    try {
                        Object r = mIsTargetInFov.invoke(null, owner, other, true);
                        if (r instanceof Boolean b && !b) return false;
                    } catch (Throwable ignored) {}
                }
                return true;
            }

            return false;
        };
    }

    public TeamEnemyTargetGoal(Mob mob) {
        // The predicate is built for each goal because it captures the owning mob, and the
        // labelled arguments set mustSee true and mustReach false.
        super(mob,
                LivingEntity.class,
                /*randomInterval*/ 10,
                /*mustSee*/ true,
                /*mustReach*/ false,
                /*predicate*/ makePredicate(mob));
    }
}
