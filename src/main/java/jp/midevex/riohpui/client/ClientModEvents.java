/*
 * Registers seven HUD overlays above all vanilla layers when the overlay registration event fires.
 * Each id string is paired with a renderer constant from OverlayRenderer or EffectOverlayRenderer.
 */
package jp.midevex.riohpui.client;

import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ClientModEvents {
    private ClientModEvents() {
    }

    /**
     * Without this listener none of the overlays below is registered, and nothing is drawn.
     */
    public static void register(IEventBus modBus) {
        modBus.addListener(ClientModEvents::registerOverlays);
    }

    private static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // The order of these calls fixes the relative order of the seven layers.
        event.registerAboveAll("riohpui_player_overlay", OverlayRenderer.PLAYER_OVERLAY);
        event.registerAboveAll("riohpui_target_overlay", OverlayRenderer.TARGET_OVERLAY);
        event.registerAboveAll("riohpui_compass_overlay", OverlayRenderer.COMPASS_OVERLAY);
        event.registerAboveAll("riohpui_equipment_overlay", OverlayRenderer.EQUIPMENT_OVERLAY);
        event.registerAboveAll("riohpui_clock_overlay", OverlayRenderer.CLOCK_OVERLAY);
        event.registerAboveAll("riohpui_damage_overlay", OverlayRenderer.DAMAGE_OVERLAY);
        event.registerAboveAll("riohpui_effect_overlay", EffectOverlayRenderer.OVERLAY);
    }
}
