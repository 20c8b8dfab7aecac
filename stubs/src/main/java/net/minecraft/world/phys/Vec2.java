// Stand-in for Minecraft 26.1 (net.minecraft.world.phys.Vec2): an immutable 2D vector.
package net.minecraft.world.phys;

public class Vec2 {
    /**
     * Only ZERO is defined here; Minecraft's Vec2 also offers constants such as ONE and UNIT_X.
     */
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2 normalized() {
        float length = (float) Math.sqrt(x * x + y * y);
        return length < 1.0E-4F ? ZERO : new Vec2(x / length, y / length);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec2 v && v.x == x && v.y == y;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(x) * 31 + Float.hashCode(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
