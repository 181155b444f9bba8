/*
 * Immutable axis-aligned 2D box; each expand method returns a new box grown to cover the given
 * points or box, and never shrinks the current one.
 */
package tech.i4m.i4mgraphicslib.boundingBox;

import java.util.List;

import tech.i4m.i4mgraphicslib.math.Vector2;

public record BoundingBox(
        float maxX,
        float minX,
        float maxY,
        float minY) {

    /**
     * A zero-size box at the origin, so any box grown from it keeps the origin inside whatever
     * points are added.
     */
    public static final BoundingBox ZERO = new BoundingBox(0, 0, 0, 0);

    public boolean contains(Vector2 point) {
        // Edges are inclusive, so a point lying exactly on maxX or minY counts as contained.
        return point.x() <= maxX
                && point.x() >= minX
                && point.y() <= maxY
                && point.y() >= minY;
    }

    public BoundingBox expandToInclude(Vector2 point) {
        return new BoundingBox(
                Math.max(maxX, point.x()),
                Math.min(minX, point.x()),
                Math.max(maxY, point.y()),
                Math.min(minY, point.y()));
    }

    public BoundingBox expandToInclude(List<Vector2> points) {
        // An empty list returns this box unchanged. For example, ZERO plus (3,-2) then (1,5) gives
        // maxX 3, minX 0, maxY 5, minY -2.
        var boundingBox = this;
        for (var point : points) {
            boundingBox = boundingBox.expandToInclude(point);
        }
        return boundingBox;
    }

    public BoundingBox expandToInclude(BoundingBox other) {
        return new BoundingBox(
                Math.max(maxX, other.maxX()),
                Math.min(minX, other.minX()),
                Math.max(maxY, other.maxY()),
                Math.min(minY, other.minY()));
    }
}
