/*
 * Settings screen for the HUD. A left rail of tab buttons picks one of five pages: display
 * toggles, HUD layout, colors, player and effect lists, and third-person camera. m_7856_ rebuilds
 * every button, edit box and label for the current page. Most controls edit static fields on
 * ClientState, EffectHudConfig, CameraSettings and related classes, run the matching save, then
 * call m_7856_ again so captions show the new values. Drawing and mouse input work in a logical
 * space scaled by SettingsUiScale, so every layout number is in logical pixels and incoming mouse
 * coordinates are converted before hit tests. On the layout page a preview box shows each HUD
 * widget's rectangle, and dragging one rewrites its stored position, which is saved once on
 * release.
 */
package jp.midevex.riohpui.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Holds page state in instance fields that survive each rebuild. Settings themselves live in the
 * static config classes it edits.
 */
public class HpUiSettingsScreen extends Screen {

    /**
     * Colors are packed ARGB ints, passed straight to the fill and text calls.
     */
    private static final int PANEL = 0xF0111720;
    private static final int RAIL = 0xF019212C;
    private static final int CONTENT = 0xF01F2936;
    private static final int CARD = 0xC9253443;
    private static final int ACCENT = 0xFF55D6C2;
    private static final int ACCENT_SOFT = 0x553AD8C8;
    private static final int LINE = 0x66506A80;
    private static final int TEXT = 0xFFF1F5F9;
    private static final int MUTED = 0xFFA9B8C7;

    /**
     * Text drawn by m_88315_. It is cleared and refilled on every m_7856_ rebuild, so entries
     * never outlive the page that created them.
     */
    private final List<Label> labels = new ArrayList<>();
    /**
     * One entry per color edit box on the colors page, read back by applyColors. It is cleared on
     * each rebuild, so it only holds the boxes currently on screen.
     */
    private final List<ColorEntry> colorEntries = new ArrayList<>();
    /**
     * Kept across rebuilds, so the chosen tab and selected widget survive the m_7856_ call that
     * redraws the page.
     */
    private Tab currentTab = Tab.DISPLAY;
    private WidgetType selectedWidget = WidgetType.PLAYER;
    /**
     * Widget currently being dragged in the layout preview, or null when no drag is under way. It
     * is set on press and cleared on release.
     */
    private WidgetType draggingWidget;
    /**
     * Preview rectangle in logical pixels, computed only by initLayout. The mouse handlers check
     * that currentTab is LAYOUT before relying on it.
     */
    private int previewX;
    private int previewY;
    private int previewW;
    private int previewH;
    /**
     * Distance from the grabbed widget rectangle's corner to the cursor, so a drag moves the
     * widget without snapping its corner to the pointer.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Panel and content-area geometry, recomputed on every rebuild from the logical screen size
     * and shared by the page builders and the drawing code.
     */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int contentX;
    private int contentY;
    private int contentW;
    private int contentH;

    /**
     * Kept as fields because the add and remove button lambdas on the players page read and clear
     * these boxes after they are built.
     */
    private EditBox whitelistBox;
    private EditBox whitelistRemoveBox;
    private EditBox effectBlacklistBox;

    public HpUiSettingsScreen() {
        super(Component.m_237113_("HealthRio Settings"));
    }

    @Override
    protected void m_7856_() {
        // Must run before the logicalDimension calls below, which depend on the scale prepared
        // here.
        SettingsUiScale.prepare(super.f_96543_, super.f_96544_);
        m_169413_();
        // Needed because this method runs again after nearly every click. Without clearing, labels
        // and color entries from earlier builds would pile up.
        labels.clear();
        colorEntries.clear();
        // Runs on every rebuild, before any camera control reads CameraSettings.
        CameraSettings.load();

        // The panel is clamped to 304–640 wide and 286–360 tall, leaving an 8-pixel margin where
        // possible. With a logical width of 800: min(640, max(304, 784)) = 640, and panelLeft =
        // (800 − 640) / 2 = 80.
        panelWidth = Math.min(640, Math.max(304, SettingsUiScale.logicalDimension(this.f_96543_) - 16));
        panelHeight = Math.min(360, Math.max(286, SettingsUiScale.logicalDimension(this.f_96544_) - 16));
        panelLeft = (SettingsUiScale.logicalDimension(this.f_96543_) - panelWidth) / 2;
        panelTop = (SettingsUiScale.logicalDimension(this.f_96544_) - panelHeight) / 2;

        // Rail width is a seventh of the panel, kept within 76–112. For a 640-wide panel: 640 / 7
        // = 91, so contentX = panelLeft + 101 and contentW = 640 − 91 − 20 = 529.
        int railW = Math.min(112, Math.max(76, panelWidth / 7));
        contentX = panelLeft + railW + 10;
        contentY = panelTop + 46;
        contentW = panelWidth - railW - 20;
        contentH = panelHeight - 58;

        addTabs(railW);

        // Only the active page's controls exist at any time. Another page is built when its tab is
        // clicked.
        switch (currentTab) {
            case DISPLAY -> initDisplay();
            case LAYOUT -> initLayout();
            case COLORS -> initColors();
            case PLAYERS -> initPlayers();
            case CAMERA -> initCamera();
        }

        addButton(panelLeft + 8, panelTop + panelHeight - 30, railW - 16, 20,
                "閉じる", b -> this.m_7379_());
        // The three scale buttons share UiScaleButtonHandler with steps −5, 0 and +5. The middle
        // one is captioned with the current SettingsUiScale.label().
        addButton(panelLeft + panelWidth - 132, panelTop + panelHeight - 30, 24, 20, "-", new UiScaleButtonHandler(this, -5));
        addButton(panelLeft + panelWidth - 104, panelTop + panelHeight - 30, 72, 20, SettingsUiScale.label(), new UiScaleButtonHandler(this, 0));
        addButton(panelLeft + panelWidth - 28, panelTop + panelHeight - 30, 24, 20, "+", new UiScaleButtonHandler(this, 5));
    }

