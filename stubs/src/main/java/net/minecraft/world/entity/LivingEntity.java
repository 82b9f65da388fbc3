// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (not the real one): health, armour, held items,
// attributes and effects; hurt() posts LivingHurtEvent and, at 0 health, LivingDeathEvent.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health = 20.0F;
    private final float maxHealth = 20.0F;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    public LivingEntity(Level level, String name) { this(level, name, UUID.randomUUID()); }

    public LivingEntity(Level level, String name, UUID uuid) {
        super(level, name, uuid);
        // Only movement speed is registered, so lookups of other attributes give null here, unlike
        // Minecraft, where living entities carry defaults such as max health.
        attributes.add(Attributes.f_22279_);
    }

    public float m_21223_() { return health; }

    public float m_21233_() { return maxHealth; }

    public AttributeMap m_21204_() { return attributes; }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    /** Stand-in entities wear no armour. */
    public int m_21230_() { return 0; }

    public ItemStack m_21205_() { return mainHand; }

    public ItemStack m_21206_() { return offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(MobEffect effect) { return effects.containsKey(effect); }

    /** Counts the effects down by one tick and drops the expired ones. */
    public void tickEffects() { effects.values().removeIf(MobEffectInstance::tickDown); }

    /** Hurts the entity as the game does: the damage is applied unless a LivingHurtEvent listener cancels it. */
    public boolean hurt(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // Damage comes straight from the event, with no armour reduction or invulnerability window
        // after a hit, both of which Minecraft applies.
        health = Math.max(0.0F, health - event.getAmount());
        if (health <= 0.0F) {
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
            markRemoved();
            level.removeEntity(this);
        }
        return true;
    }
}
