/*
 * Turns health changes of nearby living entities into short-lived floating number records, one
 * scan per call to tick. Each tick drops expired texts, then compares each entity's health with
 * the value stored on the previous tick, and adds a heal or damage text when the two differ by at
 * least 0.05. The health map, the text list and the tick counter are static shared state, and the
 * getters expose them for drawing.
 */
package jp.midevex.riohpui.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

public final class CombatTextTracker {
    /**
     * Maps entity id to health on the last tick; only entities seen on that tick keep an entry.
     */
    private static final Map<Integer, Float> LAST_HEALTH = new HashMap<>();
    private static final List<FloatingText> ACTIVE_TEXTS = new ArrayList<>();
    private static int clientTick;

    private CombatTextTracker() {
    }

    public static void tick(Minecraft minecraft) {
        clientTick++;
        // Expiry runs before the null check, so texts still age out while f_91073_ or f_91074_ is
        // null.
        ACTIVE_TEXTS.removeIf(text -> text.isExpired(clientTick));

        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            // After clearing, each entity counts as newly seen, so no burst of texts appears.
            LAST_HEALTH.clear();
            return;
        }

        // Range never drops below 8, so a setting of 3 still scans 8.
        double range = Math.max(8.0D, ClientState.damagePopupRange);
        List<LivingEntity> nearby = minecraft.f_91073_.m_6443_(
                LivingEntity.class,
                minecraft.f_91074_.m_20191_().m_82400_(range),
                entity -> entity != null && !entity.m_213877_()
        );

        Set<Integer> seen = new HashSet<>();
        for (LivingEntity living : nearby) {
            int id = living.m_19879_();
            seen.add(id);

            float currentHealth = Math.max(0.0F, living.m_21223_());
            // The first sighting of an entity only records its health.
            Float previousHealth = LAST_HEALTH.put(id, currentHealth);
            if (previousHealth == null) {
                continue;
            }

            float delta = currentHealth - previousHealth;
            // Changes below 0.05, such as 20.0 to 19.98, make no text.
            if (Math.abs(delta) < 0.05F) {
                continue;
            }

            spawnText(living, Math.abs(delta), delta > 0.0F);
        }

        // Forget entities that are no longer in range.
        LAST_HEALTH.keySet().removeIf(id -> !seen.contains(id));
    }

    public static List<FloatingText> getActiveTexts() {
        // Returns the live list, not a copy.
        return ACTIVE_TEXTS;
    }

    public static int getCurrentTick() {
        return clientTick;
    }

    private static void spawnText(LivingEntity entity, double amount, boolean heal) {
        double xOffset = ThreadLocalRandom.current().nextDouble(-0.28D, 0.28D);
        double yOffset = ThreadLocalRandom.current().nextDouble(0.00D, 0.22D);
        ACTIVE_TEXTS.add(new FloatingText(entity.m_19879_(), amount, heal, clientTick, xOffset, yOffset));
        // Entries are appended in creation order, so removing index 0 drops the oldest.
        if (ACTIVE_TEXTS.size() > 200) {
            ACTIVE_TEXTS.remove(0);
        }
    }

    public record FloatingText(int entityId, double amount, boolean heal, int createdTick, double xOffset, double yOffset) {
        public boolean isExpired(int nowTick) {
            // A text created at tick 100 survives through tick 124 and is removed at 125.
            return (nowTick - createdTick) > 24;
        }

        public float age(int nowTick, float partialTick) {
            return (nowTick - createdTick) + partialTick;
        }
    }
}