    private void addTabs(int railW) {
        // Tabs start at panelTop + 50, spaced 26 apart. m_88315_ draws the highlight with the same
        // start and spacing, so the two must change together.
        int bx = panelLeft + 8;
        int by = panelTop + 50;
        int w = railW - 16;
        int gap = 26;
        for (Tab tab : Tab.values()) {
            addButton(bx, by, w, 22,
                    (tab == currentTab ? "▶ " : "  ") + tab.label,
                    b -> {
                        currentTab = tab;
                        this.m_7856_();
                    });
            by += gap;
        }

        addButton(bx, panelTop + panelHeight - 56, w, 20,
                ClientState.compactSettings ? "UI幅: コンパクト" : "UI幅: 標準",
                b -> {
                    // Flips the stored layout preference, persists it through ClientConfigData,
                    // then rebuilds so the caption changes.
                    ClientState.compactSettings = !ClientState.compactSettings;
                    ClientConfigData.save();
                    this.m_7856_();
                });
    }

    private void initDisplay() {
        addSectionTitle("HUD表示", contentX + 12, contentY + 8);

        int gap = 10;
        // Two equal columns with a 10-pixel gap and 12-pixel side margins. With contentW 529: (529
        // − 10 − 24) / 2 = 247, which matches the column width drawContentCards uses for the cards
        // behind them.
        int colW = (contentW - gap - 24) / 2;
        int leftX = contentX + 12;
        int rightX = leftX + colW + gap;
        int y = contentY + 32;
        int spacing = 20;

        addToggle(leftX, y, colW, "プレイヤーHP UI", () -> ClientState.playerUiEnabled,
                () -> ClientState.playerUiEnabled = !ClientState.playerUiEnabled);
        y += spacing;
        addToggle(leftX, y, colW, "視点先Mob UI", () -> ClientState.targetUiEnabled,
                () -> ClientState.targetUiEnabled = !ClientState.targetUiEnabled);
        y += spacing;
        // Cycles the mode through 0–4. At 4, (4 + 1) % 5 wraps back to 0, which targetModeText
        // shows as its default caption.
        addAction(leftX, y, colW, "対象表示モード", HpUiSettingsScreen::targetModeText,
                () -> ClientState.targetDisplayMode = (ClientState.targetDisplayMode + 1) % 5);
        y += spacing;
        addToggle(leftX, y, colW, "コンパス・座標", () -> ClientState.compassEnabled,
                () -> ClientState.compassEnabled = !ClientState.compassEnabled);
        y += spacing;
        addToggle(leftX, y, colW, "装備HUD", () -> ClientState.equipmentHudEnabled,
                () -> ClientState.equipmentHudEnabled = !ClientState.equipmentHudEnabled);
        y += spacing;
        addToggle(leftX, y, colW, "時計HUD", () -> ClientState.clockEnabled,
                () -> ClientState.clockEnabled = !ClientState.clockEnabled);

        y = contentY + 32;
        addToggle(rightX, y, colW, "ダメージ数値", () -> ClientState.damageNumbersEnabled,
                () -> ClientState.damageNumbersEnabled = !ClientState.damageNumbersEnabled);
        y += spacing;
        addToggle(rightX, y, colW, "ダメージ縁取り", () -> ClientState.damageTextOutline,
                () -> ClientState.damageTextOutline = !ClientState.damageTextOutline);
        y += spacing;
        addToggle(rightX, y, colW, "頭上表示の縁取り", () -> ClientState.headLabelOutline,
                () -> ClientState.headLabelOutline = !ClientState.headLabelOutline);
        y += spacing;
        addToggle(rightX, y, colW, "他者同士のダメージ", () -> ClientState.showOtherCombatDamage,
                () -> ClientState.showOtherCombatDamage = !ClientState.showOtherCombatDamage);
        y += spacing;
        // Effect HUD settings live in EffectHudConfig, so this toggle passes its own save instead
        // of the default ClientConfigData one.
        addToggle(rightX, y, colW, "エフェクトHUD", () -> EffectHudConfig.enabled,
                () -> EffectHudConfig.enabled = !EffectHudConfig.enabled,
                EffectHudConfig::save);
        y += spacing;
        // Brightness formats, steps and saves its value through BrightnessController; this screen
        // only wires the three buttons.
        addAdjust(rightX, y, colW, "明るさ", BrightnessController::valueText,
                BrightnessController::decrease,
                BrightnessController::increase,
                BrightnessController::save);

        // Fixed offset below the six 20-pixel rows started at contentY + 32. The card behind this
        // section is drawn from contentY + 174 to + 225.
        y = contentY + 160;
        addSectionTitle("見た目と読みやすさ", contentX + 12, y);
        y += 20;
        addFloatAdjust(leftX, y, colW, "エフェクトサイズ",
                () -> String.format(Locale.ROOT, "%.0f%%", EffectHudConfig.scale * 100f),
                () -> EffectHudConfig.adjustScale(-0.1f), () -> EffectHudConfig.adjustScale(0.1f),
                EffectHudConfig::save);
        addFloatAdjust(rightX, y, colW, "プレイヤー文字サイズ",
                () -> String.format(Locale.ROOT, "%.0f%%", EffectHudConfig.playerTextScale * 100f),
                () -> EffectHudConfig.adjustPlayerTextScale(-0.1f), () -> EffectHudConfig.adjustPlayerTextScale(0.1f),
                EffectHudConfig::save);
        y += spacing;
        addAdjust(leftX, y, colW, "背景透明度", HudBackgroundOpacity::valueText,
                HudBackgroundOpacity::decrease,
                HudBackgroundOpacity::increase,
                ClientConfigData::save);
        // Steps by 4 blocks within 4–128. From 126, pressing + gives 130, which clamp turns into
        // 128.
        addAdjust(rightX, y, colW, "ダメージ表示距離",
                () -> ClientState.damagePopupRange + " blocks",
                () -> ClientState.damagePopupRange = clamp(ClientState.damagePopupRange - 4, 4, 128),
                () -> ClientState.damagePopupRange = clamp(ClientState.damagePopupRange + 4, 4, 128),
                ClientConfigData::save);
    }

