/*
 * Declares the mod's common Forge config: seven options under a "teams" section for the coverage
 * goal, automatic leader and edge choice, caps on edges and team size, NBT persistence, friendly
 * fire and scoreboard glow colour. The static fields initialise in source order, so every option
 * is defined on BUILDER before SPEC is built from it. Values are read, and in tests set, through
 * COMMON.
 */
package com.example.teammanagement.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TeamConfig {
    private TeamConfig() {}

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final Common COMMON = new Common(BUILDER);
    /**
     * Must stay below COMMON: if it were built first, the spec would hold none of the options.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Created once, by the static initializer, from the shared builder; each field is a live
     * handle on one config value.
     */
    public static final class Common {
        public final ForgeConfigSpec.BooleanValue enableCoverageGoal;
        public final ForgeConfigSpec.BooleanValue autoAssignLeaderAndEdge;
        public final ForgeConfigSpec.IntValue edgeCapPerTeam;
        public final ForgeConfigSpec.IntValue maxTeamSize;
        public final ForgeConfigSpec.BooleanValue persistViaNbt;
        public final ForgeConfigSpec.BooleanValue allowFriendlyFire;
        public final ForgeConfigSpec.BooleanValue useScoreboardGlowColor;

        Common(ForgeConfigSpec.Builder b) {
            // push and pop bracket the section, so every key defined between them lives under
            // "teams".
            b.push("teams");
            enableCoverageGoal = b.comment("Team mobs regroup with their leader and take over team-mates' targets.")
                    .define("enableCoverageGoal", true);
            autoAssignLeaderAndEdge = b.comment("The first mob assigned to a team becomes its leader, the second its edge.")
                    .define("autoAssignLeaderAndEdge", true);
            // The range allows 0 up to Integer.MAX_VALUE; with the default of 2, ScreenTest sees a
            // request for a third edge refused.
            edgeCapPerTeam = b.comment("Most edges a team may have (0 = no cap).")
                    .defineInRange("edgeCapPerTeam", 2, 0, Integer.MAX_VALUE);
            // The default 0 leaves team size uncapped; TeamJobsTest sets 1 and sees a second mob
            // refused with "Team is full".
            maxTeamSize = b.comment("Most members a team may have (0 = no cap).")
                    .defineInRange("maxTeamSize", 0, 0, Integer.MAX_VALUE);
            persistViaNbt = b.comment("Keep team, team name and role in the entity's persistent NBT.")
                    .define("persistViaNbt", true);
            allowFriendlyFire = b.comment("Let members of one team hurt each other.")
                    .define("allowFriendlyFire", false);
            useScoreboardGlowColor = b.comment("Colour the stick's highlight glow by team through scoreboard teams.")
                    .define("useScoreboardGlowColor", true);
            b.pop();
        }
    }
}
