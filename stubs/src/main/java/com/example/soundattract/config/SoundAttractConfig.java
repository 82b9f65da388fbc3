// Stand-in for the Sound Attract mod's SoundAttractConfig (not the real mod): the two values Team Management reads.
package com.example.soundattract.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SoundAttractConfig {
    private SoundAttractConfig() {}

    public static final Common COMMON = new Common(new ForgeConfigSpec.Builder());

    public static final class Common {
        public final ForgeConfigSpec.DoubleValue mobMoveSpeed;
        public final ForgeConfigSpec.BooleanValue edgeMobSmartBehavior;

        Common(ForgeConfigSpec.Builder b) {
            mobMoveSpeed = b.defineInRange("mobMoveSpeed", 1.0, 0.0, 10.0);
            edgeMobSmartBehavior = b.define("edgeMobSmartBehavior", false);
        }
    }
}
