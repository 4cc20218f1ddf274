/*
 * Adds a vertical-size row to a layout settings screen and keeps the preview in step with it, all
 * through fields and methods named by string. install adds the row and shifts the preview area
 * down. The supplier and runnables it registers call selectedPercent and adjustVertical, which
 * read the screen's selectedWidget enum and use its ordinal as the index into
 * HudAxisScaleSettings. widgetRect maps a widget's position and both scales into a rectangle in
 * preview coordinates.
 */
package jp.midevex.riohpui.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/**
 * Reflective bridge for independent vertical scale controls in the layout settings screen.
 */
public final class HudAxisScaleUiHooks {
    private HudAxisScaleUiHooks() {
    }

    public static void install(Object screen) {
        if (screen == null) {
            return;
        }
        try {
            Class<?> type = screen.getClass();
            // Everything runs in one try block, so if a later step fails, the steps already done,
            // such as the added row, stay in place.
            int x = intField(type, screen, "contentX");
            int y = intField(type, screen, "contentY");
            int w = intField(type, screen, "contentW");
            int h = intField(type, screen, "contentH");
            int oldPreviewY = intField(type, screen, "previewY");

            Method add = declared(type, "addFloatAdjust", int.class, int.class, int.class, String.class,
                    Supplier.class, Runnable.class, Runnable.class, Runnable.class);
            Supplier<String> percent = () -> selectedPercent(screen);
            Runnable decrease = () -> adjustVertical(screen, -0.05f);
            Runnable increase = () -> adjustVertical(screen, 0.05f);
            Runnable save = () -> saveSelected(screen);
            add.invoke(screen, x + 12, y + 112, w - 24, "縦方向のサイズ", percent, decrease, increase, save);

            // Example: contentY 20 and contentH 240 put the preview at 170, with height max(48,
            // 20+240−170−14) = 76. The 48 floor applies on short content areas.
            int newPreviewY = y + 150;
            setInt(type, screen, "previewY", newPreviewY);
            setInt(type, screen, "previewH", Math.max(48, y + h - newPreviewY - 14));
            // The instruction line sits 14 pixels above the preview, so it follows the preview
            // from the old top edge to the new one.
            moveInstructionLabel(type, screen, oldPreviewY - 14, newPreviewY - 14);
        } catch (Throwable ignored) {
            // Keep the settings screen usable if its internals differ.
        }
    }

    private static String selectedPercent(Object screen) {
        try {
            Class<?> type = screen.getClass();
            Object selected = objectField(type, screen, "selectedWidget");
            // The widget must be an enum. Its ordinal selects the entry both in
            // HudAxisScaleSettings and in widgetRect's size tables, so the enum order has to match
            // KEYS.
            int index = ((Enum<?>) selected).ordinal();
            Method getScale = declared(type, "getWidgetScale", selected.getClass());
            // The horizontal scale is the fallback, so a widget without its own vertical scale
            // shows the same percentage as its horizontal one.
            float fallback = ((Number) getScale.invoke(screen, selected)).floatValue();
            return HudAxisScaleSettings.percent(index, fallback);
        } catch (Throwable ignored) {
            return "100%";
        }
    }

    private static void adjustVertical(Object screen, float delta) {
        try {
            Class<?> type = screen.getClass();
            Object selected = objectField(type, screen, "selectedWidget");
            Class<?> widgetType = selected.getClass();
            int index = ((Enum<?>) selected).ordinal();
            Method getScale = declared(type, "getWidgetScale", widgetType);
            Method getY = declared(type, "getWidgetY", widgetType);
            Method setY = declared(type, "setWidgetY", widgetType, int.class);
            float currentHorizontal = ((Number) getScale.invoke(screen, selected)).floatValue();
            float oldVertical = HudAxisScaleSettings.get(index, currentHorizontal);
            // Same 0.25–4.0 range as HudAxisScaleSettings.clamp, so the value used for the
            // position math equals the one stored.
            float newVertical = Math.max(0.25f, Math.min(4.0f, oldVertical + delta));
            int currentY = ((Number) getY.invoke(screen, selected)).intValue();
            // Keep the widget's visual position while its vertical scale changes.
            int newY = Math.round(currentY * oldVertical / newVertical);
            // Example: Y 100 with vertical going from 1.00 to 1.05 becomes round(100 × 1.00 /
            // 1.05) = 95. Y is written before the new scale is stored.
            setY.invoke(screen, selected, newY);
            HudAxisScaleSettings.set(index, newVertical);
            saveSelected(screen);
            // Called last, after the new scale and position have been stored and saved.
            declared(type, "m_7856_").invoke(screen);
        } catch (Throwable ignored) {
            // Non-fatal UI feature.
        }
    }

