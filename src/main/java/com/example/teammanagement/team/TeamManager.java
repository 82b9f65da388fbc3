/*
 * Keeps an in-memory registry of numbered teams, which entities belong to which team, and each
 * entity's role (leader, edge or member). Assigning, unassigning, renaming, role changes, death
 * and world join all update the three static maps together. When configured, they also write the
 * same data into the entity's persistent tags so onEntityJoin can rebuild the maps after a reload.
 * Most mutations end by pushing the maps to SoundAttractIntegrator and broadcasting a GUI snapshot
 * built by buildTeamState. Entities are looked up by UUID across all server levels, so only loaded
 * entities can be promoted, renamed in NBT or shown in snapshots.
 */
package com.example.teammanagement.team;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.integration.SoundAttractIntegrator;
import com.example.teammanagement.network.NetworkHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class TeamManager {

    private TeamManager() {}

    public enum AssignResult { OK, MOVED_TEAM, TEAM_FULL, INVALID }

    public static final class TeamInfo {
        /**
         * Positive team id; 0 is reserved by getTeamId to mean "no team", which is why
         * assignToTeam rejects ids of 0 or less.
         */
        public final int id;
        public String name;
        public UUID leader;                  // 0 or 1
        /**
         * Mutations remove an entity from edges when it becomes leader, so leader and edges are
         * kept disjoint.
         */
        public final Set<UUID> edges = new HashSet<>(); // 0..N
        public final Set<UUID> members = new HashSet<>();
        public TeamInfo(int id, String name) { this.id = id; this.name = name; }
        public int size() { return members.size(); }
    }

    /**
     * Runs after assignToTeam has already added justAssigned as MEMBER. Example: the first mob in
     * a new team becomes LEADER; the edge step then excludes it and finds no other member, so a
     * one-member team has no edge. The second mob assigned finds a leader present and no edges, so
     * it becomes EDGE. The edge step only runs while edges is empty, and with edges empty the cap
     * check passes for any cap of 0 or more, so at most one edge is created per call.
     */
    private static void ensureInitialLeaderAndEdge(TeamInfo team, LivingEntity justAssigned) {
        if (team == null) return;
        // Leader nicht vergeben?
        if (team.leader == null) {
            // erster Kandidat: justAssigned (wenn Mob), sonst erster Mob-Member, sonst erster Member
            LivingEntity leaderEnt = pickCandidate(team, justAssigned, null, /*preferMob=*/true);
            if (leaderEnt != null) {
                UUID id = leaderEnt.m_20148_();
                team.leader = id;
                // aus Edges entfernen (ein Leader kann nicht Edge sein)
                team.edges.remove(id);
                setRoleInternal(leaderEnt, TeamRole.LEADER);
                SoundAttractIntegrator.ensureGoalsFor(leaderEnt, TeamRole.LEADER);
                TeamManagementMod.LOGGER.info("[AutoAssign] {} is now LEADER of team {}.", leaderEnt.m_7755_().getString(), team.id);
            }
        }

        // Wenn noch keine Edges existieren, versuche 1 Kandidaten zu maximal vergeben (EdgeCap beachten)
        if (team.edges.isEmpty()) {
            int cap = TeamConfig.COMMON.edgeCapPerTeam.get();
            // wenn cap == 0 -> unbegrenzt, also ok; sonst nur bis cap
            if (cap == 0 || team.edges.size() < cap) {
                LivingEntity edgeEnt = pickCandidate(team, justAssigned, team.leader, /*preferMob=*/true);
                if (edgeEnt != null) {
                    UUID id = edgeEnt.m_20148_();
                    if (!id.equals(team.leader)) {
                        team.edges.add(id);
                        setRoleInternal(edgeEnt, TeamRole.EDGE);
                        SoundAttractIntegrator.ensureGoalsFor(edgeEnt, TeamRole.EDGE);
                        TeamManagementMod.LOGGER.info("[AutoAssign] {} is now EDGE of team {}.", edgeEnt.m_7755_().getString(), team.id);
                    }
                }
            }
        }
    }

    /**
     * Returns prefer when it is not excluded and, if preferMob is set, is a Mob; otherwise scans
     * members, first for a loaded Mob, then for any loaded LivingEntity. Members iterate in
     * HashSet order, so "first" is arbitrary. Members that are not loaded are skipped because
     * findLivingByUUID returns null for them, and null is returned when nobody qualifies.
     */
    private static LivingEntity pickCandidate(TeamInfo team, LivingEntity prefer, UUID exclude, boolean preferMob) {
        // 1) justAssigned bevorzugen (wenn gültig)
        if (prefer != null &&
                (exclude == null || !prefer.m_20148_().equals(exclude)) &&
                (!preferMob || prefer instanceof Mob)) {
            return prefer;
        }
        // 2) Ersten Member nehmen, ggf. Mob bevorzugen
        // zuerst Mobs bevorzugen
        if (preferMob) {
            for (UUID id : team.members) {
                if (exclude != null && id.equals(exclude)) continue;
                LivingEntity e = findLivingByUUID(id);
                if (e instanceof Mob) return e;
            }
        }
        // Fallback: irgendein valider Member
        for (UUID id : team.members) {
            if (exclude != null && id.equals(exclude)) continue;
            LivingEntity e = findLivingByUUID(id);
            if (e != null) return e;
        }
        return null;
    }

    // Interne Maps
    private static final Map<Integer, TeamInfo> TEAMS = new ConcurrentHashMap<>();
    /**
     * MEMBER_TO_TEAM maps each entity UUID to its team id and MEMBER_ROLE to its role; both must
     * be kept in step with TeamInfo.members, leader and edges.
     */
    private static final Map<UUID, Integer> MEMBER_TO_TEAM = new ConcurrentHashMap<>();
    private static final Map<UUID, TeamRole> MEMBER_ROLE = new ConcurrentHashMap<>();

    /**
     * Returns INVALID for non-positive ids, TEAM_FULL when the size cap blocks a new member,
     * MOVED_TEAM when the entity left a different team, otherwise OK. The team is created by
     * computeIfAbsent before the size check, so a TEAM_FULL call can still leave a new, empty team
     * entry behind.
     */
    public static AssignResult assignToTeam(ServerPlayer actor, LivingEntity entity, int teamId, String teamName) {
        if (teamId <= 0) return AssignResult.INVALID;
        TeamInfo team = TEAMS.computeIfAbsent(teamId, id -> new TeamInfo(id, teamName == null ? ("Team " + id) : teamName));
        if (teamName != null) team.name = teamName;

        int cap = TeamConfig.COMMON.maxTeamSize.get();
        // An entity already in this team may be reassigned even when the team is at its cap, since
        // its membership does not increase the size.
        if (cap > 0 && team.members.size() >= cap && !team.members.contains(entity.m_20148_())) {
            return AssignResult.TEAM_FULL;
        }

        // Von alter Team trennen
        Integer prevTeamId = MEMBER_TO_TEAM.get(entity.m_20148_());
        AssignResult res = (prevTeamId != null && prevTeamId != teamId) ? AssignResult.MOVED_TEAM : AssignResult.OK;
        // Leaving a team clears that team's leader slot when the entity led it, but no replacement
        // is promoted here; only handleEntityDeath promotes.
        if (prevTeamId != null) {
            TeamInfo prev = TEAMS.get(prevTeamId);
            if (prev != null) {
                prev.members.remove(entity.m_20148_());
                // Leader/Edge vom alten Team entfernen
                prev.edges.remove(entity.m_20148_());
                if (entity.m_20148_().equals(prev.leader)) prev.leader = null;
            }
        }

        // Neu zuordnen
        team.members.add(entity.m_20148_());
        MEMBER_TO_TEAM.put(entity.m_20148_(), teamId);
        // Reassigning to the same team also resets the role to MEMBER and clears the leader slot,
        // so a former leader keeps leadership only if ensureInitialLeaderAndEdge picks it again.
        setRoleInternal(entity, TeamRole.MEMBER);

        if (entity instanceof Mob m) {
            m.m_21530_();
        }

        // Persist NBT
        if (TeamConfig.COMMON.persistViaNbt.get()) {
            CompoundTag tag = entity.getPersistentData();
            tag.m_128405_("tm_team_id", teamId);
            tag.m_128359_("tm_team_name", team.name);
            tag.m_128359_("tm_role", TeamRole.MEMBER.tag);
            // Für SoundAttract ebenfalls spiegeln
            tag.m_128359_("sat:role", TeamRole.MEMBER.tag);
        }

        // Auto-Promote erster Leader und erster Edge, falls konfiguriert
        if (TeamConfig.COMMON.autoAssignLeaderAndEdge.get()) {
            ensureInitialLeaderAndEdge(team, entity);
        }

        // Log
        TeamManagementMod.LOGGER.info("Assigned {} to team {} ({}).", entity.m_7755_().getString(), teamId, team.name);

        SoundAttractIntegrator.ensureGoalsFor(entity, getRole(entity.m_20148_()));
        pushToSoundAttract(entity.m_9236_());
        broadcastSync();

        return res;
    }

    /**
     * Returns false when the entity was not in any team, but the role entry is dropped either way.
     * A vacated leader slot stays null; callers such as handleEntityDeath handle promotion.
     */
    public static boolean unassign(LivingEntity entity) {
        Integer tId = MEMBER_TO_TEAM.remove(entity.m_20148_());
        MEMBER_ROLE.remove(entity.m_20148_());
        if (tId == null) return false;
        TeamInfo t = TEAMS.get(tId);
        if (t != null) {
            t.members.remove(entity.m_20148_());
            t.edges.remove(entity.m_20148_());
            if (entity.m_20148_().equals(t.leader)) t.leader = null;
        }

        if (TeamConfig.COMMON.persistViaNbt.get()) {
            CompoundTag tag = entity.getPersistentData();
            tag.m_128473_("tm_team_id");
            tag.m_128473_("tm_team_name");
            tag.m_128473_("tm_role");
            tag.m_128473_("sat:role");
        }

        TeamManagementMod.LOGGER.info("Unassigned {} from team.", entity.m_7755_().getString());
        pushToSoundAttract(entity.m_9236_());
        broadcastSync();
        return true;
    }

    /** Aufruf bei Entity-Tod. */
    public static void handleEntityDeath(LivingEntity entity) {
        if (entity == null) return;
        if (entity.m_9236_().m_5776_()) return; // nur Server

        Integer tId = MEMBER_TO_TEAM.get(entity.m_20148_());
        if (tId == null) return;

        TeamInfo t = TEAMS.get(tId);
        // Must be read before unassign, which clears t.leader and would make the check always
        // false.
        boolean wasLeader = (t != null && entity.m_20148_().equals(t.leader));

        // Entferne zuerst den Toten sauber
        unassign(entity);

        // Wenn der Leader starb → befördere sofort neuen Leader (wenn legal ist), aber KEINE EDGE-Regel mehr erzwingen
        if (wasLeader) {
            promoteLeaderIfPossible(tId);
        }
    }

    /** Befördert einen neuen Leader ohne Edge-Zwang. Wählt: erst Member, dann vorhandene Edges (keine neuen erzwingen). */
    private static void promoteLeaderIfPossible(int teamId) {
        // Only loaded candidates for which m_6084_ holds are considered. Entities with no
        // MEMBER_ROLE entry count as MEMBER. If the chosen one was an edge, edges may end up empty
        // and no new edge is picked.
        TeamInfo t = TEAMS.get(teamId);
        if (t == null) return;

        // Wenn schon wieder ein Leader existiert, nicht erneut befördern
        if (t.leader != null) return;

        UUID candidate = null;
        LivingEntity candidateEntity = null;

        // 1) Versuche, einen regulären Member zu befördern
        for (UUID id : new HashSet<>(t.members)) {
            TeamRole r = MEMBER_ROLE.getOrDefault(id, TeamRole.MEMBER);
            if (r != TeamRole.MEMBER) continue;
            LivingEntity e = findLivingByUUID(id);
            if (e != null && e.m_6084_()) { candidate = id; candidateEntity = e; break; }
        }

        // 2) Wenn kein Member verfügbar, nutze eine bestehende Edge (wichtig: keine neue Edge wird erstellt!)
        if (candidate == null) {
            for (UUID id : new HashSet<>(t.edges)) {
                LivingEntity e = findLivingByUUID(id);
                if (e != null && e.m_6084_()) { candidate = id; candidateEntity = e; break; }
            }
        }

        if (candidate == null) return; // niemand in der Gruppe

        // Leader setzen (kein Edge-Ersatz erzwingen!)
        t.leader = candidate;
        t.edges.remove(candidate);
        MEMBER_ROLE.put(candidate, TeamRole.LEADER);

        if (candidateEntity != null) {
            setRoleInternal(candidateEntity, TeamRole.LEADER);
            SoundAttractIntegrator.ensureGoalsFor(candidateEntity, TeamRole.LEADER);
            pushToSoundAttract(candidateEntity.m_9236_());
        }

        broadcastSync();
        TeamManagementMod.LOGGER.info("Promoted {} to leader of team {} (auto after leader death).", candidate, teamId);
    }

    /**
     * Requires a non-null actor, unlike changeRole, and rejects names that are blank after
     * trimming. Only loaded members get the NBT name updated; others are corrected by
     * onEntityJoin, which writes the in-memory team name back into the tag.
     */
    public static boolean renameTeam(ServerPlayer actor, int teamId, String newName) {
        if (actor == null || newName == null) return false;
        if (!hasOpPermission(actor)) return false;

        TeamInfo t = TEAMS.get(teamId);
        if (t == null) return false;
        String trimmed = newName.trim();
        if (trimmed.isEmpty()) return false;

        t.name = trimmed;

        // NBT-Spiegel aktualisieren
        if (TeamConfig.COMMON.persistViaNbt.get()) {
            for (UUID id : t.members) {
                LivingEntity e = findLivingByUUID(id);
                if (e != null) {
                    CompoundTag tag = e.getPersistentData();
                    tag.m_128359_("tm_team_name", trimmed);
                }
            }
        }
        broadcastSync();
        return true;
    }

    public static boolean changeRole(ServerPlayer actor, UUID uuid, int teamId, TeamRole newRole) {
        // hasOpPermission treats a null actor as permitted, so calls without a player are not
        // blocked here.
        if (!hasOpPermission(actor)) return false;
        if (newRole == null) newRole = TeamRole.MEMBER;

        TeamInfo t = TEAMS.get(teamId);
        if (t == null) return false;
        if (!t.members.contains(uuid)) return false;

        // Edge-Cap prüfen, bevor am Team etwas geändert wird
        int cap = TeamConfig.COMMON.edgeCapPerTeam.get();
        // A cap of 0 or less means unlimited. Example with cap 2 and edges {a, b}: making c an
        // EDGE returns false before anything changes, while re-applying EDGE to a passes because a
        // is already counted.
        if (newRole == TeamRole.EDGE && !t.edges.contains(uuid) && cap > 0 && t.edges.size() >= cap) return false;

        // Wenn jemand Leader wird -> alten Leader zu MEMBER degradieren
        if (newRole == TeamRole.LEADER) {
            if (t.leader != null && !t.leader.equals(uuid)) {
                UUID prevLeader = t.leader;
                t.leader = uuid;

                // Alten Leader degradieren
                MEMBER_ROLE.put(prevLeader, TeamRole.MEMBER);
                LivingEntity prev = findLivingByUUID(prevLeader);
                if (prev != null) {
                    setRoleInternal(prev, TeamRole.MEMBER);
                }
                // Sicherheit: falls alter Leader irrtümlich in edges stand, nicht behalten
                t.edges.remove(prevLeader);
            } else {
                // Erster Leader
                t.leader = uuid;
            }
            // Leader kann nicht gleichzeitig Edge sein
            t.edges.remove(uuid);

        } else if (t.leader != null && t.leader.equals(uuid) && newRole != TeamRole.LEADER) {
            // Bisheriger Leader wird zu nicht-Leader -> Leader freimachen
            t.leader = null;
        }

        // Edge-Zuweisungen
        if (newRole == TeamRole.EDGE) {
            t.edges.add(uuid);
        } else {
            // für MEMBER oder LEADER: aus edges entfernen
            t.edges.remove(uuid);
        }

        // Rolle am Mitglied setzen
        MEMBER_ROLE.put(uuid, newRole);
        LivingEntity e = findLivingByUUID(uuid);
        if (e != null) {
            setRoleInternal(e, newRole);
            SoundAttractIntegrator.ensureGoalsFor(e, newRole);
        }
        broadcastSync();
        if (e != null) pushToSoundAttract(e.m_9236_());
        return true;
    }

    /**
     * Single place that keeps MEMBER_ROLE and the two NBT role keys in step; callers still adjust
     * TeamInfo.leader and edges themselves.
     */
    private static void setRoleInternal(LivingEntity e, TeamRole r) {
        MEMBER_ROLE.put(e.m_20148_(), r);
        if (TeamConfig.COMMON.persistViaNbt.get()) {
            CompoundTag tag = e.getPersistentData();
            tag.m_128359_("tm_role", r.tag);
            // Spiegel für SoundAttract
            tag.m_128359_("sat:role", r.tag);
        }
    }

    /** Wird vom Entity-Join-Event aufgerufen, um NBT → Mapping zu reflektieren. */
    public static void onEntityJoin(LivingEntity entity) {
        // Rebuilds membership from stored tags without checking the size or edge cap. The
        // in-memory team name wins over the stored one, because the stored name is only used when
        // the team is first created here.
        if (entity.m_9236_().m_5776_()) return; // nur auf Server
        CompoundTag tag = entity.getPersistentData();
        if (!TeamConfig.COMMON.persistViaNbt.get()) return;

        if (tag.m_128441_("tm_team_id")) {
            int id = tag.m_128451_("tm_team_id");
            String name = tag.m_128441_("tm_team_name") ? tag.m_128461_("tm_team_name") : ("Team " + id);

            TeamInfo team = TEAMS.computeIfAbsent(id, k -> new TeamInfo(id, name));
            tag.m_128359_("tm_team_name", team.name); // sicherstellen: aktueller Teamname gilt
            team.members.add(entity.m_20148_());
            MEMBER_TO_TEAM.put(entity.m_20148_(), id);

            // A missing or unrecognised role tag resolves to MEMBER through TeamRole.fromString.
            TeamRole role = TeamRole.fromString(tag.m_128461_("tm_role"));

            // Falls bereits ein Leader gesetzt ist und es die gleiche Entity ist, Rolle konsistent machen
            if (team.leader != null && team.leader.equals(entity.m_20148_())) role = TeamRole.LEADER;
            // Ist schon ein anderer Leader gesetzt, ist die gespeicherte Leader-Rolle veraltet
            else if (team.leader != null && role == TeamRole.LEADER) role = TeamRole.MEMBER;

            setRoleInternal(entity, role);

            if (entity instanceof Mob m) {
                m.m_21530_();
            }

            if (role == TeamRole.LEADER) {
                team.leader = entity.m_20148_();
            } else if (role == TeamRole.EDGE) {
                team.edges.add(entity.m_20148_());
            }

            // Für Integrator Spiegel aktuell halten
            tag.m_128359_("sat:role", role.tag);

            SoundAttractIntegrator.ensureGoalsFor(entity, role);
        }
    }

    /** Baut einen Snapshot für die GUI. */
    public static TeamState buildTeamState() {
        // Copying TEAMS into a TreeMap lists teams in ascending id order. Teams with no loaded
        // members still appear with an empty list, and unloaded members are left out.
        List<TeamSnapshot> snapshots = new ArrayList<>();

        for (TeamInfo t : new TreeMap<>(TEAMS).values()) {
            List<MemberInfo> members = new ArrayList<>();
            for (UUID id : t.members) {
                LivingEntity e = findLivingByUUID(id);
                TeamRole role = MEMBER_ROLE.getOrDefault(id, TeamRole.MEMBER);
                if (e != null) members.add(new MemberInfo(e, role));
            }
            snapshots.add(new TeamSnapshot(t.id, t.name, members));
        }
        return new TeamState(snapshots);
    }

    public static int getTeamId(UUID uuid) {
        // 0 means the entity is in no team; TeamTargetingEvents relies on this.
        return MEMBER_TO_TEAM.getOrDefault(uuid, 0);
    }

    public static TeamRole getRole(UUID uuid) {
        // Also returns MEMBER for UUIDs that are not in any team, so callers cannot use this to
        // test membership.
        return MEMBER_ROLE.getOrDefault(uuid, TeamRole.MEMBER);
    }

    /**
     * Searches every level of the running server and returns the first LivingEntity with this
     * UUID. It returns null when no server is running, or when no level holds the UUID as a
     * LivingEntity.
     */
    private static LivingEntity findLivingByUUID(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        for (ServerLevel level : server.m_129785_()) {
            var e = level.m_8791_(id);
            if (e instanceof LivingEntity le) return le;
        }
        return null;
    }

    private static boolean hasOpPermission(ServerPlayer player) {
        // A null player counts as permitted; a player whose server reference is null is refused.
        if (player == null) return true;
        return player.m_20194_() != null && player.m_20194_().m_6846_().m_11303_(player.m_36316_());
    }

    // Auto-Broadcast
    public static void broadcastSync() {
        // Rebuilds the full snapshot on every call, including a lookup of each member in every
        // level.
        NetworkHandler.broadcastSync(buildTeamState());
    }

    private static void pushToSoundAttract(Level level) {
        if (level instanceof ServerLevel sl) {
            // Hands over the live TEAMS and MEMBER_ROLE maps rather than copies; only server
            // levels trigger the push.
            SoundAttractIntegrator.pushOurMappingIntoSA(sl, TEAMS, MEMBER_ROLE);
        }
    }

    public static final class MemberInfo {
        public final UUID uuid;
        public final String name;
        public final double hp;
        public final double maxHp;
        public final double speed;
        public final int armor;
        public final String heldItem;
        public final TeamRole role;

        /**
         * Values are captured once at construction, so a snapshot does not follow later changes.
         * Speed falls back to 0.0 when the attribute is absent, and heldItem to an empty string.
         */
        public MemberInfo(LivingEntity e, TeamRole role) {
            this.uuid = e.m_20148_();
            this.name = e.m_7755_().getString();
            this.hp = e.m_21223_();
            this.maxHp = e.m_21233_();
            this.speed = (e.m_21204_() != null && e.m_21204_().m_22171_(Attributes.f_22279_))
                    ? e.m_21051_(Attributes.f_22279_).m_22135_() : 0.0;
            this.armor = e.m_21230_();
            ItemStack main = e.m_21205_();
            this.heldItem = main.m_41619_() ? "" : main.m_41786_().getString();
            this.role = role;
        }
    }

    public static final class TeamSnapshot {
        public final int id;
        public final String name;
        public final List<MemberInfo> members;
        public TeamSnapshot(int id, String name, List<MemberInfo> members) {
            this.id = id; this.name = name; this.members = members;
        }
    }

    public static final class TeamState {
        public final List<TeamSnapshot> teams;
        public TeamState(List<TeamSnapshot> teams) { this.teams = teams; }
    }
}
