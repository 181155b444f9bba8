/*
 * A source that reports the current chunk id whenever it is asked.
 */
package tech.i4m.i4mgraphicslib.coverage.chunk;

public interface HasChunkId {
    ChunkId getChunkId();
}
