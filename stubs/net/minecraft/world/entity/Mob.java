// Stand-in for Minecraft (the host, not served here): a plain living mob.
package net.minecraft.world.entity;

public class Mob extends LivingEntity {
    public Mob(String name, float maxHealth) {
        super(name, 0.6F, 1.95F, 1.74F, maxHealth);
    }
}
