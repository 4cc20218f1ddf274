/*
 * Checks that mod registration depends on the side. On the client, the Game banner lists the three
 * key mappings and seven overlays in order, the client settings file exists after start, and the
 * tick, camera and render handlers answer commands. On a dedicated server the mod is built
 * directly, with FMLEnvironment.dist switched and then restored in finally. Posting the
 * registration events and a client tick shows that nothing was registered and no settings were
 * loaded.
 */
package jp.midevex.riohpui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import jp.midevex.riohpui.client.ClientKeyMappings;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

class StartTest {
    @Test
    void onTheClientTheModRegistersItsKeysOverlaysAndHandlers() throws Exception {
        Game game = Game.start();
        assertTrue(game.banner.contains("key mappings: key.healthrio.toggle_player_ui (H), key.healthrio.toggle_target_ui (J), key.healthrio.open_settings (O)"));
        assertTrue(game.banner.contains("overlays: riohpui_player_overlay, riohpui_target_overlay, riohpui_compass_overlay, "
                + "riohpui_equipment_overlay, riohpui_clock_overlay, riohpui_damage_overlay, riohpui_effect_overlay\n"));
        assertTrue(Files.exists(Game.CONFIG.resolve("riohpui-client.json")), "settings loaded (and written) at start");

        assertTrue(game.run("press H", "tick").contains("action bar: プレイヤーHPUI: OFF"), "tick handler");
        assertTrue(game.run("third on", "camera").contains("camera 6.00 blocks from the eye"), "camera handler");
        assertTrue(game.run("tick", "hurt 1 2", "tick", "world").contains("world text \"-2.0\""), "render handler");
    }

    @Test
    void onADedicatedServerTheModRegistersNothing() throws Exception {
        // Removes any settings file a previous test left, so the final file check means something.
        Game.clearConfig();
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        try {
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
            // Built in the test's own loader rather than through Game, so it sees the dist set
            // above.
            new RioHpUiMod(context);
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
            context.getModEventBus().post(keys);
            context.getModEventBus().post(overlays);
            assertTrue(keys.mappings().isEmpty());
            assertTrue(overlays.overlays().isEmpty());

            // Posts an end-phase client tick after a click. As the assertion message states, with
            // no tick handler subscribed the press is not taken.
            ClientKeyMappings.TOGGLE_PLAYER_UI.click();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            assertTrue(ClientKeyMappings.TOGGLE_PLAYER_UI.m_90859_(), "no tick handler took the press");
            assertFalse(Files.exists(Game.CONFIG.resolve("riohpui-client.json")), "no settings loaded");
        } finally {
            // Resets the static dist so later tests in this loader see the client.
            FMLEnvironment.dist = Dist.CLIENT;
        }
    }
}
