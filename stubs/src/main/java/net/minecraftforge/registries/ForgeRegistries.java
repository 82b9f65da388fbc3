// Stand-in for Forge's ForgeRegistries (not the real one).
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    private ForgeRegistries() {}

    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>();
}
