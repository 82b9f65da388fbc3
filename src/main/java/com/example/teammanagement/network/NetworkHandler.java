/*
 * Holds the mod's one SimpleChannel and the helpers that send messages on it. init must run before
 * any send call, because CHANNEL is null until it does. The channel uses protocol string "1" and
 * accepts a peer only when it reports that exact string in either direction. Each message type's
 * numeric id comes from the order in which it is registered, so both sides must register the same
 * types in the same order.
 */
package com.example.teammanagement.network;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.network.msg.C2SChangeRole;
import com.example.teammanagement.network.msg.C2SRenameTeam;
import com.example.teammanagement.network.msg.C2SRequestTeamState;
import com.example.teammanagement.network.msg.S2COpenTeamScreen;
import com.example.teammanagement.network.msg.S2CSyncTeamState;
import com.example.teammanagement.team.TeamManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class NetworkHandler {
    private static final String PROTOCOL = "1";
    public static SimpleChannel CHANNEL;

    public static void init() {
        CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(TeamManagementMod.MOD_ID, "main"),
                () -> PROTOCOL,
                s -> PROTOCOL.equals(s),
                s -> PROTOCOL.equals(s));
        // Ids are given in call order: S2CSyncTeamState 0, C2SRequestTeamState 1, C2SChangeRole 2,
        // S2COpenTeamScreen 3, C2SRenameTeam 4. Inserting a registration shifts the id of every
        // type after it.
        int id = 0;
        CHANNEL.registerMessage(id++, S2CSyncTeamState.class, S2CSyncTeamState::encode, S2CSyncTeamState::decode, S2CSyncTeamState::handle);
        CHANNEL.registerMessage(id++, C2SRequestTeamState.class, C2SRequestTeamState::encode, C2SRequestTeamState::decode, C2SRequestTeamState::handle);
        CHANNEL.registerMessage(id++, C2SChangeRole.class, C2SChangeRole::encode, C2SChangeRole::decode, C2SChangeRole::handle);
        CHANNEL.registerMessage(id++, S2COpenTeamScreen.class, S2COpenTeamScreen::encode, S2COpenTeamScreen::decode, S2COpenTeamScreen::handle);
        CHANNEL.registerMessage(id++, C2SRenameTeam.class, C2SRenameTeam::encode, C2SRenameTeam::decode, C2SRenameTeam::handle);
    }

    public static void sendTo(ServerPlayer player, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void broadcastToAll(Object msg) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no current server from ServerLifecycleHooks the message is dropped silently rather
        // than sent.
        if (server == null) return;
        CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
    }

    /**
     * Builds a fresh snapshot message from the given state and sends it to every connected player.
     */
    public static void broadcastSync(TeamManager.TeamState state) {
        broadcastToAll(new S2CSyncTeamState(state));
    }
}
