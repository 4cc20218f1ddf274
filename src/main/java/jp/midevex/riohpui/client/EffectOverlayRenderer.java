/*
 * Draws one line per active effect of the local player that EffectBlacklistConfig.isHidden does
 * not exclude, on every overlay pass, in a single box. The box's switch, scale and position come
 * straight from EffectHudConfig's fields, so a settings change shows on the next frame without a
 * load. Each line gives the effect's name, its level in Roman numerals and the remaining time as
 * m:ss.
 */
package jp.midevex.riohpui.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Draws the player's active effects, less those the blacklist hides, in one box placed and sized
 * by EffectHudConfig.
 */
public final class EffectOverlayRenderer {
    private static final String[] LEVELS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    private EffectOverlayRenderer() {
    }

    public static final IGuiOverlay OVERLAY = (gui, graphics, partialTick, width, height) -> {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn when the HUD is switched off or there is no player.
        if (!EffectHudConfig.enabled || minecraft.f_91074_ == null) {
            return;
        }

        List<String> rows = new ArrayList<>();
        for (MobEffectInstance effect : minecraft.f_91074_.m_21220_()) {
            if (!EffectBlacklistConfig.isHidden(effect)) {
                // Amplifier 1 with 600 ticks left gives "Speed II  0:30"; two spaces separate the
                // level from the time.
                rows.add(effect.m_19544_().m_19482_().getString() + " " + level(effect.m_19564_()) + "  " + time(effect.m_19557_()));
            }
        }
        // With no visible rows, including when every effect is hidden, no box is drawn at all.
        if (rows.isEmpty()) {
            return;
        }

        float scale = EffectHudConfig.scale;
        graphics.m_280168_().m_85836_();
        // With scale 2 and an effects vertical scale of 0.5, HudTest's listing shows the second
        // factor acting on y coordinates.
        graphics.m_280168_().m_85841_(scale, HudAxisScaleSettings.get(5, scale), 1.0F);

        // Rows are 12 apart below a 6px top margin, like the other panels' text lines.
        int boxWidth = 150;
        // In unscaled units, one row gives a height of 20 and two rows give 32.
        int boxHeight = 8 + rows.size() * 12;
        // The stored x and y are screen pixels, so they are divided by scale into the scaled
        // space. At scale 2, x 400 becomes 200, and the 150-wide box then spans 400 to 700 on
        // screen. The box width is passed at its on-screen size.
        int x = OverlayRenderer.clampBoxX((int) (EffectHudConfig.x / scale), width, (int) (boxWidth * scale), scale);
        int y = OverlayRenderer.clampBoxY((int) (EffectHudConfig.y / scale), height, (int) (boxHeight * scale), scale);
        graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, ClientState.backgroundColor);
        for (int i = 0; i < rows.size(); i++) {
            OverlayRenderer.drawText(graphics, minecraft.f_91062_, rows.get(i), x + 6, y + 6 + i * 12, ClientState.textColor, false);
        }
        graphics.m_280168_().m_85849_();
    };

    /** Amplifier 0 is level I; past X the number is shown. */
    private static String level(int amplifier) {
        // Amplifier 10 shows "11". A negative amplifier also takes the number branch, so -1 gives
        // "0".
        return amplifier >= 0 && amplifier < LEVELS.length ? LEVELS[amplifier] : Integer.toString(amplifier + 1);
    }

    /** Ticks left as m:ss, 20 ticks a second. */
    private static String time(int ticks) {
        // Only whole seconds count: 599 ticks give 29 s, shown as "0:29", and 1200 ticks give
        // "1:00". Negative counts show "0:00". Locale.ROOT keeps ASCII digits whatever the default
        // locale.
        int seconds = Math.max(0, ticks) / 20;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
