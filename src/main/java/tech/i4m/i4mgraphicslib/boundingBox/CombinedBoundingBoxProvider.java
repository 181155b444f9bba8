/*
 * Reports the coverage box, grown to also cover the map bounds once they are set, and reads
 * coverage afresh on every call.
 */
package tech.i4m.i4mgraphicslib.boundingBox;

public class CombinedBoundingBoxProvider implements HasBoundingBox {

    private final HasBoundingBox coverageBounds;
    private BoundingBox mapBounds;

    public CombinedBoundingBoxProvider(HasBoundingBox coverageBounds) {
        this.coverageBounds = coverageBounds;
    }

    public void setMapBounds(BoundingBox mapBounds) {
        this.mapBounds = mapBounds;
    }

    @Override
    public BoundingBox getBoundingBox() {
        // Until setMapBounds is given a non-null box, coverage alone is returned.
        if (mapBounds != null) {
            return coverageBounds.getBoundingBox().expandToInclude(mapBounds);
        }
        return coverageBounds.getBoundingBox();
    }
}
