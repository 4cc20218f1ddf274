// Stand-in for Minecraft (the host, not served here): left empty, so the mod draws no entity preview.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen {
}
