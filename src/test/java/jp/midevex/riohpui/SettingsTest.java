/*
 * Drives the settings screen opened by O. Widgets are found in the "screen" listing by label row
 * or listing prefix and clicked at their centres, and the results are checked in the listing, the
 * hud sections and the config files. In the rows used here, index 0 lowers or toggles and index 2
 * raises, as the asserted values show. Tab buttons carry two leading spaces, and the selected tab
 * is listed with a "▶ " prefix.
 */
package jp.midevex.riohpui;

import static jp.midevex.riohpui.HudTest.panel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The settings screen, driven through its own input methods at GUI coordinates. */
class SettingsTest {
    /**
     * Starts from a wiped, optionally seeded config/ and opens the screen; the tick lets the key
     * press take effect.
     */
    static Game settings(String... files) throws Exception {
        Game game = Game.start(files);
        game.run("press O", "tick");
        return game;
    }

    /**
     * Joins the row's lines so that one contains or startsWith call covers the whole row.
     */
    static String row(Game game, String label) throws Exception {
        return String.join("\n", game.row(label));
    }

    @Test
    void displayTabTogglesCyclesAndAdjustsAndSaves() throws Exception {
        Game game = settings();
        game.clickRow("プレイヤーHP UI", 0);
        assertTrue(row(game, "プレイヤーHP UI").startsWith("button \"OFF\""));
        assertTrue(Game.config("riohpui-client.json").contains("\"playerUiEnabled\": false"));
        game.clickRow("他者同士のダメージ", 0);
        assertTrue(Game.config("riohpui-client.json").contains("\"showOtherCombatDamage\": true"));

        game.clickRow("エフェクトHUD", 0);
        assertTrue(Game.config("healthrio-effect-hud.properties").contains("enabled=false"));
        // Switching the effect HUD off both saves enabled=false and hides the effect panel at
        // once.
        assertEquals("", panel(game.run("effect 1 speed 0 10", "hud"), "effect"));

        // Five clicks pass through all five modes and end back on 通常UI, so the mode wraps.
        for (String mode : new String[]{"頭上UI", "頭上HPのみ", "周囲UI", "周囲HPのみ", "通常UI"}) {
            game.clickRow("対象表示モード", 0);
            assertTrue(row(game, "対象表示モード").contains("button \"" + mode + "\""), mode);
        }

        game.clickRow("明るさ", 2);
        assertTrue(row(game, "明るさ").contains("button \"1\""));
        assertTrue(Game.config("healthrio-brightness.properties").contains("brightnessLevel=1"));

        game.clickRow("背景透明度", 0);
        assertTrue(row(game, "背景透明度").contains("button \"40%\""));
        // 40% opacity is alpha 0x66 = 102, two fifths of 255.
        assertTrue(panel(game.run("hud"), "clock").contains("fill 18,336-178,368 #66000000"));

        game.clickRow("ダメージ表示距離", 2);
        // A single raise brings the damage range to 36.
        assertTrue(Game.config("riohpui-client.json").contains("\"damagePopupRange\": 36"));
    }

    @Test
    void displayTabSizesChangeWhatTheHudDraws() throws Exception {
        Game game = settings();
        game.clickRow("エフェクトサイズ", 2);
        game.clickRow("プレイヤー文字サイズ", 0);
        assertTrue(row(game, "エフェクトサイズ").contains("button \"110%\""));
        assertTrue(row(game, "プレイヤー文字サイズ").contains("button \"90%\""));
        String hud = game.run("effect 1 speed 0 10", "hud");
        // At 110%, the 150 by 20 box becomes 165 by 22.
        assertTrue(panel(hud, "effect").contains("fill 8,8-173,30"), panel(hud, "effect"));
        assertTrue(panel(hud, "player").contains("text \"Player #1\" 76,24-125,32"), "names drawn at 90%");
        // Float.toString of the raised scale gives "1.1".
        assertTrue(Game.config("healthrio-effect-hud.properties").contains("scale=1.1"));
    }

