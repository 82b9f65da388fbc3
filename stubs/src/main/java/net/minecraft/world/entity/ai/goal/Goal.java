// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal (not the real one): one piece of mob AI.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    public void m_7021_(EnumSet<Flag> flags) { this.flags = flags; }

    public EnumSet<Flag> getFlags() { return flags; }

    public abstract boolean m_8036_();

    public boolean m_8045_() { return m_8036_(); }

    public void m_8056_() {}

    public void m_8041_() {}

    public void m_8037_() {}
}
