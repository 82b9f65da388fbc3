// The stand-in host (not Forge, not Minecraft): boots a mod as Forge would, on the stand-in server of stubs/, and
// plays the host's part for the example and the tests: players, spawning, commands, ticks. None of the mod's logic.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.server.ServerLifecycleHooks;

public class StandInHost {
    public final MinecraftServer server = new MinecraftServer();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final Object mod;

    /** Starts the server, constructs the @Mod class with its mod bus, runs common setup and registers the commands. */
    public StandInHost(Class<?> modClass) throws ReflectiveOperationException {
        ServerLifecycleHooks.setCurrentServer(server);
        IEventBus modBus = IEventBus.create();
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        mod = modClass.getConstructor().newInstance();
        modBus.post(new FMLCommonSetupEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public ServerLevel overworld() { return server.m_129783_(); }

    public ServerPlayer addPlayer(String name, boolean op) {
        // Each call draws a random UUID, so the same name gets a new identity every time, unlike a
        // real server, which keeps one UUID per player across joins.
        GameProfile profile = new GameProfile(UUID.randomUUID(), name);
        ServerPlayer player = new ServerPlayer(overworld(), profile);
        if (op) server.m_6846_().op(profile);
        server.m_6846_().m_11314_().add(player);
        overworld().addFreshEntity(player);
        return player;
    }

    /** Connects the one client, playing as this player. */
    public void connectClient(ServerPlayer player) {
        NetworkRegistry.connectClient(player);
        Minecraft.m_91087_().f_91073_ = new ClientLevel(overworld());
    }

    public <E extends Entity> E spawn(E entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        overworld().addFreshEntity(entity);
        return entity;
    }

    /** Runs a chat command line as the player, leading slash and all. */
    public int runCommand(ServerPlayer player, String line) throws CommandSyntaxException {
        return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, new CommandSourceStack(player));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }
}
