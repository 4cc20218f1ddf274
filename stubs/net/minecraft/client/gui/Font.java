// Stand-in for Minecraft (the host, not served here): a font whose every glyph is 6 wide and 9 high.
package net.minecraft.client.gui;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.client.renderer.MultiBufferSource;

public class Font {
    public final int f_92710_ = 9;

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }

    public int m_92895_(String text) {
        // Every code point counts as 6 wide here, unlike the game, which adds up each glyph's own
        // advance.
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }

    /** Queues the text in the world at the point the matrix puts (x, y); returns the x after it. */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        buffer.addText(text, matrix.transformPosition(new Vector3f(x, y, 0.0F)), color);
        return (int) x + m_92895_(text);
    }
}
