// Stand-in for Minecraft (the host, not served here): a player as the client knows it.
package net.minecraft.client.player;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(String name, float maxHealth) {
        super(name, maxHealth);
    }

    public ResourceLocation m_108560_() {
        // Always gives the default skin, unlike the game, which prefers the player's loaded skin.
        return DefaultPlayerSkin.m_118627_(m_20148_());
    }
}
