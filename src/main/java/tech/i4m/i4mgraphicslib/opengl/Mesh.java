/*
 * Pairs vertex floats with index ints; isEmpty holds only when both arrays have zero length.
 */
package tech.i4m.i4mgraphicslib.opengl;

public record Mesh(float[] vertices, int[] indices) {
    public boolean isEmpty() {
        return vertices.length == 0 && indices.length == 0;
    }
}
