// Stand-in for Minecraft's net.minecraft.world.item.Item (not the real one): a kind of item, named by its registry id.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private String descriptionId = "item.unregistered";

    public Item(Properties properties) {}

    public String getDescriptionId() { return descriptionId; }

    public void setDescriptionId(String descriptionId) { this.descriptionId = descriptionId; }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}

    /** Stack sizes are not modelled by the stand-in. */
    public static class Properties {
        public Properties m_41487_(int size) { return this; }
    }
}