    private void initLayout() {
        addSectionTitle("HUD位置・サイズ", contentX + 12, contentY + 8);
        int x = contentX + 12;
        int y = contentY + 32;

        // Widget buttons are laid out in rows of three: column i % 3, row i / 3, 25 pixels apart.
        // Six widget types therefore make two full rows.
        int btnW = Math.max(44, (contentW - 36) / 3);
        int i = 0;
        for (WidgetType type : WidgetType.values()) {
            int bx = x + (i % 3) * (btnW + 6);
            int by = y + (i / 3) * 25;
            addButton(bx, by, btnW, 20, (type == selectedWidget ? "▶ " : "") + type.label,
                    b -> {
                        selectedWidget = type;
                        this.m_7856_();
                    });
            i++;
        }

        int controlY = y + 62;
        int controlW = Math.min(230, contentW / 2 - 8);

        // Preview starts 12 pixels into the content area, or half its width if that is smaller.
        // Its width and height are floored at 60 and 48 so hit tests and the drag scale never see
        // an empty box.
        previewX = contentX + Math.min(12, contentW / 2);
        previewY = contentY + 126;
        previewW = Math.max(60, contentX + contentW - previewX - 12);
        previewH = Math.max(48, contentY + contentH - previewY - 14);
        addLabel("ドラッグ：位置移動  /  ホイール：サイズ変更", previewX, previewY - 14, MUTED);

        // The scale moves in steps of 0.05 within 0.25–4.0, and is saved through the store that
        // owns the selected widget.
        addFloatAdjust(contentX + 12, contentY + 88, contentW - 24, "全体サイズ（縦横）",
                () -> String.format(Locale.ROOT, "%.0f%%", getWidgetScale(selectedWidget) * 100f),
                () -> adjustWidgetScale(-0.05f),
                () -> adjustWidgetScale(0.05f),
                this::saveSelectedWidget);
        // Runs after the built-in controls are added, handing this screen to HudAxisScaleUiHooks.
        HudAxisScaleUiHooks.install(this);
    }

    private void initColors() {
        addSectionTitle("カラーテーマ", contentX + 12, contentY + 8);

        int row = contentY + 32;
        // Four equal buttons with 6-pixel gaps; the x offsets 12, 18, 24 and 30 add one gap per
        // button.
        int btnW = Math.max(44, (contentW - 42) / 4);
        addButton(contentX + 12, row, btnW, 20, "前のプリセット", b -> applyPreset(-1));
        // Shows colorPreset + 1, so stored preset 0 is captioned as preset 1.
        addButton(contentX + 18 + btnW, row, btnW, 20, "プリセット " + (ClientState.colorPreset + 1), b -> applyPreset(1));
        addButton(contentX + 24 + btnW * 2, row, btnW, 20, "次のプリセット", b -> applyPreset(1));
        addButton(contentX + 30 + btnW * 3, row, btnW, 20, "色を適用", b -> applyColors());

        // Two columns of five color rows each, 27 pixels apart, with a 12-pixel gap between the
        // columns.
        int colW = (contentW - 36) / 2;
        int leftX = contentX + 12;
        int rightX = leftX + colW + 12;
        int y = row + 30;
        int rowH = 27;

        addColorEditor(leftX, y, colW, "背景", () -> ClientState.backgroundColor,
                value -> ClientState.backgroundColor = value);
        y += rowH;
        addColorEditor(leftX, y, colW, "文字", () -> ClientState.textColor,
                value -> ClientState.textColor = value);
        y += rowH;
        addColorEditor(leftX, y, colW, "HP", () -> ClientState.hpColor,
                value -> ClientState.hpColor = value);
        y += rowH;
        addColorEditor(leftX, y, colW, "防御", () -> ClientState.armorColor,
                value -> ClientState.armorColor = value);
        y += rowH;
        addColorEditor(leftX, y, colW, "ダメージ", () -> ClientState.damageColor,
                value -> ClientState.damageColor = value);

        y = row + 30;
        addColorEditor(rightX, y, colW, "回復", () -> ClientState.healColor,
                value -> ClientState.healColor = value);
        y += rowH;
        addColorEditor(rightX, y, colW, "コンパス", () -> ClientState.compassColor,
                value -> ClientState.compassColor = value);
        y += rowH;
        addColorEditor(rightX, y, colW, "座標", () -> ClientState.coordColor,
                value -> ClientState.coordColor = value);
        y += rowH;
        addColorEditor(rightX, y, colW, "時計", () -> ClientState.clockColor,
                value -> ClientState.clockColor = value);
        y += rowH;
        addColorEditor(rightX, y, colW, "縁取り", () -> ClientState.outlineColor,
                value -> ClientState.outlineColor = value);

        addLabel("形式: #AARRGGBB または #RRGGBB", contentX + 12, contentY + contentH - 18, MUTED);
    }

