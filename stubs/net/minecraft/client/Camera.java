// Stand-in for Minecraft (the host, not served here): the camera, set up each frame at the
// entity's eyes and, when detached, moved back along its own axes.
package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private boolean detached;

    public void setup(Entity entity, boolean detached, float partialTick) {
        this.detached = detached;
        setRotation(entity.m_146908_(), entity.getXRot());
        // Uses the entity's current eye point, unlike the game, which interpolates both position
        // and eye height by partialTick.
        position = entity.m_20299_(partialTick);
        if (detached) {
            m_90568_(-m_90566_(4.0D), 0.0D, 0.0D);
        }
    }

    private void setRotation(float yRot, float xRot) {
        rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
        forwards.set(0.0F, 0.0F, 1.0F).rotate(rotation);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        left.set(1.0F, 0.0F, 0.0F).rotate(rotation);
    }

    /** Moves along the camera's forward, up and left axes. */
    protected void m_90568_(double forward, double upward, double leftward) {
        position = new Vec3(
                position.f_82479_ + forwards.x() * forward + up.x() * upward + left.x() * leftward,
                position.f_82480_ + forwards.y() * forward + up.y() * upward + left.y() * leftward,
                position.f_82481_ + forwards.z() * forward + up.z() * upward + left.z() * leftward);
    }

    /** The longest free distance behind the camera up to the one asked: this world has no blocks, so all of it. */
    private double m_90566_(double distance) {
        return distance;
    }

    public Vec3 m_90583_() {
        return position;
    }

    public boolean m_90594_() {
        return detached;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }
}
