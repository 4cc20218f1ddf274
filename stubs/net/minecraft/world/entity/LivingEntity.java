// Stand-in for Minecraft (the host, not served here): health, attributes, equipment and effects.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private LivingEntity lastHurtMob;

    protected LivingEntity(String name, float width, float height, float eyeHeight, float maxHealth) {
        super(name, width, height, eyeHeight);
        attributes.put(Attributes.f_22276_, new AttributeInstance(Attributes.f_22276_));
        attributes.put(Attributes.f_22284_, new AttributeInstance(Attributes.f_22284_));
        attributes.get(Attributes.f_22276_).setBaseValue(maxHealth);
        health = maxHealth;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** The game's value: the attribute's own bounds apply. */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.getDefaultValue() : instance.getValue();
    }

    public float getMaxHealth() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public float m_21223_() {
        return health;
    }

    public void setHealth(float value) {
        health = Math.max(0.0F, Math.min(getMaxHealth(), value));
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public void addEffect(MobEffectInstance effect) {
        // Replaces any effect of the same kind outright; the game merges the two, keeping the
        // stronger or longer one.
        activeEffects.put(effect.m_19544_(), effect);
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public void setLastHurtMob(LivingEntity target) {
        lastHurtMob = target;
    }

    /** Effects count down each tick and end when their time is up. */
    @Override
    public void tick() {
        // Only counts effects down; the game's tick also runs the base entity tick, movement and
        // AI.
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext();) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }
}
