// Stand-in for Minecraft (the host, not served here): an effect on an entity, its level and time left.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int amplifier;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    /** Ticks left. */
    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    /** Counts down one tick; false once the effect has run out. */
    public boolean tick() {
        // Applies nothing, and a duration of -1, which is endless in the game, ends here at once.
        return --duration > 0;
    }
}
