/*
 * Two handlers apply TeamManager team ids, where 0 means no team, to combat. A hurt event between
 * two entities that share a nonzero id is canceled unless the config allows friendly fire. The
 * death of a Mob with a nonzero id is passed to TeamManager.handleEntityDeath.
 */
package com.example.teammanagement.team;

import com.example.teammanagement.config.TeamConfig;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class TeamCombatEvents {
	private TeamCombatEvents() {
	}

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		LivingEntity victim = event.getEntity();
		if (victim.m_9236_().m_5776_())
			return;

		DamageSource src = event.getSource();
		// m_7639_ is tried first, with m_7640_ as the fallback.
		Entity attacker = src.m_7639_();
		if (attacker == null)
			attacker = src.m_7640_();
		// For a Projectile whose m_19749_ is not null, the team check uses that entity rather than
		// the projectile itself.
		if (attacker instanceof Projectile proj && proj.m_19749_() != null)
			attacker = proj.m_19749_();

		if (!(attacker instanceof LivingEntity attackerLiving))
			return;

		int vt = TeamManager.getTeamId(victim.m_20148_());
		int at = TeamManager.getTeamId(attackerLiving.m_20148_());
		// If either side has no team, no rule applies; for example, a teamed mob hit by a teamless
		// entity takes damage normally.
		if (vt == 0 || at == 0)
			return;

		// Example: ids 3 and 3 with allowFriendlyFire false cancel the hurt; ids 3 and 4 never do.
		if (vt == at && !TeamConfig.COMMON.allowFriendlyFire.get()) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		LivingEntity dead = event.getEntity();
		if (dead.m_9236_().m_5776_())
			return;
		// Only handle mobs.
		if (!(dead instanceof Mob))
			return;
		int teamId = TeamManager.getTeamId(dead.m_20148_());
		if (teamId == 0)
			return; // not a controlled team
		TeamManager.handleEntityDeath(dead);
	}
}
