/*
 * Button action for the settings UI scale. A delta of 0 resets the stored percentage to its
 * default, and any other delta adjusts it by that amount. After either change, m_7856_ is called
 * on the screen.
 */
package jp.midevex.riohpui.client;

import net.minecraft.client.gui.components.Button;

public final class UiScaleButtonHandler implements Button.OnPress {
    private final HpUiSettingsScreen screen;
    private final int delta;

    public UiScaleButtonHandler(HpUiSettingsScreen screen, int delta) {
        this.screen = screen;
        this.delta = delta;
    }

    @Override
    public void m_93750_(Button button) {
        if (delta == 0) {
            SettingsUiScale.reset();
        } else {
            SettingsUiScale.adjust(delta);
        }
        screen.m_7856_();
    }
}
