// Stand-in for Minecraft (the host, not served here): a player, with its profile and the
// action-bar messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
    public final List<String> actionBar = new ArrayList<>();
    private final GameProfile profile;

    protected Player(String name, float maxHealth) {
        super(name, 0.6F, 1.8F, 1.62F, maxHealth);
        this.profile = new GameProfile(UUID.randomUUID(), name);
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) {
            // Keeps action-bar text only; the game's base Player ignores both kinds.
            this.actionBar.add(message.getString());
        }
    }
}