    private void initPlayers() {
        addSectionTitle("プレイヤー表示ホワイトリスト", contentX + 12, contentY + 8);
        int x = contentX + 12;
        int y = contentY + 34;
        // Leaves about 210 pixels to the right of the field for the buttons, but never makes the
        // field narrower than 70.
        int fieldW = Math.max(70, contentW - 210);

        whitelistBox = addEditBox(x, y, fieldW, 20, "プレイヤー名");
        addButton(x + fieldW + 6, y, 60, 20, "追加", b -> {
            // clean trims the text and turns null into "". Empty input is skipped, but the box is
            // still cleared and the list saved.
            String value = clean(whitelistBox.m_94155_());
            if (!value.isEmpty()) ClientState.PLAYER_UI_WHITELIST.add(value);
            whitelistBox.m_94144_("");
            ClientConfigData.save();
        });

        y += 30;
        whitelistRemoveBox = addEditBox(x, y, fieldW, 20, "削除する名前");
        addButton(x + fieldW + 6, y, 60, 20, "削除", b -> {
            String value = clean(whitelistRemoveBox.m_94155_());
            if (!value.isEmpty()) ClientState.PLAYER_UI_WHITELIST.remove(value);
            whitelistRemoveBox.m_94144_("");
            ClientConfigData.save();
        });

        // Built from the list's toString when the page is rebuilt, and shortened by compactList to
        // at most 80 characters.
        addLabel("登録中: " + compactList(ClientState.PLAYER_UI_WHITELIST.toString()), x, y + 28, TEXT);

        y = contentY + 120;
        addSectionTitle("エフェクト表示ブラックリスト", x, y);
        effectBlacklistBox = addEditBox(x, y + 26, fieldW, 20, "minecraft:strength");
        addButton(x + fieldW + 6, y + 26, 60, 20, "追加", b -> {
            // Passes the raw box text; splitting and validating ids is left to
            // EffectBlacklistConfig.
            EffectBlacklistConfig.addIds(effectBlacklistBox.m_94155_());
            effectBlacklistBox.m_94144_("");
            EffectBlacklistConfig.save();
        });
        addButton(x + fieldW + 68, y + 26, 60, 20, "削除", b -> {
            EffectBlacklistConfig.removeIds(effectBlacklistBox.m_94155_());
            effectBlacklistBox.m_94144_("");
            EffectBlacklistConfig.save();
        });
        addButton(x, y + 56, 90, 20, "すべて解除", b -> {
            EffectBlacklistConfig.clear();
            EffectBlacklistConfig.save();
        });
        addLabel("登録数: " + EffectBlacklistConfig.size(), x + 100, y + 62, MUTED);
        addLabel("対象: " + compactList(EffectBlacklistConfig.joined()), x, y + 88, TEXT);
    }

    private void initCamera() {
        addSectionTitle("三人称カメラ", contentX + 12, contentY + 8);
        int x = contentX + 12;
        int y = contentY + 30;
        int w = Math.min(420, contentW - 24);

        addToggle(x, y, w, "距離変更機能", () -> CameraSettings.enabled,
                () -> CameraSettings.enabled = !CameraSettings.enabled,
                CameraSettings::save);
        y += 24;
        addToggle(x, y, w, "Alt＋ホイール調整", () -> CameraSettings.wheelAdjust,
                () -> CameraSettings.wheelAdjust = !CameraSettings.wheelAdjust,
                CameraSettings::save);
        y += 26;
        addFloatAdjust(x, y, w, "カメラ距離", CameraSettings::distanceText,
                () -> CameraSettings.adjust(-0.5),
                () -> CameraSettings.adjust(0.5),
                CameraSettings::save);

        y += 28;
        addSectionTitle("距離プリセット", x, y);
        y += 20;
        // Five preset buttons with 6-pixel gaps share width w, each at least 26 wide.
        int bw = Math.max(26, (w - 24) / 5);
        double[] presets = new double[]{2.5, 4.0, 8.0, 12.0, 20.0};
        String[] names = new String[]{"近い", "標準", "遠い", "広角", "最大"};
        for (int i = 0; i < presets.length; i++) {
            // Copied into a per-iteration local so each button's lambda keeps its own distance.
            double value = presets[i];
            addButton(x + i * (bw + 6), y, bw, 22, names[i], b -> {
                CameraSettings.setDistance(value);
                this.m_7856_();
            });
        }

        y += 28;
        // Restores both toggles and a 6.0 distance, then rebuilds so every caption on the page
        // updates.
        addButton(x, y, w, 22, "カメラ設定を初期化", b -> {
            CameraSettings.enabled = true;
            CameraSettings.wheelAdjust = true;
            CameraSettings.setDistance(6.0D);
            this.m_7856_();
        });

        y += 26;
        addLabel("・一人称視点には影響しません", x, y, MUTED);
        addLabel("・三人称時にAltを押しながらホイールで0.5ずつ調整", x, y + 14, MUTED);
        addLabel("・ブロック衝突時はMinecraft標準の距離補正を使用", x, y + 28, MUTED);
    }

    /**
     * Default variant that persists through ClientConfigData.
     */
    private void addToggle(int x, int y, int w, String label, BooleanSupplier getter, Runnable toggle) {
        addToggle(x, y, w, label, getter, toggle, ClientConfigData::save);
    }

