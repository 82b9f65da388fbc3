// Stand-in for the Sound Attract mod's MobGroupManager (not the real mod): per-dimension group data, and deserters.
package com.example.soundattract.ai;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

public final class MobGroupManager {
    private static final Map<ResourceLocation, PerWorldData> DATA = new HashMap<>();

    private MobGroupManager() {}

    public static PerWorldData getData(ResourceLocation dimension) {
        return DATA.computeIfAbsent(dimension, d -> new PerWorldData());
    }

    /** The mob leaves its group and is marked as a deserter. */
    public static void promoteToDeserter(Mob mob) {
        PerWorldData data = getData(mob.m_9236_().m_46472_().m_135782_());
        data.uuidToLeader.remove(mob.m_20148_());
        data.deserterUuids.add(mob.m_20148_());
    }

    public static class PerWorldData {
        public final Map<UUID, Mob> uuidToLeader = new HashMap<>();
        public final List<WeakReference<Mob>> leaders = new ArrayList<>();
        public final Map<Mob, Set<Mob>> lastEdgeMobMap = new HashMap<>();
        public final Set<UUID> deserterUuids = new HashSet<>();
    }
}
