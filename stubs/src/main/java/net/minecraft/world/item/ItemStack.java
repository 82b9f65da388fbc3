// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (not the real one): an item with a count and an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() { return item; }

    public boolean m_41619_() { return item == null || count <= 0; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public boolean m_41782_() { return tag != null; }

    public CompoundTag m_41783_() { return tag; }

    /**
     * Gives the raw description id as literal text, where the game translates it and first prefers
     * a custom name stored in the tag.
     */
    public Component m_41786_() { return Component.m_237113_(m_41619_() ? "Air" : item.getDescriptionId()); }
}
