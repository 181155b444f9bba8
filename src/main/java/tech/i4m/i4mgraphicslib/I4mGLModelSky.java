package tech.i4m.i4mgraphicslib;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

/**
 * Models the sky. This is designed to be placed on the viewport, not
 * in GLES coordinates.
 */
public class I4mGLModelSky extends I4mOpenGLModel {

    /**
     * Clip-space x,y pairs. Four corners use 8 floats, which matches verticesInClipSpace.
     */
    private static final int POSITION_ELEMENTS_PER_VERTEX = 2;

    private static final float[] COLOUR =
            new float[] {0.53f, 0.8f, 0.92f, 1f};

    /**
     * Two triangles, 0-1-2 and 0-2-3, covering the quad from the top edge down to the horizon.
     */
    private static final short INDICES[] = new short[] {0, 1, 2, 0, 2, 3};

    /**
     * Starts at 1f, the top of clip space, so nothing is drawn until a lower horizon is set.
     */
    private float horizonInClipSpaceY = 1f;

    private float[] verticesInClipSpace = new float[8];

    public I4mGLModelSky(I4mOpenGLShader shader) {
        this.indexBuffer = GlIndexBuffer.asStaticBuffer(INDICES);
        this.vertexBuffer = GlVertexBuffer.asDynamicBuffer(
                verticesInClipSpace.length
        );
        this.shader = shader;
    }

    /** Set the horizon (in clip space) for this frame of animation. */
    public void setHorizonInClipSpaceY(float horizonInClipSpaceY) {
        this.horizonInClipSpaceY = horizonInClipSpaceY;
    }

    @Override
    public void draw(float[] viewProjectionMatrix) {

        // This is a fullscreen rectangle. If the horizon is at 1f then this
        // is completely covered by the ground and so we can skip drawing.
        if (horizonInClipSpaceY == 1f) return;

        int program = shader.getProgram();

        // The top edge is at y=1 and the bottom edge at the horizon, spanning the full width.
        verticesInClipSpace = new float[] {
                -1f, 1f,
                -1f, horizonInClipSpaceY,
                1f, horizonInClipSpaceY,
                1f, 1f
        };

        // Select OpenGL Program to use.
        GLES20.glUseProgram(program);

        // Prepare colour.
        int colorHandle = GLES20.glGetUniformLocation(program, "vColor");
        GLES20.glUniform4fv(colorHandle, 1, COLOUR, 0);

        // Do not apply the projection or view transformation or model matrix. We
        // want to draw the sky scene in clip space (fullscreen) coordinates.
        float[] mvpMatrix = new float[16];
        // The identity matrix passes the clip-space vertices through the shader unchanged.
        Matrix.setIdentityM(mvpMatrix, 0);
        int matrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mvpMatrix, 0);

        // Get attribute handle.
        int positionHandle = GLES20.glGetAttribLocation(program, "vPosition");

        // Enable generic vertex attribute array.
        GLES20.glEnableVertexAttribArray(positionHandle);

        // Prepare the OpenGL coordinate data for processing.
        vertexBuffer.bind();

        // Direct, native-order memory is needed to hand the data to GL. At 4 bytes per float, 8
        // floats take 32 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(
                // (number of coordinate values * 4 bytes per float)
                verticesInClipSpace.length * 4);
        // use the device hardware's native byte order
        bb.order(ByteOrder.nativeOrder());

        // create a floating point buffer from the ByteBuffer
        FloatBuffer fb = bb.asFloatBuffer();
        // add the coordinates to the FloatBuffer
        fb.put(verticesInClipSpace);
        // set the buffer to read the first coordinate
        ((Buffer) fb).position(0);
        // Overwrites the dynamic buffer created with 8 floats of capacity. The vertex array must
        // not grow beyond that.
        GLES20.glBufferSubData(
                GLES20.GL_ARRAY_BUFFER,
                0,
                fb.capacity() * 4,
                fb
        );

        GLES20.glVertexAttribPointer(
                positionHandle,
                POSITION_ELEMENTS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                0,
                0
        );

        // Now that the vertices are set up, get ready to draw.
        indexBuffer.bind();
        // The index type is unsigned short, which matches the short[] INDICES.
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                indexBuffer.getCount(),
                GLES20.GL_UNSIGNED_SHORT,
                0
        );

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(positionHandle);
    }
}
