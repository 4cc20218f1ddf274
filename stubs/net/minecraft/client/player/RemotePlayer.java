// Stand-in for Minecraft (the host, not served here): another player online.
package net.minecraft.client.player;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(String name, float maxHealth) {
        super(name, maxHealth);
    }
}
