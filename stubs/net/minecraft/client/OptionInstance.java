// Stand-in for Minecraft (the host, not served here): one video option, its caption and value.
package net.minecraft.client;

public class OptionInstance<T> {
    private final String caption;
    T value;

    public OptionInstance(String caption, T value) {
        this.caption = caption;
        this.value = value;
    }

    public T m_231551_() {
        return value;
    }

    /**
     * Takes any value, with no range check or update callback as in the game.
     */
    public void set(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return caption;
    }
}