    /**
     * The label sits at the left and a 64-wide ON/OFF button at the right edge. A click flips the
     * value, saves, then rebuilds, so the caption reads the new state.
     */
    private void addToggle(int x, int y, int w, String label, BooleanSupplier getter, Runnable toggle, Runnable save) {
        addLabel(label, x + 8, y + 6, TEXT);
        addButton(x + w - 64, y, 64, 22, getter.getAsBoolean() ? "ON" : "OFF", b -> {
            toggle.run();
            save.run();
            this.m_7856_();
        });
    }

    /**
     * Like addToggle, but the 72-wide button shows text from the supplier and always saves through
     * ClientConfigData.
     */
    private void addAction(int x, int y, int w, String label, Supplier<String> text, Runnable action) {
        addLabel(label, x + 8, y + 6, TEXT);
        addButton(x + w - 72, y, 72, 22, text.get(), b -> {
            action.run();
            ClientConfigData.save();
            this.m_7856_();
        });
    }

    /**
     * Lays out minus, value and plus buttons right-aligned with 2-pixel gaps. With w = 247: valueW
     * = min(70, 82) = 70, minus sits at right − 118, the value at right − 94 to right − 24, and
     * plus at right − 22.
     */
    private void addAdjust(int x, int y, int w, String label, Supplier<String> text, Runnable minus, Runnable plus, Runnable save) {
        addLabel(label, x + 8, y + 6, TEXT);
        int valueW = Math.min(70, Math.max(30, w / 3));
        int right = x + w;
        addButton(right - valueW - 48, y, 22, 22, "\u2212", b -> {
            minus.run();
            save.run();
            this.m_7856_();
        });
        // The middle button does nothing when pressed; it only shows the current value as its
        // caption.
        addButton(right - valueW - 24, y, valueW, 22, text.get(), b -> {
        });
        addButton(right - 22, y, 22, 22, "+", b -> {
            plus.run();
            save.run();
            this.m_7856_();
        });
    }

    /**
     * Identical to addAdjust; the suppliers and runnables carry all value-specific behavior.
     */
    private void addFloatAdjust(int x, int y, int w, String label, Supplier<String> text, Runnable minus, Runnable plus, Runnable save) {
        addAdjust(x, y, w, label, text, minus, plus, save);
    }

    private void addColorEditor(int x, int y, int w, String label, IntSupplier getter, IntConsumer setter) {
        addLabel(label, x + 4, y + 6, TEXT);
        // The box takes half the row width, kept within 50–84 pixels.
        int boxW = Math.min(84, Math.max(50, w / 2));
        EditBox box = addEditBox(x + w - boxW, y, boxW, 22, label);
        // Ten characters is enough for the longest form shown on this page, "#AARRGGBB" (nine).
        box.m_94199_(10);
        box.m_94144_(ClientState.toColorString(getter.getAsInt()));
        // The getter and setter are stored with the box so applyColors can write back to the right
        // field.
        colorEntries.add(new ColorEntry(box, getter, setter));
    }

    private EditBox addEditBox(int x, int y, int w, int h, String text) {
        // Boxes accept up to 128 characters and are handed to m_142416_, the same call addButton
        // uses.
        EditBox box = new EditBox(this.f_96547_, x, y, w, h, Component.m_237113_(text));
        box.m_94199_(128);
        this.m_142416_(box);
        return box;
    }

    private Button addButton(int x, int y, int w, int h, String text, Button.OnPress press) {
        // The caption is fitted to the requested width w, while the button itself is never
        // narrower than 18.
        Button button = Button.m_253074_(Component.m_237113_(UiTextUtil.fit(text, w)), press)
                .m_252987_(x, y, Math.max(18, w), h)
                .m_253136_();
        this.m_142416_(button);
        return button;
    }

    private void addSectionTitle(String text, int x, int y) {
        addLabel(text, x, y, ACCENT);
    }

    private void addLabel(String text, int x, int y, int color) {
        // Limits each label to the space between its x and the panel's right edge. The current
        // tab's ordinal is passed through to UiTextUtil.fitLabel.
        int maxWidth = panelLeft + panelWidth - x;
        labels.add(new Label(UiTextUtil.fitLabel(text, maxWidth, color, x, contentX, contentW, currentTab.ordinal()), x, y, color));
    }

    private void applyPreset(int delta) {
        // Wraps the preset index into 0–8 with floorMod. Starting from preset 0 with delta −1,
        // floorMod(−1, 9) = 8.
        ClientConfigData.applyPreset(Math.floorMod(ClientState.colorPreset + delta, 9));
        ClientConfigData.save();
        this.m_7856_();
    }

    private void applyColors() {
        // Each box is parsed with the field's current color passed as the fallback. All fields are
        // written before a single save and rebuild.
        for (ColorEntry entry : colorEntries) {
            int fallback = entry.getter.getAsInt();
            int parsed = ClientConfigData.parseColor(entry.box.m_94155_(), fallback);
            entry.setter.accept(parsed);
        }
        ClientConfigData.save();
        this.m_7856_();
    }

    private static String targetModeText() {
        // Any value other than 1–4, including 0, shows the default caption.
        return switch (ClientState.targetDisplayMode) {
            case 1 -> "頭上UI";
            case 2 -> "頭上HPのみ";
            case 3 -> "周囲UI";
            case 4 -> "周囲HPのみ";
            default -> "通常UI";
        };
    }

    private int step() {
        // Step size for the position nudges: 10 when Screen.m_96638_() is true, otherwise 1.
        return Screen.m_96638_() ? 10 : 1;
    }

