// Stand-in for Minecraft (the host, not served here): where world text is queued; a frame's
// queue is drawn when the batch ends.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public interface MultiBufferSource {
    /** Queues text whose origin the draw's matrix put at this camera-relative position. */
    void addText(String text, Vector3f position, int color);

    class BufferSource implements MultiBufferSource {
        private final List<Text> pending = new ArrayList<>();
        public final List<Text> drawn = new ArrayList<>();

        @Override
        public void addText(String text, Vector3f position, int color) {
            pending.add(new Text(text, position, color));
        }

        public void m_109911_() {
            drawn.addAll(pending);
            pending.clear();
        }

        public record Text(String text, Vector3f position, int color) {
        }
    }
}
