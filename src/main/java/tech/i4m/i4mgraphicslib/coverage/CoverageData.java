/*
 * Model snapshot: used vertex/index data, full buffer capacities, resume offset.
 */
package tech.i4m.i4mgraphicslib.coverage;

public record CoverageData(float[] vertices, int verticesCapacity, int[] indices, int indicesCapacity,
                           int calculatorOffset) {
    public boolean isEmpty() {
        return vertices.length == 0;
    }
}
