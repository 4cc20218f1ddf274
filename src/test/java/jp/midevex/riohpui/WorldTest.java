/*
 * Checks the text the client draws into the world: floating health-change numbers and the labels
 * over entities. Each test starts a Game, optionally with a riohpui-client.json body that sets
 * display mode, range or others' damage. It builds a scene with spawn, look, hurt and similar
 * commands, then runs "world" and parses the printed lines with texts(). It asserts on each
 * entry's text, height and colour. Ticks matter: a tick after spawning gives an entity its
 * baseline health, and only later changes produce numbers.
 */
package jp.midevex.riohpui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Damage numbers and head labels, drawn on RenderLevelStageEvent. */
class WorldTest {
    /**
     * Matches lines such as world text "-4.0" at 0.00, 66.10, 3.00 #F5FF5757, where group 1 is the
     * text, groups 2 to 4 the coordinates and group 5 the eight hex digits of the colour, alpha
     * first, as the fading checks below show.
     */
    private static final Pattern WORLD_TEXT = Pattern.compile("world text \"(.*)\" at (\\S+), (\\S+), (\\S+) #(\\w{8})");

    /** The main (last drawn) copy of each world text, as text, y and colour. */
    static List<String[]> texts(String out) {
        // Keeps text, y and colour per match, in printed order, and drops every entry whose colour
        // ends in 101010 so only the main copy of each text is left.
        return Arrays.stream(out.split("\n")).map(WORLD_TEXT::matcher).filter(Matcher::matches)
                .map(m -> new String[]{m.group(1), m.group(3), m.group(5)})
                .filter(t -> !t[2].endsWith("101010")).toList();
    }

    @Test
    void healthChangesOfTheLookedAtMobFloatUpFadeAndExpire() throws Exception {
        Game game = Game.start();
        // Spawn takes NAME HEALTH MAX X Y Z, so the Zombie has 20 of 20 at 0, 64, 3. It is id 2,
        // the local player being id 1, and the tick after it takes its baseline.
        game.run("spawn mob Zombie 20 20 0 64 3", "look 2", "tick");
        // Health goes from 20 to 16, which shows as "-4.0".
        List<String[]> shown = texts(game.run("hurt 2 4", "tick", "world"));
        assertEquals(1, shown.size());
        assertEquals("-4.0", shown.get(0)[0]);
        assertEquals("F5FF5757", shown.get(0)[2], "the damage colour, a little faded after one tick");
        double y = Double.parseDouble(shown.get(0)[1]);
        assertTrue(y > 64 + 1.95, "above the mob");

        List<String[]> later = texts(game.run("tick 10", "world"));
        assertTrue(Double.parseDouble(later.get(0)[1]) > y, "rises");
        assertEquals("9AFF5757", later.get(0)[2], "fades");
        // 1 + 10 + 17 ticks make 28, the popup's lifetime, so nothing is drawn any more.
        assertTrue(texts(game.run("tick 17", "world")).isEmpty(), "gone after its 28 ticks");

        // 16 healed by 2 gives 18, shown as "+2.0" in the heal colour.
        shown = texts(game.run("heal 2 2", "tick", "world"));
        assertEquals("+2.0", shown.get(0)[0]);
        assertEquals("F56BFF7B", shown.get(0)[2], "the heal colour");
    }

    @Test
    void whoseNumbersShow() throws Exception {
        Game game = Game.start();
        game.run("spawn mob Cow 10 10 5 64 0", "spawn mob Pig 10 10 0 64 -5", "spawn mob Far 10 10 40 64 0", "tick");
        // Id 1 is the local player (its own -3 shows), id 2 the Cow (not shown), id 3 the Pig the
        // player attacked (-2 shows) and id 4 the Far mob (not shown).
        String out = game.run("hurt 1 3", "hurt 2 1", "attack 3 2", "hurt 4 5", "tick", "world");
        List<String> shown = texts(out).stream().map(t -> t[0]).toList();
        assertEquals(List.of("-3.0", "-2.0"), shown, "own always, the one the player hit, nobody else's");

        // Late is hurt before any tick has seen it, so that change becomes its baseline rather
        // than a number.
        game.run("spawn mob Late 10 10 2 64 0", "hurt 5 1");
        assertFalse(game.run("tick", "world").contains("\"-1.0\""), "the first sighting only takes a baseline");
        // The Pig had 10 - 2 = 8 health, so this 8 takes it to zero.
        assertTrue(game.run("attack 3 8", "tick", "world").contains("\"-8.0\""), "the killing blow shows too");
    }

