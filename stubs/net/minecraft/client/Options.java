// Stand-in for Minecraft (the host, not served here): the player's options, held as the game holds them.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Double> gamma = new OptionInstance<>("options.gamma", 0.5D);
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);

    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    public OptionInstance<Double> gamma() {
        return gamma;
    }
}