    private void adjustWidgetX(int delta) {
        // Positions may run off screen by one screen size on either side. With width 427, x is
        // clamped to −427…854.
        setWidgetX(selectedWidget, clamp(getWidgetX(selectedWidget) + delta, -this.f_96543_, this.f_96543_ * 2));
    }

    private void adjustWidgetY(int delta) {
        setWidgetY(selectedWidget, clamp(getWidgetY(selectedWidget) + delta, -this.f_96544_, this.f_96544_ * 2));
    }

    private void adjustWidgetScale(float delta) {
        setWidgetScale(selectedWidget, clamp(getWidgetScale(selectedWidget) + delta, 0.25f, 4.0f));
    }

    private void saveSelectedWidget() {
        // Effects widget values live in EffectHudConfig, and every other widget's in ClientState,
        // so each save goes to the store that owns them.
        if (selectedWidget == WidgetType.EFFECTS) EffectHudConfig.save();
        else ClientConfigData.save();
    }

    /**
     * Maps the widget enum onto its stored field. Every getter and setter below needs a case for
     * any new WidgetType.
     */
    private int getWidgetX(WidgetType type) {
        return switch (type) {
            case PLAYER -> ClientState.playerUiX;
            case TARGET -> ClientState.targetUiX;
            case COMPASS -> ClientState.compassX;
            case EQUIPMENT -> ClientState.equipmentX;
            case CLOCK -> ClientState.clockX;
            case EFFECTS -> EffectHudConfig.x;
        };
    }

    private int getWidgetY(WidgetType type) {
        return switch (type) {
            case PLAYER -> ClientState.playerUiY;
            case TARGET -> ClientState.targetUiY;
            case COMPASS -> ClientState.compassY;
            case EQUIPMENT -> ClientState.equipmentY;
            case CLOCK -> ClientState.clockY;
            case EFFECTS -> EffectHudConfig.y;
        };
    }

    private float getWidgetScale(WidgetType type) {
        return switch (type) {
            case PLAYER -> ClientState.playerUiScale;
            case TARGET -> ClientState.targetUiScale;
            case COMPASS -> ClientState.compassScale;
            case EQUIPMENT -> ClientState.equipmentScale;
            case CLOCK -> ClientState.clockScale;
            case EFFECTS -> EffectHudConfig.scale;
        };
    }

    private void setWidgetX(WidgetType type, int value) {
        switch (type) {
            case PLAYER -> ClientState.playerUiX = value;
            case TARGET -> ClientState.targetUiX = value;
            case COMPASS -> ClientState.compassX = value;
            case EQUIPMENT -> ClientState.equipmentX = value;
            case CLOCK -> ClientState.clockX = value;
            // The effects position is set as a pair, so the current y is passed back unchanged.
            case EFFECTS -> EffectHudConfig.setEffectPosition(value, EffectHudConfig.y);
        }
    }

    private void setWidgetY(WidgetType type, int value) {
        switch (type) {
            case PLAYER -> ClientState.playerUiY = value;
            case TARGET -> ClientState.targetUiY = value;
            case COMPASS -> ClientState.compassY = value;
            case EQUIPMENT -> ClientState.equipmentY = value;
            case CLOCK -> ClientState.clockY = value;
            case EFFECTS -> EffectHudConfig.setEffectPosition(EffectHudConfig.x, value);
        }
    }

