// Stand-in for Minecraft (the host, not served here): an entity that a ray hit.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    public Entity m_82443_() {
        return entity;
    }
}
