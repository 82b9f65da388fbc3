/*
 * Highlights teamed mobs near each server player holding a TeamStickItem in either hand. At the
 * end of each player tick, every live mob with a nonzero TeamManager id inside a box grown by 48
 * around the player gets a short effect. When the config allows it, the mob also moves into a
 * per-team scoreboard team colored by its id. Three UUID-keyed maps carry state between ticks. At
 * the end of each server tick, entries whose expiry has passed are swept: the scoreboard move is
 * undone and the entries are dropped.
 */
package com.example.teammanagement.team;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.item.TeamStickItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TeamManagementMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TeamGlowHighlighter {
	private TeamGlowHighlighter() {
	}

	/**
	 * Expiry is set to the value of m_46467_ plus 30 on each scan, so an entry lapses 30 ticks
	 * after the mob was last in range.
	 */
	private static final Map<UUID, Long> expiryTicks = new HashMap<>();
	/**
	 * Keeps only the first team a mob left. A null value is stored when the mob had no team, and
	 * containsKey still counts that entry.
	 */
	private static final Map<UUID, String> prevScoreboardTeam = new HashMap<>();
	/**
	 * Lets restoreScoreboardTeam find the mob's tm_glow_ team without asking TeamManager again.
	 */
	private static final Map<UUID, Integer> highlightedTeam = new HashMap<>();

	private static final ChatFormatting[] COLORS = new ChatFormatting[] {
			ChatFormatting.RED,
			ChatFormatting.BLUE,
			ChatFormatting.GREEN,
			ChatFormatting.GOLD,
			ChatFormatting.AQUA,
			ChatFormatting.LIGHT_PURPLE,
			ChatFormatting.DARK_RED,
			ChatFormatting.DARK_BLUE,
			ChatFormatting.DARK_GREEN,
			ChatFormatting.DARK_AQUA,
			ChatFormatting.DARK_PURPLE,
			ChatFormatting.YELLOW,
			ChatFormatting.WHITE,
			ChatFormatting.GRAY
	};

	/**
	 * floorMod keeps any id in range: with 14 colors, id 15 gives BLUE and id -1 gives GRAY.
	 */
	private static ChatFormatting colorForTeam(int teamId) {
		return COLORS[Math.floorMod(teamId, COLORS.length)];
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.player instanceof ServerPlayer sp))
			return;
		Level level = sp.m_9236_();
		if (!(level instanceof ServerLevel serverLevel))
			return;

		boolean holdingStick = isHoldingStick(sp);
		long now = serverLevel.m_46467_();

		if (!holdingStick)
			return;

		double scan = 48.0;
		AABB box = sp.m_20191_().m_82400_(scan);
		List<Mob> mobs = serverLevel.m_6443_(Mob.class, box, m -> m.m_6084_() && TeamManager.getTeamId(m.m_20148_()) != 0);

		for (Mob mob : mobs) {
			int tmTeamId = TeamManager.getTeamId(mob.m_20148_());
			if (tmTeamId == 0)
				continue;
			applyGlow(serverLevel, mob, tmTeamId);
			// Example: a scan at tick 1000 sets expiry 1030. The 20-tick effect ends first, and
			// the scoreboard restore happens on the first server tick where now reaches 1030.
			expiryTicks.put(mob.m_20148_(), now + 30L);
		}
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		long now = event.getServer().m_129783_().m_46467_();

		// Restore scoreboard teams of mobs whose highlight has expired.
		var it = expiryTicks.entrySet().iterator();
		while (it.hasNext()) {
			var e = it.next();
			// An entry whose expiry equals now is processed, not skipped.
			if (e.getValue() > now)
				continue;
			UUID id = e.getKey();
			// If no level holds the entity, or it is not a Mob, its scoreboard is left as is, but
			// the entry is still dropped here.
			Entity ent = findEntityByUUID(event.getServer(), id);
			if (ent instanceof Mob mob) {
				restoreScoreboardTeam(mob);
			}
			// This must come after restoreScoreboardTeam, which reads highlightedTeam to find the
			// glow team to leave.
			highlightedTeam.remove(id);
			it.remove();
		}
	}

	private static boolean isHoldingStick(ServerPlayer sp) {
		return (sp.m_21205_().m_41720_() instanceof TeamStickItem)
				|| (sp.m_21206_().m_41720_() instanceof TeamStickItem);
	}

	private static void applyGlow(ServerLevel level, Mob mob, int tmTeamId) {
		// Add a short-duration glowing effect.
		MobEffectInstance inst = new MobEffectInstance(MobEffects.f_19619_, 20, 0, true, false, false);
		mob.m_7292_(inst);

		if (!TeamConfig.COMMON.useScoreboardGlowColor.get())
			return;

		Scoreboard sb = level.m_6188_();
		String glowTeamName = glowTeamName(tmTeamId);
		PlayerTeam glowTeam = sb.m_83489_(glowTeamName);
		// The team is created on first use. Its color is set on every call, whether the team is
		// new or not.
		if (glowTeam == null) {
			glowTeam = sb.m_83492_(glowTeamName);
			glowTeam.m_83351_(colorForTeam(tmTeamId));
			glowTeam.m_83362_(false);
		} else {
			glowTeam.m_83351_(colorForTeam(tmTeamId));
		}

		String entry = mob.m_20149_();
		PlayerTeam current = sb.m_83500_(entry);
		// This runs only when the mob is outside the glow team. The mob leaves its current team
		// before joining the glow team.
		if (current != glowTeam) {
			if (!prevScoreboardTeam.containsKey(mob.m_20148_())) {
				prevScoreboardTeam.put(mob.m_20148_(), current == null ? null : current.m_5758_());
			}
			if (current != null) {
				sb.m_6519_(entry, current);
			}
			sb.m_6546_(entry, glowTeam);
		}
		highlightedTeam.put(mob.m_20148_(), tmTeamId);
	}

	private static void restoreScoreboardTeam(Mob mob) {
		if (!TeamConfig.COMMON.useScoreboardGlowColor.get())
			return;
		Level level = mob.m_9236_();
		if (!(level instanceof ServerLevel serverLevel))
			return;
		Scoreboard sb = serverLevel.m_6188_();
		String entry = mob.m_20149_();

		// The mob leaves the glow team first, then rejoins its remembered team if that team still
		// exists on the scoreboard.
		Integer tmTeamId = highlightedTeam.get(mob.m_20148_());
		if (tmTeamId != null) {
			PlayerTeam glowTeam = sb.m_83489_(glowTeamName(tmTeamId));
			if (glowTeam != null) {
				sb.m_6519_(entry, glowTeam);
			}
		}

		// remove both reads the saved name and clears it, so a later highlight records a fresh
		// previous team.
		String prev = prevScoreboardTeam.remove(mob.m_20148_());
		if (prev != null) {
			PlayerTeam prevTeam = sb.m_83489_(prev);
			if (prevTeam != null)
				sb.m_6546_(entry, prevTeam);
		}
	}

	private static String glowTeamName(int tmTeamId) {
		// Example: team 7 maps to tm_glow_7. applyGlow and restoreScoreboardTeam share this name.
		return "tm_glow_" + tmTeamId;
	}

	private static Entity findEntityByUUID(MinecraftServer server, UUID id) {
		// Levels are searched in order and the first match wins. Null means no loaded level holds
		// the UUID.
		for (ServerLevel lvl : server.m_129785_()) {
			Entity e = lvl.m_8791_(id);
			if (e != null)
				return e;
		}
		return null;
	}
}
