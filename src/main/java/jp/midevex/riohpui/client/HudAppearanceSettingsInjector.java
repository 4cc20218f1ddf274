/*
 * Inserts an extra labelled control into a settings screen. addLayout finds the screen's
 * seven-argument addLabeledAdjuster and builds a value supplier of whatever type its fifth
 * parameter declares. It passes that supplier together with the decrease and increase actions of
 * HudBackgroundOpacity, which holds the value being shown and changed.
 */
package jp.midevex.riohpui.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Adds a background opacity adjuster to a settings screen by reflection,
 * using a proxy for the screen's value supplier type.
 */
public final class HudAppearanceSettingsInjector {
    private HudAppearanceSettingsInjector() {
    }

    @SuppressWarnings("unchecked")
    public static void addLayout(Object screen, int x, int y, int w, int h) {
        if (screen == null) {
            return;
        }

        try {
            Method add = findMethod(screen.getClass(), "addLabeledAdjuster", 7);
            // Proxy can only implement interfaces, so if this type is not an interface,
            // newProxyInstance throws and the catch below skips the adjuster.
            Class<?> supplierType = add.getParameterTypes()[4];
            InvocationHandler handler = (proxy, method, args) -> {
                // Object methods get identity semantics so the proxy behaves consistently if
                // stored or printed. Every other call, whatever its name, returns the current
                // percentage text, e.g. "50%".
                if (method.getDeclaringClass() == Object.class) {
                    return switch (method.getName()) {
                        case "toString" -> "HudBackgroundOpacitySupplier";
                        case "hashCode" -> System.identityHashCode(proxy);
                        case "equals" -> proxy == (args == null ? null : args[0]);
                        default -> null;
                    };
                }
                return HudBackgroundOpacity.valueText();
            };
            Object supplier = Proxy.newProxyInstance(supplierType.getClassLoader(), new Class<?>[]{supplierType}, handler);
            // Placed 8 pixels in from the area's left edge and 50 above its bottom.
            add.invoke(screen, x + 8, y + h - 50, "背景透明度", 70, supplier,
                    (Runnable) HudBackgroundOpacity::decrease,
                    (Runnable) HudBackgroundOpacity::increase);
        } catch (Throwable ignored) {
            // Keep the settings screen usable if the adjuster cannot be added.
        }
    }

    private static Method findMethod(Class<?> type, String name, int parameterCount) throws NoSuchMethodException {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                // The first match by name and parameter count wins, searching the screen's own
                // class before its superclasses. Overloads with the same count are not told apart.
                if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}
