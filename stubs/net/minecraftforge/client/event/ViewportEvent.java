// Stand-in for Forge (the host, not served here): posted while the camera is set up for a frame.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
    private final Camera camera;

    protected ViewportEvent(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    public static class ComputeCameraAngles extends ViewportEvent {
        /**
         * Lacks Forge's yaw, pitch and roll getters and setters.
         */
        public ComputeCameraAngles(Camera camera) {
            super(camera);
        }
    }
}
