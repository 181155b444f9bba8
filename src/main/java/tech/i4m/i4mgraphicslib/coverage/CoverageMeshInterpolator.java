package tech.i4m.i4mgraphicslib.coverage;

import androidx.core.math.MathUtils;

import java.security.InvalidParameterException;

import tech.i4m.i4mgraphicslib.opengl.Mesh;
import tech.i4m.i4mgraphicslib.time.Duration;
import tech.i4m.i4mgraphicslib.time.Timestamp;

/**
 * Linearly interpolates between two sets of vertex positions over a time window, producing a mesh
 * that smoothly transitions from {@code startVertices} to {@code endVertices}.
 * For new segments, the mesh vertices are the start vertices followed by the interpolated vertices.
 */
public class CoverageMeshInterpolator {
    private final float[] startVertices;
    private final float[] endVertices;
    private final int[] indices;
    private final boolean isNewSegment;
    private final Timestamp start;
    private final Duration duration;

    public CoverageMeshInterpolator(float[] startVertices, float[] endVertices, int[] indices, boolean isNewSegment, Timestamp start, Duration duration) {
        if (startVertices.length != endVertices.length) {
            // Lerp works element by element, so both arrays must match in length.
            throw new InvalidParameterException();
        }
        this.startVertices = startVertices;
        this.endVertices = endVertices;
        this.indices = indices;
        this.isNewSegment = isNewSegment;
        this.start = start;
        this.duration = duration;
    }

    /**
     * Returns a Mesh whose vertices are interpolated at the given timestamp.
     * Progress is clamped between 0.0 (start) and 1.0 (end).
     */
    public Mesh interpolate(Timestamp frameTimestamp) {
        Duration elapsed = frameTimestamp.since(start);
        // For example, 50 ms elapsed of a 200 ms duration gives 0.25. A zero duration produces
        // infinity or NaN, and NaN is not clamped to the 0 to 1 range.
        float progress = (float) elapsed.toMillis() / (float) duration.toMillis();

        // Clamping keeps frames after the window fixed at the end shape and frames before the
        // start at the start shape.
        progress = MathUtils.clamp(progress, 0f, 1f);

        float[] interpolatedVertices = new float[endVertices.length];
        for (int i = 0; i < interpolatedVertices.length; i++) {
            float startLerpValue = startVertices[i];
            float endLerpValue = endVertices[i];
            float valueDifference = endLerpValue - startLerpValue;
            float interpolatedValue = startLerpValue + (valueDifference * progress);
            interpolatedVertices[i] = interpolatedValue;
        }

        float[] vertices;
        // For new segments, the indices refer to both vertex sets, so the fixed start vertices are
        // emitted first and doubling the array keeps them valid.
        if (isNewSegment) {
            vertices = new float[startVertices.length + interpolatedVertices.length];
            System.arraycopy(startVertices, 0, vertices, 0, startVertices.length);
            System.arraycopy(interpolatedVertices, 0, vertices, startVertices.length, interpolatedVertices.length);
        } else {
            // Continuing segments reuse the interpolated array directly, with no copy.
            vertices = interpolatedVertices;
        }

        return new Mesh(vertices, indices);
    }
}
