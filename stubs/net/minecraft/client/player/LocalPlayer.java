// Stand-in for Minecraft (the host, not served here): the player at this client.
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(String name, float maxHealth) {
        super(name, maxHealth);
    }
}
