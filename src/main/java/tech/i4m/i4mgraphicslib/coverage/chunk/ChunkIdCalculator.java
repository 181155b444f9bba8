package tech.i4m.i4mgraphicslib.coverage.chunk;

import tech.i4m.i4mgraphicslib.boundingBox.BoundingBox;
import tech.i4m.i4mgraphicslib.math.Vector2;

public class ChunkIdCalculator {

    private final float chunkSideLengthInGlUnits;
    private final float chunkBufferLengthInGlUnits;

    /**
     * Side length must be positive because it is used as a divisor; a zero buffer means no
     * hysteresis at all.
     */
    public ChunkIdCalculator(float chunkSideLengthInGlUnits, float chunkBufferLengthInGlUnits) {
        if (chunkSideLengthInGlUnits <= 0) {
            throw new IllegalArgumentException("side length may not be less than or equal to zero");
        }
        if (chunkBufferLengthInGlUnits < 0) {
            throw new IllegalArgumentException("buffer length may not be negative");
        }
        this.chunkSideLengthInGlUnits = chunkSideLengthInGlUnits;
        this.chunkBufferLengthInGlUnits = chunkBufferLengthInGlUnits;
    }

    /**
     * Calculates which chunk is currently associated with a position in gl coordinate space. Does not account for the
     * current chunk, for that calculateFrom(Vector2, ChunkId) is used
     */
    public ChunkId calculateFrom(Vector2 position) {
        // Chunks are centred on multiples of the side length: with side 2, x = 0.9 gives column 0
        // and x = 1.1 gives column 1. Math.round rounds halves up, so x = -1 gives column 0.
        int column = Math.round(position.x() / this.chunkSideLengthInGlUnits);
        int row = Math.round(position.y() / this.chunkSideLengthInGlUnits);

        return new ChunkId(row, column);
    }

    /**
     * Calculates which chunk is associated with a position in gl coordinate space.
     * Uses the current chunk as the starting point and checks whether the new position is
     * still within the buffered bounds of this chunk.
     * If it is, then the current chunk is used, otherwise a new chunk is calculated.
     */
    public ChunkId calculateFrom(Vector2 position, ChunkId currentChunkId) {
        // The buffer gives hysteresis: with side 2 and buffer 0.5, chunk column 0 is kept for x
        // from -1.5 to 1.5, so small movement across an edge does not switch chunks back and
        // forth.
        BoundingBox boundingBox = this.calculateBufferedBoundingBox(currentChunkId);
        if (boundingBox.contains(position)) {
            return currentChunkId;
        }

        return this.calculateFrom(position);
    }

    private BoundingBox calculateBufferedBoundingBox(ChunkId chunkId) {
        // The origin is within the center of the bounding box of the chunk, so we have to divide
        // the side length by two and add it on and subtract it from the column/row to get the
        // bounding edges
        int column = chunkId.column();
        // For column 3, side 2, buffer 0.5 the span is 4.5 to 8.5.
        float minX = (column - 0.5f) * chunkSideLengthInGlUnits - chunkBufferLengthInGlUnits;
        float maxX = (column + 0.5f) * chunkSideLengthInGlUnits + chunkBufferLengthInGlUnits;

        int row = chunkId.row();
        float minY = (row - 0.5f) * chunkSideLengthInGlUnits - chunkBufferLengthInGlUnits;
        float maxY = (row + 0.5f) * chunkSideLengthInGlUnits + chunkBufferLengthInGlUnits;

        // BoundingBox takes maximum before minimum for each axis.
        return new BoundingBox(maxX, minX, maxY, minY);
    }
}
