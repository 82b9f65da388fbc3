// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag (not the real one): whether advanced tooltips are on.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
