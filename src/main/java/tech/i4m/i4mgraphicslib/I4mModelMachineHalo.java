/*
 * Builds a 24-segment triangle fan as a unit disc round the origin and draws it through drawShape
 * in orange at 40% alpha; the transform's scale sets its radius in world units.
 */
package tech.i4m.i4mgraphicslib;

import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

/**
 * Models a translucent disc of radius 1 that marks the machine when the camera is far
 * away; its transform places and scales it.
 */
public class I4mModelMachineHalo extends I4mOpenGLModel {

    private static final int SEGMENTS = 24;

    private static final float[] COLOUR_RGBA = {1f, 0.5f, 0f, 0.4f};

    private final I4mOpenGLTransform transform = new I4mOpenGLTransform();

    public I4mModelMachineHalo(I4mOpenGLShader shader) {
        this.shader = shader;
        // The centre, then SEGMENTS points round the rim; triangle i joins the centre to rim
        // points i and i + 1.
        float[] vertices = new float[(SEGMENTS + 1) * 2];
        short[] indices = new short[SEGMENTS * 3];
        for (int i = 0; i < SEGMENTS; i++) {
            // Rim point i sits at 2πi/24, which is 15° steps; for example i = 6 gives 90°, the
            // point (0, 1).
            double angle = 2 * Math.PI * i / SEGMENTS;
            vertices[(i + 1) * 2] = (float) Math.cos(angle);
            vertices[(i + 1) * 2 + 1] = (float) Math.sin(angle);
            indices[i * 3] = 0;
            indices[i * 3 + 1] = (short) (i + 1);
            // Wraps the last triangle: for i = 23, (24 % 24) + 1 = 1, so it closes on the first
            // rim point. The centre at vertices[0..1] stays 0,0 because new arrays are
            // zero-filled.
            indices[i * 3 + 2] = (short) ((i + 1) % SEGMENTS + 1);
        }
        this.vertexBuffer = GlVertexBuffer.asStaticBuffer(vertices);
        this.indexBuffer = GlIndexBuffer.asStaticBuffer(indices);
    }

    public I4mOpenGLTransform getTransform() {
        return transform;
    }

    @Override
    public void draw(float[] viewProjectionMatrix) {
        I4mModelMachine.drawShape(this, transform, COLOUR_RGBA, viewProjectionMatrix);
    }
}
