/*
 * At the end of each client tick this class applies the brightness override and handles the toggle
 * and settings keys. While f_91073_ is set, it also creates and ages health-change popups. Each
 * tick it stores the health of living entities within ClientState.damagePopupRange in LAST_HEALTH.
 * A change of at least 0.05 from the stored value becomes a popup when shouldShowPopup allows it.
 * WATCHED_TARGETS gives entities from OverlayRenderer.findTarget or m_21214_ a 24-tick window, so
 * their changes show even with showOtherCombatDamage off.
 */
package jp.midevex.riohpui.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientForgeEvents {
    /**
     * Entity id to health at the previous tick; an entity with no entry has no baseline, so its
     * first sighting never creates a popup.
     */
    private static final Map<Integer, Float> LAST_HEALTH = new HashMap<>();
    /**
     * Entity id to the ticks left in that entity's watch window.
     */
    private static final Map<Integer, Integer> WATCHED_TARGETS = new HashMap<>();
    private static final int WATCH_TICKS = 24;

    private ClientForgeEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Runs before the f_91074_ null check, so the gamma override and restore still happen when
        // f_91074_ is null.
        BrightnessController.tick();
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) return;

        // The loop drains every queued press: two presses in one tick toggle twice, ending on the
        // starting value, and save and announce each time.
        while (ClientKeyMappings.TOGGLE_PLAYER_UI.m_90859_()) {
            ClientState.playerUiEnabled = !ClientState.playerUiEnabled;
            ClientConfigData.save();
            minecraft.f_91074_.m_5661_(Component.m_237113_("プレイヤーHPUI: " + (ClientState.playerUiEnabled ? "ON" : "OFF")), true);
        }

        while (ClientKeyMappings.TOGGLE_TARGET_UI.m_90859_()) {
            ClientState.targetUiEnabled = !ClientState.targetUiEnabled;
            ClientConfigData.save();
            minecraft.f_91074_.m_5661_(Component.m_237113_("視点先MobUI: " + (ClientState.targetUiEnabled ? "ON" : "OFF")), true);
        }

        while (ClientKeyMappings.OPEN_SETTINGS.m_90859_()) {
            minecraft.m_91152_(new HpUiSettingsScreen());
        }

        // Clearing here means ids from an old level cannot match entities once f_91073_ is set
        // again.
        if (minecraft.f_91073_ == null) {
            LAST_HEALTH.clear();
            WATCHED_TARGETS.clear();
            ClientState.DAMAGE_POPUPS.clear();
            return;
        }

        updateWatchedTargets(minecraft);
        trackLivingHealth(minecraft);
        tickDamagePopups();
    }

    private static void updateWatchedTargets(Minecraft minecraft) {
        // A window set to 24 is seen by the health check on that tick and the next 23, and it is
        // removed at the 24th decrement unless refreshed.
        WATCHED_TARGETS.replaceAll((id, ticks) -> ticks - 1);
        WATCHED_TARGETS.entrySet().removeIf(entry -> entry.getValue() <= 0);

        LivingEntity target = OverlayRenderer.findTarget(minecraft, 1.0F);
        // Squared distance is compared with the range squared; a range of 16 allows up to 256.
        if (target != null && target != minecraft.f_91074_ && minecraft.f_91074_.m_20280_(target) <= (double) ClientState.damagePopupRange * ClientState.damagePopupRange) {
            WATCHED_TARGETS.put(target.m_19879_(), WATCH_TICKS);
        }

        LivingEntity lastHurt = minecraft.f_91074_.m_21214_();
        if (lastHurt != null && lastHurt.m_6084_() && minecraft.f_91074_.m_20280_(lastHurt) <= (double) ClientState.damagePopupRange * ClientState.damagePopupRange) {
            WATCHED_TARGETS.put(lastHurt.m_19879_(), WATCH_TICKS);
        }
    }

    private static void trackLivingHealth(Minecraft minecraft) {
        double range = ClientState.damagePopupRange;
        // The box is the bounding box grown by range, and the filter also checks squared distance,
        // so entities in the box corners beyond range are dropped.
        List<LivingEntity> entities = minecraft.f_91073_.m_6443_(LivingEntity.class,
                minecraft.f_91074_.m_20191_().m_82400_(range),
                entity -> !entity.m_213877_() && minecraft.f_91074_.m_20280_(entity) <= range * range);

        Map<Integer, Float> current = new HashMap<>();
        for (LivingEntity entity : entities) {
            float health = entity.m_21223_();
            current.put(entity.m_19879_(), health);
            Float previous = LAST_HEALTH.put(entity.m_19879_(), health);
            if (previous == null) {
                continue;
            }
            // A drop from 20.0 to 14.5 gives diff -5.5, shown as amount 5.5 with the heal flag
            // false; changes under 0.05 are ignored.
            float diff = health - previous;
            if (Math.abs(diff) < 0.05F) {
                continue;
            }
            if (!shouldShowPopup(minecraft, entity)) {
                continue;
            }
            ClientState.DAMAGE_POPUPS.add(new ClientState.DamagePopup(
                    entity.m_19879_(),
                    Math.abs(diff),
                    diff > 0.0F,
                    ThreadLocalRandom.current().nextDouble(0.10D, 0.22D),
                    ThreadLocalRandom.current().nextDouble(-0.12D, 0.12D),
                    0,
                    28
            ));
        }
        // Entities that left range or were removed lose their baseline, so on return they start
        // fresh without a popup.
        LAST_HEALTH.keySet().retainAll(current.keySet());
    }

    /**
     * Checks run in this order: f_91074_ null gives false, out of range gives false, f_91074_
     * itself is always shown, then the global flag, and otherwise only watched ids.
     */
    private static boolean shouldShowPopup(Minecraft minecraft, LivingEntity entity) {
        if (minecraft.f_91074_ == null) {
            return false;
        }
        if (minecraft.f_91074_.m_20280_(entity) > (double) ClientState.damagePopupRange * ClientState.damagePopupRange) {
            return false;
        }
        if (entity == minecraft.f_91074_) {
            return true;
        }
        if (ClientState.showOtherCombatDamage) {
            return true;
        }
        return WATCHED_TARGETS.containsKey(entity.m_19879_());
    }

    private static void tickDamagePopups() {
        // Walking backwards keeps remove(i) from shifting entries that have not been visited yet;
        // whatever tick() returns is stored back at the same index.
        for (int i = ClientState.DAMAGE_POPUPS.size() - 1; i >= 0; --i) {
            ClientState.DamagePopup popup = ClientState.DAMAGE_POPUPS.get(i).tick();
            if (popup.expired()) {
                ClientState.DAMAGE_POPUPS.remove(i);
            } else {
                ClientState.DAMAGE_POPUPS.set(i, popup);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        OverlayRenderer.renderWorldLabels(event);
    }
}
