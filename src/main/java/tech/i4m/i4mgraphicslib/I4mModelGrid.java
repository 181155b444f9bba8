package tech.i4m.i4mgraphicslib;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

/**
 * Draws a grid of lines on the scene, used to debug camera lookat vector,
 * scale etc.
 */
public class I4mModelGrid extends I4mOpenGLModel {

    private static final float GRID_SPACING = 0.00036f;

    private final static int COLOUR_ELEMENTS_PER_VERTEX = 1;

    private final static int POSITION_ELEMENTS_PER_VERTEX = 2;

    /**
     * Each vertex is x, y, colour: 3 floats, or 12 bytes.
     */
    private static final int STRIDE =
            (POSITION_ELEMENTS_PER_VERTEX + COLOUR_ELEMENTS_PER_VERTEX) *
                    Float.BYTES;

    private final I4mOpenGLTransform transform = new I4mOpenGLTransform();

    public I4mModelGrid(I4mOpenGLShader shader) {
        float[] vertices = calculateVertices();
        short[] indices = calculateIndices(calculateVertices().length);
        indexBuffer = GlIndexBuffer.asStaticBuffer(indices);
        vertexBuffer = GlVertexBuffer.asStaticBuffer(vertices);
        this.shader = shader;
    }

    public float getGridSpacing() {
        return GRID_SPACING;
    }

    public I4mOpenGLTransform getTransform() {
        return transform;
    }

    private float[] calculateVertices() {

        // Number of grid lines vertical/horizontal either side of axes.
        int gridLinesEitherSideOfAxes = 20;

        // The 1.2 factor extends the lines 20% past the outermost grid line.
        float distanceToCornerOfScreen = gridLinesEitherSideOfAxes *
                GRID_SPACING * 1.2f;

        float xMin = -distanceToCornerOfScreen;
        float xMax = distanceToCornerOfScreen;
        float yMin = -distanceToCornerOfScreen;
        float yMax = distanceToCornerOfScreen;

        // Grid line colours. We want lines to fade as they diverge from the
        // origin (i.e. [x,y][0,0]), so give the first vertex of each line a
        // colour and the endpoints a colour of 0.
        final float startPoint = 1f;
        final float endPoint = 0f;

        List<Float> verticesList = new ArrayList<>();

        // X axis, as +ve and -ve spokes from the origin.
        Float[] origin = {0f, 0f, startPoint};
        Float[] xAxisPositive = {xMax, 0f, endPoint};
        Float[] xAxisNegative = {xMin, 0f, endPoint};
        verticesList.addAll(Arrays.asList(origin));
        verticesList.addAll(Arrays.asList(xAxisPositive));
        verticesList.addAll(Arrays.asList(xAxisNegative));

        // Y axis
        Float[] yAxisPositive = {0f, yMax, endPoint};
        Float[] yAxisNegative = {0f, yMin, endPoint};
        verticesList.addAll(Arrays.asList(origin));
        verticesList.addAll(Arrays.asList(yAxisPositive));
        verticesList.addAll(Arrays.asList(yAxisNegative));

        // grid lines
        for (int i = 0; i < gridLinesEitherSideOfAxes; i++) {

            // Brightness falls off with distance: i=0 gives 1, and i=19 gives 0.05.
            float colourStart = 1 - (i / (float) gridLinesEitherSideOfAxes);

            float x0 = 0f - ((i + 1) * GRID_SPACING);
            float x2 = 0f + ((i + 1) * GRID_SPACING);

            // Y-axis lines, parallel to the y-axis.
            Float[] xi0 = {x0, 0f, colourStart};
            verticesList.addAll(Arrays.asList(xi0));

            Float[] xiMax = {x0, yMax, endPoint};
            verticesList.addAll(Arrays.asList(xiMax));

            Float[] xiMin = {x0, yMin, endPoint};
            verticesList.addAll(Arrays.asList(xiMin));

            Float[] x20 = {x2, 0f, colourStart};
            verticesList.addAll(Arrays.asList(x20));

            Float[] x2Max = {x2, yMax, endPoint};
            verticesList.addAll(Arrays.asList(x2Max));

            Float[] x2Min = {x2, yMin, endPoint};
            verticesList.addAll(Arrays.asList(x2Min));

            // X-axis lines, parallel to the x-axis.
            float y2 = 0f + ((i + 1) * GRID_SPACING);
            float y3 = 0f - ((i + 1) * GRID_SPACING);

            Float[] iy2 = {0f, y2, colourStart};
            verticesList.addAll(Arrays.asList(iy2));

            Float[] ix2Max = {xMax, y2, endPoint};
            verticesList.addAll(Arrays.asList(ix2Max));

            Float[] ix2Min = {xMin, y2, endPoint};
            verticesList.addAll(Arrays.asList(ix2Min));

            Float[] iy3 = {0f, y3, colourStart};
            verticesList.addAll(Arrays.asList(iy3));

            Float[] ix3Max = {xMax, y3, endPoint};
            verticesList.addAll(Arrays.asList(ix3Max));

            Float[] ix3Min = {xMin, y3, endPoint};
            verticesList.addAll(Arrays.asList(ix3Min));
        }

        float[] vertices = new float[verticesList.size()];
        for (int i = 0; i < verticesList.size(); i++) {
            vertices[i] = verticesList.get(i);
        }
        return vertices;
    }

