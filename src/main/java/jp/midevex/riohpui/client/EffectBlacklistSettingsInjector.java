/*
 * Adds an effect-blacklist editor to a settings screen by reflection: a caption, a text box, add
 * and remove buttons and a hint, laid out from the caller's card position. The box is remembered
 * per screen, so a button press can read its text, pass it to EffectBlacklistConfig and empty it.
 * Game classes, constructors and methods are found at run time by name and parameter count. A
 * failure after the caption silently stops further controls from being added.
 */
package jp.midevex.riohpui.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class EffectBlacklistSettingsInjector {
    /**
     * Weak keys let a closed screen and its box be collected. The synchronized wrapper covers
     * single calls only.
     */
    private static final Map<Object, Object> BOXES = Collections.synchronizedMap(new WeakHashMap<>());

    private EffectBlacklistSettingsInjector() {
    }

    /**
     * Uses fixed offsets: the caption sits at top+100, the box and buttons at top+116 and the hint
     * at top+140, all starting at left+12. The box takes the card width minus 124, but never less
     * than 90. For example, a 260-wide card gives a 136-wide box, followed by two 48-wide buttons
     * with 4-pixel gaps.
     */
    public static void addPlayers(Object screen, int left, int top, int cardWidth) {
        if (screen == null) {
            return;
        }
        try {
            int x = left + 12;
            int y = top + 100;
            int buttonY = top + 116;
            int buttonW = 48;
            int gap = 4;
            int boxW = Math.max(90, cardWidth - 124);

            Object label = simpleLabel(x, y, component("エフェクト非表示ID（例: minecraft:strength）"));
            if (label != null) {
                addRenderableOnly(screen, label);
            }

            // Reads the screen's font from a field looked up by name along the class chain. If the
            // field is absent, the exception ends the method after the caption was already added.
            Field fontField = findField(screen.getClass(), "f_96547_");
            Object font = fontField.get(screen);
            Class<?> editBoxClass = Class.forName("net.minecraft.client.gui.components.EditBox");
            Constructor<?> editCtor = null;
            // Takes the first six-argument EditBox constructor, which is called below with font,
            // x, y, width, height and a component, in that order.
            for (Constructor<?> ctor : editBoxClass.getDeclaredConstructors()) {
                if (ctor.getParameterCount() == 6) {
                    editCtor = ctor;
                    break;
                }
            }
            if (editCtor == null) {
                return;
            }
            editCtor.setAccessible(true);
            Object box = editCtor.newInstance(font, x, buttonY, boxW, 20, component("effect_blacklist"));
            invokeNamed(box, "m_94199_", 32767);
            // Stored before the buttons exist, so their callbacks can find it. A second call for
            // the same screen replaces the earlier box.
            BOXES.put(screen, box);
            addWidget(screen, box);

            int addX = x + boxW + gap;
            int removeX = addX + buttonW + gap;
            // The lambdas capture the screen rather than the box, so each press looks the box up
            // again in BOXES.
            Object addBtn = button("追加", addX, buttonY, buttonW, 20, () -> apply(screen, true));
            Object removeBtn = button("削除", removeX, buttonY, buttonW, 20, () -> apply(screen, false));
            addWidget(screen, addBtn);
            addWidget(screen, removeBtn);

            Object hint = simpleLabel(x, top + 140, component("複数指定はカンマ区切り／modid:* でMOD単位の非表示"));
            if (hint != null) {
                addRenderableOnly(screen, hint);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads the box text, adds or removes those ids, then empties the box whether or not any id
     * changed. A missing box, or any reflection failure, does nothing further.
     */
    private static void apply(Object screen, boolean add) {
        Object box = BOXES.get(screen);
        if (box == null) {
            return;
        }
        try {
            Object value = invokeNamed(box, "m_94155_");
            // A null result is treated as empty text, which addIds and removeIds ignore.
            String text = value == null ? "" : String.valueOf(value);
            if (add) {
                EffectBlacklistConfig.addIds(text);
            } else {
                EffectBlacklistConfig.removeIds(text);
            }
            invokeNamed(box, "m_94144_", "");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds a chat Component from plain text through a static one-String factory found by name.
     * Throws if none matches, and callers either propagate the exception or catch it.
     */
    private static Object component(String text) throws Exception {
        Class<?> component = Class.forName("net.minecraft.network.chat.Component");
        for (Method method : component.getMethods()) {
            if (Modifier.isStatic(method.getModifiers())
                    && method.getName().equals("m_237113_")
                    && method.getParameterCount() == 1
                    && method.getParameterTypes()[0] == String.class) {
                return method.invoke(null, text);
            }
        }
        throw new NoSuchMethodException("Component.literal");
    }

    /**
     * Builds the settings screen's nested SimpleLabel through its first declared constructor,
     * called with x, y and the component. Any failure returns null, and callers then skip the
     * label.
     */
    private static Object simpleLabel(int x, int y, Object component) {
        try {
            Class<?> type = Class.forName("jp.midevex.riohpui.client.HpUiSettingsScreen$SimpleLabel");
            Constructor<?> ctor = type.getDeclaredConstructors()[0];
            ctor.setAccessible(true);
            return ctor.newInstance(x, y, component);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Wraps the Runnable in a dynamic proxy of Button's press interface. It then builds the button
     * through a static two-argument factory and two further builder calls looked up by name.
     */
    private static Object button(String label, int x, int y, int width, int height, Runnable action) throws Exception {
        Class<?> buttonClass = Class.forName("net.minecraft.client.gui.components.Button");
        Class<?> onPress = Class.forName("net.minecraft.client.gui.components.Button$OnPress");
        Object press = Proxy.newProxyInstance(
                onPress.getClassLoader(),
                new Class<?>[]{onPress},
                (proxy, method, args) -> {
                    // Object methods are answered by the proxy itself, giving identity-based
                    // equality and hashing and a fixed name. Every other call runs the action.
                    if (method.getDeclaringClass() == Object.class) {
                        return switch (method.getName()) {
                            case "toString" -> "HealthRioEffectBlacklistButton";
                            case "hashCode" -> System.identityHashCode(proxy);
                            case "equals" -> proxy == (args == null ? null : args[0]);
                            default -> null;
                        };
                    }
                    action.run();
                    return null;
                }
        );
        Method builder = null;
        for (Method method : buttonClass.getMethods()) {
            if (Modifier.isStatic(method.getModifiers())
                    && method.getName().equals("m_253074_")
                    && method.getParameterCount() == 2) {
                builder = method;
                break;
            }
        }
        if (builder == null) {
            throw new NoSuchMethodException("Button.builder");
        }
        Object builderInstance = builder.invoke(null, component(label), press);
        // Position and size are passed as boxed Integers, which compatible() matches to int
        // parameters through wrap().
        invokeNamed(builderInstance, "m_252987_", x, y, width, height);
        return invokeNamed(builderInstance, "m_253136_");
    }

    /**
     * Registers the widget through a method looked up by name on the screen. Failures propagate to
     * addPlayers.
     */
    private static void addWidget(Object screen, Object widget) throws Exception {
        invokeNamed(screen, "m_142416_", widget);
    }

    /**
     * Registers a draw-only element through a method looked up by name. Failures propagate to the
     * caller.
     */
    private static void addRenderableOnly(Object screen, Object renderable) throws Exception {
        invokeNamed(screen, "m_169394_", renderable);
    }

    /**
     * Searches declared fields from the class up through its superclasses and makes the first
     * match accessible. Throws NoSuchFieldException if no class in the chain has the name.
     */
    private static Field findField(Class<?> type, String obfName) throws Exception {
        Class<?> c = type;
        while (c != null) {
            try {
                Field field = c.getDeclaredField(obfName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(obfName);
    }

    /**
     * Picks the first method whose name, argument count and argument types fit. It searches
     * declared methods from the runtime class upward, then public methods. Among overloads with
     * the same count, the first compatible one in reflection order wins. Throws if none fits.
     */
    private static Object invokeNamed(Object target, String obfName, Object... args) throws Exception {
        Method found = null;
        for (Class<?> c = target.getClass(); c != null && found == null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(obfName)
                        && method.getParameterCount() == args.length
                        && compatible(method.getParameterTypes(), args)) {
                    found = method;
                    break;
                }
            }
        }
        if (found == null) {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(obfName)
                        && method.getParameterCount() == args.length
                        && compatible(method.getParameterTypes(), args)) {
                    found = method;
                    break;
                }
            }
        }
        if (found == null) {
            throw new NoSuchMethodException(target.getClass().getName() + "." + obfName);
        }
        found.setAccessible(true);
        return found.invoke(target, args);
    }

    /**
     * A null argument fits any reference parameter but no primitive one. Other arguments must be
     * instances of the parameter type, with primitives compared through their wrapper, so an
     * Integer fits int but not long.
     */
    private static boolean compatible(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            Class<?> type = wrap(types[i]);
            if (!type.isAssignableFrom(arg.getClass())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each primitive type to its wrapper so isAssignableFrom can test boxed arguments. void
     * is not listed and is returned unchanged.
     */
    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == Integer.TYPE) {
            return Integer.class;
        }
        if (type == Boolean.TYPE) {
            return Boolean.class;
        }
        if (type == Float.TYPE) {
            return Float.class;
        }
        if (type == Double.TYPE) {
            return Double.class;
        }
        if (type == Long.TYPE) {
            return Long.class;
        }
        if (type == Short.TYPE) {
            return Short.class;
        }
        if (type == Byte.TYPE) {
            return Byte.class;
        }
        if (type == Character.TYPE) {
            return Character.class;
        }
        return type;
    }
}
