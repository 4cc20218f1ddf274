/*
 * Holds the effect HUD's switch, two scales and position in public static fields that the renderer
 * reads directly, and moves them to and from a properties file under config/ in the working
 * directory. load replaces the fields from the file and clamps both scales, and save writes all
 * five back. The adjust and set methods change only memory, so a caller must call save for a
 * change to last. Every method is synchronized on the class, so load, save and the setters never
 * interleave, while other classes read the fields directly.
 */
package jp.midevex.riohpui.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Settings of the effect HUD, kept in their own properties file beside the other config files.
 */
public final class EffectHudConfig {
    /**
     * Resolved once, from user.dir or "." if that property is unset, so tests running in
     * target/test-run write to target/test-run/config/.
     */
    private static final Path PATH = Paths.get(System.getProperty("user.dir", "."), "config", "healthrio-effect-hud.properties");

    public static boolean enabled = true;
    public static float scale = 1.0f;
    public static float playerTextScale = 1.0f;
    public static int x = 8;
    public static int y = 8;

    private EffectHudConfig() {
    }

    /**
     * A missing file keeps the defaults. Any parse error resets all values, including ones already
     * read.
     */
    public static synchronized void load() {
        Properties properties = new Properties();
        try {
            // When the file is absent nothing is assigned, so the fields keep whatever values they
            // hold at the time of the call.
            if (Files.isRegularFile(PATH)) {
                try (InputStream input = Files.newInputStream(PATH)) {
                    properties.load(input);
                }
                // parseBoolean never throws: any text other than a case-insensitive "true" reads
                // as false.
                enabled = Boolean.parseBoolean(properties.getProperty("enabled", "true"));
                scale = clamp(Float.parseFloat(properties.getProperty("scale", "1.0")), 0.25f, 4.0f);
                playerTextScale = clamp(Float.parseFloat(properties.getProperty("playerTextScale", "1.0")), 0.5f, 3.0f);
                // parseInt rejects surrounding spaces, hence the trim; parseFloat above already
                // ignores them.
                x = Integer.parseInt(properties.getProperty("x", "8").trim());
                y = Integer.parseInt(properties.getProperty("y", "8").trim());
            }
        } catch (Exception ignored) {
            enabled = true;
            scale = 1.0f;
            playerTextScale = 1.0f;
            x = 8;
            y = 8;
        }
    }

    public static synchronized void save() {
        Properties properties = new Properties();
        properties.setProperty("enabled", Boolean.toString(enabled));
        properties.setProperty("scale", Float.toString(scale));
        properties.setProperty("playerTextScale", Float.toString(playerTextScale));
        properties.setProperty("x", Integer.toString(x));
        properties.setProperty("y", Integer.toString(y));
        try {
            // Creates config/ on a first save. Any write failure is swallowed and the fields stay
            // as they are.
            Files.createDirectories(PATH.getParent());
            try (OutputStream output = Files.newOutputStream(PATH)) {
                properties.store(output, "HealthRio effect HUD settings");
            }
        } catch (Exception ignored) {
        }
    }

    /** Held within 0.25..4.0, like the other widget scales. */
    public static synchronized void adjustScale(float delta) {
        // From 3.9 with delta 0.25, the sum 4.15 is held at 4.0.
        scale = clamp(scale + delta, 0.25f, 4.0f);
    }

    /** Held within 0.5..3.0. */
    public static synchronized void adjustPlayerTextScale(float delta) {
        playerTextScale = clamp(playerTextScale + delta, 0.5f, 3.0f);
    }

    /** Sets the position only; callers save when they are done. */
    public static synchronized void setEffectPosition(int newX, int newY) {
        x = newX;
        y = newY;
    }

    private static float clamp(float value, float min, float max) {
        // The inner min caps at max and the outer max lifts to min: clamp(5, 0.25, 4) gives 4, and
        // clamp(0.1, 0.25, 4) gives 0.25.
        return Math.max(min, Math.min(max, value));
    }
}
