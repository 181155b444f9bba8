/*
 * Fixed-size float buffer of x/y pairs. Controller lines, repository restores and renderer uploads
 * all meet here. Appends record a dirty float range. The renderer uploads that range and clears
 * it, and add, restore and snapshotVertices synchronize on this instance.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import java.util.Arrays;
import java.util.Optional;

import tech.i4m.i4mgraphicslib.rendering.common.DirtyRange;

public class CoverageTraceModel {

  public static final int POSITION_ELEMENTS_PER_VERTEX = 2;
  private final float[] vertices;
  /**
   * Floats written so far. For example, floatCount 6 gives vertexCount 3, and an odd count rounds
   * down.
   */
  private int floatCount;
  private int vertexCount;
  /**
   * Offset and length are counted in floats, not vertices. Null means nothing is waiting for
   * upload.
   */
  private DirtyRange dirtyVertexRange = null;
  private boolean isVisible = false;

  /**
   * The argument is the capacity in floats, not vertices.
   */
  public CoverageTraceModel(int floatCapacity) {
    this.vertices = new float[floatCapacity];
    this.floatCount = 0;
    calculateVertexCount();
  }

  /**
   * Adopts the given array, so its length becomes the capacity. Every stored float is marked for
   * upload.
   */
  public CoverageTraceModel(float[] vertices, int floatCount) {
    this.vertices = vertices;
    this.floatCount = floatCount;
    calculateVertexCount();
    markFullyDirty();
  }

  public float[] getVertices() {
    return vertices;
  }

  public int getFloatCount() {
    return floatCount;
  }

  public int getVertexCount() {
    return vertexCount;
  }

  public boolean isVisible() {
    return isVisible;
  }

  public void setVisible(boolean visible) {
    isVisible = visible;
  }

  public float getCapacityOccupied() {
    // For example, 250 floats in a 1000-float array gives 0.25.
    return (float) floatCount / vertices.length;
  }

  /**
   * The copy holds only the used prefix. Later appends do not change a snapshot already taken.
   */
  public synchronized float[] snapshotVertices() {
    return Arrays.copyOf(vertices, floatCount);
  }

  public synchronized void restore(CoverageTraceData data) {
    // The data must fit in the array, or System.arraycopy throws. It replaces the content from
    // index 0 and re-marks everything dirty.
    System.arraycopy(data.vertices(), 0, vertices, 0, data.vertices().length);
    floatCount = data.vertices().length;
    calculateVertexCount();
    markFullyDirty();
  }

  public synchronized boolean add(float[] vertices) {
    // The append is all or nothing. With capacity 8 and 6 floats used, a 4-float line needs 10 and
    // is refused, leaving the model unchanged.
    if (vertices.length + floatCount > this.vertices.length) {
      return false;
    }
    System.arraycopy(vertices, 0, this.vertices, floatCount, vertices.length);
    DirtyRange newVertexRange = new DirtyRange(floatCount, vertices.length);
    // Several appends between frames merge into one range, so the renderer makes a single upload.
    dirtyVertexRange =
        dirtyVertexRange == null ? newVertexRange : dirtyVertexRange.expandToInclude(newVertexRange);
    floatCount += vertices.length;
    calculateVertexCount();
    return true;
  }

  private void calculateVertexCount() {
    vertexCount = floatCount / POSITION_ELEMENTS_PER_VERTEX;
  }

  public void markFullyDirty() {
    dirtyVertexRange = new DirtyRange(0, floatCount);
  }

  public void clearDirty() {
    dirtyVertexRange = null;
  }

  public Optional<DirtyRange> getDirtyVertexRange() {
    return Optional.ofNullable(dirtyVertexRange);
  }
}
