package com.example.teammanagement;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import standin.StandInHost;

/** The stand-in host, booted once per test run with the mod loaded; an op player is the connected client. */
public final class TestHost {
    public static final StandInHost HOST = boot();
    public static final ServerPlayer OP = HOST.addPlayer("Op", true);

    static {
        HOST.connectClient(OP);
    }

    private TestHost() {}

    private static StandInHost boot() {
        try {
            return new StandInHost(TeamManagementMod.class);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Mob mob(String name, double x, double z) {
        return HOST.spawn(new Mob(HOST.overworld(), name), x, 64, z);
    }
}
