// Stand-in for Minecraft's PathNavigation (not the real one): moveTo puts the mob at the point, no path finding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        mob.setPos(x, y, z);
        return true;
    }
}
