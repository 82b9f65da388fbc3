// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector (not the real one): keeps a mob's goals;
// a tick stops goals that can't continue, starts those that can be used, and ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }

    public Set<WrappedGoal> m_148105_() { return goals; }

    public void m_25363_(Goal goal) {
        goals.removeIf(wg -> {
            if (wg.m_26015_() != goal) return false;
            if (wg.running) goal.m_8041_();
            return true;
        });
    }

    public void tick() {
        for (WrappedGoal wg : goals.stream().sorted((a, b) -> Integer.compare(a.priority, b.priority)).toList()) {
            Goal goal = wg.m_26015_();
            if (wg.running && !goal.m_8045_()) {
                wg.running = false;
                goal.m_8041_();
            } else if (!wg.running && goal.m_8036_()) {
                wg.running = true;
                goal.m_8056_();
            }
            if (wg.running) goal.m_8037_();
        }
    }
}
