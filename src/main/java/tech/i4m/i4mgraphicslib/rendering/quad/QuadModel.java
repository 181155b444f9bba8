/*
 * Holds the state of one coloured quad for QuadRenderer: four 2D corners, a position and rotation
 * transform, a visibility flag and a dirty flag. setVertices marks the quad dirty, and the
 * renderer uploads the vertices and then calls clearDirty. Vertices therefore reach the GPU only
 * after they change.
 */
package tech.i4m.i4mgraphicslib.rendering.quad;

import tech.i4m.i4mgraphicslib.math.Angle;
import tech.i4m.i4mgraphicslib.math.Vector3;
import tech.i4m.i4mgraphicslib.rendering.common.Transform;
import tech.i4m.i4mgraphicslib.standard.Colour;

public class QuadModel {
    /**
     * Eight floats make four corners of x,y each.
     */
    private final static int VERTICES_COUNT = 8;

    private final Transform transform = new Transform();

    /**
     * Starts as all zeros and not dirty, so nothing is uploaded until setVertices is called.
     */
    private float[] vertices = new float[VERTICES_COUNT];

    /**
     * Starts hidden, so QuadRenderer.draw returns early until setVisible(true) is called.
     */
    private boolean isVisible = false;
    private boolean isDirty = false;

    private final Colour colour;

    public QuadModel(Colour colour) {
        this.colour = colour;
    }

    public Colour getColour() {
        return colour;
    }

    public float[] getVertices() {
        return vertices;
    }

    public void setVertices(float[] vertices) {
        if (vertices.length != VERTICES_COUNT)
            throw new IllegalArgumentException("vertices must contain " + VERTICES_COUNT + " floats - 4 sets of x,y coordinate pairs that represent the four corners of the quad");
        // The array is kept by reference. Later edits to it by the caller are uploaded only after
        // another setVertices call marks the model dirty.
        this.vertices = vertices;
        this.isDirty = true;
    }

    public float[] getModelMatrix() {
        return transform.getModelMatrix();
    }

    public void setPosition(Vector3 position) {
        transform.setPosition(position);
    }

    public void setRotation(Angle angle) {
        transform.setRotation(angle);
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void clearDirty() {
        this.isDirty = false;
    }
}
