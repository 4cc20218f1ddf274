/*
 * Stores, per HUD widget, a vertical scale that can differ from the widget's horizontal scale,
 * with positions matching KEYS. The file is read lazily on the first get or set, and every set
 * rewrites the whole file. All public methods are synchronized, so the array and the loaded flag
 * are only touched under the class lock. An unset entry makes get return the caller's horizontal
 * scale instead.
 */
package jp.midevex.riohpui.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Properties;

public final class HudAxisScaleSettings {
    private static final String[] KEYS = {"player", "target", "compass", "equipment", "clock", "effects"};
    /**
     * NaN marks an entry with no independent vertical scale.
     */
    private static final float[] VERTICAL = {Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN};
    private static final Path PATH = Path.of("config", "healthrio-hud-axis-scale.properties");
    private static boolean loaded;

    private HudAxisScaleSettings() {
    }

    public static synchronized float get(int index, float horizontalFallback) {
        ensureLoaded();
        if (index < 0 || index >= VERTICAL.length) {
            return clamp(horizontalFallback);
        }
        float value = VERTICAL[index];
        // Example: a stored NaN with fallback 1.5 gives 1.5, and a stored 5.0 is clamped to 4.0.
        return Float.isFinite(value) ? clamp(value) : clamp(horizontalFallback);
    }

    public static synchronized void set(int index, float value) {
        ensureLoaded();
        if (index < 0 || index >= VERTICAL.length) {
            return;
        }
        VERTICAL[index] = clamp(value);
        save();
    }

    public static synchronized String percent(int index, float horizontalFallback) {
        return String.format(Locale.ROOT, "%.0f%%", get(index, horizontalFallback) * 100.0f);
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        // Set before reading so a missing or broken file is not read again on later calls.
        loaded = true;
        try {
            if (!Files.isRegularFile(PATH)) {
                return;
            }
            Properties props = new Properties();
            try (InputStream in = Files.newInputStream(PATH)) {
                props.load(in);
            }
            for (int i = 0; i < KEYS.length; i++) {
                String raw = props.getProperty(KEYS[i] + ".verticalScale");
                if (raw == null || raw.isBlank()) {
                    continue;
                }
                try {
                    VERTICAL[i] = clamp(Float.parseFloat(raw.trim()));
                } catch (RuntimeException ignored) {
                    // A value that does not parse stays unset instead of keeping an earlier value.
                    VERTICAL[i] = Float.NaN;
                }
            }
        } catch (Exception ignored) {
            // Independent axis settings must never prevent the HUD from loading.
        }
    }

    private static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            Properties props = new Properties();
            for (int i = 0; i < KEYS.length; i++) {
                // Unset entries are left out, so they stay unset after the next load.
                if (Float.isFinite(VERTICAL[i])) {
                    props.setProperty(KEYS[i] + ".verticalScale", Float.toString(clamp(VERTICAL[i])));
                }
            }
            // Written to a sibling temp file and then moved over the target so the properties file
            // is never half-written. The plain move is used when the file system rejects an atomic
            // move.
            Path tmp = PATH.resolveSibling(PATH.getFileName() + ".tmp");
            try (OutputStream out = Files.newOutputStream(tmp)) {
                props.store(out, "HealthUIRio independent vertical HUD scales");
            }
            try {
                Files.move(tmp, PATH, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (Exception ignored) {
                Files.move(tmp, PATH, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception ignored) {
            // Non-fatal.
        }
    }

    private static float clamp(float value) {
        // NaN and infinities become 1.0. Finite values are held to 0.25–4.0, e.g. 0.1 becomes
        // 0.25.
        if (!Float.isFinite(value)) {
            return 1.0f;
        }
        return Math.max(0.25f, Math.min(4.0f, value));
    }
}
