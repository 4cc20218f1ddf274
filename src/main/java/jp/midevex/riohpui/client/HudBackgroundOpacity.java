/*
 * Exposes the alpha byte of ClientState.backgroundColor as a percentage in steps of 10. Changes
 * rewrite only that byte and then call ClientConfigData.save.
 */
package jp.midevex.riohpui.client;

public final class HudBackgroundOpacity {
    private static final int STEP = 10;

    private HudBackgroundOpacity() {
    }

    public static String valueText() {
        return percent() + "%";
    }

    public static int percent() {
        int alpha = (ClientState.backgroundColor >>> 24) & 0xFF;
        // Example: alpha 128 gives round(50.2) = 50.
        return Math.round(alpha * 100.0f / 255.0f);
    }

    public static void decrease() {
        // Snapping first keeps the value on the 10-step grid: 47% snaps to 50 and then drops to
        // 40.
        setPercent(snap(percent()) - STEP);
    }

    public static void increase() {
        setPercent(snap(percent()) + STEP);
    }

    public static void setPercent(int percent) {
        int clamped = Math.max(0, Math.min(100, percent));
        // Example: 60% becomes alpha round(153.0) = 153, and the colour bits below the alpha byte
        // are kept.
        int alpha = Math.round(clamped * 255.0f / 100.0f);
        ClientState.backgroundColor = (ClientState.backgroundColor & 0x00FFFFFF) | (alpha << 24);
        ClientConfigData.save();
    }

    private static int snap(int percent) {
        return Math.round(percent / (float) STEP) * STEP;
    }
}
