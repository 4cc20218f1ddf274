/*
 * Turns a mouse-wheel turn over the layout preview into a scale step for the selected widget. It
 * returns true only when the step was forwarded, so the caller can treat the scroll as handled.
 * Another tab, a pointer outside the preview, or a reflection failure returns false.
 */
package jp.midevex.riohpui.client;

import java.lang.reflect.Field;

/** Reflective scroll handling for the layout preview of the settings screen. */
public final class HudScaleUiHooks {
    private HudScaleUiHooks() {
    }

    public static boolean mouseScrolled(Object screen, double mouseX, double mouseY, double delta) {
        if (screen == null || delta == 0.0D) {
            return false;
        }

        try {
            Class<?> type = screen.getClass();
            Object tab = read(type, screen, "currentTab");
            if (!(tab instanceof Enum<?> tabEnum) || !"LAYOUT".equals(tabEnum.name())) {
                return false;
            }

            // The preview fields are in settings-UI logical units, so the pointer is divided by
            // the active scale first, e.g. 300 at scale 0.75 becomes 400.
            double scaledMouseX = SettingsUiScale.mouse(mouseX);
            double scaledMouseY = SettingsUiScale.mouse(mouseY);
            int previewX = readInt(type, screen, "previewX");
            int previewY = readInt(type, screen, "previewY");
            int previewW = readInt(type, screen, "previewW");
            int previewH = readInt(type, screen, "previewH");
            // The bounds are half-open, so the right and bottom edges count as outside.
            if (scaledMouseX < previewX || scaledMouseY < previewY || scaledMouseX >= previewX + previewW || scaledMouseY >= previewY + previewH) {
                return false;
            }

            // Only the sign of delta matters; any amount moves exactly one 0.05 step.
            float step = delta > 0.0D ? 0.05f : -0.05f;
            // getMethod only finds public methods, so healthrio$adjustSelectedScale must be public
            // on the screen's class or a superclass.
            type.getMethod("healthrio$adjustSelectedScale", float.class).invoke(screen, step);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static Object read(Class<?> type, Object instance, String name) throws ReflectiveOperationException {
        // Only fields declared on the screen's own class are found here.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }

    private static int readInt(Class<?> type, Object instance, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(instance);
    }
}
