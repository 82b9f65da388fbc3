// Stand-in for Forge's NetworkEvent (not the real one): the context a message handler gets; work runs at once.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    private NetworkEvent() {}

    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public ServerPlayer getSender() { return sender; }

        public void enqueueWork(Runnable work) { work.run(); }

        /** Every loopback message is handled where it lands, so there is nothing to record. */
        public void setPacketHandled(boolean handled) {}
    }
}
