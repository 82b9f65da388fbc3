/*
 * Carries a snapshot of every team and its members. One constructor copies a
 * TeamManager.TeamState, turning hp, max hp and speed into floats and each role into its enum
 * constant name. The other wraps an already decoded list. encode writes the team count, then per
 * team its id, name and member count followed by each member's fields. decode reads that exact
 * sequence back, and handle queues handleOnClient, which passes the result to
 * ClientState.updateSync.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.client.ClientState;
import com.example.teammanagement.team.TeamManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncTeamState {
    /**
     * Flattened copy of one member's stats, with role kept as a string rather than a TeamRole so
     * it can be written straight to the buffer.
     */
    public static class Member {
        public final UUID uuid;
        public final String name;
        public final float hp;
        public final float maxHp;
        public final float speed;
        public final int armor;
        public final String heldItem;
        public final String role;
        public Member(UUID uuid, String name, float hp, float maxHp, float speed, int armor, String heldItem, String role) {
            this.uuid = uuid; this.name = name; this.hp = hp; this.maxHp = maxHp; this.speed = speed; this.armor = armor; this.heldItem = heldItem; this.role = role;
        }
    }
    public static class Team {
        public final int id;
        public final String name;
        public final List<Member> members;
        public Team(int id, String name, List<Member> members) { this.id = id; this.name = name; this.members = members; }
    }

    public final List<Team> teams;

    public S2CSyncTeamState(TeamManager.TeamState state) {
        this.teams = new ArrayList<>();
        for (TeamManager.TeamSnapshot s : state.teams) {
            List<Member> ms = new ArrayList<>();
            for (TeamManager.MemberInfo mi : s.members) {
                // The float casts drop precision past about seven significant digits, for example
                // 20.000000001 becomes 20.0.
                ms.add(new Member(mi.uuid, mi.name, (float)mi.hp, (float)mi.maxHp, (float)mi.speed, mi.armor, mi.heldItem, mi.role.name()));
            }
            this.teams.add(new Team(s.id, s.name, ms));
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so decode's list becomes the message's list.
     */
    public S2CSyncTeamState(List<Team> teams) { this.teams = teams; }

    public static void encode(S2CSyncTeamState msg, FriendlyByteBuf buf) {
        // Each list is preceded by its size so decode knows how many entries to read; the field
        // order here must match decode exactly.
        buf.m_130130_(msg.teams.size());
        for (Team t : msg.teams) {
            buf.m_130130_(t.id);
            buf.m_130070_(t.name);
            buf.m_130130_(t.members.size());
            for (Member m : t.members) {
                buf.m_130077_(m.uuid);
                buf.m_130070_(m.name);
                // hp, maxHp and speed are written as 4-byte floats, while armor uses the same int
                // writer as the ids and counts.
                buf.writeFloat(m.hp);
                buf.writeFloat(m.maxHp);
                buf.writeFloat(m.speed);
                buf.m_130130_(m.armor);
                buf.m_130070_(m.heldItem);
                buf.m_130070_(m.role);
            }
        }
    }

    public static S2CSyncTeamState decode(FriendlyByteBuf buf) {
        int tcount = buf.m_130242_();
        // The capacity comes straight from the count read off the buffer.
        List<Team> teams = new ArrayList<>(tcount);
        for (int i=0;i<tcount;i++) {
            int id = buf.m_130242_();
            String name = buf.m_130277_();
            int mcount = buf.m_130242_();
            List<Member> members = new ArrayList<>(mcount);
            for (int j=0;j<mcount;j++) {
                UUID uuid = buf.m_130259_();
                String mname = buf.m_130277_();
                float hp = buf.readFloat();
                float maxHp = buf.readFloat();
                float speed = buf.readFloat();
                int armor = buf.m_130242_();
                String held = buf.m_130277_();
                // For one team with two members, the buffer holds: team count 1, id, name, member
                // count 2, then two blocks of uuid, name, hp, maxHp, speed, armor, held item and
                // role.
                String role = buf.m_130277_();
                members.add(new Member(uuid, mname, hp, maxHp, speed, armor, held, role));
            }
            teams.add(new Team(id, name, members));
        }
        return new S2CSyncTeamState(teams);
    }

    public static void handle(S2CSyncTeamState msg, java.util.function.Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // The packet is marked handled right after queuing; ClientState is updated later, when the
        // queued work runs.
        ctx.enqueueWork(() -> handleOnClient(msg));
        ctx.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleOnClient(S2CSyncTeamState msg) {
        // Passes the decoded message itself on, not a copy of its team list.
        ClientState.updateSync(msg);
    }
}
