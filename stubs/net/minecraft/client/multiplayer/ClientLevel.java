// Stand-in for Minecraft (the host, not served here): the world as this client sees it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** The players online, in the order they joined, the local player included. */
    public List<AbstractClientPlayer> m_6907_() {
        // A fresh list is built on each call, unlike the game, which returns its own live list.
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player) {
                players.add(player);
            }
        }
        return players;
    }
}
