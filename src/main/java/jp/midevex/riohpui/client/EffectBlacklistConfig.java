/*
 * Keeps a persisted set of hidden status-effect ids and answers whether a given effect or effect
 * instance is in it. Ids are read from a properties file in the working directory's config folder
 * and normalised to lowercase namespace:path form; any change that alters the set rewrites the
 * file. A lookup unwraps an instance by reflection, then resolves its id from the description key,
 * the Forge registry or the vanilla registry. Each result is cached per object identity. An entry
 * may name one effect, a whole namespace as "ns:*", or everything as "*".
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
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class EffectBlacklistConfig {
    /**
     * Resolved against the process working directory, falling back to "." if user.dir is unset.
     */
    private static final Path CONFIG_PATH = Paths.get(System.getProperty("user.dir", "."), "config", "healthrio-effect-blacklist.properties");
    /**
     * Guarded by the class lock. Its insertion order is the order save writes back.
     */
    private static final Set<String> BLACKLIST = new LinkedHashSet<>();
    /**
     * Keyed by identity, so distinct but equal objects resolve separately. Only successful
     * resolutions are stored, so an effect that fails to resolve is retried on every call.
     */
    private static final Map<Object, String> ID_CACHE = Collections.synchronizedMap(new IdentityHashMap<>());

    static {
        // Runs when the class is first initialised, so the set is filled before any static method
        // is used.
        load();
    }

    private EffectBlacklistConfig() {
    }

    /**
     * Rebuilds the set from disk, then saves unless the file could not be read. Invalid entries
     * are dropped from the file, and a missing file is created empty.
     */
    public static synchronized void load() {
        BLACKLIST.clear();
        // Clearing the cache as well makes every id resolve afresh after a reload.
        ID_CACHE.clear();
        Properties properties = new Properties();
        try {
            if (Files.isRegularFile(CONFIG_PATH)) {
                try (InputStream stream = Files.newInputStream(CONFIG_PATH)) {
                    properties.load(stream);
                }
            }
            // Parsed with saving off, so exactly one write follows whether or not anything was
            // added. That rewrite is what removes entries that normalize rejects.
            addParsed(properties.getProperty("ids", ""), false);
            save();
        } catch (Throwable ignored) {
            // Any read or parse failure leaves an empty set rather than a partially filled one,
            // and the file as it is.
            BLACKLIST.clear();
        }
    }

    /**
     * Writes the whole set as one comma-separated "ids" property, creating the config folder
     * first. Every failure is swallowed, so callers get no sign that a write was lost.
     */
    public static synchronized void save() {
        try {
            Path parent = CONFIG_PATH.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            Properties properties = new Properties();
            properties.setProperty("ids", String.join(",", BLACKLIST));
            try (OutputStream stream = Files.newOutputStream(CONFIG_PATH)) {
                properties.store(stream, "HealthUIRio effect blacklist. Example: minecraft:strength,minecraft:speed");
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns how many new ids entered the set, not how many were given. For
     * "Speed;minecraft:speed x!", Speed becomes minecraft:speed, the second token duplicates it
     * and "minecraft:x!" fails the pattern, so the result is 1 if minecraft:speed was absent
     * before.
     */
    public static synchronized int addIds(String ids) {
        int before = BLACKLIST.size();
        addParsed(ids, false);
        int added = BLACKLIST.size() - before;
        if (added > 0) {
            save();
        }
        return added;
    }

    /**
     * Each token is normalised as on add, so "speed" removes "minecraft:speed". The file is
     * rewritten only when something was removed.
     */
    public static synchronized int removeIds(String ids) {
        int removed = 0;
        for (String raw : split(ids)) {
            String id = normalize(raw);
            if (id != null && BLACKLIST.remove(id)) {
                removed++;
            }
        }
        if (removed > 0) {
            save();
        }
        return removed;
    }

    /**
     * Skips the write when the set is already empty.
     */
    public static synchronized void clear() {
        if (!BLACKLIST.isEmpty()) {
            BLACKLIST.clear();
            save();
        }
    }

    public static synchronized int size() {
        return BLACKLIST.size();
    }

    public static synchronized String joined() {
        return String.join(",", BLACKLIST);
    }

    /**
     * Not synchronized as a whole: resolution runs outside the lock and goes through the
     * synchronized cache, and only the set check takes the class lock. Null input, or input that
     * cannot be resolved, counts as not hidden.
     */
    public static boolean isHidden(Object instanceOrEffect) {
        Object effect = unwrapEffect(instanceOrEffect);
        if (effect == null) {
            return false;
        }
        String id = ID_CACHE.get(effect);
        if (id == null) {
            id = resolveId(effect);
            if (id != null) {
                ID_CACHE.put(effect, id);
            }
        }
        if (id == null) {
            return false;
        }
        synchronized (EffectBlacklistConfig.class) {
            // A bare "*" hides everything. Otherwise the exact id is tried, then its namespace
            // wildcard; for "examplemod:glow", the entry "examplemod:*" matches.
            if (BLACKLIST.contains("*") || BLACKLIST.contains(id)) {
                return true;
            }
            int colon = id.indexOf(':');
            // colon > 0 excludes ids that start with a colon and so have an empty namespace.
            if (colon > 0) {
                return BLACKLIST.contains(id.substring(0, colon) + ":*");
            }
            return false;
        }
    }

    /**
     * changed becomes true if any token was new. With save true, the file is written once after
     * the loop rather than once per id.
     */
    private static void addParsed(String value, boolean save) {
        boolean changed = false;
        for (String raw : split(value)) {
            String id = normalize(raw);
            if (id != null) {
                changed |= BLACKLIST.add(id);
            }
        }
        if (changed && save) {
            save();
        }
    }

    private static List<String> split(String value) {
        if (value == null || value.isBlank()) {
            return List.of();
        }
        // Commas, semicolons and whitespace all separate ids, and a run of them counts as one
        // separator. A leading separator still yields an empty first token, which normalize
        // discards.
        String[] parts = value.split("[,;\\s]+");
        List<String> out = new ArrayList<>(parts.length);
        Collections.addAll(out, parts);
        return out;
    }

    /**
     * Returns null for anything that should not be kept. It lowercases the token, prefixes a bare
     * path with "minecraft:", then requires namespace:path or namespace:*. For example, " Speed "
     * becomes "minecraft:speed", while "a:b:c" fails the pattern.
     */
    private static String normalize(String raw) {
        if (raw == null) {
            return null;
        }
        String id = raw.trim().toLowerCase(Locale.ROOT);
        if (id.isEmpty()) {
            return null;
        }
        // A lone "*" returns here so it is not turned into "minecraft:*".
        if (id.equals("*")) {
            return id;
        }
        if (!id.contains(":")) {
            id = "minecraft:" + id;
        }
        if (!id.matches("[a-z0-9_.-]+:(?:[a-z0-9_./-]+|\\*)")) {
            return null;
        }
        return id;
    }

    /**
     * Returns the first hit from the description key, the Forge registry and the built-in
     * registry, tried in that order. Registry results must already contain a colon before they are
     * normalised.
     */
    private static String resolveId(Object effect) {
        String fromDescription = idFromDescription(descriptionId(effect));
        if (fromDescription != null) {
            return fromDescription;
        }
        String forge = forgeRegistryId(effect);
        if (forge != null) {
            return normalizeResolved(forge);
        }
        String builtin = builtinRegistryId(effect);
        if (builtin != null) {
            return normalizeResolved(builtin);
        }
        return null;
    }

    /**
     * Anything whose class name lacks "MobEffectInstance" is treated as the effect itself. For an
     * instance, two no-arg getters are tried, and the instance itself is returned if both fail or
     * return null.
     */
    private static Object unwrapEffect(Object instanceOrEffect) {
        if (instanceOrEffect == null) {
            return null;
        }
        if (!instanceOrEffect.getClass().getName().contains("MobEffectInstance")) {
            return instanceOrEffect;
        }
        for (String name : new String[]{"m_19544_", "getEffect"}) {
            try {
                Method method = findNoArg(instanceOrEffect.getClass(), name);
                if (method == null) {
                    continue;
                }
                Object effect = method.invoke(instanceOrEffect);
                if (effect != null) {
                    return effect;
                }
            } catch (Throwable ignored) {
            }
        }
        return instanceOrEffect;
    }

    /**
     * Tries the listed getter names in order and takes the first one returning String that yields
     * a non-null value. Exceptions are swallowed, so the next name is tried.
     */
    private static String descriptionId(Object effect) {
        for (String name : new String[]{"getDescriptionId", "m_19488_", "m_19481_", "getOrCreateDescriptionId"}) {
            try {
                Method method = findNoArg(effect.getClass(), name);
                if (method == null || method.getReturnType() != String.class) {
                    continue;
                }
                Object value = method.invoke(effect);
                if (value != null) {
                    return String.valueOf(value);
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Turns a translation key into an id. "effect.minecraft.night_vision" becomes
     * "minecraft:night_vision", and further dots in the path become underscores, so
     * "effect.mod.a.b" gives "mod:a_b". A key with no dot after the prefix, or a dot directly
     * after the prefix or at the end, returns null.
     */
    private static String idFromDescription(String descriptionId) {
        if (descriptionId == null) {
            return null;
        }
        String value = descriptionId.trim().toLowerCase(Locale.ROOT);
        String prefix;
        if (value.startsWith("effect.")) {
            prefix = "effect.";
        } else if (value.startsWith("potion.")) {
            prefix = "potion.";
        } else {
            return null;
        }
        String rest = value.substring(prefix.length());
        int dot = rest.indexOf('.');
        if (dot <= 0 || dot >= rest.length() - 1) {
            return null;
        }
        return normalize(rest.substring(0, dot) + ":" + rest.substring(dot + 1).replace('.', '_'));
    }

    /**
     * Scans the public static fields of ForgeRegistries for the first non-null one whose name
     * contains MOB_EFFECT. If the class is absent, the lookup throws into the catch and null is
     * returned.
     */
    private static String forgeRegistryId(Object effect) {
        try {
            Class<?> registries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
            Object registry = null;
            for (Field field : registries.getFields()) {
                String name = field.getName().toUpperCase(Locale.ROOT);
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (name.contains("MOB_EFFECT")) {
                    registry = field.get(null);
                    if (registry != null) {
                        break;
                    }
                }
            }
            return invokeRegistryGetKey(registry, effect);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Runs the same field scan on the vanilla BuiltInRegistries class; it is reached only when the
     * Forge lookup gives nothing.
     */
    private static String builtinRegistryId(Object effect) {
        try {
            Class<?> registries = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
            Object registry = null;
            for (Field field : registries.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = field.getName().toUpperCase(Locale.ROOT);
                if (name.contains("MOB_EFFECT")) {
                    registry = field.get(null);
                    if (registry != null) {
                        break;
                    }
                }
            }
            return invokeRegistryGetKey(registry, effect);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * First tries one-argument methods named getKey or the second listed name, accepting only a
     * result whose runtime class is exactly ResourceLocation. Null registry or effect input
     * returns null at once.
     */
    private static String invokeRegistryGetKey(Object registry, Object effect) {
        if (registry == null || effect == null) {
            return null;
        }
        for (String name : new String[]{"getKey", "m_7981_"}) {
            for (Method method : registry.getClass().getMethods()) {
                try {
                    if (!method.getName().equals(name)) {
                        continue;
                    }
                    if (method.getParameterCount() != 1) {
                        continue;
                    }
                    Object value = method.invoke(registry, effect);
                    if (value == null) {
                        continue;
                    }
                    if (value.getClass().getName().equals("net.minecraft.resources.ResourceLocation")) {
                        return String.valueOf(value);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        // Fallback: any single-argument method returning a ResourceLocation.
        for (Method method : registry.getClass().getMethods()) {
            // A method whose parameter type does not accept the effect throws on invoke, and the
            // catch moves on to the next method.
            try {
                if (method.getParameterCount() != 1) {
                    continue;
                }
                if (!method.getReturnType().getName().equals("net.minecraft.resources.ResourceLocation")) {
                    continue;
                }
                Object value = method.invoke(registry, effect);
                if (value != null) {
                    return String.valueOf(value);
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Rejects strings without a colon, so a registry result never gets the "minecraft:" default
     * that normalize would add.
     */
    private static String normalizeResolved(String raw) {
        if (raw == null || !raw.contains(":")) {
            return null;
        }
        return normalize(raw);
    }

    /**
     * Walks declared methods up the superclass chain, so non-public getters are found and made
     * accessible; a failed setAccessible still returns the method. It then falls back to public
     * methods, which include inherited interface methods.
     */
    private static Method findNoArg(Class<?> type, String name) {
        Class<?> c = type;
        while (c != null) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == 0) {
                    try {
                        method.setAccessible(true);
                    } catch (Throwable ignored) {
                    }
                    return method;
                }
            }
            c = c.getSuperclass();
        }
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 0) {
                return method;
            }
        }
        return null;
    }
}
