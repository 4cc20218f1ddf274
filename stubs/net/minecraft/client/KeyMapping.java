// Stand-in for Minecraft (the host, not served here): a key binding that counts its presses.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    /** The key went down once. */
    public void click() {
        // This is an instance method here, unlike the game's static click, which finds the mapping
        // by its key.
        clickCount++;
    }

    /** Takes one pending press, if there is one. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
