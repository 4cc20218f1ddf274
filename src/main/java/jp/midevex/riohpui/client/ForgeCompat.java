/*
 * Extracts a vertical scroll amount from an event object whose type is only known at run time.
 * mouseScrollY looks up an accessor once per event class under a lock and stores it in the shared
 * volatile fields. It reuses that accessor until an event of another class arrives. Getter methods
 * are tried before fields, and every failure path yields 0.0.
 */
package jp.midevex.riohpui.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class ForgeCompat {

    // Reads the vertical scroll amount from a scroll event by reflection, caching the accessor per event class.

    private static volatile Class<?> scrollEventClass;
    private static volatile Method scrollGetter;
    private static volatile Field scrollField;

    private ForgeCompat() {}

    public static double mouseScrollY(Object event) {
        if (event == null) {
            return 0.0D;
        }

        try {
            Class<?> eventClass = event.getClass();
            if (scrollEventClass != eventClass) {
                synchronized (ForgeCompat.class) {
                    // Checked again inside the lock so that two threads racing on a new class
                    // resolve it only once, while the outer check keeps the common path lock-free.
                    if (scrollEventClass != eventClass) {
                        resolveScrollAccessor(eventClass);
                    }
                }
            }

            Method getter = scrollGetter;
            // The getter wins over the field. A result that is not a Number, such as null, falls
            // through to the field and then to 0.0.
            if (getter != null && getter.invoke(event) instanceof Number value) {
                return value.doubleValue();
            }

            Field field = scrollField;
            if (field != null && field.get(event) instanceof Number value) {
                return value.doubleValue();
            }
        } catch (Throwable ignored) {
            // Any reflection failure counts as no scroll.
        }

        return 0.0D;
    }

    private static void resolveScrollAccessor(Class<?> eventClass) {
        // Recorded before searching, so a class with no matching accessor is remembered as having
        // none instead of being searched on every event.
        scrollEventClass = eventClass;
        scrollGetter = null;
        scrollField = null;

        // Names are tried in order, and the first zero-argument method returning double or a
        // Number subclass wins. Methods returning float or int as primitives are skipped.
        for (String name : new String[]{"getDeltaY", "getScrollDelta", "getScrollDeltaY", "getVerticalDelta", "getY"}) {
            Method method = findMethod(eventClass, name);
            if (method != null && method.getParameterCount() == 0 && (method.getReturnType() == double.class || Number.class.isAssignableFrom(method.getReturnType()))) {
                try {
                    method.setAccessible(true);
                } catch (Throwable ignored) {
                    // The accessor is still used even if it cannot be made accessible.
                }
                scrollGetter = method;
                return;
            }
        }

        for (String name : new String[]{"deltaY", "scrollDelta", "scrollDeltaY", "verticalDelta"}) {
            Field field = findField(eventClass, name);
            if (field != null && (field.getType() == double.class || Number.class.isAssignableFrom(field.getType()))) {
                try {
                    field.setAccessible(true);
                } catch (Throwable ignored) {
                    // The field is still used even if it cannot be made accessible.
                }
                scrollField = field;
                return;
            }
        }
    }

    private static Method findMethod(Class<?> owner, String name) {
        Class<?> current = owner;
        while (current != null) {
            try {
                return current.getDeclaredMethod(name);
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }

        // Fallback for public methods the declared-method walk does not see, such as default
        // methods inherited from interfaces.
        try {
            return owner.getMethod(name);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    private static Field findField(Class<?> owner, String name) {
        Class<?> current = owner;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }
}
