// Stand-in for Minecraft (the host, not served here): gives the camera's orientation for billboards.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

import net.minecraft.client.Camera;

public class EntityRenderDispatcher {
    private final Camera camera;

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    public Quaternionf m_253208_() {
        // Reads the rotation live from the camera, unlike the game, which keeps the rotation that
        // prepare stored.
        return camera.m_253121_();
    }
}
