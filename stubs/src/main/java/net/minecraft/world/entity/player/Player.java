// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (not the real one): a profile, an inventory, and
// messages printed with the player's name to standard output (and kept, so they can be read back).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final List<ItemStack> inventory = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    public Player(Level level, GameProfile profile) {
        super(level, profile.getName(), profile.getId());
        this.profile = profile;
    }

    public GameProfile m_36316_() { return profile; }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message.getString());
        System.out.println("[" + profile.getName() + "] " + message.getString());
    }

    public List<String> getMessages() { return messages; }

    public boolean m_36356_(ItemStack stack) {
        // Always succeeds, since the list has no limit; the game returns false when the inventory
        // is full.
        if (m_21205_().m_41619_()) setItemInHand(InteractionHand.MAIN_HAND, stack); else inventory.add(stack);
        return true;
    }

    public List<ItemStack> getInventory() { return inventory; }

    /** A right-click on an entity with the item in that hand, as the game hands it to the item. */
    public InteractionResult interactOn(LivingEntity target, InteractionHand hand) {
        ItemStack stack = hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
        return stack.m_41720_().m_6880_(stack, this, target, hand);
    }
}
