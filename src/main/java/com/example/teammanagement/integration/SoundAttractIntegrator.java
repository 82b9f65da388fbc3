/*
 * Connects this mod's teams to the Sound Attract mod through reflection, and does so only when
 * initReflection can load that mod's events class. initReflection caches class, field and method
 * handles once. The tick handler, pushOurMappingIntoSA and ensureGoalsFor then use those handles
 * to read or change Sound Attract's per-world group and raid state, and they skip any part whose
 * handle stayed null. pushOurMappingIntoSA fills proxyLeaderToPlayerLeader, and each level tick
 * reads it to send raid notices to the player who leads a team through a proxy mob. The join
 * handler copies a stored tm_role tag onto the sat:role key.
 */
package com.example.teammanagement.integration;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.ai.TeamCoverageGoal;
import com.example.teammanagement.ai.TeamEnemyTargetGoal;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Everything here is static, so the cached handles and tracking maps are shared by every level on
 * the server.
 */
public final class SoundAttractIntegrator {
    /**
     * Set to true as soon as the events class loads, even if later lookups fail; every handler
     * checks it first.
     */
    private static boolean present = false;
    private static Class<?> saEventsClass;
    private static Field fInitialDelayHasPassed;
    private static Class<?> saGroupManagerClass;
    private static Method mPromoteDeserter;
    private static Method mGetData;
    /**
     * These four fields, like mGetData, stay null when the PerWorldData inner class or a field
     * lookup fails, and pushOurMappingIntoSA acts only when all of them are set.
     */
    private static Field pfUuidToLeader;
    private static Field pfLeaders;
    private static Field pfLastEdgeMobMap;
    private static Field pfDeserterUuids;
    // Raids
    private static Class<?> saRaidManagerClass;
    private static Field pfRaidData; // Map<ResourceLocation, PerWorldData>
    private static Class<?> saRaidPerWorldDataClass;
    private static Field pfLeaderToRaid; // Map<Mob, Raid>
    private static Class<?> saRaidClass;
    private static Field pfRaidTarget; // BlockPos
    private static Field pfRaidTicksRemaining; // int
    private static Field pfRaidAdvancing; // boolean

    // Map proxy leader UUID -> player leader UUID for chat routing
    private static final ConcurrentHashMap<UUID, UUID> proxyLeaderToPlayerLeader = new ConcurrentHashMap<>();

