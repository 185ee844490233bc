// Stand-in for Minecraft's Direction: the six block faces with their axis, opposite and yaw.
package net.minecraft.core;

public enum Direction {
    DOWN(Axis.Y, -1),
    UP(Axis.Y, -1),
    NORTH(Axis.Z, 2),
    SOUTH(Axis.Z, 0),
    WEST(Axis.X, 1),
    EAST(Axis.X, 3);

    private final Axis axis;
    private final int horizontalIndex;

    Direction(Axis axis, int horizontalIndex) {
        this.axis = axis;
        this.horizontalIndex = horizontalIndex;
    }

    public Axis getAxis() {
        return axis;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public float toYRot() {
        return (horizontalIndex & 3) * 90;
    }

    public enum Axis {
        X, Y, Z
    }
}
