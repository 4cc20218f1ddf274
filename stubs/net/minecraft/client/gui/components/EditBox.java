// Stand-in for Minecraft (the host, not served here): a text field that takes typed characters
// while focused, up to its maximum length.
package net.minecraft.client.gui.components;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void m_94199_(int length) {
        maxLength = length;
        m_94144_(value);
    }

    /** A click inside focuses the box; one elsewhere takes the focus away. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        setFocused(isMouseOver(mouseX, mouseY));
        return focused;
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!focused || Character.isISOControl(character)) {
            return false;
        }
        if (value.length() < maxLength) {
            // Appends at the end, unlike the game, which inserts at the cursor and replaces any
            // selection.
            value += character;
        }
        return true;
    }

    /** Backspace takes the last character away. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!focused || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            // Only the last character goes, unlike the game, which deletes at the cursor or over
            // the selection.
            value = value.substring(0, value.length() - 1);
        }
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.widget(focused ? "box*" : "box", getMessage().getString() + ": " + value, x, y, width, height);
    }
}
