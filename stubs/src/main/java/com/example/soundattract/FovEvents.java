// Stand-in for the Sound Attract mod's FovEvents (not the real mod): stand-in mobs have no facing, so a target is in
// view when it is within 32 blocks (always, when the range is not checked).
package com.example.soundattract;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public final class FovEvents {
    private FovEvents() {}

    public static boolean isTargetInFov(Mob mob, Entity target, boolean checkRange) {
        return !checkRange || mob.m_20270_(target) <= 32.0F;
    }
}
