/*
 * A client asks for the full team state with this empty message, and the server answers the
 * sending player with an S2CSyncTeamState built from TeamManager.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.team.TeamManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SRequestTeamState {
    public static void encode(C2SRequestTeamState msg, FriendlyByteBuf buf) { }
    public static C2SRequestTeamState decode(FriendlyByteBuf buf) { return new C2SRequestTeamState(); }

    public static void handle(C2SRequestTeamState msg, java.util.function.Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ServerPlayer sender = ctx.getSender();
        // A packet with no sending player is marked handled and dropped, so nothing is queued for
        // it.
        if (sender == null) { ctx.setPacketHandled(true); return; }
        // Forge runs queued work on the main server thread, so the team state is read and sent
        // there rather than on the network thread.
        ctx.enqueueWork(() -> NetworkHandler.sendTo(sender, new S2CSyncTeamState(TeamManager.buildTeamState())));
        ctx.setPacketHandled(true);
    }
}
