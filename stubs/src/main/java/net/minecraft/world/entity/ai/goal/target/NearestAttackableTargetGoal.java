// Stand-in for Minecraft's NearestAttackableTargetGoal (not the real one): targets the nearest entity of a class
// within 16 blocks that passes the predicate, through the mob's setTarget.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private static final double RANGE = 16.0;
    protected final Mob mob;
    private final Class<T> targetType;
    private final Predicate<LivingEntity> selector;
    private LivingEntity found;

    /**
     * randomInterval, mustSee and mustReach are ignored, so the goal searches every tick and needs
     * no line of sight, unlike Minecraft's goal.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
        this.mob = mob;
        this.targetType = targetType;
        this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        found = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(RANGE),
                        e -> e != mob && e.m_6084_() && e.m_20270_(mob) <= RANGE && selector.test(e))
                .stream().min(Comparator.comparingDouble(e -> e.m_20270_(mob))).orElse(null);
        return found != null;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && target.m_20270_(mob) <= RANGE;
    }

    @Override
    public void m_8056_() { mob.m_6710_(found); }

    @Override
    public void m_8041_() { mob.m_6710_(null); }
}