    @Test
    void othersDamageShowsWhenThatSettingIsOn() throws Exception {
        // The Cow at 5 blocks is inside the 16-block range and the Far mob at 20 is not, so only
        // one -1.0 appears.
        Game game = Game.start("riohpui-client.json", "{\"showOtherCombatDamage\": true, \"damagePopupRange\": 16}");
        game.run("spawn mob Cow 10 10 5 64 0", "spawn mob Far 10 10 20 64 0", "tick");
        assertEquals(List.of("-1.0"), texts(game.run("hurt 2 1", "hurt 3 1", "tick", "world")).stream().map(t -> t[0]).toList());
    }

    @Test
    void headLabelsInEachDisplayMode() throws Exception {
        Game game = Game.start("riohpui-client.json", "{\"targetDisplayMode\": 1}");
        // Mode 1 puts four lines over the looked-at Zombie: name, HP, armour and equipment.
        // Iron_Helmet is cut to its first ten characters plus an ellipsis, and armour base 2 shows
        // as 2.0.
        game.run("spawn mob Zombie 15 20 0 64 3", "spawn mob Cow 10 10 5 64 0", "equip 2 head Iron_Helmet 1", "attr 2 armor base 2", "look 2");
        assertEquals(List.of("Zombie", "HP 15.0 / 20.0", "防御 2.0", "装備 頭:Iron_Helme…"),
                texts(game.run("world")).stream().map(t -> t[0]).toList());
        assertFalse(game.run("hud").contains("[riohpui_target_overlay]"), "no HUD box outside mode 0");

        game = Game.start("riohpui-client.json", "{\"targetDisplayMode\": 2}");
        game.run("spawn mob Zombie 15 20 0 64 3", "look 2");
        List<String[]> shown = texts(game.run("world"));
        assertEquals(1, shown.size());
        assertEquals("HP 15.0 / 20.0", shown.get(0)[0]);
        assertEquals("FFEFEFEF", shown.get(0)[2], "the HP colour");

        game = Game.start("riohpui-client.json", "{\"targetDisplayMode\": 0}");
        game.run("spawn mob Zombie 15 20 0 64 3", "look 2");
        assertTrue(texts(game.run("world")).isEmpty());
    }

    @Test
    void surroundingLabelsGoToTheNearest24LivingVisibleEntities() throws Exception {
        // Mi gets health i+1 of 40 at x = 30 - i, so ids run from 2 and id 31 is M29 at x 1 and id
        // 30 is M28 at x 2. With both dropped, Steve at 2.5 blocks comes first and M27 at 3
        // blocks, health 28, comes next. The 24 are Steve plus M27 down to M5, so M4 with 5 health
        // is left out.
        Game game = Game.start("riohpui-client.json", "{\"targetDisplayMode\": 4}");
        for (int i = 0; i < 30; i++) {
            game.run("spawn mob M" + i + " " + (i + 1) + " 40 " + (30 - i) + " 64 0");
        }
        game.run("invisible 31", "hurt 30 100", "spawn player Steve 20 20 0 64 -2.5");
        List<String> shown = texts(game.run("world")).stream().map(t -> t[0]).toList();
        assertEquals(24, shown.size(), shown.toString());
        assertEquals("HP 20.0 / 20.0", shown.get(0), "the other player, nearest");
        assertEquals("HP 28.0 / 40.0", shown.get(1), "M27: M29 is dead and M28 invisible");
        assertFalse(shown.contains("HP 5.0 / 40.0"), "past the 24 nearest");

        game = Game.start("riohpui-client.json", "{\"targetDisplayMode\": 3}");
        // In mode 3 the Cow gets the full four-line label without being looked at, and with no
        // armour or gear it shows 0.0 and the empty-equipment line.
        game.run("spawn mob Cow 10 10 5 64 0");
        assertEquals(List.of("Cow", "HP 10.0 / 10.0", "防御 0.0", "装備 なし"), texts(game.run("world")).stream().map(t -> t[0]).toList());
    }
}
