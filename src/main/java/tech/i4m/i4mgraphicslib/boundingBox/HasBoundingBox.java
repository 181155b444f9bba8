/*
 * Anything that can report its current bounding box.
 */
package tech.i4m.i4mgraphicslib.boundingBox;

public interface HasBoundingBox {

	BoundingBox getBoundingBox();
}
