// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag (not the real one): the normal tooltip.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}
