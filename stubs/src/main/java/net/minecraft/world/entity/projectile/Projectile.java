// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile (not the real one): a shot with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private final Entity owner;

    public Projectile(Level level, String name, Entity owner) {
        super(level, name);
        this.owner = owner;
    }

    public Entity m_19749_() { return owner; }
}
