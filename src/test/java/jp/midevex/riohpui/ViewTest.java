/*
 * Checks view settings against a fresh Game: the gamma override each tick, third-person distance
 * adjusted with Alt and the wheel, the bounds and switches read from the camera file, persistence
 * through Game.restart over the same config/, and how the client JSON file is repaired and
 * clamped.
 */
package jp.midevex.riohpui;

import static jp.midevex.riohpui.HudTest.panel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Brightness, the third-person camera, and settings across restarts. */
class ViewTest {
    @Test
    void brightnessOverridesGammaEachTickAndRestoresIt() throws Exception {
        Game game = Game.start();
        // This is the player's own gamma, before any brightness level is set.
        assertTrue(game.run("tick", "gamma").contains("gamma 0.5"));
        game.run("press O", "tick");
        for (int i = 0; i < 4; i++) {
            game.clickRow("明るさ", 2);
        }
        // The asserted values fit 1 plus 0.5 per level: four raises give 3.0, level 20 gives 11.0,
        // and level 1 after the restart below gives 1.5.
        assertTrue(game.run("tick", "gamma").contains("gamma 3.0"));
        for (int i = 0; i < 30; i++) {
            game.clickRow("明るさ", 2);
        }
        assertTrue(game.run("tick", "gamma").contains("gamma 11.0"), "level 20 at most");
        for (int i = 0; i < 20; i++) {
            game.clickRow("明るさ", 0);
        }
        assertTrue(game.run("tick", "gamma").contains("gamma 0.5"), "level 0 gives the player's own value back");
    }

    @Test
    void thirdPersonCameraDistanceAndAltWheel() throws Exception {
        Game game = Game.start();
        assertTrue(game.run("camera").contains("camera 0.00 blocks from the eye (first person)"));
        assertTrue(game.run("third on", "camera").contains("camera 6.00 blocks"));
        assertTrue(game.run("wheel 1", "camera").contains("wheel left to the game\ncamera 6.00"), "no Alt, no change");
        // One Alt wheel event of 3 takes off 0.5, and each of the two -1 events adds 0.5 (5.5 to
        // 6.5), so the step does not follow the wheel amount.
        assertTrue(game.run("alt on", "wheel 3").contains("wheel taken by a mod"));
        assertTrue(game.run("camera").contains("camera 5.50 blocks"));
        assertTrue(Game.config("healthrio-camera.properties").contains("distance=5.5"));
        assertTrue(game.run("wheel -1", "wheel -1", "camera").contains("camera 6.50 blocks"));
        game.run("third off");
        assertTrue(game.run("wheel 1", "camera").contains("wheel left to the game\ncamera 0.00"), "first person is untouched");
    }

    @Test
    void cameraDistanceStaysWithinItsBoundsAndTheFeatureCanBeOff() throws Exception {
        Game game = Game.start("healthrio-camera.properties", "distance=30\n");
        // A stored 30 is drawn at 24.
        assertTrue(game.run("third on", "camera").contains("camera 24.00 blocks"));
        game = Game.start("healthrio-camera.properties", "distance=2.0\n");
        // Two steps in from 2.0 stop at 1.5.
        assertTrue(game.run("third on", "alt on", "wheel 1", "wheel 1", "camera").contains("camera 1.50 blocks"));
        game = Game.start("healthrio-camera.properties", "enabled=false\n");
        // With the feature off, the wheel is ignored and the camera sits at 4.00 rather than 6.00.
        assertTrue(game.run("third on", "alt on", "wheel 1", "camera").contains("wheel left to the game\ncamera 4.00 blocks"));
        game = Game.start("healthrio-camera.properties", "wheelAdjust=false\ndistance=8\n");
        assertTrue(game.run("third on", "alt on", "wheel 1", "camera").contains("wheel left to the game\ncamera 8.00 blocks"));
        game = Game.start("healthrio-camera.properties", "distance=far\n");
        assertTrue(game.run("third on", "camera").contains("camera 6.00 blocks"), "an unreadable file gives the defaults");
    }

