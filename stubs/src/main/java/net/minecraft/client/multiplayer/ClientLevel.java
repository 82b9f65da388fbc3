// Stand-in for Minecraft's ClientLevel (not the real one): the client's view of the level it is connected to
// (client and server share one process here, so it shows that level's entities).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(true, source.m_46472_().m_135782_(), source.m_6188_());
        this.source = source;
    }

    public Iterable<Entity> m_104735_() { return source.getEntities(); }
}
