package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

/** Represents a coverage trace which can be serialized or deserialized */
public record CoverageTraceData(float[] vertices) {
  /**
   * True for a trace with no vertices at all.
   */
  public boolean isEmpty() {
    return vertices.length == 0;
  }
}
