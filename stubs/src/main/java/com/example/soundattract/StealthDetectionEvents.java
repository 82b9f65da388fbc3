// Stand-in for the Sound Attract mod's StealthDetectionEvents (not the real mod): a sneaking player is not detected
// beyond 4 blocks, any other player is.
package com.example.soundattract;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public final class StealthDetectionEvents {
    private StealthDetectionEvents() {}

    public static boolean canMobDetectPlayer(Mob mob, Player player) {
        return !player.m_6144_() || mob.m_20270_(player) <= 4.0F;
    }
}
