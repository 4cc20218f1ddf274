// Stand-in for Minecraft (the host, not served here): the skin a player without one gets.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private DefaultPlayerSkin() {
    }

    public static ResourceLocation m_118627_(UUID id) {
        return new ResourceLocation("minecraft", (id.hashCode() & 1) == 1 ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }
}
