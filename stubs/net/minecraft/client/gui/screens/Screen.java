// Stand-in for Minecraft (the host, not served here): a screen with its widgets, handing mouse
// and typed input to them as the game does.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    /** The keyboard's modifier keys, as the window reports them. */
    public static boolean shiftDown;
    public static boolean altDown;

    protected final Component f_96539_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Opened by the game at the GUI-scaled window size. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        // The focus is kept from before, unlike the game, which clears it before clearing the
        // widgets.
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends Renderable> T m_169394_(T renderable) {
        renderables.add(renderable);
        return renderable;
    }

    protected void m_169413_() {
        renderables.clear();
        children.clear();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        // This is one flat fill whether or not a level is loaded, unlike the game, which draws a
        // gradient in a level and a textured background outside one.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** The first child that takes the click gets the focus; the others lose it. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                if (focused != null && focused != child) {
                    focused.setFocused(false);
                }
                focused = child;
                child.setFocused(true);
                dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        for (GuiEventListener child : children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child.m_6348_(mouseX, mouseY, button);
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child.m_6050_(mouseX, mouseY, delta);
            }
        }
        return false;
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        return focused != null && focused.m_5534_(character, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // There is no Escape close and no Tab or arrow focus move here, unlike the game's screen,
        // which adds both around the focused child.
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() {
        return true;
    }

    public static boolean m_96638_() {
        return shiftDown;
    }

    public static boolean m_96639_() {
        return altDown;
    }
}
