/*
 * Keeps a brightness level in a properties file and, on each tick(), writes a value derived from
 * that level into the game's gamma option, found by reflection. findGammaOption starts at the
 * Minecraft instance, goes to its Options object and gathers every OptionInstance held in a
 * non-static field or returned by a zero-argument method. It then keeps the candidate that scores
 * highest on gamma-like names and texts. The chosen option and its Double value field are cached
 * in static fields. Both caches are cleared whenever a reflective step throws, so the next tick
 * searches again.
 */
package jp.midevex.riohpui.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * 明るさオプションのガンマ値をリフレクションで上書きする。
 *
 * 0は明るさオプションを元の値へ戻す。
 * 明るさ値は常に0〜20で扱う。
 */
public final class BrightnessController {
    public static final int MIN_LEVEL = 0;
    public static final int MAX_LEVEL = 20;

    /**
     * Volatile because valueText, decrease and increase read it without holding the class lock,
     * while setLevel and load write it under that lock.
     */
    public static volatile int level = MIN_LEVEL;

    /**
     * Static initializers run in textual order, so this path is resolved before the static block
     * below calls load().
     */
    private static final Path CONFIG_PATH = resolveConfigPath();

    /**
     * Cached result of findGammaOption, set only when a candidate scores above zero; tick() nulls
     * it on any reflective exception.
     */
    private static Object gammaOption;
    /**
     * Cached value field of gammaOption, reused only while its declaring class still matches the
     * option passed in.
     */
    private static Field gammaValueField;
    /**
     * Gamma read just before the first override; it is null whenever no override is active.
     */
    private static Double originalGamma;
    /**
     * Set on the first write at a nonzero level and cleared at level 0, so originalGamma is
     * captured only once per override period.
     */
    private static boolean overriding;

    static {
        load();
    }

    private BrightnessController() {
    }

    public static String valueText() {
        return Integer.toString(level);
    }

    /**
     * Reads level outside the lock; setLevel clamps the result, so at 0 this asks for -1 and stays
     * at 0.
     */
    public static void decrease() {
        setLevel(level - 1);
    }

    /**
     * At 20 this requests 21, which setLevel clamps back to 20.
     */
    public static void increase() {
        setLevel(level + 1);
    }