    /**
     * Stores the scale in the widget's own field, saving at once for effects, then mirrors it into
     * HudAxisScaleSettings.
     */
    private void setWidgetScale(WidgetType type, float value) {
        switch (type) {
            case PLAYER -> ClientState.playerUiScale = value;
            case TARGET -> ClientState.targetUiScale = value;
            case COMPASS -> ClientState.compassScale = value;
            case EQUIPMENT -> ClientState.equipmentScale = value;
            case CLOCK -> ClientState.clockScale = value;
            case EFFECTS -> {
                EffectHudConfig.scale = value;
                EffectHudConfig.save();
            }
        }
        // Uses the enum ordinal as the slot, so reordering WidgetType changes which slot each
        // widget writes.
        HudAxisScaleSettings.set(type.ordinal(), value);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Mouse coordinates are converted into the settings screen's scaled space
        mouseX = SettingsUiScale.mouse(mouseX);
        mouseY = SettingsUiScale.mouse(mouseY);
        // Only a left click inside the preview on the layout page can start a drag. Other clicks
        // go to the normal widgets.
        if (currentTab == Tab.LAYOUT && button == 0 && inside(mouseX, mouseY, previewX, previewY, previewW, previewH)) {
            WidgetType widget = findWidget(mouseX, mouseY);
            if (widget != null) {
                selectedWidget = widget;
                draggingWidget = widget;
                Rect rect = widgetRect(widget);
                // Records where inside the widget rectangle the cursor grabbed it.
                dragOffsetX = (int) mouseX - rect.x;
                dragOffsetY = (int) mouseY - rect.y;
                return true;
            }
        }
        // The converted coordinates are passed on, so buttons and boxes are hit-tested in the same
        // scaled space they were laid out in.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        mouseX = SettingsUiScale.mouse(mouseX);
        mouseY = SettingsUiScale.mouse(mouseY);
        dragX = SettingsUiScale.delta(dragX);
        dragY = SettingsUiScale.delta(dragY);
        if (currentTab == Tab.LAYOUT && draggingWidget != null && button == 0) {
            // Preview pixels per screen pixel, guarded against a zero screen size. With previewW
            // 300 and width 600, scaleX is 0.5; mouse 250, previewX 100 and dragOffsetX 10 give
            // (250 − 100 − 10) / 0.5 = 280.
            double scaleX = (double) previewW / Math.max(1, this.f_96543_);
            double scaleY = (double) previewH / Math.max(1, this.f_96544_);
            int newX = (int) Math.round((mouseX - previewX - dragOffsetX) / scaleX);
            int newY = (int) Math.round((mouseY - previewY - dragOffsetY) / scaleY);
            // Writes the live position on every drag event without saving; the release handler
            // saves once at the end.
            setWidgetX(draggingWidget, newX);
            setWidgetY(draggingWidget, newY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        mouseX = SettingsUiScale.mouse(mouseX);
        mouseY = SettingsUiScale.mouse(mouseY);
        // Not gated on the tab: any left release while a drag is active saves the selected widget
        // and ends the drag.
        if (draggingWidget != null && button == 0) {
            saveSelectedWidget();
            draggingWidget = null;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Called before the scale is pushed, so it is not scaled.
        this.m_280273_(graphics);
        graphics.m_280168_().m_85836_();
        // Everything from here until the matching pop at the end is drawn at
        // SettingsUiScale.scale(), so layout can use logical pixels.
        graphics.m_280168_().m_85841_(SettingsUiScale.scale(), SettingsUiScale.scale(), 1f);
        mouseX = (int) SettingsUiScale.mouse(mouseX);
        mouseY = (int) SettingsUiScale.mouse(mouseY);
        graphics.m_280509_(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, PANEL);
        // The rail's right edge, contentX - 10, is panelLeft + railW.
        graphics.m_280509_(panelLeft, panelTop, contentX - 10, panelTop + panelHeight, RAIL);
        graphics.m_280509_(contentX, panelTop + 38, panelLeft + panelWidth - 8, panelTop + panelHeight - 8, CONTENT);
        graphics.m_280509_(contentX, panelTop + 38, panelLeft + panelWidth - 8, panelTop + 40, ACCENT);

        graphics.m_280056_(this.f_96547_, "HealthRio", panelLeft + 14, panelTop + 14, TEXT, false);
        graphics.m_280056_(this.f_96547_, UiTextUtil.fit(currentTab.subtitle, panelLeft + panelWidth - contentX - 12), contentX + 4, panelTop + 14, MUTED, false);

        // Same start and 26-pixel spacing as addTabs, so the highlight lines up with the active
        // tab button.
        int tabStart = panelTop + 50 + currentTab.ordinal() * 26;
        graphics.m_280509_(panelLeft + 5, tabStart - 2, contentX - 14, tabStart + 24, ACCENT_SOFT);
        graphics.m_280509_(panelLeft + 5, tabStart - 2, panelLeft + 8, tabStart + 24, ACCENT);

        // Order sets layering: cards, then the preview, then labels, then super draws the buttons
        // and boxes on top.
        drawContentCards(graphics);

        if (currentTab == Tab.LAYOUT) renderPreview(graphics);
        for (Label label : labels) graphics.m_280056_(this.f_96547_, label.text, label.x, label.y, label.color, false);

        super.m_88315_(graphics, mouseX, mouseY, delta);
        // Pairs with the push above. Without it the scale would leak into whatever is drawn next.
        graphics.m_280168_().m_85849_();
    }

    private void drawContentCards(GuiGraphics graphics) {
        if (currentTab == Tab.DISPLAY) {
            // Uses the same column width as initDisplay, (contentW − 34) / 2, so the two cards
            // frame the toggle columns.
            int colW = (contentW - 34) / 2;
            graphics.m_280509_(contentX + 8, contentY + 24, contentX + 14 + colW, contentY + 158, CARD);
            graphics.m_280509_(contentX + 20 + colW, contentY + 24, contentX + contentW - 8, contentY + 158, CARD);
            graphics.m_280509_(contentX + 8, contentY + 174, contentX + contentW - 8, contentY + 225, CARD);
        } else if (currentTab == Tab.CAMERA) {
            // The camera card is capped at 470 pixels wide, just over the 420 cap on that page's
            // control width.
            graphics.m_280509_(contentX + 8, contentY + 25, contentX + Math.min(470, contentW - 8), contentY + 225, CARD);
        } else {
            graphics.m_280509_(contentX + 8, contentY + 24, contentX + contentW - 8, contentY + contentH - 8, CARD);
        }
    }

    private void renderPreview(GuiGraphics graphics) {
        graphics.m_280509_(previewX, previewY, previewX + previewW, previewY + previewH, 0xE00C1118);
        graphics.m_280509_(previewX, previewY, previewX + previewW, previewY + 1, LINE);
        graphics.m_280509_(previewX, previewY + previewH - 1, previewX + previewW, previewY + previewH, LINE);
        // Widgets are drawn in enum order, so later types cover earlier ones where they overlap,
        // with the selected one highlighted.
        for (WidgetType type : WidgetType.values()) {
            Rect rect = widgetRect(type);
            int color = type == selectedWidget ? 0xAA55D6C2 : 0x884D6A7F;
            graphics.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + rect.h, color);
            graphics.m_280056_(this.f_96547_, type.shortLabel, rect.x + 3, rect.y + 3, TEXT, false);
        }
    }

    private WidgetType findWidget(double mouseX, double mouseY) {
        WidgetType found = null;
        // Keeps the last match rather than the first, so a click picks the topmost widget as drawn
        // by renderPreview.
        for (WidgetType type : WidgetType.values()) {
            Rect rect = widgetRect(type);
            if (inside(mouseX, mouseY, rect.x, rect.y, rect.w, rect.h)) found = type;
        }
        return found;
    }

    private Rect widgetRect(WidgetType type) {
        // HudAxisScaleUiHooks returns x, y, width and height in that order in a four-element
        // array.
        int[] rect = HudAxisScaleUiHooks.widgetRect(this, type);
        return new Rect(rect[0], rect[1], rect[2], rect[3]);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Half-open bounds: the left and top edges are inside, the right and bottom edges are not.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static String clean(String text) {
        return text == null ? "" : text.trim();
    }

    private static String compactList(String value) {
        // Null or blank shows "(なし)". A 100-character value keeps its first 77 characters plus
        // "...", for 80 in total.
        if (value == null || value.isBlank()) return "(なし)";
        return value.length() > 80 ? value.substring(0, 77) + "..." : value;
    }

    /**
     * Takes a Button so it fits Button.OnPress. It resets the widget, saves through the widget's
     * own store, and rebuilds.
     */
    private void resetSelectedWidget(Button button) {
        resetWidget(selectedWidget);
        saveSelectedWidget();
        this.m_7856_();
    }

    /**
     * Restores the default position and a scale of 1.0 for each widget, and resets the
     * HudAxisScaleSettings slot to 1.
     */
    private void resetWidget(WidgetType type) {
        switch (type) {
            case PLAYER -> {
                ClientState.playerUiX = 18;
                ClientState.playerUiY = 18;
                ClientState.playerUiScale = 1.0f;
            }
            case TARGET -> {
                ClientState.targetUiX = 18;
                ClientState.targetUiY = 120;
                ClientState.targetUiScale = 1.0f;
            }
            case COMPASS -> {
                ClientState.compassX = 18;
                ClientState.compassY = 220;
                ClientState.compassScale = 1.0f;
            }
            case EQUIPMENT -> {
                ClientState.equipmentX = 18;
                ClientState.equipmentY = 258;
                ClientState.equipmentScale = 1.0f;
            }
            case CLOCK -> {
                ClientState.clockX = 18;
                ClientState.clockY = 336;
                ClientState.clockScale = 1.0f;
            }
            case EFFECTS -> {
                EffectHudConfig.setEffectPosition(8, 8);
                EffectHudConfig.scale = 1.0f;
            }
        }
        HudAxisScaleSettings.set(type.ordinal(), 1f);
    }

    /**
     * Nudge helpers that move the selected widget by step() and show its current coordinates.
     */
    private void increaseWidgetY() {
        adjustWidgetY(step());
    }

    private void decreaseWidgetY() {
        adjustWidgetY(-step());
    }

    private String widgetYText() {
        return Integer.toString(getWidgetY(selectedWidget));
    }

    private void increaseWidgetX() {
        adjustWidgetX(step());
    }

    private void decreaseWidgetX() {
        adjustWidgetX(-step());
    }

    private String widgetXText() {
        return Integer.toString(getWidgetX(selectedWidget));
    }

    /**
     * Changes the selected widget's scale by amount, saves through the owning store, and rebuilds
     * so the scale caption shows the new value.
     */
    public void healthrio$adjustSelectedScale(float amount) {
        adjustWidgetScale(amount);
        saveSelectedWidget();
        this.m_7856_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        // Scrolling is handed entirely to HudScaleUiHooks with the raw, unconverted coordinates.
        return HudScaleUiHooks.mouseScrolled(this, mouseX, mouseY, amount);
    }

    /**
     * Declaration order sets the tab button order, and each tab's ordinal positions its highlight
     * and is passed to UiTextUtil.fitLabel.
     */
    private enum Tab {
        DISPLAY("表示", "HUDの表示・効果・読みやすさ"),
        LAYOUT("位置", "HUDをドラッグまたは数値で調整"),
        COLORS("色", "テーマと個別カラー"),
        PLAYERS("対象", "プレイヤーとエフェクトの表示対象"),
        CAMERA("カメラ", "三人称視点の距離調整");

        final String label;
        final String subtitle;

        Tab(String label, String subtitle) {
            this.label = label;
            this.subtitle = subtitle;
        }
    }

    /**
     * Declaration order sets the layout button grid, the preview drawing order, hit priority and
     * the HudAxisScaleSettings slot.
     */
    private enum WidgetType {
        PLAYER("プレイヤー", "PLAYER"),
        TARGET("対象Mob", "TARGET"),
        COMPASS("コンパス", "COMPASS"),
        EQUIPMENT("装備", "GEAR"),
        CLOCK("時計", "CLOCK"),
        EFFECTS("エフェクト", "EFFECT");

        final String label;
        final String shortLabel;

        WidgetType(String label, String shortLabel) {
            this.label = label;
            this.shortLabel = shortLabel;
        }
    }

    private static final class Rect {
        final int x;
        final int y;
        final int w;
        final int h;

        Rect(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }

    /**
     * Label text is already fitted by addLabel. Its position is in logical pixels and is drawn
     * under the render scale.
     */
    private static final class Label {
        final String text;
        final int x;
        final int y;
        final int color;

        Label(String text, int x, int y, int color) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.color = color;
        }
    }

    /**
     * Links one color edit box to the getter and setter for its setting.
     */
    private static final class ColorEntry {
        final EditBox box;
        final IntSupplier getter;
        final IntConsumer setter;

        ColorEntry(EditBox box, IntSupplier getter, IntConsumer setter) {
            this.box = box;
            this.getter = getter;
            this.setter = setter;
        }
    }

}
