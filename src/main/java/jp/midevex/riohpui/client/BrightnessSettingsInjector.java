/*
 * Adds a labelled brightness adjuster to a settings screen by calling that screen's seven-argument
 * addLabeledAdjuster through reflection. The value display reads BrightnessController.valueText,
 * and the two buttons run decrease and increase. Any failure, including the method being absent,
 * leaves the screen unchanged.
 */
package jp.midevex.riohpui.client;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class BrightnessSettingsInjector {
    private BrightnessSettingsInjector() {
    }

    public static void addDisplay(Object screen, int left, int top, int width) {
        if (screen == null) {
            return;
        }
        try {
            Method addLabeledAdjuster = findMethod(screen.getClass(), "addLabeledAdjuster", 7);
            // The fifth parameter's type is read at runtime and implemented with a dynamic proxy,
            // so the supplier fits whatever interface the screen declares there.
            Class<?> supplierType = addLabeledAdjuster.getParameterTypes()[4];

            Object supplier = Proxy.newProxyInstance(
                    supplierType.getClassLoader(),
                    new Class<?>[]{supplierType},
                    (proxy, method, args) -> {
                        // Object methods get identity semantics; every other call returns the
                        // current level as text.
                        if (method.getDeclaringClass() == Object.class) {
                            return switch (method.getName()) {
                                case "toString" -> "BrightnessValueSupplier";
                                case "hashCode" -> System.identityHashCode(proxy);
                                case "equals" -> proxy == (args == null ? null : args[0]);
                                default -> null;
                            };
                        }
                        return BrightnessController.valueText();
                    });

            // With left 0 and width 200 this gives x 104, y top + 210 and width 200 / 2 - 18 = 82,
            // which lies inside the 80..120 range.
            int buttonX = left + width / 2 + 4;
            int buttonY = top + 34 + 176;
            int sliderWidth = Math.max(80, Math.min(120, width / 2 - 18));
            addLabeledAdjuster.invoke(
                    screen,
                    buttonX,
                    buttonY,
                    "明るさ",
                    sliderWidth,
                    supplier,
                    (Runnable) BrightnessController::decrease,
                    (Runnable) BrightnessController::increase
            );
        } catch (Throwable ignored) {
        }
    }

    /**
     * Searches declared methods from the runtime class upward and returns the first name-and-count
     * match; when no class has one, it throws and addDisplay gives up.
     */
    private static Method findMethod(Class<?> owner, String name, int parameters) throws NoSuchMethodException {
        Class<?> cursor = owner;
        while (cursor != null) {
            for (Method method : cursor.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == parameters) {
                    method.setAccessible(true);
                    return method;
                }
            }
            cursor = cursor.getSuperclass();
        }
        throw new NoSuchMethodException(owner.getName() + "." + name);
    }
}
