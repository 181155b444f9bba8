/*
 * Builds the grid's vertex and index arrays once in the constructor and holds a Transform whose
 * position and scale the controller sets and whose matrix the renderer reads. Each vertex is x, y
 * and alpha. Vertices come in groups of three: a point on an axis carrying some alpha, followed by
 * two far ends with alpha 0. calculateIndices turns each group into two segments from that point
 * to each end, so every line fades towards the grid's edges.
 */
package tech.i4m.i4mgraphicslib.rendering.grid;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mgraphicslib.math.Vector3;
import tech.i4m.i4mgraphicslib.rendering.common.Transform;

public class GridModel {
    /**
     * The gap between neighbouring lines at scale 1; the controller multiplies it by the scale
     * when snapping the centre.
     */
    public static final float GRID_SPACING = 0.00036f;
    /**
     * The first vertex of each group is the shared centre and the next two are ends;
     * calculateIndices depends on this order.
     */
    private static final int VERTICES_PER_GRIDLINE_GROUP = 3;
    private static final int FLOATS_PER_VERTEX = 3;
    /**
     * Two segments per group: centre to first end, and centre to second end.
     */
    private static final int INDICES_PER_GRIDLINE_GROUP = 4;
    private final Transform transform = new Transform();

    private final float[] vertices;
    private final short[] indices;

    public GridModel() {
        vertices = calculateVertices();
        // The index count is derived from the vertex array length, so the vertices must exist
        // first.
        indices = calculateIndices(vertices.length);
    }

    public float[] getVertices() {
        return vertices;
    }

    public short[] getIndices() {
        return indices;
    }

    public void setPosition(Vector3 position) {
        transform.setPosition(position);
    }

    public float getScale() {
        return transform.getScale();
    }

    public void setScale(float scale) {
        transform.setScale(scale);
    }

    public float[] getModelMatrix() {
        return transform.getModelMatrix();
    }

    private float[] calculateVertices() {
        int gridLinesEitherSideOfAxes = 20;
        float gridCentre = 0;
        // Example: 20 × 0.00036 × 1.2 = 0.00864, so lines extend a little past the outermost
        // parallel line at 0.0072.
        float distanceFromOrigin = gridLinesEitherSideOfAxes * GRID_SPACING * 1.2f;
        float xMin = gridCentre - distanceFromOrigin;
        float xMax = gridCentre + distanceFromOrigin;
        float yMin = gridCentre - distanceFromOrigin;
        float yMax = gridCentre + distanceFromOrigin;
        float alphaMax = 1f;
        float alphaMin = 0f;

        List<Float> verticesList = new ArrayList<>();

        // Add centre XY axes
        addVertex(verticesList,0f, gridCentre, alphaMax);
        addVertex(verticesList,xMax, gridCentre, alphaMin);
        addVertex(verticesList,xMin, gridCentre, alphaMin);
        // The second axis group follows the same pattern along y.
        addVertex(verticesList,gridCentre, 0f, alphaMax);
        addVertex(verticesList,gridCentre, yMax, alphaMin);
        addVertex(verticesList,gridCentre, yMin, alphaMin);

        // Add all other parallel grid lines
        for (int i = 0; i < gridLinesEitherSideOfAxes; i++) {
            // Centre alpha falls from 1 for the innermost line to 0.05 for the twentieth (1 −
            // 19/20).
            float alpha = 1f - ((float) i / gridLinesEitherSideOfAxes);
            float xPlus = gridCentre + ((i + 1) * GRID_SPACING);
            float xNeg = gridCentre - ((i + 1) * GRID_SPACING);
            // A vertical line at xNeg: centre on the x axis, ends at yMax and yMin.
            addVertex(verticesList,xNeg, gridCentre, alpha);
            addVertex(verticesList,xNeg, yMax, alphaMin);
            addVertex(verticesList,xNeg, yMin, alphaMin);
            addVertex(verticesList,xPlus, gridCentre, alpha);
            addVertex(verticesList,xPlus, yMax, alphaMin);
            addVertex(verticesList,xPlus, yMin, alphaMin);
            float yPlus = gridCentre + ((i + 1) * GRID_SPACING);
            float yNeg = gridCentre - ((i + 1) * GRID_SPACING);
            // A horizontal line at yPlus: centre on the y axis, ends at xMax and xMin.
            addVertex(verticesList,gridCentre, yPlus, alpha);
            addVertex(verticesList,xMax, yPlus, alphaMin);
            addVertex(verticesList,xMin, yPlus, alphaMin);
            addVertex(verticesList,gridCentre, yNeg, alpha);
            addVertex(verticesList,xMax, yNeg, alphaMin);
            addVertex(verticesList,xMin, yNeg, alphaMin);
        }

        float[] vertices = new float[verticesList.size()];
        for (int i = 0; i < verticesList.size(); i++) {
            vertices[i] = verticesList.get(i);
        }
        return vertices;
    }

    private void addVertex(List<Float> list, float x, float y, float alpha) {
        list.add(x);
        list.add(y);
        list.add(alpha);
    }

    private short[] calculateIndices(int verticesArrayLength) {
        int floatsPerGroup = VERTICES_PER_GRIDLINE_GROUP * FLOATS_PER_VERTEX;
        // There are 2 axis groups plus 20 × 4 line groups, 82 in all: 738 floats / 9 = 82 groups,
        // giving 328 indices. The largest index, 245, fits in a short.
        int groupCount = verticesArrayLength / floatsPerGroup;
        short[] indices = new short[groupCount * INDICES_PER_GRIDLINE_GROUP];
        for (int i = 0; i < groupCount; i++) {
            // Group i yields the pairs (3i, 3i+1) and (3i, 3i+2); for example, group 1 gives 3, 4,
            // 3, 5.
            indices[i * INDICES_PER_GRIDLINE_GROUP] = (short)(i * VERTICES_PER_GRIDLINE_GROUP);
            indices[i * INDICES_PER_GRIDLINE_GROUP + 1] = (short)(i * VERTICES_PER_GRIDLINE_GROUP + 1);
            indices[i * INDICES_PER_GRIDLINE_GROUP + 2] = (short)(i * VERTICES_PER_GRIDLINE_GROUP);
            indices[i * INDICES_PER_GRIDLINE_GROUP + 3] = (short)(i * VERTICES_PER_GRIDLINE_GROUP + 2);
        }
        return indices;
    }
}
