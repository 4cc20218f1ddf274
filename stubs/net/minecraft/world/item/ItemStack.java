// Stand-in for Minecraft (the host, not served here): a named stack of items, with durability.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("Air", 0, 0, 0);

    private final String name;
    private final int count;
    private final int maxDamage;
    private final int damage;

    public ItemStack(String name, int count, int maxDamage, int damage) {
        this.name = name;
        this.count = count;
        this.maxDamage = maxDamage;
        this.damage = damage;
    }

    public boolean m_41619_() {
        // A positive count of Air is not empty here, unlike in the game.
        return this == EMPTY || count <= 0;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public Component m_41786_() {
        return Component.m_237113_(name);
    }

    public boolean m_41763_() {
        return maxDamage > 0;
    }

    public int m_41773_() {
        return damage;
    }

    public int m_41776_() {
        return maxDamage;
    }
}
