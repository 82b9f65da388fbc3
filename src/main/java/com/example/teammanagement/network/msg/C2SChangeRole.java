/*
 * Carries a request from a connected player to change a member's role: the member's UUID, a team
 * id and the role as a string. encode and decode handle the three fields in the same order. The
 * handler converts the role with TeamRole.fromString and calls TeamManager.changeRole with the
 * sender on the enqueued work.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SChangeRole {
    public final UUID uuid;
    public final int teamId;
    public final String role;

    public C2SChangeRole(UUID uuid, int teamId, String role) {
        this.uuid = uuid;
        this.teamId = teamId;
        this.role = role;
    }

    public static void encode(C2SChangeRole msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.uuid);
        buf.m_130130_(msg.teamId);
        buf.m_130070_(msg.role);
    }

    public static C2SChangeRole decode(FriendlyByteBuf buf) {
        // Must read uuid, team id and role in the order encode wrote them, or every later field is
        // misread.
        UUID id = buf.m_130259_();
        int teamId = buf.m_130242_();
        String role = buf.m_130277_();
        return new C2SChangeRole(id, teamId, role);
    }

    public static void handle(C2SChangeRole msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ServerPlayer sender = ctx.getSender();
        // A message with no sending player is marked handled and dropped without calling
        // TeamManager.
        if (sender == null) {
            ctx.setPacketHandled(true);
            return;
        }
        // The role string is converted only inside the queued task, and the sender is passed along
        // with the request to TeamManager.changeRole.
        ctx.enqueueWork(() -> TeamManager.changeRole(sender, msg.uuid, msg.teamId, TeamRole.fromString(msg.role)));
        ctx.setPacketHandled(true);
    }
}
