// Stand-in for Minecraft (the host, not served here): a piece of chat text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
