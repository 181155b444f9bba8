/*
 * Maps the camera's position to a grid chunk once per frame. onFrame rounds the camera position to
 * the nearest chunk without any buffer, so the id changes as soon as the camera crosses a chunk's
 * midline boundary.
 */
package tech.i4m.i4mgraphicslib.coverage.chunk;

import tech.i4m.i4mgraphicslib.math.HasPosition;
import tech.i4m.i4mgraphicslib.math.Vector2;

public class CameraPositionChunkSource implements HasChunkId {

    /**
     * getChunkId returns (0,0) until the first onFrame call.
     */
    private ChunkId chunkId = new ChunkId(0, 0);

    private final HasPosition cameraPosition;
    private final ChunkIdCalculator chunkIdCalculator;

    public CameraPositionChunkSource(HasPosition cameraPosition, ChunkIdCalculator chunkIdCalculator) {
        this.cameraPosition = cameraPosition;
        this.chunkIdCalculator = chunkIdCalculator;
    }

    @Override
    public ChunkId getChunkId() {
        return this.chunkId;
    }

    public void onFrame() {
        // With a side length of 10, a camera at x=14 gives 1.4, which rounds to column 1. A camera
        // at x=-16 gives -1.6, which rounds to column -2.
        this.chunkId = this.chunkIdCalculator.calculateFrom(Vector2.from(this.cameraPosition.getPosition()));
    }
}
