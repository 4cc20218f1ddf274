// Stand-in for Forge (the host, not served here): input events.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    /** Posted for a turn of the mouse wheel in the world; cancelling it keeps the game from acting on it. */
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDelta;

        /**
         * Only the delta; Forge's event also gives cursor position and buttons.
         */
        public MouseScrollingEvent(double scrollDelta) {
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }
    }
}
