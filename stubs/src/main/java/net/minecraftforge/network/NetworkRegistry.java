// Stand-in for Forge's NetworkRegistry (not the real one): makes loopback channels, and knows the one connected client.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static ServerPlayer connectedClient;

    private NetworkRegistry() {}

    /** The one client of the loopback, playing as this server player. */
    public static void connectClient(ServerPlayer player) { connectedClient = player; }

    public static ServerPlayer connectedClient() { return connectedClient; }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        // Forge tests the other side's version on connection; here it tests its own, at creation.
        if (!clientAccepted.test(version.get()) || !serverAccepted.test(version.get())) {
            throw new IllegalStateException("Protocol " + version.get() + " of " + name + " refused");
        }
        return new SimpleChannel();
    }
}