    public static int[] widgetRect(Object screen, Object selected) {
        try {
            Class<?> type = screen.getClass();
            Class<?> widgetType = selected.getClass();
            int index = ((Enum<?>) selected).ordinal();
            int previewX = intField(type, screen, "previewX");
            int previewY = intField(type, screen, "previewY");
            int previewW = intField(type, screen, "previewW");
            int previewH = intField(type, screen, "previewH");
            // Widget coordinates are relative to f_96543_ by f_96544_ read from the superclass.
            // Both are floored at 1 so the preview ratios never divide by zero.
            int baseW = Math.max(1, intField(type.getSuperclass(), screen, "f_96543_"));
            int baseH = Math.max(1, intField(type.getSuperclass(), screen, "f_96544_"));

            Method getX = declared(type, "getWidgetX", widgetType);
            Method getY = declared(type, "getWidgetY", widgetType);
            Method getScale = declared(type, "getWidgetScale", widgetType);
            int wx = ((Number) getX.invoke(screen, selected)).intValue();
            int wy = ((Number) getY.invoke(screen, selected)).intValue();
            float horizontal = ((Number) getScale.invoke(screen, selected)).floatValue();
            float vertical = HudAxisScaleSettings.get(index, horizontal);

            double previewScaleX = previewW / (double) baseW;
            double previewScaleY = previewH / (double) baseH;
            int x = previewX + (int) Math.round(wx * previewScaleX);
            int y = previewY + (int) Math.round(wy * previewScaleY);
            // Unscaled widget sizes, indexed by ordinal in KEYS order. An ordinal of 6 or more
            // throws and returns the fallback rectangle.
            int[] baseWidths = {188, 170, 220, 120, 90, 150};
            int[] baseHeights = {38, 34, 22, 72, 22, 56};
            // Example: a preview 200 wide over a base of 400 gives 0.5, so widget 0 at horizontal
            // 1.0 is round(188 × 1.0 × 0.5) = 94 wide. Widths never drop below 36 and heights
            // never below 16.
            int width = Math.max(36, (int) Math.round(baseWidths[index] * horizontal * previewScaleX));
            int height = Math.max(16, (int) Math.round(baseHeights[index] * vertical * previewScaleY));
            return new int[]{x, y, width, height};
        } catch (Throwable ignored) {
            return new int[]{0, 0, 36, 16};
        }
    }

    private static void saveSelected(Object screen) {
        try {
            declared(screen.getClass(), "saveSelectedWidget").invoke(screen);
        } catch (Throwable ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    private static void moveInstructionLabel(Class<?> type, Object screen, int oldY, int newY) throws Exception {
        Field labelsField = field(type, "labels");
        List<Object> labels = (List<Object>) labelsField.get(screen);
        String dragMarker = "ドラッグ";
        String wheelMarker = "ホイール";
        String simpleMarker = "ドラッグ：位置移動 / ホイール：縦横サイズ変更";
        int x = intField(type, screen, "previewX");
        int color = 0xFFA9B5C7;
        for (Iterator<Object> iterator = labels.iterator(); iterator.hasNext();) {
            Object label = iterator.next();
            Field yField = field(label.getClass(), "y");
            Field textField = field(label.getClass(), "text");
            String text = String.valueOf(textField.get(label));
            // A label is removed only if it sits exactly on the old instruction row and contains
            // either marker, so other labels on that row stay. The combined instruction is then
            // added once on the new row.
            if (yField.getInt(label) == oldY && (text.contains(dragMarker) || text.contains(wheelMarker))) {
                iterator.remove();
            }
        }
        Method addLabel = declared(type, "addLabel", String.class, int.class, int.class, int.class);
        addLabel.invoke(screen, simpleMarker, x, newY, color);
    }

    private static Method declared(Class<?> type, String name, Class<?>... parameters) throws Exception {
        // Only the given class is searched, unlike field, so these methods must be declared on the
        // screen's own class rather than inherited.
        Method method = type.getDeclaredMethod(name, parameters);
        method.setAccessible(true);
        return method;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // Walks up the superclasses so inherited fields, such as the two read in widgetRect, are
        // found.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object objectField(Class<?> type, Object instance, String name) throws Exception {
        return field(type, name).get(instance);
    }

    private static int intField(Class<?> type, Object instance, String name) throws Exception {
        return field(type, name).getInt(instance);
    }

    private static void setInt(Class<?> type, Object instance, String name, int value) throws Exception {
        field(type, name).setInt(instance, value);
    }
}
