/*
 * Holds the client's mutable settings and transient HUD data as public static fields, with no
 * synchronization or validation here. Defaults cover visibility toggles, positions in GUI pixels,
 * scale factors, ARGB colours and ranges. The whitelist keeps insertion order, and the popup list
 * holds the floating damage and heal numbers currently alive.
 */
package jp.midevex.riohpui.client;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ClientState {
    public static boolean playerUiEnabled = true;
    public static boolean targetUiEnabled = true;
    public static boolean compassEnabled = true;
    public static boolean equipmentHudEnabled = true;
    public static boolean clockEnabled = true;
    public static boolean damageNumbersEnabled = true;
    public static boolean damageTextOutline = true;
    public static boolean headLabelOutline = true;
    public static boolean showOtherCombatDamage = false;
    public static int targetDisplayMode = 0;

    public static boolean compactSettings = true;
    public static int playerUiX = 18;
    public static int playerUiY = 18;
    public static int playerUiWidth = 188;
    public static float playerUiScale = 1.0F;
    public static int targetUiX = 18;
    public static int targetUiY = 120;
    public static float targetUiScale = 1.0F;
    public static int targetUiRange = 48;
    public static int compassX = 18;
    public static int compassY = 220;
    public static float compassScale = 1.0F;
    public static int compassStyle = 1;
    public static int equipmentX = 18;
    public static int equipmentY = 258;
    public static float equipmentScale = 1.0F;
    public static int clockX = 18;
    public static int clockY = 336;
    public static float clockScale = 1.0F;
    public static float damageTextScale = 1.2F;
    public static int damagePopupRange = 32;
    public static float headLabelOffsetX = 0.0F;
    public static float headLabelOffsetY = 0.78F;
    /**
     * Colours are packed ARGB. The 0x88 alpha makes the default background translucent black,
     * while every other default colour has alpha 0xFF and is opaque.
     */
    public static int backgroundColor = 0x88000000;
    public static int textColor = 0xFFFFFFFF;
    public static int hpColor = 0xFFEFEFEF;
    public static int armorColor = 0xFF9FD2FF;
    public static int damageColor = 0xFFFF5757;
    public static int healColor = 0xFF6BFF7B;
    public static int compassColor = 0xFFFFFF66;
    public static int coordColor = 0xFFA0E0FF;
    public static int clockColor = 0xFFF7F7F7;
    public static int outlineColor = 0xFF101010;
    public static int colorPreset = 0;

    public static final Set<String> PLAYER_UI_WHITELIST = new LinkedHashSet<>();
    public static final List<DamagePopup> DAMAGE_POPUPS = new ArrayList<>();

    /**
     * Delegates formatting to ClientConfigData, so colour strings have one format wherever they
     * are produced.
     */
    public static String toColorString(int color) {
        return ClientConfigData.toColorString(color);
    }

    private ClientState() {
    }

    /**
     * An immutable snapshot of one floating number tied to an entity id. Each tick yields a new
     * copy rather than changing this one, so the list entry must be replaced.
     */
    public record DamagePopup(int entityId, double amount, boolean heal, double yOffset, double xOffset, int age,
            int maxAge) {
        /**
         * Rises 0.018 per tick and ages by one. After 20 ticks, yOffset has grown by 0.36.
         */
        public DamagePopup tick() {
            return new DamagePopup(entityId, amount, heal, yOffset + 0.018D, xOffset, age + 1, maxAge);
        }

        /**
         * Fades linearly with age. With maxAge 40, age 10 gives 0.75, and age 40 or more gives 0.
         */
        public float alpha() {
            return Math.max(0.0F, 1.0F - (float) age / maxAge);
        }

        /**
         * True as soon as age reaches maxAge, which is the same tick at which alpha first reaches
         * zero.
         */
        public boolean expired() {
            return age >= maxAge;
        }
    }
}
