// Stand-in for Minecraft (the host, not served here): left empty, so the mod draws no face.
package net.minecraft.client.gui.components;

public class PlayerFaceRenderer {
}
