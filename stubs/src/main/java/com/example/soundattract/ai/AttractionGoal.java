// Stand-in for the Sound Attract mod's AttractionGoal (not the real mod): a goal Team Management attaches by role;
// Sound Attract's own behaviour is not rebuilt, so it never starts.
package com.example.soundattract.ai;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class AttractionGoal extends Goal {
    public AttractionGoal(Mob mob, double speed) {}

    @Override
    public boolean m_8036_() { return false; }
}