    @Test
    void everySettingSurvivesARestart() throws Exception {
        Game game = Game.start();
        game.run("press O", "tick");
        game.clickRow("時計HUD", 0);
        game.clickRow("明るさ", 2);
        game.clickRow("エフェクトサイズ", 2);
        for (int i = 0; i < 7; i++) {
            game.clickRow("ダメージ表示距離", 0);
        }
        game.click("button \"-\"");
        game.click("button \"  位置\"");
        game.click("button \"時計\"");
        // Fifteen lowers take the clock's size to the screen's bottom value of 25%, which is
        // checked after the restart.
        for (int i = 0; i < 15; i++) {
            game.clickRow("全体サイズ（縦横）", 0);
        }
        game.click("button \"エフェクト\"");
        game.clickRow("縦方向のサイズ", 2);
        game.click("button \"  対象\"");
        game.click("box \"minecraft:strength");
        game.run("type speed");
        game.click("button \"追加\"", 1);
        // One wheel step in third person sets 5.5, which is checked after the restart.
        game.run("third on", "alt on", "wheel 1");

        game = Game.restart();
        String hud = game.run("effect 1 speed 0 10", "effect 1 luck 0 10", "tick", "gamma", "hud");
        assertEquals("", panel(hud, "clock"));
        assertTrue(hud.contains("gamma 1.5"));
        // The width of 165 comes from the saved 110% size. The raised vertical size makes the box
        // end at 31 rather than 30.
        assertTrue(panel(hud, "effect").contains("fill 8,8-173,31") && !hud.contains("Speed"), panel(hud, "effect"));
        assertTrue(game.run("third on", "camera").contains("camera 5.50 blocks"));
        String screen = game.run("press O", "tick", "screen");
        // UI 70% comes from the single minus click, and 4 blocks from the seven lowers of the
        // damage range.
        assertTrue(screen.contains("button \"UI 70%\"") && screen.contains("button \"4 blocks\""), screen);
        game.click("button \"  位置\"");
        game.click("button \"時計\"");
        assertTrue(String.join("\n", game.row("全体サイズ（縦横）")).contains("button \"25%\""), "the ends of the screen's ranges kept");
    }

    @Test
    void aBrokenOrEmptyClientFileFallsBackToDefaultsAndIsRewritten() throws Exception {
        // Three broken inputs: truncated JSON, an empty file and a wrongly typed value. Each one
        // gives the defaults and a rewritten file.
        for (String broken : new String[]{"{\"playerUiEnabled\": false, \"clockX\": 40,", "", "{\"clockX\": \"left\"}"}) {
            Game game = Game.start("riohpui-client.json", broken);
            assertTrue(panel(game.run("hud"), "player").contains("Player #1"), broken);
            String json = Game.config("riohpui-client.json");
            assertTrue(json.contains("\"playerUiEnabled\": true") && json.contains("\"playerWhitelist\": []"), json);
        }
    }

    @Test
    void outOfRangeValuesAreClamped() throws Exception {
        Game game = Game.start("riohpui-client.json", "{\"targetDisplayMode\": 7, \"damagePopupRange\": 500, \"showOtherCombatDamage\": true,"
                + " \"clockScale\": 9, \"playerUiWidth\": 5, \"backgroundColor\": \"nope\"}");
        String hud = game.run("hud");
        // Clock scale 9 is held at 4: 640 by 128 is the unscaled 160 by 32 box times 4. The value
        // "nope" leaves the background at #88000000.
        assertTrue(panel(hud, "clock").contains("fill 16,336-656,464 #88000000"), "scale 4 at most, the default colour");
        // Width 5 is raised to 120, yet the box is still drawn 196 wide.
        assertTrue(panel(hud, "player").contains("fill 18,18-214,92"), "width 120 at least, and never under 196 drawn");

        game.run("spawn mob Far 10 10 120 64 0", "spawn mob Farther 10 10 0 64 130", "spawn mob Near 10 10 5 64 0", "tick");
        String world = game.run("hurt 2 1", "hurt 3 1", "tick", "world");
        // Only the first string of each world text is compared, after sorting: one damage number
        // and one HP label. The message ties these to a 128-block cap and to mode 7 becoming 4.
        assertEquals(List.of("-1.0", "HP 10.0 / 10.0"), WorldTest.texts(world).stream().map(t -> t[0]).sorted().toList(),
                "a damage range of 128 at most, and display mode 4");
    }
}
