package com.example.teammanagement.team;

public final class TeamTargetingEvents {
    private TeamTargetingEvents() {}

    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void onLivingChangeTarget(net.minecraftforge.event.entity.living.LivingChangeTargetEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return; // nur Server
        if (!(event.getEntity() instanceof net.minecraft.world.entity.Mob mob)) return;

        net.minecraft.world.entity.LivingEntity newTarget = event.getNewTarget();
        if (newTarget == null) return;

        int mobTeam = com.example.teammanagement.team.TeamManager.getTeamId(mob.m_20148_());
        if (mobTeam == 0) return; // nicht in einem Team → kein Eingriff

        int targetTeam = com.example.teammanagement.team.TeamManager.getTeamId(newTarget.m_20148_());
        // Wenn im gleichen Team: Ziel ablehnen (kein Friendly-Fire)
        if (targetTeam != 0 && targetTeam == mobTeam) {
            event.setCanceled(true);
        }
    }
}
