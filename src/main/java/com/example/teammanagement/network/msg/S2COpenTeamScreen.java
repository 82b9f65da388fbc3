/*
 * Defines a message with no payload. On receipt it queues handleClient, which opens a
 * TeamManagementScreen through m_91152_ and then sends a C2SRequestTeamState back on the channel.
 */
package com.example.teammanagement.network.msg;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class S2COpenTeamScreen {
    /**
     * Nothing is written or read, so the message consists only of its registered id.
     */
    public static void encode(S2COpenTeamScreen msg, FriendlyByteBuf buf) { }
    public static S2COpenTeamScreen decode(FriendlyByteBuf buf) { return new S2COpenTeamScreen(); }

    public static void handle(S2COpenTeamScreen msg, java.util.function.Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(S2COpenTeamScreen::handleClient);
        ctx.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleClient() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // If m_91087_ yields null, neither the screen is opened nor the request sent.
        if (mc == null) return;
        mc.m_91152_(new com.example.teammanagement.client.gui.TeamManagementScreen());
        // Also request an immediate sync so the GUI shows current data
        com.example.teammanagement.network.NetworkHandler.sendToServer(new C2SRequestTeamState());
    }
}
