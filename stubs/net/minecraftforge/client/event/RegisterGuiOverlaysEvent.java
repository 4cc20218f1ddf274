// Stand-in for Forge (the host, not served here): collects HUD overlays in drawing order.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    /** Drawn after everything registered before it. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        // Keyed by the bare id; Forge prefixes the active mod's namespace.
        if (overlays.putIfAbsent(id, overlay) != null) {
            throw new IllegalStateException("Overlay already registered: " + id);
        }
    }

    public Map<String, IGuiOverlay> overlays() {
        return overlays;
    }
}
