/*
 * Client setup loads the three config stores, then registers key mappings and mod-bus listeners.
 * Finally it adds the two handler classes to the Forge event bus, so their events cannot fire
 * before the configs are loaded.
 */
package jp.midevex.riohpui.client;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ClientBootstrap {
    private ClientBootstrap() {
    }

    public static void init(IEventBus modEventBus) {
        EffectHudConfig.load();
        ClientConfigData.load();
        CameraSettings.load();
        ClientKeyMappings.register(modEventBus);
        ClientModEvents.register(modEventBus);
        MinecraftForge.EVENT_BUS.register(ClientForgeEvents.class);
        MinecraftForge.EVENT_BUS.register(CameraController.class);
    }
}
