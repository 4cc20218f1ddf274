/*
 * Declares three client key bindings, for toggling the player panel, toggling the target panel and
 * opening settings. It also hooks a listener into the mod event bus, so the bindings are handed to
 * the game when key-mapping registration runs.
 */
package jp.midevex.riohpui.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import org.lwjgl.glfw.GLFW;

public final class ClientKeyMappings {
    // Default keys: H = player status, J = target, O = settings.
    public static final KeyMapping TOGGLE_PLAYER_UI = new KeyMapping(
            "key.healthrio.toggle_player_ui",
            GLFW.GLFW_KEY_H,
            "key.categories.healthrio"
    );
    public static final KeyMapping TOGGLE_TARGET_UI = new KeyMapping(
            "key.healthrio.toggle_target_ui",
            GLFW.GLFW_KEY_J,
            "key.categories.healthrio"
    );
    public static final KeyMapping OPEN_SETTINGS = new KeyMapping(
            "key.healthrio.open_settings",
            GLFW.GLFW_KEY_O,
            "key.categories.healthrio"
    );

    private ClientKeyMappings() {
    }

    /**
     * Only adds the listener. The mappings themselves are registered later, when the bus posts
     * RegisterKeyMappingsEvent.
     */
    public static void register(IEventBus modBus) {
        modBus.addListener(ClientKeyMappings::onRegisterKeyMappings);
    }

    /**
     * Each mapping is registered as the same static instance that the rest of the client reads, so
     * key state is tracked on these objects.
     */
    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_PLAYER_UI);
        event.register(TOGGLE_TARGET_UI);
        event.register(OPEN_SETTINGS);
    }
}
