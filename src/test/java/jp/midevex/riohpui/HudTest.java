/*
 * Checks what each overlay draws by sending commands to a fresh Game and cutting its "hud" listing
 * into per-overlay sections with panel. Config files are seeded through Game.start pairs.
 * Assertions compare listed text lines, fill rectangles with their colours, and the saved config
 * text.
 */
package jp.midevex.riohpui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Keys H, J, O and the HUD panels, drawn from the overlays the mod registered. */
class HudTest {
    /** The part of a HUD listing that one overlay drew. */
    static String panel(String hud, String overlay) {
        // A section starts at its "[riohpui_<name>_overlay]" header. An absent header yields "",
        // which the tests take to mean the overlay drew nothing.
        int start = hud.indexOf("[riohpui_" + overlay + "_overlay]");
        if (start < 0) {
            return "";
        }
        // Searching from start+1 skips the header's own bracket. The section ends at the next line
        // opening with "[", or at the end of the listing.
        int end = hud.indexOf("\n[", start + 1);
        return hud.substring(start, end < 0 ? hud.length() : end);
    }

    @Test
    void keysHAndJToggleThePanelsAndOOpensTheSettings() throws Exception {
        Game game = Game.start();
        game.run("spawn mob Zombie 20 20 0 64 3", "look 2");
        String out = game.run("press H", "tick", "hud");
        assertTrue(out.contains("action bar: プレイヤーHPUI: OFF"));
        assertEquals("", panel(out, "player"));
        // The key press is saved to riohpui-client.json at once, before any restart.
        assertTrue(Game.config("riohpui-client.json").contains("\"playerUiEnabled\": false"));

        out = game.run("press J", "tick", "hud");
        assertTrue(out.contains("action bar: 視点先MobUI: OFF"));
        assertEquals("", panel(out, "target"));
        assertTrue(Game.config("riohpui-client.json").contains("\"targetUiEnabled\": false"));
        assertTrue(game.run("press H", "tick").contains("action bar: プレイヤーHPUI: ON"));

        out = game.run("press O", "tick", "screen");
        assertTrue(out.contains("screen opened: HpUiSettingsScreen"));
        for (String tab : new String[]{"表示", "位置", "色", "対象", "カメラ"}) {
            assertTrue(out.contains(tab + "\""), tab);
        }
    }

    @Test
    void playerPanelShowsHealthAndArmorWithoutTheGamesCaps() throws Exception {
        Game game = Game.start();
        String player = panel(game.run("hud"), "player");
        assertTrue(player.contains("text \"Player #1\""));
        assertTrue(player.contains("text \"HP: 20.0 / 20.0\""));
        // The bar spans 76 to 202, which is 126 pixels. At 20 of 30 health it ends at 76 + 126 ×
        // 20 / 30 = 160.
        assertTrue(player.contains("fill 76,76-202,84 #FFE44B4B"), "full HP bar");

        player = panel(game.run("attr 1 max_health add 10 addition", "hud"), "player");
        assertTrue(player.contains("HP: 20.0 / 30.0"));
        assertTrue(player.contains("fill 76,76-160,84 #FFE44B4B"), "two thirds of the bar");

        String out = game.run("attr 1 max_health base 2000", "attr 1 armor base 45", "hud");
        // The game's own values stop at 1024 and 30, while the panel shows 2010 (the base 2000
        // plus the earlier +10 addition) and the full 45 armor.
        assertTrue(out.contains("max_health: game value 1024.0") && out.contains("armor: game value 30.0"));
        assertTrue(panel(out, "player").contains("HP: 20.0 / 2010.0"));
        assertTrue(panel(out, "player").contains("Armor: 45.0"));
    }

    @Test
    void attributeModifiersApplyAdditionsThenBaseThenTotalMultipliers() throws Exception {
        Game game = Game.start();
        String out = game.run("attr 1 max_health base 10", "attr 1 max_health add 0.5 multiply_total",
                "attr 1 max_health add 0.5 multiply_base", "attr 1 max_health add 2 addition",
                "attr 1 max_health add 0.5 multiply_base", "hud");
        // Trace: base 10 plus addition 2 is 12; the two multiply_base 0.5 modifiers add 12 × 1.0,
        // giving 24; multiply_total 0.5 then gives 24 × 1.5 = 36.
        assertTrue(panel(out, "player").contains("HP: 20.0 / 36.0"), out);
    }

    @Test
    void whitelistedPlayersGetABoxEachInListOrder() throws Exception {
        // Names are matched ignoring case and surrounding spaces. "Nobody" matches no player and
        // gets no box.
        Game game = Game.start("riohpui-client.json", "{\"playerWhitelist\": [\"alex\", \"Nobody\", \" Steve \"]}");
        game.run("spawn player Steve 15 20 2 64 0", "spawn player Alex 20 20 3 64 0");
        String player = panel(game.run("hud"), "player");
        assertFalse(player.contains("Player #1"));
        assertTrue(player.indexOf("Alex #3") > 0 && player.indexOf("Steve #2") > player.indexOf("Alex #3"), player);
        // Boxes follow the list order; each is 74 pixels tall, with 4 pixels between them.
        assertTrue(player.contains("fill 18,18-214,92 #88000000") && player.contains("fill 18,96-214,170 #88000000"));
    }

