// Stand-in for Minecraft's net.minecraft.world.entity.Entity (not the real one): a named thing with a position in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Entity {
    private final UUID uuid;
    private final String name;
    private final CompoundTag persistentData = new CompoundTag();
    protected Level level;
    private double x, y, z;
    private boolean removed;
    private boolean shiftKeyDown;

    public Entity(Level level, String name) { this(level, name, UUID.randomUUID()); }

    public Entity(Level level, String name, UUID uuid) {
        this.level = level;
        this.name = name;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }

    public String m_20149_() { return uuid.toString(); }

    public Level m_9236_() { return level; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /**
     * Every entity gets a 0.6 by 1.8 box around its position, whereas in Minecraft the size comes
     * from the entity type.
     */
    public AABB m_20191_() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20275_(other.x, other.y, other.z)); }

    public Component m_7755_() { return Component.m_237113_(name); }

    /**
     * Gives the plain name; Minecraft's display name also applies team formatting.
     */
    public Component m_5446_() { return Component.m_237113_(name); }

    public boolean m_6084_() { return !removed; }

    public void markRemoved() { removed = true; }

    public boolean m_6144_() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public MinecraftServer m_20194_() { return level.m_7654_(); }

    public CompoundTag getPersistentData() { return persistentData; }

    @Override
    public String toString() { return name; }
}
