// Stand-in for Forge's PacketDistributor (not the real one): which players a server message reaches.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((target, player) -> target.get() == player);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((target, player) -> true);

    private final BiPredicate<Supplier<T>, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<Supplier<T>, ServerPlayer> reaches) { this.reaches = reaches; }

    public PacketTarget with(Supplier<T> target) { return new PacketTarget(player -> reaches.test(target, player)); }

    public PacketTarget noArg() { return with(() -> null); }

    /**
     * Here it is a test on players; Forge's target instead holds what sends the packet to the
     * chosen connections.
     */
    public record PacketTarget(Predicate<ServerPlayer> reaches) {}
}