    @Test
    void layoutTabPicksDragsAndScalesWidgets() throws Exception {
        Game game = settings();
        game.click("button \"  位置\"");
        game.click("button \"時計\"");
        assertTrue(game.run("screen").contains("button \"▶ 時計\""));
        // The drag moves the clock 100 right and 40 up, and the saved position is 271,129.
        assertTrue(game.run("down 343 352", "drag 443 312", "up 443 312").contains("drag true"));
        String json = Game.config("riohpui-client.json");
        assertTrue(json.contains("\"clockX\": 271") && json.contains("\"clockY\": 129"), json);

        // A scroll over the selected widget is reported as taken.
        assertTrue(game.run("scroll 443 312 1").contains("scroll true"));
        game.clickRow("全体サイズ（縦横）", 2);
        assertTrue(row(game, "全体サイズ（縦横）").contains("button \"110%\""));
        game.clickRow("縦方向のサイズ", 0);
        assertTrue(row(game, "縦方向のサイズ").contains("button \"105%\""));
        // Per-widget vertical scales are stored under the widget's prefix, here clock.
        assertTrue(Game.config("healthrio-hud-axis-scale.properties").contains("clock.verticalScale=1.05"));
        assertTrue(panel(game.run("hud"), "clock").contains("fill 271,128-447,162"), game.run("hud"));
    }

    @Test
    void colorsTabPresetsAndTypedColors() throws Exception {
        Game game = settings();
        game.click("button \"  色\"");
        game.click("button \"次のプリセット\"");
        assertTrue(game.run("screen").contains("button \"プリセット 2\""));
        assertTrue(panel(game.run("hud"), "clock").contains("#AA10151D"));
        game.click("button \"前のプリセット\"");
        game.click("button \"前のプリセット\"");
        // Two steps back from preset 2 wrap round to 9, which is saved as 8, so the stored index
        // counts from 0.
        assertTrue(game.run("screen").contains("button \"プリセット 9\""));
        assertTrue(Game.config("riohpui-client.json").contains("\"colorPreset\": 8"));

        game.click("box \"背景");
        // backspace 10 empties the box before the new text is typed.
        game.run("backspace 10", "type #FF112233");
        game.click("box \"文字");
        game.run("backspace 10", "type zzz");
        game.click("box \"HP");
        game.run("backspace 10", "type 445566");
        game.click("button \"色を適用\"");
        String hud = game.run("hud");
        assertTrue(panel(hud, "clock").contains("fill 18,336-178,368 #FF112233"));
        // zzz is not a colour, so the text colour stays the preset's.
        assertTrue(panel(hud, "player").contains("text \"Player #1\" 76,24-130,33 #FFFFF6DB"), "the preset's text colour kept");
        assertTrue(panel(hud, "player").contains("#FF445566"), "six digits get full alpha");
        assertTrue(Game.config("riohpui-client.json").contains("\"backgroundColor\": \"FF112233\""));
    }

