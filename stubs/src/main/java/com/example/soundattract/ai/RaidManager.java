// Stand-in for the Sound Attract mod's RaidManager (not the real mod): per dimension, the raid each group leader runs.
package com.example.soundattract.ai;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

public final class RaidManager {
    private RaidManager() {}

    public static final Map<ResourceLocation, PerWorldData> perWorldData = new HashMap<>();

    public static class PerWorldData {
        public final Map<Mob, Raid> leaderToRaid = new HashMap<>();
    }

    public static class Raid {
        public final BlockPos target;
        public int ticksRemaining;
        public boolean advancing;

        public Raid(BlockPos target, int ticksRemaining) {
            this.target = target;
            this.ticksRemaining = ticksRemaining;
        }
    }
}
