// Stand-in for Minecraft (the host, not served here): ray picking of entities.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The nearest entity in the search box whose box the segment hits, within the squared distance, passing the filter. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB searchBox, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        EntityHitResult result = null;
        // Tests each box as it is; the game first grows it by the entity's pick radius.
        for (Entity entity : shooter.level().getEntities(shooter, searchBox, filter)) {
            AABB box = entity.m_20191_();
            Optional<Vec3> hit = box.contains(from) ? Optional.of(from) : box.clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < best) {
                best = from.distanceToSqr(hit.get());
                result = new EntityHitResult(entity, hit.get());
            }
        }
        return result;
    }
}
