/*
 * Keeps two values: the user's chosen percentage, stored in a properties file and moved in steps
 * of 5 within 50–120, and the scale actually in use. prepare derives the scale in use from the
 * chosen percentage and the screen size. The coordinate helpers divide physical values by the
 * active scale to get settings-UI logical units. adjust and reset change only the stored
 * percentage, so the active scale follows at the next prepare call.
 */
package jp.midevex.riohpui.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** Scale of the settings UI, limited to what fits the screen and persisted as a percentage. */
public final class SettingsUiScale {
    private static final int MIN_PERCENT = 50;
    private static final int MAX_PERCENT = 120;
    private static final int DEFAULT_PERCENT = 75;
    private static final Path CONFIG = Path.of("config", "healthrio-settings-ui.properties");
    /**
     * Declared before activeScale because static initializers run in textual order; swapping them
     * would start activeScale at 0.
     */
    private static volatile int configuredPercent = loadPercent();
    private static volatile float activeScale = configuredPercent / 100.0f;

    private SettingsUiScale() {
    }

    public static void prepare(int width, int height) {
        // Example: a 320×200 screen gives 312/304 ≈ 1.03 and 192/286 ≈ 0.67, so with 75%
        // configured the active scale is 0.67. Each bound is floored at 0.25.
        float minimumReadableScale = Math.max(0.25f, (width - 8.0f) / 304.0f);
        float verticalReadableScale = Math.max(0.25f, (height - 8.0f) / 286.0f);
        activeScale = Math.max(0.25f, Math.min(configuredPercent / 100.0f, Math.min(minimumReadableScale, verticalReadableScale)));
    }

    public static int logicalDimension(int physicalDimension) {
        // Example: 200 physical at scale 0.6713 is about 297.9, rounded up to 298 so no physical
        // pixel is left outside. The 0.01 floor avoids dividing by zero.
        return Math.max(1, (int) Math.ceil(physicalDimension / Math.max(0.01f, activeScale)));
    }

    public static float scale() {
        return activeScale;
    }

    public static double mouse(double physical) {
        return physical / Math.max(0.01f, activeScale);
    }

    public static double delta(double physical) {
        return physical / Math.max(0.01f, activeScale);
    }

    public static String label() {
        return "UI " + Math.round(activeScale * 100.0f) + "%";
    }

    public static synchronized void adjust(int delta) {
        // Example: 75 + 5 gives 80. Results always land on multiples of 5, and 125 is held at 120.
        configuredPercent = clamp(roundToStep(configuredPercent + delta));
        savePercent();
    }

    public static synchronized void reset() {
        configuredPercent = DEFAULT_PERCENT;
        savePercent();
    }

    private static int loadPercent() {
        try {
            if (!Files.exists(CONFIG)) {
                return DEFAULT_PERCENT;
            }
            Properties properties = new Properties();
            try (InputStream input = Files.newInputStream(CONFIG)) {
                properties.load(input);
            }
            // A missing key falls back to 75, and a value that is not a number throws and also
            // yields 75.
            int value = Integer.parseInt(properties.getProperty("scalePercent", Integer.toString(DEFAULT_PERCENT)).trim());
            return clamp(roundToStep(value));
        } catch (Throwable ignored) {
            return DEFAULT_PERCENT;
        }
    }

    private static void savePercent() {
        try {
            Path directory = CONFIG.getParent();
            if (directory != null) {
                Files.createDirectories(directory);
            }
            Properties properties = new Properties();
            properties.setProperty("scalePercent", Integer.toString(configuredPercent));
            try (OutputStream output = Files.newOutputStream(CONFIG)) {
                properties.store(output, "HealthRio settings UI scale");
            }
        } catch (Throwable ignored) {
            // A failed cosmetic setting must not interrupt settings editing.
        }
    }

    private static int roundToStep(int percent) {
        // Math.round rounds halves up: 72 becomes 70 and 73 becomes 75.
        return Math.round(percent / 5.0f) * 5;
    }

    private static int clamp(int percent) {
        return Math.max(MIN_PERCENT, Math.min(MAX_PERCENT, percent));
    }
}
