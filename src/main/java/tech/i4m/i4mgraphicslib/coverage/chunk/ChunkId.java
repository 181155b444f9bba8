/*
 * Identifies a chunk by its integer row and column in the chunk grid. neighbours3x3 lists nine ids
 * row by row, from (row-1, column-1) to (row+1, column+1), and the chunk itself is the fifth
 * entry.
 */
package tech.i4m.i4mgraphicslib.coverage.chunk;

import java.util.List;

public record ChunkId(int row, int column) {

    public List<ChunkId> neighbours3x3() {
        return List.of(
                new ChunkId(row - 1, column - 1),
                new ChunkId(row - 1, column),
                new ChunkId(row - 1, column + 1),
                new ChunkId(row, column - 1),
                new ChunkId(row, column),
                new ChunkId(row, column + 1),
                new ChunkId(row + 1, column - 1),
                new ChunkId(row + 1, column),
                new ChunkId(row + 1, column + 1)
        );
    }
}
