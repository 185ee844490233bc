/*
 * Computes the layout and hit-testing for a six-segment wheel, with sizes scaled from a 192-pixel
 * reference design. wheelSize turns the available space into a clamped wheel size, and every other
 * method takes that size and multiplies the reference constants by wheelSize/192. segmentPolygon
 * builds one rounded trapezoid and rotates it into one of six slots spaced 60 degrees apart, with
 * slot 0 on the negative y axis. containsSegment and sectorAt test a point, given relative to the
 * wheel centre, against those polygons. Nothing is stored between calls.
 */
package dev.melvazo.util;

public final class PotionWheelGeometry {
    public static final int REFERENCE_SIZE = 192;
    public static final int MIN_SIZE = 144;
    public static final int MAX_SIZE = 192;

    /**
     * These radii and gaps are in reference pixels and only become real sizes after scaling.
     */
    private static final double OUTER_RADIUS = 88.0;
    private static final double CENTER_GAP = 8.0;
    private static final double SEGMENT_GAP = 3.0;
    private static final double CORNER_RADIUS = 3.0;
    private static final double ICON_RADIUS = 50.0;
    /**
     * Half-width of a 60-degree wedge per unit of distance from the centre.
     */
    private static final double TAN_30 = Math.tan(Math.toRadians(30.0));

    private PotionWheelGeometry() {
    }

    /**
     * Subtracts the margins, takes the tighter axis, then clamps to 144..192, so small screens
     * still get 144; for example, width 400 and height 180 give min(368, 132) = 132, which is
     * raised to 144.
     */
    public static int wheelSize(int width, int height) {
        return Math.max(MIN_SIZE, Math.min(MAX_SIZE, Math.min(width - 32, height - 48)));
    }

    public static int outerRadius(int wheelSize) {
        return scaleRounded(wheelSize, OUTER_RADIUS);
    }

    /**
     * Distance from the centre to the middle of an outer edge; at size 192 this is 88 × cos 30° ≈
     * 76.2, which rounds to 76.
     */
    public static int outerApothem(int wheelSize) {
        return (int) Math.round(scaled(wheelSize, OUTER_RADIUS) * Math.cos(Math.toRadians(30.0)));
    }

    public static int centerGap(int wheelSize) {
        return scaleRounded(wheelSize, CENTER_GAP);
    }

    public static int segmentGap(int wheelSize) {
        return scaleRounded(wheelSize, SEGMENT_GAP);
    }

    public static int cornerRadius(int wheelSize) {
        return scaleRounded(wheelSize, CORNER_RADIUS);
    }

    public static int iconRadius(int wheelSize) {
        return scaleRounded(wheelSize, ICON_RADIUS);
    }

    /**
     * Slot 1 sits at -30°, so at size 192 the x offset is round(cos(-30°) × 50) = 43.
     */
    public static int iconCenterX(int centerX, int wheelSize, int slot) {
        double angle = Math.toRadians(slot * 60.0d - 90.0d);
        return centerX + (int) Math.round(Math.cos(angle) * iconRadius(wheelSize));
    }

    public static int iconCenterY(int centerY, int wheelSize, int slot) {
        double angle = Math.toRadians(slot * 60.0d - 90.0d);
        return centerY + (int) Math.round(Math.sin(angle) * iconRadius(wheelSize));
    }

    /**
     * Returns the lowest slot whose polygon contains the point, or -1 for the centre gap, the gaps
     * between segments, or anything outside the wheel.
     */
    public static int sectorAt(double dx, double dy, int wheelSize) {
        for (int slot = 0; slot < 6; ++slot) {
            if (containsSegment(dx, dy, wheelSize, slot)) {
                return slot;
            }
        }

        return -1;
    }

    public static boolean containsSegment(double dx, double dy, int wheelSize, int slot) {
        Point[] polygon = segmentPolygon(wheelSize, slot);
        boolean inside = false;
        // Even-odd ray casting; points lying on an edge count as inside.
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            Point a = polygon[j];
            Point b = polygon[i];
            if (pointOnEdge(dx, dy, a, b)) {
                return true;
            }
            // An edge counts when it straddles the horizontal line through dy and meets it to the
            // right of dx; because the edge straddles that line, a.y and b.y differ and the
            // division is defined.
            boolean crosses = (a.y() > dy) != (b.y() > dy)
                    && dx < (b.x() - a.x()) * (dy - a.y()) / (b.y() - a.y()) + a.x();
            if (crosses) {
                inside = !inside;
            }
        }

