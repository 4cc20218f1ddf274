// Stand-in for Minecraft (the host, not served here): records what a frame draws, at the
// position that the current pose gives, so a run can list it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<String> drawn = new ArrayList<>();

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        // The corners are recorded as passed, unlike the game, which swaps reversed corners before
        // filling.
        drawn.add(String.format(Locale.ROOT, "fill %s-%s #%08X", at(x1, y1), at(x2, y2), color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format(Locale.ROOT, "text \"%s\" %s-%s #%08X", text, at(x, y), at(x + font.m_92895_(text), y + font.f_92710_), color));
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        drawn.add(String.format(Locale.ROOT, "item \"%s\" x%d %s", stack.m_41786_().getString(), stack.m_41613_(), at(x, y)));
    }

    /** A widget's sprite: its kind, what it shows, and its corners. */
    public void widget(String kind, String text, int x, int y, int width, int height) {
        drawn.add(String.format(Locale.ROOT, "%s \"%s\" %s-%s", kind, text, at(x, y), at(x + width, y + height)));
    }

    private String at(int x, int y) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0.0F));
        return Math.round(p.x) + "," + Math.round(p.y);
    }
}
