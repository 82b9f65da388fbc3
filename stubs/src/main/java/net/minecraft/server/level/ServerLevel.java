// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (not the real one): a level on the server; a tick
// posts LevelTickEvent and each player's PlayerTickEvent, advances the game time and runs every mob's goals.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceLocation dimension) {
        super(false, dimension, server.getScoreboard());
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    public Entity m_8791_(UUID uuid) {
        for (Entity e : entities) if (e.m_20148_().equals(uuid)) return e;
        return null;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            if (e instanceof LivingEntity living) living.tickEffects();
            if (e instanceof Mob mob && mob.m_6084_()) mob.tickGoals();
            if (e instanceof Player player) {
                // START and END are posted back to back with no player update between them,
                // whereas the game runs the player's tick between the two.
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }
}
