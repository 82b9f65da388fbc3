/*
 * Carries a request to rename the team with a given id. The handler trims the name on the enqueued
 * work and calls TeamManager.renameTeam with the sender only when something is left after
 * trimming.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.team.TeamManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SRenameTeam {
    public final int teamId; public final String newName;

    public C2SRenameTeam(int teamId, String newName) { this.teamId = teamId; this.newName = newName; }

    public static void encode(C2SRenameTeam msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.teamId);
        buf.m_130070_(msg.newName);
    }

    public static C2SRenameTeam decode(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        String name = buf.m_130277_();
        return new C2SRenameTeam(id, name);
    }

    public static void handle(C2SRenameTeam msg, java.util.function.Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ServerPlayer sender = ctx.getSender();
        // Messages without a sending player are acknowledged and ignored.
        if (sender == null) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            // A null name counts as empty: "  Red  " becomes "Red" and is applied, while "   "
            // trims to "" and no rename happens.
            String name = msg.newName == null ? "" : msg.newName.trim();
            if (!name.isEmpty()) {
                TeamManager.renameTeam(sender, msg.teamId, name);
            }
        });
        ctx.setPacketHandled(true);
    }
}
