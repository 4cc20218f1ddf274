/*
 * Computes an attribute's value for an entity entirely through reflection, rebuilding it from the
 * attribute instance's base value and modifiers with no bound applied. value finds the instance,
 * reads the base and modifier list, and combines them by operation ordinal. A missing instance, a
 * non-finite total or any throwable sends it to fallbackValue, which asks the entity for its own
 * value. Each lookup tries listed method names through findNamedMethod, then methods matched by
 * signature, then fields. Every lookup walks the class and its superclasses via allMethods and
 * allFields.
 */
package jp.midevex.riohpui.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UncappedAttributes {
    private UncappedAttributes() {
    }

    /**
     * Clamps to the float range so large doubles do not become infinity; for example, 1e40 becomes
     * Float.MAX_VALUE. NaN, which fallbackValue does not filter, maps to 0.
     */
    public static float valueFloat(Object entity, Object attribute) {
        double raw = value(entity, attribute);
        if (Double.isNaN(raw)) {
            return 0.0F;
        }
        if (raw >= Float.MAX_VALUE) {
            return Float.MAX_VALUE;
        }
        if (raw <= -Float.MAX_VALUE) {
            return -Float.MAX_VALUE;
        }
        return (float) raw;
    }

    public static double value(Object entity, Object attribute) {
        if (entity == null || attribute == null) {
            return 0.0D;
        }
        try {
            Object instance = findAttributeInstance(entity, attribute);
            if (instance == null) {
                return fallbackValue(entity, attribute);
            }
            double base = readBaseValue(instance);
            List<Object> modifiers = readModifiers(instance);
            // Operation 0 adds to the base, 1 scales the summed base, 2 multiplies the running total.
            double value = base;
            for (Object modifier : modifiers) {
                if (operationOrdinal(modifier) == 0) {
                    value += amount(modifier);
                }
            }
            double addTotal = value;
            for (Object modifier : modifiers) {
                if (operationOrdinal(modifier) == 1) {
                    value += addTotal * amount(modifier);
                }
            }
            for (Object modifier : modifiers) {
                if (operationOrdinal(modifier) == 2) {
                    value *= 1.0D + amount(modifier);
                }
            }
            // Infinity or NaN from the combination is replaced by the entity's own value rather
            // than returned.
            return Double.isFinite(value) ? value : fallbackValue(entity, attribute);
        } catch (Throwable ignored) {
            return fallbackValue(entity, attribute);
        }
    }

    private static Object findAttributeInstance(Object entity, Object attribute) throws Exception {
        // If the named method found here has a parameter that does not accept the attribute,
        // invoke throws; value catches this and turns it into the fallback.
        Method getAttribute = findNamedMethod(entity.getClass(), new String[]{"getAttribute", "m_21051_"}, 1);
        if (getAttribute != null) {
            Object result = getAttribute.invoke(entity, attribute);
            if (result != null) {
                return result;
            }
        }
        // Second pass: any instance method that takes one argument the attribute fits and returns
        // a type whose name ends in AttributeInstance; the first non-null result wins.
        for (Method method : allMethods(entity.getClass())) {
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                continue;
            }
            if (!method.getReturnType().getName().endsWith("AttributeInstance")) {
                continue;
            }
            Class<?> parameterType = method.getParameterTypes()[0];
            if (parameterType.isInstance(attribute)) {
                method.setAccessible(true);
                Object result = method.invoke(entity, attribute);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    private static double readBaseValue(Object instance) throws Exception {
        Method getBaseValue = findNamedMethod(instance.getClass(), new String[]{"getBaseValue", "m_22115_"}, 0);
        if (getBaseValue != null && (getBaseValue.getReturnType() == double.class || getBaseValue.getReturnType() == Double.class)) {
            return ((Number) getBaseValue.invoke(instance)).doubleValue();
        }
        // Without a double-returning getter, the first non-static double field whose lowercased
        // name contains "base" wins. Otherwise the first double field seen is used, with subclass
        // fields checked before superclass ones.
        Field best = null;
        for (Field field : allFields(instance.getClass())) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (field.getType() == double.class) {
                field.setAccessible(true);
                String name = field.getName().toLowerCase();
                if (name.contains("base")) {
                    return field.getDouble(instance);
                }
                if (best == null) {
                    best = field;
                }
            }
        }
        if (best != null) {
            return best.getDouble(instance);
        }
        // Lands in value's catch, which then uses fallbackValue.
        throw new ReflectiveOperationException("Attribute base value not found");
    }

    private static List<Object> readModifiers(Object instance) throws Exception {
        Method getModifiers = findNamedMethod(instance.getClass(), new String[]{"getModifiers", "m_22131_"}, 0);
        if (getModifiers != null) {
            List<Object> result = modifierList(getModifiers.invoke(instance));
            if (result != null) {
                return result;
            }
        }
        // The first zero-argument instance method that returns an acceptable collection ends the
        // search, even when that collection is empty.
        for (Method method : allMethods(instance.getClass())) {
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0) {
                continue;
            }
            if (Collection.class.isAssignableFrom(method.getReturnType())) {
                method.setAccessible(true);
                List<Object> result = modifierList(method.invoke(instance));
                if (result != null) {
                    return result;
                }
            }
        }
        // Identity-based, so a modifier reachable from several fields is counted once. The set's
        // order is unspecified; the sums and products in value depend on that order only through
        // rounding.
        Set<Object> collected = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Field field : allFields(instance.getClass())) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            collectModifiers(field.get(instance), collected);
        }
        return new ArrayList<>(collected);
    }

    /**
     * Returns null, so the caller keeps searching, when the value is not a collection or when any
     * non-null element's class name does not end in AttributeModifier. Nulls are dropped, and an
     * empty collection gives an empty list.
     */
    private static List<Object> modifierList(Object value) {
        if (!(value instanceof Collection<?> collection)) {
            return null;
        }
        List<Object> result = new ArrayList<>();
        for (Object item : collection) {
            if (item == null) {
                continue;
            }
            if (!item.getClass().getName().endsWith("AttributeModifier")) {
                return null;
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Descends into map values and collection elements recursively, so nested containers are
     * searched; arrays and other objects are skipped.
     */
    private static void collectModifiers(Object value, Set<Object> result) {
        if (value == null) {
            return;
        }
        if (value.getClass().getName().endsWith("AttributeModifier")) {
            result.add(value);
            return;
        }
        if (value instanceof Map<?, ?> map) {
            for (Object item : map.values()) {
                collectModifiers(item, result);
            }
            return;
        }
        if (value instanceof Collection<?> collection) {
            for (Object item : collection) {
                collectModifiers(item, result);
            }
        }
    }

    private static double amount(Object modifier) throws Exception {
        Method getAmount = findNamedMethod(modifier.getClass(), new String[]{"getAmount", "m_22218_"}, 0);
        if (getAmount != null && (getAmount.getReturnType() == double.class || getAmount.getReturnType() == Double.class)) {
            return ((Number) getAmount.invoke(modifier)).doubleValue();
        }
        // Without a double getter, the first non-static double field is taken as the amount. With
        // none the amount is 0, which leaves the total unchanged for operations 0 and 1 and
        // multiplies it by 1 for operation 2.
        for (Field field : allFields(modifier.getClass())) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (field.getType() == double.class) {
                field.setAccessible(true);
                return field.getDouble(modifier);
            }
        }
        return 0.0D;
    }

    private static int operationOrdinal(Object modifier) throws Exception {
        Method getOperation = findNamedMethod(modifier.getClass(), new String[]{"getOperation", "m_22217_"}, 0);
        if (getOperation != null) {
            Object operation = getOperation.invoke(modifier);
            if (operation instanceof Enum<?> enumValue) {
                return enumValue.ordinal();
            }
        }
        // Falls back to the first non-static, non-null enum field; with none, the modifier reports
        // 0 and is handled as additive.
        for (Field field : allFields(modifier.getClass())) {
            if (Modifier.isStatic(field.getModifiers()) || !field.getType().isEnum()) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(modifier);
            if (value instanceof Enum<?> enumValue) {
                return enumValue.ordinal();
            }
        }
        return 0;
    }

    private static double fallbackValue(Object entity, Object attribute) {
        try {
            // Any failure here yields 0, and so does finding no suitable method.
            Method getAttributeValue = findNamedMethod(entity.getClass(), new String[]{"getAttributeValue", "m_21133_"}, 1);
            if (getAttributeValue != null) {
                return ((Number) getAttributeValue.invoke(entity, attribute)).doubleValue();
            }
            // Considers any method that takes one argument the attribute fits and returns
            // primitive double, using the first in allMethods order.
            for (Method method : allMethods(entity.getClass())) {
                if (method.getParameterCount() != 1 || method.getReturnType() != double.class) {
                    continue;
                }
                Class<?> parameterType = method.getParameterTypes()[0];
                if (parameterType.isInstance(attribute)) {
                    method.setAccessible(true);
                    return ((Number) method.invoke(entity, attribute)).doubleValue();
                }
            }
        } catch (Throwable ignored) {
        }
        return 0.0D;
    }

    /**
     * Returns the first method in allMethods order with the given parameter count and any listed
     * name, so a subclass declaration is found before a superclass one. If setAccessible fails,
     * the method is still returned and a later invoke may throw into the caller's catch.
     */
    private static Method findNamedMethod(Class<?> type, String[] names, int parameterCount) {
        for (Method method : allMethods(type)) {
            if (method.getParameterCount() != parameterCount) {
                continue;
            }
            for (String name : names) {
                if (method.getName().equals(name)) {
                    try {
                        method.setAccessible(true);
                    } catch (Throwable ignored) {
                    }
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Collects the declared methods of the class and each superclass up to Object, subclass first.
     * An overridden method appears once per declaring class, and interface default methods are not
     * included.
     */
    private static List<Method> allMethods(Class<?> type) {
        List<Method> result = new ArrayList<>();
        Class<?> current = type;
        while (current != null) {
            Collections.addAll(result, current.getDeclaredMethods());
            current = current.getSuperclass();
        }
        return result;
    }

    /**
     * Same walk for fields, so field scans see subclass fields before inherited ones.
     */
    private static List<Field> allFields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        Class<?> current = type;
        while (current != null) {
            Collections.addAll(result, current.getDeclaredFields());
            current = current.getSuperclass();
        }
        return result;
    }
}
