// Stand-in for Minecraft (the host, not served here): a status effect, one instance per id.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private static final Map<String, MobEffect> BY_ID = new HashMap<>();

    private final String namespace;
    private final String path;

    private MobEffect(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** "speed" or "minecraft:speed"; the same id always gives the same effect. */
    public static MobEffect byId(String id) {
        String full = (id.contains(":") ? id : "minecraft:" + id).toLowerCase(Locale.ROOT);
        // Any id makes an effect here, unlike the game, where effects exist only as registered.
        return BY_ID.computeIfAbsent(full, key -> new MobEffect(key.substring(0, key.indexOf(':')), key.substring(key.indexOf(':') + 1)));
    }

    public String m_19481_() {
        return "effect." + namespace + "." + path;
    }

    /** This stand-in has no language files: "jump_boost" reads "Jump Boost". */
    public Component m_19482_() {
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (!word.isEmpty()) {
                name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return Component.m_237113_(name.toString());
    }
}
