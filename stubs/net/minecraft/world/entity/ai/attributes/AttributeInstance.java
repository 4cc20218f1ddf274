// Stand-in for Minecraft (the host, not served here): an entity's base value and modifiers for
// one attribute, and the value the game computes from them.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.getDefaultValue();
    }

    public double m_22115_() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        baseValue = value;
    }

    public Set<AttributeModifier> m_22131_() {
        return new LinkedHashSet<>(modifiers.values());
    }

    public void addModifier(AttributeModifier modifier) {
        // Replaces a modifier with the same id; the game throws IllegalArgumentException when that
        // id is already applied.
        modifiers.put(modifier.getId(), modifier);
    }

    /** Base plus additions, then the base multipliers on that sum, then the total multipliers, within the attribute's bounds. */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                value += modifier.m_22218_();
            }
        }
        double added = value;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                value += added * modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                value *= 1.0D + modifier.m_22218_();
            }
        }
        return attribute.sanitizeValue(value);
    }
}