    /**
     * Clamps into 0..20 (25 becomes 20, -3 becomes 0), saves, then calls tick() so the change
     * applies without waiting for the next client tick.
     */
    public static synchronized void setLevel(int requested) {
        level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, requested));
        save();
        tick();
    }

    /**
     * A missing file keeps the default "0"; a value such as " 35 " is trimmed, parsed and clamped
     * to 20, and any parse or I/O failure gives level 0.
     */
    public static synchronized void load() {
        Properties properties = new Properties();
        try {
            if (Files.exists(CONFIG_PATH)) {
                try (InputStream input = Files.newInputStream(CONFIG_PATH)) {
                    properties.load(input);
                }
            }
            level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, Integer.parseInt(properties.getProperty("brightnessLevel", "0").trim())));
        } catch (Throwable ignored) {
            level = MIN_LEVEL;
        }
    }

    public static synchronized void save() {
        // Failures are swallowed, so the in-memory level stays in effect even when the file cannot
        // be written.
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Properties properties = new Properties();
            properties.setProperty("brightnessLevel", Integer.toString(level));
            // The gamma entry is written only; load reads back just brightnessLevel.
            properties.setProperty("gamma", String.format(Locale.ROOT, "%.2f", gammaForLevel(level)));
            try (OutputStream output = Files.newOutputStream(CONFIG_PATH)) {
                properties.store(output, "HealthUIRio client brightness");
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Called at the end of every client tick and from setLevel. It returns without changes when
     * the option, its Double field or a numeric current value cannot be found.
     */
    public static synchronized void tick() {
        try {
            Object option = findGammaOption();
            if (option == null) {
                return;
            }
            Field field = findGammaValueField(option);
            if (field == null) {
                return;
            }
            Object currentObj = field.get(option);
            if (!(currentObj instanceof Number number)) {
                return;
            }

            double current = number.doubleValue();
            // At level 0 the original value is written back only if this class had overridden it,
            // so a gamma changed elsewhere while level is 0 is left alone.
            if (level <= MIN_LEVEL) {
                if (overriding && originalGamma != null) {
                    field.set(option, originalGamma);
                }
                overriding = false;
                originalGamma = null;
                return;
            }

            // Captured only once; capturing on later ticks would record the overridden value as
            // the original.
            if (!overriding) {
                originalGamma = current;
                overriding = true;
            }
            field.set(option, gammaForLevel(level));
        } catch (Throwable ignored) {
            // Only the caches are dropped; overriding and originalGamma survive, so a later
            // restore still uses the value captured first.
            gammaOption = null;
            gammaValueField = null;
        }
    }

    /**
     * Level 0 maps to 0.0, which reaches only the saved file because tick() returns before writing
     * at level 0. Other levels give 1.0 plus 0.5 per step: 1 gives 1.5, 10 gives 6.0 and 20 gives
     * 11.0.
     */
    private static double gammaForLevel(int targetLevel) {
        if (targetLevel <= MIN_LEVEL) {
            return 0.0D;
        }
        return 1.0D + (targetLevel * 0.5D);
    }

    /**
     * Takes the first non-static field of type Options whose value is non-null. Fields are
     * collected before methods in a LinkedHashSet, and an equal Candidate is stored once.
     */
    private static Object findGammaOption() throws Exception {
        if (gammaOption != null) {
            return gammaOption;
        }

        Class<?> minecraftClass = Class.forName("net.minecraft.client.Minecraft");
        Method getInstance = findMethod(minecraftClass, new String[]{"getInstance", "m_91087_"}, 0);
        if (getInstance == null) {
            return null;
        }

        Object minecraft = getInstance.invoke(null);
        if (minecraft == null) {
            return null;
        }

        Object optionsObj = null;
        for (Field field : allFields(minecraftClass)) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (field.getType().getName().equals("net.minecraft.client.Options")) {
                field.setAccessible(true);
                optionsObj = field.get(minecraft);
                if (optionsObj != null) {
                    break;
                }
            }
        }
        if (optionsObj == null) {
            return null;
        }

        Set<Candidate> candidates = new LinkedHashSet<>();

        for (Field field : allFields(optionsObj.getClass())) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (!field.getType().getName().endsWith("OptionInstance")) {
                continue;
            }
            field.setAccessible(true);
            Object optionInstance = field.get(optionsObj);
            if (optionInstance != null) {
                candidates.add(new Candidate(optionInstance, field.getName()));
            }
        }

        for (Method method : allMethods(optionsObj.getClass())) {
            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            if (method.getParameterCount() != 0) {
                continue;
            }
            if (!method.getReturnType().getName().endsWith("OptionInstance")) {
                continue;
            }
            try {
                method.setAccessible(true);
                Object optionInstance = method.invoke(optionsObj);
                if (optionInstance != null) {
                    candidates.add(new Candidate(optionInstance, method.getName()));
                }
            } catch (Throwable ignored) {
            }
        }

        // Only a strictly greater score replaces the current best, so on a tie the earliest
        // collected candidate wins. A best score of 0 means no gamma-like evidence, so nothing is
        // cached and the search repeats next tick.
        Candidate best = null;
        int bestScore = Integer.MIN_VALUE;
        for (Candidate candidate : candidates) {
            int score = gammaScore(candidate.option, candidate.memberName);
            if (score > bestScore) {
                best = candidate;
                bestScore = score;
            }
        }
        if (best != null && bestScore > 0) {
            gammaOption = best.option;
            return gammaOption;
        }

        return null;
    }

    /**
     * Scoring adds 100 for a gamma-like member name and 50 for each non-static field whose string
     * form matches. It adds 80 for each zero-argument method returning String or a type with
     * "Component" in its name whose result matches. For example, a name match, one matching field
     * and one matching caption give 230. A failing method is skipped, but a failing field read
     * ends counting and keeps the partial score.
     */
    private static int gammaScore(Object option, String memberName) {
        int score = 0;
        if (containsGamma(memberName)) {
            score += 100;
        }

        try {
            for (Field field : allFields(option.getClass())) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(option);
                if (value != null && containsGamma(String.valueOf(value))) {
                    score += 50;
                }
            }

            for (Method method : allMethods(option.getClass())) {
                if (Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                if (method.getParameterCount() != 0) {
                    continue;
                }
                Class<?> returnType = method.getReturnType();
                if (returnType == Void.TYPE || returnType.isPrimitive()) {
                    continue;
                }
                if (returnType.getName().contains("Component") || returnType == String.class) {
                    try {
                        method.setAccessible(true);
                        Object value = method.invoke(option);
                        if (value != null && containsGamma(String.valueOf(value))) {
                            score += 80;
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        return score;
    }

    private static boolean containsGamma(String text) {
        if (text == null) {
            return false;
        }
        // The English words are checked case-insensitively, while the Japanese word is compared
        // against the unchanged text.
        String lower = text.toLowerCase(Locale.ROOT);
        return lower.contains("gamma")
                || lower.contains("brightness")
                || text.contains("明るさ")
                || lower.contains("options.gamma");
    }

    /**
     * Prefers the first non-static, non-final field holding a Double whose name contains "value";
     * otherwise it uses the first Double field, in subclass-first order. A null result is cached
     * too, but the reuse check needs a non-null field, so it searches again next call.
     */
    private static Field findGammaValueField(Object option) throws Exception {
        if (gammaValueField != null && gammaValueField.getDeclaringClass().isInstance(option)) {
            return gammaValueField;
        }

        Field best = null;
        for (Field field : allFields(option.getClass())) {
            // Final fields are skipped because tick() writes the chosen field with Field.set.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(option);
            if (!(value instanceof Double)) {
                continue;
            }
            String name = field.getName().toLowerCase(Locale.ROOT);
            if (name.contains("value")) {
                best = field;
                break;
            }
            if (best == null) {
                best = field;
            }
        }

        gammaValueField = best;
        return best;
    }

    /**
     * Reads Forge's FMLPaths.CONFIGDIR by reflection and calls its zero-argument get to obtain a
     * Path. On any failure, or a result that is not a Path, it falls back to config under the
     * working directory.
     */
    private static Path resolveConfigPath() {
        try {
            Class<?> fmlPaths = Class.forName("net.minecraftforge.fml.loading.FMLPaths");
            Object dir = fmlPaths.getField("CONFIGDIR").get(null);
            Method get = findMethod(dir.getClass(), new String[]{"get"}, 0);
            Object path = get == null ? null : get.invoke(dir);
            if (path instanceof Path p) {
                return p.resolve("healthrio-brightness.properties");
            }
        } catch (Throwable ignored) {
        }
        return Paths.get("config", "healthrio-brightness.properties").toAbsolutePath();
    }

    /**
     * Returns the first method whose parameter count matches and whose name appears in names, in
     * allMethods order, so subclass declarations win. It is returned even if setAccessible fails.
     */
    private static Method findMethod(Class<?> owner, String[] names, int parameters) {
        for (Method method : allMethods(owner)) {
            if (method.getParameterCount() != parameters) {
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
     * Includes private declared methods of the class and every superclass, subclass first, which
     * getMethods would not return; interfaces are not visited.
     */
    private static List<Method> allMethods(Class<?> owner) {
        ArrayList<Method> methods = new ArrayList<>();
        Class<?> current = owner;
        while (current != null) {
            Collections.addAll(methods, current.getDeclaredMethods());
            current = current.getSuperclass();
        }
        return methods;
    }

    /**
     * Same walk as allMethods, for declared fields of every kind, subclass first.
     */
    private static List<Field> allFields(Class<?> owner) {
        ArrayList<Field> fields = new ArrayList<>();
        Class<?> current = owner;
        while (current != null) {
            Collections.addAll(fields, current.getDeclaredFields());
            current = current.getSuperclass();
        }
        return fields;
    }

    /**
     * Pairs an option instance with the name of the field or method it came from, which gammaScore
     * uses for the 100-point name bonus.
     */
    private record Candidate(Object option, String memberName) {
    }
}