    @Test
    void panelsAreKeptOnScreen() throws Exception {
        Game game = Game.start("riohpui-client.json", "{\"clockX\": 5000, \"clockY\": -40, \"playerUiScale\": 2.0, \"playerUiY\": 900}");
        String out = game.run("hud");
        // Clock x 5000 and y -40 end up at 798 and 2, and the scaled player box asked for at y 900
        // ends at 528.
        assertTrue(panel(out, "clock").contains("fill 798,2-958,34"), out);
        assertTrue(panel(out, "player").contains("fill 18,380-410,528"), out);
    }

    @Test
    void targetPanelShowsTheLookedAtMobWithinRange() throws Exception {
        Game game = Game.start();
        game.run("spawn mob Zombie 18 20 0 64 6", "spawn mob Skeleton 20 20 10 64 49", "attr 2 armor base 4");
        String target = panel(game.run("look 2", "hud"), "target");
        assertTrue(target.contains("text \"Zombie\""));
        assertTrue(target.contains("text \"HP: 18.0 / 20.0\""));
        assertTrue(target.contains("text \"防御: 4.0\""));
        assertEquals("", panel(game.run("look 3", "hud"), "target"), "past the 48-block range");
        assertEquals("", panel(game.run("turn 180 0", "hud"), "target"), "looking away");
    }

    @Test
    void compassShowsFacingAndCoordinatesInBothStyles() throws Exception {
        Game game = Game.start("riohpui-client.json", "{\"compassStyle\": 0}");
        String compass = panel(game.run("tp 10.5 70 -3.2", "hud"), "compass");
        // Coordinates are floored, so z -3.2 shows -4. A turn of -135 is listed as 225°.
        assertTrue(compass.contains("text \"方角: 南  (0°)\""), compass);
        assertTrue(compass.contains("text \"X:10  Y:70  Z:-4\""));
        assertTrue(panel(game.run("turn 90 0", "hud"), "compass").contains("方角: 西  (90°)"));
        assertTrue(panel(game.run("turn -135 0", "hud"), "compass").contains("方角: 東  (225°)"));

        compass = panel(Game.start().run("turn 180 0", "hud"), "compass");
        assertTrue(compass.contains("text \"▲\""));
        // The centre mark takes the text colour, while side marks such as 西 use the fainter
        // #FFFFFF66.
        assertTrue(compass.contains("text \"北\" 110,234-116,243 #FFFFFFFF"), "the centre mark in the text colour");
        assertTrue(compass.contains("text \"西\" 20,234-26,243 #FFFFFF66") && compass.contains("text \"東\" 155,234"), compass);
    }

    @Test
    void equipmentPanelShowsCountsDurabilityAndEmptySlots() throws Exception {
        Game game = Game.start();
        String gear = panel(game.run("equip 1 mainhand Diamond_Sword 1 100 1561", "equip 1 offhand Torch 16", "hud"), "equipment");
        assertTrue(gear.contains("item \"Diamond_Sword\" x1"));
        // The durability 1561 - 100 = 1461 takes the place of the 右手 label.
        assertTrue(gear.contains("text \"耐久1461\"") && !gear.contains("右手") && gear.contains("左手"), "durability in place of the slot's label");
        assertTrue(gear.contains("item \"Torch\" x16") && gear.contains("text \"x16\""));
        // Counts occurrences of なし. Split with limit -1 keeps trailing empty parts, so the part
        // count minus one is exact.
        assertEquals(4, gear.split("なし", -1).length - 1, "head, chest, legs and feet are empty");
    }

    @Test
    void clockShowsGameTimeAndDay() throws Exception {
        Game game = Game.start();
        assertTrue(panel(game.run("time 18000", "hud"), "clock").contains("text \"ゲーム 00:00  Day 1\""));
        // The two readings are 12500 ticks, or 12.5 game hours, apart.
        assertTrue(panel(game.run("time 30500", "hud"), "clock").contains("text \"ゲーム 12:30  Day 2\""));
        assertTrue(panel(game.run("hud"), "clock").contains("text \"現実 "));
    }

    @Test
    void effectPanelListsTheEffectsTheBlacklistDoesNotHide() throws Exception {
        // In properties syntax the colon is escaped as \:, so the stored id pattern is
        // examplemod:*.
        Game game = Game.start("healthrio-effect-blacklist.properties", "ids=examplemod\\:*");
        assertEquals("", panel(game.run("hud"), "effect"), "no effects, no box");
        game.run("effect 1 speed 1 30", "effect 1 examplemod:glow 0 60");
        String effects = panel(game.run("hud"), "effect");
        assertTrue(effects.contains("text \"Speed II  0:30\""), effects);
        assertFalse(effects.contains("Glow"));
        // Twenty ticks take one second off. The 580 after them end the 30-second Speed while Glow
        // still runs hidden, so no box is drawn.
        assertTrue(panel(game.run("tick 20", "hud"), "effect").contains("Speed II  0:29"));
        assertEquals("", panel(game.run("tick 580", "hud"), "effect"), "only hidden effects left");
    }

    @Test
    void effectPanelFollowsItsOwnSettings() throws Exception {
        Game game = Game.start("healthrio-effect-hud.properties", "x=400\ny=300\nscale=2.0\n",
                "healthrio-hud-axis-scale.properties", "effects.verticalScale=0.5");
        String effects = panel(game.run("effect 1 speed 1 30", "hud"), "effect");
        // As for every panel, the stored y is divided by the overall scale and drawn at the vertical one.
        assertTrue(effects.contains("fill 400,75-700,85 #88000000"), effects);
        game = Game.start("healthrio-effect-hud.properties", "enabled=false");
        assertEquals("", panel(game.run("effect 1 speed 1 30", "hud"), "effect"));
    }
}
