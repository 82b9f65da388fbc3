// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (not the real one): its levels, players and scoreboard;
// a tick posts ServerTickEvent around ticking every level.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Scoreboard scoreboard = new Scoreboard();
    private final PlayerList playerList = new PlayerList();
    private final List<ServerLevel> levels = new ArrayList<>();

    /**
     * Only an overworld level is created; Minecraft's server also loads the other dimensions.
     */
    public MinecraftServer() { levels.add(new ServerLevel(this, new ResourceLocation("minecraft", "overworld"))); }

    public Iterable<ServerLevel> m_129785_() { return levels; }

    public ServerLevel m_129783_() { return levels.get(0); }

    public PlayerList m_6846_() { return playerList; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
