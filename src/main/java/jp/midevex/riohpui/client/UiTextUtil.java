/*
 * Shortens label strings to an estimated pixel budget so they fit UI controls. fitLabel picks the
 * budget, per tab when the label uses the control colour and from valueWidth otherwise, and passes
 * it to fit. fit sums per-code-point estimates from codePointWidth; when the text is too wide, it
 * keeps whole code points and appends an ellipsis.
 */
package jp.midevex.riohpui.client;

public final class UiTextUtil {
    private static final int CONTROL_LABEL_COLOR = 0xFFF1F5F9;

    private UiTextUtil() {
    }

    public static String fitLabel(String original,
                                  int valueWidth,
                                  int labelColor,
                                  int x,
                                  int contentX,
                                  int contentWidth,
                                  int tabIndex) {
        int maxWidth = valueWidth - 10;
        // Only labels drawn in exactly this colour get per-tab width limits, so the colour
        // decides the path. Any other colour uses valueWidth minus 10.
        if (labelColor == CONTROL_LABEL_COLOR) {
            // Worked numbers: contentWidth 300 gives columnWidth max(70, 133) = 133, so tab 0
            // allows max(18, 61) = 61 and tab 1 allows max(24, min(120, 45)) = 45; each Math.max
            // sets a floor for narrow layouts.
            int columnWidth = Math.max(70, (contentWidth - 34) / 2);
            maxWidth = switch (tabIndex) {
                case 0 -> Math.max(18, columnWidth - 72);
                case 1 -> Math.max(24, Math.min(120, contentWidth / 2 - 105));
                case 2 -> Math.max(22, columnWidth - 58);
                case 3 -> Math.max(30, valueWidth - 12);
                case 4 -> Math.max(40, contentWidth - 88);
                default -> Math.max(30, valueWidth - 96);
            };
        }
        return fit(original, maxWidth);
    }

    public static String fit(String original, int maxWidth) {
        if (original == null || original.isEmpty()) {
            return original == null ? "" : original;
        }
        // Six units are held back as margin, and the budget never drops below 12.
        int safeWidth = Math.max(12, maxWidth - 6);
        if (estimatedWidth(original) <= safeWidth) {
            return original;
        }
        // The ellipsis lies below the CJK range and is not a thin glyph, so it costs 6, and room
        // for it is kept on every step.
        int ellipsisWidth = estimatedWidth("…");
        StringBuilder output = new StringBuilder();
        int used = 0;
        for (int index = 0; index < original.length(); ) {
            int codePoint = original.codePointAt(index);
            int next = codePointWidth(codePoint);
            // With a budget of 30, "Hello World" (estimate 55) keeps H, e, l, l, o for 24 units;
            // adding the space would reach 24 + 4 + 6 = 34, so the result is "Hello…".
            if (used + next + ellipsisWidth > safeWidth) {
                break;
            }
            output.appendCodePoint(codePoint);
            used += next;
            index += Character.charCount(codePoint);
        }
        // When not even the first code point fits beside the ellipsis, only "…" is returned.
        return output.length() == 0 ? "…" : output.append("…").toString();
    }

    private static int estimatedWidth(String value) {
        int width = 0;
        for (int index = 0; index < value.length(); ) {
            int codePoint = value.codePointAt(index);
            width += codePointWidth(codePoint);
            index += Character.charCount(codePoint);
        }
        return width;
    }

    // Rough pixel width estimate: wide for CJK, narrow for thin glyphs.
    private static int codePointWidth(int codePoint) {
        if (codePoint == ' ') {
            return 4;
        }
        if (codePoint == '\t') {
            return 8;
        }
        Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
        // Anything at or above 0x2E80 counts as wide whatever its script, so the thin-glyph check
        // below only affects lower code points.
        boolean cjk = codePoint >= 0x2E80
                || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA
                || script == Character.UnicodeScript.HAN;
        if (cjk) {
            return 9;
        }
        if (codePoint == 'I' || codePoint == 'i' || codePoint == 'l' || codePoint == '!' || codePoint == '|' || codePoint == ':' || codePoint == '.') {
            return 3;
        }
        return 6;
    }
}
