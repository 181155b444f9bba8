/*
 * Fixed buffer sizes for one coverage chunk, and overview buffers sized at ten times those chunk
 * sizes.
 */
package tech.i4m.i4mgraphicslib.coverage;

public class CoverageConstants {
    public static final String VERSION = "1.0";
    public static final int COVERAGE_CHUNK_INDICES_COUNT = 216000;
    public static final int COVERAGE_CHUNK_VERTICES_COUNT = 144000;
    public static final int COVERAGE_OVERVIEW_INDICES_COUNT = 10 * COVERAGE_CHUNK_INDICES_COUNT;
    public static final int COVERAGE_OVERVIEW_VERTICES_COUNT = 10 * COVERAGE_CHUNK_VERTICES_COUNT;

    public static final float COVERAGE_CHUNK_BUFFER_LENGTH_IN_GL_UNITS = 0.00009F;
}
