// Stand-in for Minecraft 26.1 (net.minecraft.world.phys.Vec3): an immutable 3D vector.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0D, 0.0D, 0.0D);

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    /**
     * Uses exact double trigonometry, so results can differ slightly from the game, which uses
     * float table-based sine and cosine.
     */
    public static Vec3 directionFromRotation(float xRot, float yRot) {
        double f = Math.cos(-yRot * (Math.PI / 180.0D) - Math.PI);
        double g = Math.sin(-yRot * (Math.PI / 180.0D) - Math.PI);
        double h = -Math.cos(-xRot * (Math.PI / 180.0D));
        double i = Math.sin(-xRot * (Math.PI / 180.0D));
        return new Vec3(g * h, i, f * h);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