    /**
     * Each group gives the lines first-to-second and first-to-third. With 20 lines there are
     * 2+4*20=82 groups and 328 indices. Short indices cap this at 32767 vertices.
     */
    private short[] calculateIndices(int numFloatsInVerticesArray) {

        // Each group of three vertices (position + colour = 3 floats each,
        // so 9 floats) draws two lines out from its first vertex.
        int numIndices = numFloatsInVerticesArray / 9 * 4;
        short[] indices = new short[numIndices];
        for (int i = 0; i < numIndices / 4; i++) {
            indices[i * 4] = (short) (i * 3);
            indices[i * 4 + 1] = (short) ((i * 3) + 1);
            indices[i * 4 + 2] = (short) (i * 3);
            indices[i * 4 + 3] = (short) ((i * 3) + 2);
        }
        return indices;
    }

    @Override
    public void draw(float[] viewProjectionMatrix) {

        // Select OpenGL Program to use.
        int program = shader.getProgram();
        GLES20.glUseProgram(program);

        GLES20.glLineWidth(1f);

        // Get attribute handle.
        int positionHandle =
                GLES20.glGetAttribLocation(program, "aPosition");

        // Enable generic vertex attribute array.
        GLES20.glEnableVertexAttribArray(positionHandle);

        // Prepare the OpenGL coordinate data for processing.
        vertexBuffer.bind();
        GLES20.glVertexAttribPointer(
                positionHandle,
                POSITION_ELEMENTS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                STRIDE,
                0
        );

        // Apply the model transformation.
        float[] mvpMatrix = new float[16];
        Matrix.multiplyMM(
                mvpMatrix,
                0,
                viewProjectionMatrix,
                0,
                transform.getModelMatrix(),
                0
        );
        GLES20.glUniformMatrix4fv(
                GLES20.glGetUniformLocation(
                        program,
                        "uMVPMatrix"
                ),
                1,
                false,
                mvpMatrix,
                0
        );

        // Pass in the colour data.
        int colourHandle =
                GLES20.glGetAttribLocation(program, "aColor");
        GLES20.glEnableVertexAttribArray(colourHandle);
        // The offset of 8 bytes skips the two position floats.
        GLES20.glVertexAttribPointer(
                colourHandle,
                COLOUR_ELEMENTS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                STRIDE,
                8
        );

        // Now that the vertices are set up, get ready to draw.
        indexBuffer.bind();
        // Unlike the other models, this leaves both attribute arrays enabled after drawing.
        GLES20.glDrawElements(
                GLES20.GL_LINES,
                indexBuffer.getCount(),
                GLES20.GL_UNSIGNED_SHORT,
                0
        );
    }
}