    // Tracking sets to avoid spamming chat messages
    private static final Set<UUID> notifiedScheduled = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Both sets hold leader mob UUIDs, and add() returning true is what makes each notice fire
     * once per leader until the entry is pruned.
     */
    private static final Set<UUID> notifiedAdvancing = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Each lookup sits in its own try block, so one missing member leaves the others resolved;
     * only a ClassNotFoundException for the events class sets present to false.
     */
    public static void initReflection() {
        try {
            saEventsClass = Class.forName("com.example.soundattract.SoundAttractionEvents");
            try {
                fInitialDelayHasPassed = saEventsClass.getDeclaredField("initialDelayHasPassed");
                fInitialDelayHasPassed.setAccessible(true);
            } catch (Throwable ignored) { }
            // Try to resolve MobGroupManager reflectively
            try {
                saGroupManagerClass = Class.forName("com.example.soundattract.ai.MobGroupManager");
                try {
                    mPromoteDeserter = saGroupManagerClass.getDeclaredMethod("promoteToDeserter", Mob.class);
                    mPromoteDeserter.setAccessible(true);
                } catch (Throwable ignored) { }
                // Also resolve per-world internals used for proxy registration
                try {
                    mGetData = saGroupManagerClass.getDeclaredMethod("getData", ResourceLocation.class);
                    mGetData.setAccessible(true);
                } catch (Throwable ignored) { TeamManagementMod.LOGGER.debug("[TeamManagement] Could not resolve SA MobGroupManager.getData: {}", ignored.toString()); }
                try {
                    Class<?> perWorldDataCls = null;
                    // The inner class is found by simple name, because its binary name is never
                    // hard-coded.
                    for (Class<?> inner : saGroupManagerClass.getDeclaredClasses()) {
                        if (inner.getSimpleName().equals("PerWorldData")) { perWorldDataCls = inner; break; }
                    }
                    if (perWorldDataCls != null) {
                        pfUuidToLeader = perWorldDataCls.getDeclaredField("uuidToLeader");
                        pfUuidToLeader.setAccessible(true);
                        pfLeaders = perWorldDataCls.getDeclaredField("leaders");
                        pfLeaders.setAccessible(true);
                        pfLastEdgeMobMap = perWorldDataCls.getDeclaredField("lastEdgeMobMap");
                        pfLastEdgeMobMap.setAccessible(true);
                        pfDeserterUuids = perWorldDataCls.getDeclaredField("deserterUuids");
                        pfDeserterUuids.setAccessible(true);
                    }
                } catch (Throwable ignored) { TeamManagementMod.LOGGER.debug("[TeamManagement] Could not access SA MobGroupManager.PerWorldData fields: {}", ignored.toString()); }
            } catch (Throwable ignored) { TeamManagementMod.LOGGER.debug("[TeamManagement] Could not resolve SA MobGroupManager or its methods: {}", ignored.toString()); }
            // Try to resolve RaidManager reflectively (per-world raids for chat notifications)
            try {
                saRaidManagerClass = Class.forName("com.example.soundattract.ai.RaidManager");
                pfRaidData = saRaidManagerClass.getDeclaredField("perWorldData");
                pfRaidData.setAccessible(true);
                // There is no break here, so one pass can find both the PerWorldData and the Raid
                // inner classes.
                for (Class<?> inner : saRaidManagerClass.getDeclaredClasses()) {
                    if (inner.getSimpleName().equals("PerWorldData")) saRaidPerWorldDataClass = inner;
                    if (inner.getSimpleName().equals("Raid")) saRaidClass = inner;
                }
                if (saRaidPerWorldDataClass != null) {
                    pfLeaderToRaid = saRaidPerWorldDataClass.getDeclaredField("leaderToRaid");
                    pfLeaderToRaid.setAccessible(true);
                }
                if (saRaidClass != null) {
                    pfRaidTarget = saRaidClass.getDeclaredField("target");
                    pfRaidTarget.setAccessible(true);
                    pfRaidTicksRemaining = saRaidClass.getDeclaredField("ticksRemaining");
                    pfRaidTicksRemaining.setAccessible(true);
                    pfRaidAdvancing = saRaidClass.getDeclaredField("advancing");
                    pfRaidAdvancing.setAccessible(true);
                }
            } catch (Throwable ignored) { TeamManagementMod.LOGGER.debug("[TeamManagement] Could not resolve SA RaidManager or its fields: {}", ignored.toString()); }
            // This is reached even when the group or raid lookups failed; the later code checks
            // each handle on its own.
            present = true;
            TeamManagementMod.LOGGER.info("[TeamManagement] Detected Sound Attract; integration enabled.");
        } catch (ClassNotFoundException e) {
            present = false;
            TeamManagementMod.LOGGER.warn("[TeamManagement] Sound Attract not found. Running with fallback integration.");
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (!present) return;
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (!present) return;
        // Only the END phase on server levels runs the check, so it happens once per level tick
        // and never on a client level.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // Any reflection or cast failure is swallowed, so a failed notice never breaks the level
        // tick.
        try { notifyRaidMessages(level); } catch (Throwable ignored) {}
    }

    /**
     * Looks up this level's raid data by the dimension key, then walks each leader-to-raid entry
     * and sends each mapped, online player at most one scheduled notice and one advancing notice
     * per leader.
     */
    private static void notifyRaidMessages(ServerLevel level) throws Exception {
        // All six handles are needed; if any one is missing, no notices are sent.
        if (saRaidManagerClass == null || pfRaidData == null || pfLeaderToRaid == null || pfRaidTarget == null || pfRaidTicksRemaining == null || pfRaidAdvancing == null) return;
        Map<?, ?> data = (Map<?, ?>) pfRaidData.get(null);
        if (data == null) return;
        Object perWorldData = data.get(level.m_46472_().m_135782_());
        if (perWorldData == null) return;
        Map<Mob, Object> leaderToRaid = (Map<Mob, Object>) pfLeaderToRaid.get(perWorldData);
        if (leaderToRaid == null) return;
        // Track currently active leaders to evaluate clearing
        Set<UUID> currentLeaders = new HashSet<>();
        for (Map.Entry<Mob, Object> e : leaderToRaid.entrySet()) {
            Mob leader = e.getKey();
            if (leader == null) continue;
            // The leader is recorded before the null-raid check, so a leader whose raid is null
            // still keeps its notice flags through the pruning below.
            currentLeaders.add(leader.m_20148_());
            Object raid = e.getValue();
            if (raid == null) continue;
            // Fetch raid internals
            BlockPos target = (BlockPos) pfRaidTarget.get(raid);
            // These casts unbox the values, so a null value throws here and onLevelTick catches
            // it.
            int ticksRemaining = (int) pfRaidTicksRemaining.get(raid);
            boolean advancing = (boolean) pfRaidAdvancing.get(raid);
            // Get player leader UUID from proxy mapping
            UUID playerLeader = proxyLeaderToPlayerLeader.get(leader.m_20148_());
            // Only proxy mobs that pushOurMappingIntoSA mapped to a player get notices; a mob that
            // leads a team by itself is skipped.
            if (playerLeader == null) continue;
            var server = level.m_7654_();
            ServerPlayer sp = null;
            // Finds the player by a linear scan of the server's player list; if the player is not
            // found, the leader is skipped, and it is tried again on the next tick because no flag
            // was set.
            for (var p : server.m_6846_().m_11314_()) {
                if (p.m_20148_().equals(playerLeader)) { sp = p; break; }
            }
            if (sp == null) continue;
            // Scheduled message once when timer starts and not advancing yet
            if (ticksRemaining > 0 && !advancing && notifiedScheduled.add(leader.m_20148_())) {
                int secs = Math.max(0, ticksRemaining / 20);
                sp.m_5661_(Component.m_237113_(String.format("[Raid] Scheduled at %d %d %d in %ds", target.m_123341_(), target.m_123342_(), target.m_123343_(), secs))
                    .m_130940_(ChatFormatting.GRAY), true);
            }
            // Advancing message once when GO begins
            if (advancing && notifiedAdvancing.add(leader.m_20148_())) {
                sp.m_5661_(Component.m_237113_(String.format("[Raid] GO to %d %d %d", target.m_123341_(), target.m_123342_(), target.m_123343_()))
                    .m_130940_(ChatFormatting.GOLD), true);
            }
        }
        // Cleanup stale tracking entries for leaders no longer active
        notifiedScheduled.removeIf(uuid -> !currentLeaders.contains(uuid));
        notifiedAdvancing.removeIf(uuid -> !currentLeaders.contains(uuid));
    }
    /**
     * Works in two passes. First it writes each loaded member's role into its persistent data
     * under sat:role. Then, if every group handle resolved, it registers each team's leader,
     * members and edges in Sound Attract's per-world group data. A null or empty memberRole
     * returns before the clear, so the previous proxy mapping stays.
     */
    public static void pushOurMappingIntoSA(ServerLevel level, Map<Integer, TeamManager.TeamInfo> teams, Map<UUID, TeamRole> memberRole) {
        if (memberRole == null || memberRole.isEmpty()) return;
        proxyLeaderToPlayerLeader.clear();
        for (var e : memberRole.entrySet()) {
            // Members that are not loaded in this level, or that are not living entities, are
            // skipped.
            Entity ent = level.m_8791_(e.getKey());
            if (!(ent instanceof LivingEntity le)) continue;
            String tagRole;
            try {
                // A null role is written as the MEMBER tag.
                tagRole = (e.getValue() == null) ? TeamRole.MEMBER.tag : e.getValue().tag;
                var tag = le.getPersistentData();
                tag.m_128359_("sat:role", tagRole);
            } catch (Throwable ignored) { }
        }
        try {
            if (present && mGetData != null && pfUuidToLeader != null && pfLeaders != null && pfLastEdgeMobMap != null && pfDeserterUuids != null) {
                // getData is invoked statically with the dimension's location, the same key the
                // raid lookup uses.
                Object perWorldData = mGetData.invoke(null, level.m_46472_().m_135782_());
                Map<UUID, Mob> uuidToLeader = (Map<UUID, Mob>) pfUuidToLeader.get(perWorldData);
                List<WeakReference<Mob>> leaders = (List<WeakReference<Mob>>) pfLeaders.get(perWorldData);
                Map<Mob, Set<Mob>> lastEdgeMobMap = (Map<Mob, Set<Mob>>) pfLastEdgeMobMap.get(perWorldData);
                Set<UUID> deserterUuids = (Set<UUID>) pfDeserterUuids.get(perWorldData);

                for (var t : teams.values()) {
                    if (t.leader == null) continue;
                    // Resolve leader entity: may be a Mob or a Player
                    Entity leaderEntityRaw = level.m_8791_(t.leader);
                    Mob leaderMob = null;
                    UUID playerLeaderUuid = null;
                    // A mob leader is used directly. For a player leader, the first loaded member
                    // mob in t.members order becomes a proxy and is mapped back to that player. A
                    // leader that is neither a mob nor a player, or a player team with no loaded
                    // mob member, skips the team.
                    if (leaderEntityRaw instanceof Mob lm) {
                        leaderMob = lm;
                    } else if (leaderEntityRaw instanceof Player pl) {
                        // Use an existing member mob as proxy leader
                        playerLeaderUuid = pl.m_20148_();
                        for (UUID mid : t.members) {
                            Entity e = level.m_8791_(mid);
                            if (e instanceof Mob m) { leaderMob = m; break; }
                        }
                        if (leaderMob != null) {
                            proxyLeaderToPlayerLeader.put(leaderMob.m_20148_(), playerLeaderUuid);
                        }
                    }
                    if (leaderMob == null) continue;

                    // Ensure leaderMob is present in the leaders list (weak refs)
                    boolean alreadyLeader = false;
                    // Compares by identity and ignores cleared references, so calling this again
                    // does not add the same leader twice.
                    for (WeakReference<Mob> ref : leaders) {
                        Mob m = ref.get();
                        if (m == leaderMob) { alreadyLeader = true; break; }
                    }
                    if (!alreadyLeader) leaders.add(new WeakReference<>(leaderMob));

                    // Register members: map uuid -> leader and ensure not deserters
                    for (UUID mid : t.members) {
                        Entity e = level.m_8791_(mid);
                        if (e instanceof Mob m) {
                            // Each loaded member mob, including a proxy leader, points to the
                            // leader and is taken off the deserter set.
                            uuidToLeader.put(mid, leaderMob);
                            deserterUuids.remove(mid);
                        }
                    }

                    // Register edge mobs for leader
                    Set<Mob> edges = new HashSet<>();
                    for (UUID eid : t.edges) {
                        Entity e = level.m_8791_(eid);
                        if (e instanceof Mob m) edges.add(m);
                    }
                    // Replaces the leader's edge set on each call, so edges that are unloaded or
                    // no longer listed drop out.
                    lastEdgeMobMap.put(leaderMob, edges);
                }
            }
        } catch (Throwable ignored) { }
    }

    /**
     * Adds goals to a mob based on its team role, and only when no goal of the same class is
     * already present, so repeated calls are harmless. Each goal comes from a class name and a
     * (Mob, double) constructor, and a failure for one class does not stop the others.
     */
    public static void ensureGoalsFor(LivingEntity entity, TeamRole role) {
        if (!present) return;
        if (!(entity instanceof Mob mob)) return;

        try {
            double speed = getSaMobMoveSpeed();
            boolean smartEdge = isSaEdgeSmart();
            // The lambda loads the class, checks f_21345_'s current goals for an instance of it,
            // and otherwise builds one at the config speed and adds it at the given priority.
            BiConsumer<String, Integer> addGoal = (className, priority) -> {
                try {
                    Class<?> clazz = Class.forName(className);
                    boolean exists = mob.f_21345_.m_148105_().stream().anyMatch(wg -> clazz.isInstance(wg.m_26015_()));
                    if (!exists) {
                        var ctor = clazz.getConstructor(Mob.class, double.class);
                        Object goal = ctor.newInstance(mob, speed);
                        mob.f_21345_.m_25352_(priority, (Goal) goal);
                    }
                } catch (Throwable ignored) { }
            };

            // Every role gets the follow goal at 4. Leaders add the attraction goal at 3 and edges
            // add the relay goal at 1. Any other role gets AttractionGoal at 3 unless the
            // smart-edge flag is on, in which case an existing AttractionGoal is removed instead.
            addGoal.accept("com.example.soundattract.ai.FollowLeaderGoal", 4);
            if (role == TeamRole.LEADER) {
                addGoal.accept("com.example.soundattract.ai.LeaderAttractionGoal", 3);
            } else if (role == TeamRole.EDGE) {
                addGoal.accept("com.example.soundattract.ai.FollowerEdgeRelayGoal", 1);
            } else {
                if (!smartEdge) {
                    addGoal.accept("com.example.soundattract.ai.AttractionGoal", 3);
                } else {
                    try {
                        // Only the first matching goal is removed.
                        Class<?> clazz = Class.forName("com.example.soundattract.ai.AttractionGoal");
                        mob.f_21345_.m_148105_().stream()
                            .filter(wg -> clazz.isInstance(wg.m_26015_()))
                            .findFirst()
                            .ifPresent(wg -> mob.f_21345_.m_25363_(wg.m_26015_()));
                    } catch (Throwable ignored) { }
                }
            }

            try {
                Class<?> clazz = Class.forName("com.example.soundattract.ai.FleeFromUnseenAttackerGoal");
                boolean exists = mob.f_21345_.m_148105_().stream().anyMatch(wg -> clazz.isInstance(wg.m_26015_()));
                if (!exists) {
                    var ctor = clazz.getConstructor(Mob.class, double.class);
                    // The flee goal uses a fixed speed of 1.25 rather than the config speed.
                    Object goal = ctor.newInstance(mob, 1.25);
                    mob.f_21345_.m_25352_(3, (Goal) goal);
                }
            } catch (Throwable ignored) { }

            // Edge mobs get neither of these goals. Both are this mod's own classes, so they are
            // built directly: the target goal goes on f_21346_ at 2 and the coverage goal goes on
            // f_21345_ at 5.
            if (role != TeamRole.EDGE) {
                boolean hasEnemyTargetGoal = mob.f_21346_.m_148105_().stream().anyMatch(wg -> wg.m_26015_() instanceof TeamEnemyTargetGoal);
                if (!hasEnemyTargetGoal) {
                    mob.f_21346_.m_25352_(2, new TeamEnemyTargetGoal(mob));
                }
                boolean hasCoverage = mob.f_21345_.m_148105_().stream().anyMatch(wg -> wg.m_26015_() instanceof TeamCoverageGoal);
                if (!hasCoverage) {
                    mob.f_21345_.m_25352_(5, new TeamCoverageGoal(mob, speed));
                }
            }
        } catch (Throwable ignored) { }
    }

    /**
     * Reads SoundAttractConfig.COMMON.mobMoveSpeed and calls get() on its value each time, with no
     * caching. It returns 1.15 if any step fails or the result is not a Number.
     */
    private static double getSaMobMoveSpeed() {
        try {
            Class<?> cfg = Class.forName("com.example.soundattract.config.SoundAttractConfig");
            Field fCommon = cfg.getDeclaredField("COMMON");
            Object common = fCommon.get(null);
            Field fSpeed = common.getClass().getDeclaredField("mobMoveSpeed");
            Object dv = fSpeed.get(common);
            Method mGet = dv.getClass().getMethod("get");
            Object res = mGet.invoke(dv);
            if (res instanceof Number n) return n.doubleValue();
        } catch (Throwable ignored) { }
        return 1.15;
    }

    /**
     * Reads the edgeMobSmartBehavior value the same way as the speed, and returns false on any
     * failure or when the result is not a Boolean.
     */
    private static boolean isSaEdgeSmart() {
        try {
            Class<?> cfg = Class.forName("com.example.soundattract.config.SoundAttractConfig");
            Field fCommon = cfg.getDeclaredField("COMMON");
            Object common = fCommon.get(null);
            Field fFlag = common.getClass().getDeclaredField("edgeMobSmartBehavior");
            Object dv = fFlag.get(common);
            Method mGet = dv.getClass().getMethod("get");
            Object res = mGet.invoke(dv);
            if (res instanceof Boolean b) return b;
        } catch (Throwable ignored) { }
        return false;
    }

    /**
     * Copies a stored tm_role tag onto the sat:role key that pushOurMappingIntoSA also writes, so
     * a mob that rejoins a level keeps its role for Sound Attract. The handler returns early
     * unless the integration is present, m_5776_ is false and the entity is a Mob.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!present) return;
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        var tag = mob.getPersistentData();
        if (tag.m_128441_("tm_role")) {
            tag.m_128359_("sat:role", tag.m_128461_("tm_role"));
        }
    }
}