    @Test
    void playersTabEditsTheWhitelistAndTheEffectBlacklist() throws Exception {
        Game game = settings();
        game.run("spawn player Steve 20 20 2 64 0", "effect 1 speed 1 30", "effect 1 haste 0 30", "effect 1 luck 0 30");
        game.click("button \"  対象\"");
        game.click("box \"プレイヤー名");
        game.run("type Steve");
        game.click("button \"追加\"");
        String player = panel(game.run("hud"), "player");
        assertTrue(player.contains("Steve #2") && !player.contains("Player #1"));
        // The whitelist takes effect at once, but the listed names update only when the screen is
        // rebuilt.
        assertTrue(game.run("screen").contains("登録中: []"), "the list follows at the next rebuild");
        game.click("box \"削除する名前");
        game.run("type Steve");
        game.click("button \"削除\"");
        assertTrue(panel(game.run("hud"), "player").contains("Player #1"));

        game.click("box \"minecraft:strength");
        // A bare name and a namespaced id are both accepted, and the removal below matches SPEED
        // regardless of case. Index 1 picks the effect list's 追加 over the player list's.
        game.run("type speed, minecraft:haste");
        game.click("button \"追加\"", 1);
        String effects = panel(game.run("hud"), "effect");
        assertFalse(effects.contains("Speed") || effects.contains("Haste"));
        assertTrue(effects.contains("Luck I"));
        // Clicking the selected tab rebuilds the screen, which brings the count up to date.
        game.click("button \"▶ 対象\"");
        assertTrue(game.run("screen").contains("登録数: 2"));
        game.click("box \"minecraft:strength");
        game.run("type SPEED");
        game.click("button \"削除\"", 1);
        assertTrue(panel(game.run("hud"), "effect").contains("Speed II"));
        game.click("button \"すべて解除\"");
        assertTrue(panel(game.run("hud"), "effect").contains("Haste I"));
        // Clearing all leaves an empty ids entry in the file.
        assertTrue(Game.config("healthrio-effect-blacklist.properties").contains("ids=\n"));
    }

    @Test
    void cameraTabTogglesDistanceAndPresets() throws Exception {
        Game game = settings();
        game.click("button \"  カメラ\"");
        game.clickRow("距離変更機能", 0);
        game.clickRow("Alt＋ホイール調整", 0);
        String camera = Game.config("healthrio-camera.properties");
        assertTrue(camera.contains("enabled=false") && camera.contains("wheelAdjust=false"), camera);
        game.clickRow("カメラ距離", 2);
        assertTrue(row(game, "カメラ距離").contains("button \"6.5 blocks\""));
        game.clickRow("カメラ距離", 0);
        game.clickRow("カメラ距離", 0);
        // One raise from 6.0 gives 6.5, and two lowers bring it to 5.5.
        assertTrue(Game.config("healthrio-camera.properties").contains("distance=5.5"));
        game.click("button \"最大\"");
        assertTrue(Game.config("healthrio-camera.properties").contains("distance=20.0"));
        game.click("button \"近い\"");
        assertTrue(row(game, "カメラ距離").contains("button \"2.5 blocks\""));
        game.click("button \"カメラ設定を初期化\"");
        camera = Game.config("healthrio-camera.properties");
        // The reset restores the feature switch, the wheel adjustment and 6.0 blocks.
        assertTrue(camera.contains("enabled=true") && camera.contains("wheelAdjust=true") && camera.contains("distance=6.0"), camera);
    }

    @Test
    void uiScaleWidthToggleAndClose() throws Exception {
        Game game = settings();
        game.click("button \"-\"");
        String screen = game.run("screen");
        assertTrue(screen.contains("button \"UI 70%\""));
        // The close button's rectangle shows the panel drawn at 70%.
        assertTrue(screen.contains("button \"閉じる\" 262,375-314,389"), "the panel drawn smaller");
        for (int i = 0; i < 6; i++) {
            game.click("button \"-\"");
        }
        // Six more steps down from 70% stop at 50%.
        assertTrue(game.run("screen").contains("button \"UI 50%\""), "no smaller than 50%");
        game.click("button \"UI 50%\"");
        // With -1, the last "+" in the listing is clicked.
        game.click("button \"+\"", -1);
        assertTrue(game.run("screen").contains("button \"UI 80%\""));
        assertTrue(Game.config("healthrio-settings-ui.properties").contains("scalePercent=80"));

        // At compact width the button text is cut short with an ellipsis.
        game.click("button \"UI幅: コンパク…\"");
        assertTrue(game.run("screen").contains("button \"UI幅: 標準\""));
        assertTrue(Game.config("riohpui-client.json").contains("\"compactSettings\": false"));
        assertTrue(game.click("button \"閉じる\"").contains("screen closed"));
    }
}
