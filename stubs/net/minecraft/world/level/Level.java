// Stand-in for Minecraft (the host, not served here): a world of entities with no blocks, and its clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    protected final List<Entity> entities = new ArrayList<>();
    private long dayTime;

    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
    }

    /** Entities of the class whose box meets the given box and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Every entity but the one left out whose box meets the given box and that passes the filter. */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = m_6443_(Entity.class, box, filter);
        found.remove(except);
        return found;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    public long m_46468_() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** One game tick: the clock moves on and every entity ticks. */
    public void tick() {
        // Always advances; the game's day clock stops when the daylight-cycle rule is off.
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            entity.tick();
        }
    }
}
