// Stand-in for Forge (the host, not served here): the in-game GUI that hands overlays their frame.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
