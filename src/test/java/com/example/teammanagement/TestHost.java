package com.example.teammanagement;

import com.example.teammanagement.item.TeamStickItem;
import com.example.teammanagement.registry.ModItems;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import standin.StandInHost;

/**
 * The stand-in host, booted once per test run with the mod loaded; an op player is the connected client. The mod's
 * team maps live for the whole run, so each test takes fresh team ids and its own spot far from the others.
 */
public final class TestHost {
    /**
     * Static fields initialise in order: HOST, then OP, then the static block connects OP as the
     * client.
     */
    public static final StandInHost HOST = boot();
    public static final ServerPlayer OP = HOST.addPlayer("Op", true);
    /**
     * One counter feeds team ids, spots and player names, so none repeat in a run; ids start at
     * 101, never the refused 0, and a spot is the value times 1000, e.g. 102 gives x 102000.
     */
    private static final AtomicInteger NEXT = new AtomicInteger(100);

    static {
        HOST.connectClient(OP);
    }

    private TestHost() {}

    /**
     * The checked reflective exception is wrapped because a static field initialiser cannot throw
     * it.
     */
    private static StandInHost boot() {
        try {
            return new StandInHost(TeamManagementMod.class);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A team id no other test uses. */
    public static int freshTeam() { return NEXT.incrementAndGet(); }

    /** An x coordinate more than 100 blocks from any other test's. */
    public static double freshSpot() { return NEXT.incrementAndGet() * 1000.0; }

    public static Mob mob(String name, double x, double z) {
        return HOST.spawn(new Mob(HOST.overworld(), name), x, 64, z);
    }

    /** A new player at x, holding a stick of that team (teamId 0: a blank stick). */
    public static ServerPlayer playerWithStick(boolean op, double x, int teamId, String teamName) {
        ServerPlayer player = HOST.addPlayer("P" + NEXT.incrementAndGet(), op);
        player.setPos(x, 64, 0);
        ItemStack stick = new ItemStack(ModItems.TEAM_STICK.get());
        // Team ids are positive, so 0 leaves the stick blank.
        if (teamId > 0) TeamStickItem.setTeam(stick, teamId, teamName);
        player.setItemInHand(InteractionHand.MAIN_HAND, stick);
        return player;
    }

    public static String lastMessage(ServerPlayer player) {
        return player.getMessages().get(player.getMessages().size() - 1);
    }

    public static void click(ServerPlayer player, Mob... mobs) {
        for (Mob m : mobs) player.interactOn(m, InteractionHand.MAIN_HAND);
    }
}
