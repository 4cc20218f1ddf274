// Stand-in for Minecraft (the host, not served here): an immutable 3D vector.
package net.minecraft.world.phys;

public class Vec3 {
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public Vec3 m_82549_(Vec3 other) {
        return new Vec3(f_82479_ + other.f_82479_, f_82480_ + other.f_82480_, f_82481_ + other.f_82481_);
    }

    public Vec3 subtract(Vec3 other) {
        return new Vec3(f_82479_ - other.f_82479_, f_82480_ - other.f_82480_, f_82481_ - other.f_82481_);
    }

    public Vec3 m_82490_(double factor) {
        return new Vec3(f_82479_ * factor, f_82480_ * factor, f_82481_ * factor);
    }

    public double distanceToSqr(Vec3 other) {
        Vec3 d = subtract(other);
        return d.f_82479_ * d.f_82479_ + d.f_82480_ * d.f_82480_ + d.f_82481_ * d.f_82481_;
    }

    @Override
    public String toString() {
        // Two decimals here; the game's Vec3 prints each component in full.
        return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", f_82479_, f_82480_, f_82481_);
    }
}
