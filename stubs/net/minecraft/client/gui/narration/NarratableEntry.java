// Stand-in for Minecraft (the host, not served here): something the narrator can read; no narrator here.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
