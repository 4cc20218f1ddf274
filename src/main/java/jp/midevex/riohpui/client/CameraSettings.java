/*
 * Holds the camera settings in public static fields, loaded lazily once from
 * config/healthrio-camera.properties under the working directory. Each accessor calls load()
 * first, so file values replace the defaults before any change, and save() rewrites the whole
 * file.
 */
package jp.midevex.riohpui.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

public final class CameraSettings {
    private static final Path PATH = Paths.get(System.getProperty("user.dir", "."), "config", "healthrio-camera.properties");

    public static boolean enabled = true;
    public static boolean wheelAdjust = true;
    public static double distance = 6.0D;

    private static boolean loaded;

    private CameraSettings() {}

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        // The flag is set before reading, so a failed load still counts as done and is never
        // retried.
        loaded = true;
        Properties properties = new Properties();
        try {
            if (Files.isRegularFile(PATH)) {
                try (InputStream input = Files.newInputStream(PATH)) {
                    properties.load(input);
                }
                enabled = Boolean.parseBoolean(properties.getProperty("enabled", "true"));
                wheelAdjust = Boolean.parseBoolean(properties.getProperty("wheelAdjust", "true"));
                distance = clamp(Double.parseDouble(properties.getProperty("distance", "6.0")));
            }
        } catch (Exception ignored) {
            // A single bad value, such as distance "far", resets all three fields to their
            // defaults, even ones that parsed.
            enabled = true;
            wheelAdjust = true;
            distance = 6.0D;
        }
    }

    public static synchronized void save() {
        load();
        Properties properties = new Properties();
        properties.setProperty("enabled", Boolean.toString(enabled));
        properties.setProperty("wheelAdjust", Boolean.toString(wheelAdjust));
        properties.setProperty("distance", String.format(Locale.ROOT, "%.1f", distance));
        try {
            Files.createDirectories(PATH.getParent());
            try (OutputStream output = Files.newOutputStream(PATH)) {
                properties.store(output, "HealthRio third-person camera settings");
            }
        } catch (Exception ignored) {
        }
    }

    public static synchronized void setDistance(double value) {
        load();
        // Rounds to the nearest half block and then clamps: 7.3 gives 7.5, and 30 gives 24.0.
        distance = clamp(Math.round(value * 2.0D) / 2.0D);
        save();
    }

    /**
     * Clamping makes increments stop at the ends: 24.0 + 0.5 stays 24.0, and 1.5 - 0.5 stays 1.5.
     */
    public static synchronized void adjust(double delta) {
        setDistance(distance + delta);
    }

    public static String distanceText() {
        load();
        return String.format(Locale.ROOT, "%.1f blocks", distance);
    }

    private static double clamp(double value) {
        // Keeps distance within 1.5..24.0 for both loaded and adjusted values.
        return Math.max(1.5D, Math.min(24.0D, value));
    }
}
