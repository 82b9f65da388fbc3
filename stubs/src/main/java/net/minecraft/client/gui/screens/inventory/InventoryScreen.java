// Stand-in for Minecraft's InventoryScreen (not the real one): the entity renderer is not rebuilt, so an entity is
// drawn as a plain placeholder figure of its scale, standing on (x, y).
package net.minecraft.client.gui.screens.inventory;

import org.joml.Quaternionf;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {}

    public static void m_280432_(GuiGraphics gg, int x, int y, int scale, Quaternionf pose, Quaternionf cameraOrientation, LivingEntity entity) {
        // The pose and camera orientation are ignored.
        gg.m_280509_(x - scale / 3, y - scale * 3 / 2, x + scale / 3, y, 0xFF7A9A5A);
    }
}
