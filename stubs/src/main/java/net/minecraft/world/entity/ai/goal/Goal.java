// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal (not the real one): one piece of mob AI. The
// stand-in selector runs goals without flag conflicts, so the flags are not kept.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    public void m_7021_(EnumSet<Flag> flags) {}

    public abstract boolean m_8036_();

    public boolean m_8045_() { return m_8036_(); }

    public void m_8056_() {}

    public void m_8041_() {}

    public void m_8037_() {}
}