        return inside;
    }

    /**
     * The trapezoid runs from y = inner to y = outer; each half-width is distance × tan 30° minus
     * half the segment gap, so neighbours stay SEGMENT_GAP apart. At size 192: outer ≈ 76.2, inner
     * = 4, outerHalf ≈ 42.5, innerHalf ≈ 0.81.
     */
    public static Point[] segmentPolygon(int wheelSize, int slot) {
        double scale = wheelSize / (double) REFERENCE_SIZE;
        double outer = OUTER_RADIUS * scale * Math.cos(Math.toRadians(30.0));
        double inner = CENTER_GAP * scale / 2.0d;
        double gapHalf = SEGMENT_GAP * scale / 2.0d;
        double outerHalf = outer * TAN_30 - gapHalf;
        double innerHalf = inner * TAN_30 - gapHalf;

        Point[] local = new Point[] {
                new Point(-innerHalf, inner),
                new Point(-outerHalf, outer),
                new Point(outerHalf, outer),
                new Point(innerHalf, inner)
        };
        Point[] chamfered = chamfer(local, CORNER_RADIUS * scale);
        // floorMod wraps slot numbers, so -1 becomes 5 and 7 becomes 1.
        double angle = Math.toRadians(Math.floorMod(slot, 6) * 60.0d - 90.0d);
        double radialX = Math.cos(angle);
        double radialY = Math.sin(angle);
        // The tangent is the radial direction turned 90°; for slot 0 the radial is (0, -1) and the
        // tangent is (1, 0), so a local point (x, y) becomes (x, -y).
        double tangentX = -radialY;
        double tangentY = radialX;

        // Rotate the local trapezoid (y along the radius, x along the tangent) into place.
        Point[] transformed = new Point[chamfered.length];
        for (int index = 0; index < chamfered.length; ++index) {
            Point point = chamfered[index];
            transformed[index] = new Point(
                    radialX * point.y() + tangentX * point.x(),
                    radialY * point.y() + tangentY * point.x()
            );
        }

        return transformed;
    }

    // Replaces each corner with two points cut back along its adjacent edges.
    private static Point[] chamfer(Point[] polygon, double radius) {
        Point[] result = new Point[polygon.length * 2];
        for (int index = 0; index < polygon.length; ++index) {
            Point current = polygon[index];
            Point previous = polygon[Math.floorMod(index - 1, polygon.length)];
            Point next = polygon[(index + 1) % polygon.length];
            double previousLength = distance(current, previous);
            double nextLength = distance(current, next);
            // Each cut is at most a quarter of either adjacent edge, so the two cuts on one edge
            // never cross.
            double cut = Math.min(radius, Math.min(previousLength * 0.25d, nextLength * 0.25d));
            result[index * 2] = towards(current, previous, cut / previousLength);
            result[index * 2 + 1] = towards(current, next, cut / nextLength);
        }

        return result;
    }

    private static Point towards(Point from, Point to, double amount) {
        return new Point(
                from.x() + (to.x() - from.x()) * amount,
                from.y() + (to.y() - from.y()) * amount
        );
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x() - b.x(), a.y() - b.y());
    }

    /**
     * A cross product within 0.001 means the point is collinear with the edge; the dot-product
     * range then keeps only points between a and b.
     */
    private static boolean pointOnEdge(double x, double y, Point a, Point b) {
        double cross = (x - a.x()) * (b.y() - a.y()) - (y - a.y()) * (b.x() - a.x());
        if (Math.abs(cross) > 0.001d) {
            return false;
        }
        double dot = (x - a.x()) * (b.x() - a.x()) + (y - a.y()) * (b.y() - a.y());
        double lengthSquared = Math.pow(b.x() - a.x(), 2.0d) + Math.pow(b.y() - a.y(), 2.0d);
        return dot >= 0.0d && dot <= lengthSquared;
    }

    private static int scaleRounded(int wheelSize, double value) {
        return (int) Math.round(scaled(wheelSize, value));
    }

    /**
     * At size 144, an icon radius of 50 scales to 37.5, which scaleRounded turns into 38.
     */
    private static double scaled(int wheelSize, double value) {
        return wheelSize * value / REFERENCE_SIZE;
    }

    public record Point(double x, double y) {
    }
}
