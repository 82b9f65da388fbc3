/*
 * Cancels a mob's change of target when the new target belongs to the same team. Team ids come
 * from TeamManager.getTeamId, where 0 means no team.
 */
package com.example.teammanagement.team;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class TeamTargetingEvents {
    private TeamTargetingEvents() {}

    /**
     * Highest priority lets the cancellation happen before listeners at lower priorities handle
     * the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return; // nur Server
        if (!(event.getEntity() instanceof Mob mob)) return;

        LivingEntity newTarget = event.getNewTarget();
        if (newTarget == null) return;

        int mobTeam = TeamManager.getTeamId(mob.m_20148_());
        if (mobTeam == 0) return; // nicht in einem Team → kein Eingriff

        int targetTeam = TeamManager.getTeamId(newTarget.m_20148_());
        // Wenn im gleichen Team: Ziel ablehnen (kein Friendly-Fire)
        if (targetTeam != 0 && targetTeam == mobTeam) {
            event.setCanceled(true);
        }
    }
}
