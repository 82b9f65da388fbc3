// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance (not the real one): an effect with ticks left.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        // The amplifier and flags are dropped.
        this.duration = duration;
    }

    public MobEffect getEffect() { return effect; }

    /** One tick passes; true once the effect has run out. */
    public boolean tickDown() { return --duration <= 0; }
}
