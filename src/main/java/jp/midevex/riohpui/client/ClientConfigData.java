/*
 * Keeps the client HUD settings in sync between the static fields of ClientState and a
 * pretty-printed JSON file, riohpui-client.json, in the Forge config directory. load reads each
 * key through typed getters that fall back to a default when the key is missing or not a
 * primitive, clamps ranged values, and rewrites the file when it is absent, empty or fails to
 * parse. save writes every field back out, with colors as eight-digit hex strings. applyPreset
 * overwrites the ten color fields from a fixed table and saves at once. parseColor and
 * toColorString are the two halves of the color format, so a color written by save reads back as
 * the same int.
 */
package jp.midevex.riohpui.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Static-only holder with a private constructor; all state it reads and writes lives in
 * ClientState, so load must run before anything reads those fields if file values are wanted.
 */
public final class ClientConfigData {
    /**
     * Pretty printing puts each setting on its own line, which keeps the file easy to edit by
     * hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class initializes, so FMLPaths.CONFIGDIR must already be usable the
     * first time any method here is called.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("riohpui-client.json");

    private ClientConfigData() {
    }

    /**
     * When load falls back to save (no file, empty file, or any exception), it writes the values
     * ClientState holds at that moment, not the fallback constants passed to the getters below.
     */
    public static void load() {
        if (!Files.exists(CONFIG_PATH)) {
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            // Gson returns null here for an empty file. A top-level array or malformed JSON throws
            // instead and lands in the catch, which also ends in save.
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) {
                save();
                return;
            }
            // Fields are assigned one by one, so if a later key throws (for example "playerUiX":
            // "abc" makes getAsInt fail), the fields before it keep their freshly read values and
            // the catch saves that mix over the file. A string such as "yes" for a boolean does
            // not throw; getAsBoolean turns it into false.
            ClientState.playerUiEnabled = getBoolean(root, "playerUiEnabled", true);
            ClientState.targetUiEnabled = getBoolean(root, "targetUiEnabled", true);
            ClientState.compassEnabled = getBoolean(root, "compassEnabled", true);
            ClientState.equipmentHudEnabled = getBoolean(root, "equipmentHudEnabled", true);
            ClientState.clockEnabled = getBoolean(root, "clockEnabled", true);
            ClientState.damageNumbersEnabled = getBoolean(root, "damageNumbersEnabled", true);
            ClientState.damageTextOutline = getBoolean(root, "damageTextOutline", true);
            ClientState.headLabelOutline = getBoolean(root, "headLabelOutline", true);
            ClientState.showOtherCombatDamage = getBoolean(root, "showOtherCombatDamage", false);
            // Out-of-range modes are pulled to the nearest end: 7 becomes 4 and -2 becomes 0.
            ClientState.targetDisplayMode = clamp(getInt(root, "targetDisplayMode", 0), 0, 4);
            ClientState.compactSettings = getBoolean(root, "compactSettings", true);
            // Screen positions are taken as written, with no clamp, so negative or very large
            // values pass through.
            ClientState.playerUiX = getInt(root, "playerUiX", 18);
            ClientState.playerUiY = getInt(root, "playerUiY", 18);
            // Width has only a lower bound: 90 becomes 120, while 500 is kept.
            ClientState.playerUiWidth = Math.max(120, getInt(root, "playerUiWidth", 188));
            // Every scale uses the same 0.25 to 4.0 range: 10.0 is stored as 4.0 and 0.1 as 0.25.
            ClientState.playerUiScale = clamp(getFloat(root, "playerUiScale", 1.0f), 0.25f, 4.0f);
            ClientState.targetUiX = getInt(root, "targetUiX", 18);
            ClientState.targetUiY = getInt(root, "targetUiY", 120);
            ClientState.targetUiScale = clamp(getFloat(root, "targetUiScale", 1.0f), 0.25f, 4.0f);
            ClientState.targetUiRange = clamp(getInt(root, "targetUiRange", 48), 8, 256);
            ClientState.compassX = getInt(root, "compassX", 18);
            ClientState.compassY = getInt(root, "compassY", 220);
            ClientState.compassScale = clamp(getFloat(root, "compassScale", 1.0f), 0.25f, 4.0f);
            // Only styles 0 and 1 exist, and 1 is the default when the key is absent.
            ClientState.compassStyle = clamp(getInt(root, "compassStyle", 1), 0, 1);
            ClientState.equipmentX = getInt(root, "equipmentX", 18);
            ClientState.equipmentY = getInt(root, "equipmentY", 258);
            ClientState.equipmentScale = clamp(getFloat(root, "equipmentScale", 1.0f), 0.25f, 4.0f);
            ClientState.clockX = getInt(root, "clockX", 18);
            ClientState.clockY = getInt(root, "clockY", 336);
            ClientState.clockScale = clamp(getFloat(root, "clockScale", 1.0f), 0.25f, 4.0f);
            ClientState.damageTextScale = clamp(getFloat(root, "damageTextScale", 1.2f), 0.6f, 4.0f);
            ClientState.damagePopupRange = clamp(getInt(root, "damagePopupRange", 32), 4, 128);
            ClientState.headLabelOffsetX = clamp(getFloat(root, "headLabelOffsetX", 0.0f), -1.5f, 1.5f);
            ClientState.headLabelOffsetY = clamp(getFloat(root, "headLabelOffsetY", 0.78f), 0.2f, 2.5f);
            // A color given as a JSON number is read through getAsString, so 123456 becomes the
            // text "123456", which parseColor treats as six hex digits and returns 0xFF123456.
            ClientState.backgroundColor = getColor(root, "backgroundColor", 0x88000000);
            ClientState.textColor = getColor(root, "textColor", 0xFFFFFFFF);
            ClientState.hpColor = getColor(root, "hpColor", 0xFFEFEFEF);
            ClientState.armorColor = getColor(root, "armorColor", 0xFF9FD2FF);
            ClientState.damageColor = getColor(root, "damageColor", 0xFFFF5757);
            ClientState.healColor = getColor(root, "healColor", 0xFF6BFF7B);
            ClientState.compassColor = getColor(root, "compassColor", 0xFFFFFF66);
            ClientState.coordColor = getColor(root, "coordColor", 0xFFA0E0FF);
            ClientState.clockColor = getColor(root, "clockColor", 0xFFF7F7F7);
            ClientState.outlineColor = getColor(root, "outlineColor", 0xFF101010);
            // The preset index is only stored here, never reapplied, so the individual colors from
            // the file win even if they differ from that preset's table.
            ClientState.colorPreset = clamp(getInt(root, "colorPreset", 0), 0, 8);
            // Cleared first so a repeated load replaces the list rather than adding to it; a
            // missing or non-array key leaves it empty.
            ClientState.PLAYER_UI_WHITELIST.clear();
            if (root.has("playerWhitelist") && root.get("playerWhitelist").isJsonArray()) {
                for (JsonElement element : root.getAsJsonArray("playerWhitelist")) {
                    // Nulls, objects and nested arrays are skipped. Entries are trimmed, and blank
                    // ones are dropped.
                    if (element.isJsonPrimitive()) {
                        String value = element.getAsString().trim();
                        if (!value.isEmpty()) {
                            ClientState.PLAYER_UI_WHITELIST.add(value);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // The file is rewritten from the current state, so a broken file is replaced on the
            // next load rather than failing on every start.
            save();
        }
    }

    /**
     * Builds a fresh object from every field each call, so the file always lists every setting,
     * including ones the user never touched.
     */
    public static void save() {
        JsonObject root = new JsonObject();
        root.addProperty("playerUiEnabled", ClientState.playerUiEnabled);
        root.addProperty("targetUiEnabled", ClientState.targetUiEnabled);
        root.addProperty("compassEnabled", ClientState.compassEnabled);
        root.addProperty("equipmentHudEnabled", ClientState.equipmentHudEnabled);
        root.addProperty("clockEnabled", ClientState.clockEnabled);
        root.addProperty("damageNumbersEnabled", ClientState.damageNumbersEnabled);
        root.addProperty("damageTextOutline", ClientState.damageTextOutline);
        root.addProperty("headLabelOutline", ClientState.headLabelOutline);
        root.addProperty("showOtherCombatDamage", ClientState.showOtherCombatDamage);
        root.addProperty("targetDisplayMode", ClientState.targetDisplayMode);
        root.addProperty("compactSettings", ClientState.compactSettings);

        root.addProperty("playerUiX", ClientState.playerUiX);
        root.addProperty("playerUiY", ClientState.playerUiY);
        root.addProperty("playerUiWidth", ClientState.playerUiWidth);
        root.addProperty("playerUiScale", ClientState.playerUiScale);
        root.addProperty("targetUiX", ClientState.targetUiX);
        root.addProperty("targetUiY", ClientState.targetUiY);
        root.addProperty("targetUiScale", ClientState.targetUiScale);
        root.addProperty("targetUiRange", ClientState.targetUiRange);
        root.addProperty("compassX", ClientState.compassX);
        root.addProperty("compassY", ClientState.compassY);
        root.addProperty("compassScale", ClientState.compassScale);
        root.addProperty("compassStyle", ClientState.compassStyle);
        root.addProperty("equipmentX", ClientState.equipmentX);
        root.addProperty("equipmentY", ClientState.equipmentY);
        root.addProperty("equipmentScale", ClientState.equipmentScale);
        root.addProperty("clockX", ClientState.clockX);
        root.addProperty("clockY", ClientState.clockY);
        root.addProperty("clockScale", ClientState.clockScale);
        root.addProperty("damageTextScale", ClientState.damageTextScale);
        root.addProperty("damagePopupRange", ClientState.damagePopupRange);
        root.addProperty("headLabelOffsetX", ClientState.headLabelOffsetX);
        root.addProperty("headLabelOffsetY", ClientState.headLabelOffsetY);

        // Colors go out as hex strings rather than ints, for example 0x88000000 as "88000000",
        // which the eight-digit branch of parseColor reads back.
        root.addProperty("backgroundColor", toColorString(ClientState.backgroundColor));
        root.addProperty("textColor", toColorString(ClientState.textColor));
        root.addProperty("hpColor", toColorString(ClientState.hpColor));
        root.addProperty("armorColor", toColorString(ClientState.armorColor));
        root.addProperty("damageColor", toColorString(ClientState.damageColor));
        root.addProperty("healColor", toColorString(ClientState.healColor));
        root.addProperty("compassColor", toColorString(ClientState.compassColor));
        root.addProperty("coordColor", toColorString(ClientState.coordColor));
        root.addProperty("clockColor", toColorString(ClientState.clockColor));
        root.addProperty("outlineColor", toColorString(ClientState.outlineColor));
        root.addProperty("colorPreset", ClientState.colorPreset);

        JsonArray whitelist = new JsonArray();
        // Entries are written in the collection's iteration order and need no trimming, since load
        // already trimmed them.
        for (String entry : ClientState.PLAYER_UI_WHITELIST) {
            whitelist.add(entry);
        }
        root.add("playerWhitelist", whitelist);

        try {
            // Creates the config directory if it is missing and does nothing if it already exists.
            // An IOException here or while writing is swallowed, which leaves ClientState
            // unchanged and the file possibly stale.
            Files.createDirectories(CONFIG_PATH.getParent());
            // The default options truncate an existing file, so the old contents are fully
            // replaced.
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * The index is clamped before the switch, so 12 applies preset 8, and -1 or 0 both reach the
     * default branch, whose colors match the fallbacks load uses.
     */
    public static void applyPreset(int preset) {
        ClientState.colorPreset = clamp(preset, 0, 8);
        switch (ClientState.colorPreset) {
            case 1 -> {
                // Every case assigns all ten color fields, so no color from a previously applied
                // preset survives a switch.
                ClientState.backgroundColor = 0xAA10151D;
                ClientState.textColor = 0xFFF4F8FF;
                ClientState.hpColor = 0xFFFFD3D3;
                ClientState.armorColor = 0xFF9ED9FF;
                ClientState.damageColor = 0xFFFF6767;
                ClientState.healColor = 0xFF79FF9F;
                ClientState.compassColor = 0xFFFFE082;
                ClientState.coordColor = 0xFF8FE9FF;
                ClientState.clockColor = 0xFFF8F8F0;
                ClientState.outlineColor = 0xFF0A0E14;
            }
            case 2 -> {
                ClientState.backgroundColor = 0xAA1B120B;
                ClientState.textColor = 0xFFFFF3D8;
                ClientState.hpColor = 0xFFFFD0A1;
                ClientState.armorColor = 0xFFFFA85A;
                ClientState.damageColor = 0xFFFF7043;
                ClientState.healColor = 0xFFB9FF66;
                ClientState.compassColor = 0xFFFFD54F;
                ClientState.coordColor = 0xFFFFCC80;
                ClientState.clockColor = 0xFFFFF3D8;
                ClientState.outlineColor = 0xFF140A03;
            }
            case 3 -> {
                ClientState.backgroundColor = 0xAA0C1511;
                ClientState.textColor = 0xFFE7FFF1;
                ClientState.hpColor = 0xFFB8FFD8;
                ClientState.armorColor = 0xFF7EE7C8;
                ClientState.damageColor = 0xFFFF6B6B;
                ClientState.healColor = 0xFF53FF9D;
                ClientState.compassColor = 0xFF9CFFB8;
                ClientState.coordColor = 0xFF7CFFD9;
                ClientState.clockColor = 0xFFE7FFF1;
                ClientState.outlineColor = 0xFF06100A;
            }
            case 4 -> {
                ClientState.backgroundColor = 0xAA120F1B;
                ClientState.textColor = 0xFFF4EEFF;
                ClientState.hpColor = 0xFFE4D0FF;
                ClientState.armorColor = 0xFFC2A4FF;
                ClientState.damageColor = 0xFFFF769A;
                ClientState.healColor = 0xFF9AFFB8;
                ClientState.compassColor = 0xFFE2B6FF;
                ClientState.coordColor = 0xFFC7BAFF;
                ClientState.clockColor = 0xFFF4EEFF;
                ClientState.outlineColor = 0xFF11071C;
            }
            case 5 -> {
                ClientState.backgroundColor = 0xAA101010;
                ClientState.textColor = 0xFFF2F2F2;
                ClientState.hpColor = 0xFFFFFFFF;
                ClientState.armorColor = 0xFFB9C7D8;
                ClientState.damageColor = 0xFFFF7676;
                ClientState.healColor = 0xFF8DFFAA;
                ClientState.compassColor = 0xFFD7D7D7;
                ClientState.coordColor = 0xFFCFE9FF;
                ClientState.clockColor = 0xFFF2F2F2;
                ClientState.outlineColor = 0xFF000000;
            }
            case 6 -> {
                ClientState.backgroundColor = 0xAA190C0C;
                ClientState.textColor = 0xFFFFECEC;
                ClientState.hpColor = 0xFFFFE0E0;
                ClientState.armorColor = 0xFFFFB0B0;
                ClientState.damageColor = 0xFFFF4B4B;
                ClientState.healColor = 0xFF8CFFB0;
                ClientState.compassColor = 0xFFFF9E9E;
                ClientState.coordColor = 0xFFFFC1C1;
                ClientState.clockColor = 0xFFFFECEC;
                ClientState.outlineColor = 0xFF180404;
            }
            case 7 -> {
                ClientState.backgroundColor = 0xAA07121B;
                ClientState.textColor = 0xFFEAF7FF;
                ClientState.hpColor = 0xFFD6EEFF;
                ClientState.armorColor = 0xFF90C9FF;
                ClientState.damageColor = 0xFFFF6C6C;
                ClientState.healColor = 0xFF7DFFE8;
                ClientState.compassColor = 0xFF8FD5FF;
                ClientState.coordColor = 0xFFB5E8FF;
                ClientState.clockColor = 0xFFEAF7FF;
                ClientState.outlineColor = 0xFF041017;
            }
            case 8 -> {
                ClientState.backgroundColor = 0xAA18140A;
                ClientState.textColor = 0xFFFFF6DB;
                ClientState.hpColor = 0xFFFFE7A8;
                ClientState.armorColor = 0xFFFFCF70;
                ClientState.damageColor = 0xFFFF7E4E;
                ClientState.healColor = 0xFFAEFF7A;
                ClientState.compassColor = 0xFFFFD95C;
                ClientState.coordColor = 0xFFFFF0A2;
                ClientState.clockColor = 0xFFFFF6DB;
                ClientState.outlineColor = 0xFF171004;
            }
            default -> {
                ClientState.backgroundColor = 0x88000000;
                ClientState.textColor = 0xFFFFFFFF;
                ClientState.hpColor = 0xFFEFEFEF;
                ClientState.armorColor = 0xFF9FD2FF;
                ClientState.damageColor = 0xFFFF5757;
                ClientState.healColor = 0xFF6BFF7B;
                ClientState.compassColor = 0xFFFFFF66;
                ClientState.coordColor = 0xFFA0E0FF;
                ClientState.clockColor = 0xFFF7F7F7;
                ClientState.outlineColor = 0xFF101010;
            }
        }
        // Saving right away stores both the new index and the ten colors it produced, which is
        // what load restores next time.
        save();
    }

    /**
     * Trims the ends and removes every '#', then chooses by length: six digits are made opaque
     * ("#FF5757" becomes 0xFFFF5757), eight digits keep their own alpha, and any other length,
     * such as "FFF", returns fallback.
     */
    public static int parseColor(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        String normalized = value.trim().replace("#", "");
        try {
            if (normalized.length() == 6) {
                return 0xFF000000 | Integer.parseUnsignedInt(normalized, 16);
            }
            if (normalized.length() == 8) {
                // Parsed as a long because values of 80000000 and above overflow a signed int
                // parse; the cast keeps the low 32 bits, so "88000000" yields 0x88000000.
                return (int) Long.parseLong(normalized, 16);
            }
        } catch (NumberFormatException ignored) {
        }
        return fallback;
    }

    public static String toColorString(int color) {
        // Pads to eight uppercase digits and formats negative ints as their 32-bit pattern, so
        // 0x0000FF00 becomes "0000FF00" and -1 becomes "FFFFFFFF".
        return String.format("%08X", color);
    }

    /**
     * The has and isJsonPrimitive checks make missing keys, JSON null, objects and arrays use the
     * fallback. A primitive of the wrong kind is converted or throws instead.
     */
    private static boolean getBoolean(JsonObject root, String key, boolean fallback) {
        return root.has(key) && root.get(key).isJsonPrimitive() ? root.get(key).getAsBoolean() : fallback;
    }

    /**
     * A fractional number is truncated, so 3.7 reads as 3, while non-numeric text throws and sends
     * load to its catch.
     */
    private static int getInt(JsonObject root, String key, int fallback) {
        return root.has(key) && root.get(key).isJsonPrimitive() ? root.get(key).getAsInt() : fallback;
    }

    /**
     * Any primitive is turned into text first, so both "#FF5757" and a bare number go through the
     * same hex parsing.
     */
    private static int getColor(JsonObject root, String key, int fallback) {
        return root.has(key) && root.get(key).isJsonPrimitive() ? parseColor(root.get(key).getAsString(), fallback) : fallback;
    }

    private static float getFloat(JsonObject root, String key, float fallback) {
        return root.has(key) && root.get(key).isJsonPrimitive() ? root.get(key).getAsFloat() : fallback;
    }

    /**
     * Applies the minimum last, so the lower bound wins if min ever exceeds max. For example,
     * clamp(9, 0, 8) returns 8.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Float overload, chosen for the scale and offset values, which are read with getFloat.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
