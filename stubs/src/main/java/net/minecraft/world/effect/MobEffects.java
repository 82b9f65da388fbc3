// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (not the real one).
package net.minecraft.world.effect;

public final class MobEffects {
    private MobEffects() {}

    public static final MobEffect f_19619_ = new MobEffect("glowing");
}
