package tech.i4m.project.work;

import android.opengl.GLES20;
import android.opengl.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test stand-in for the GPU (under Robolectric GLES20 calls do nothing and pixel reads give zeros):
 * a Robolectric shadow of GLES20 that keeps the buffers, uniforms and attribute pointers the app
 * sets, turns each GL_TRIANGLES draw of the basic shader (vPosition, uMVPMatrix, vColor) into
 * window-space triangles, and answers glReadPixels with the colour those triangles give the pixel
 * (alpha-blended over the clear colour). Lines are not drawn. Use with
 * {@code @Config(shadows = SoftwareGles.class)}.
 */
@Implements(GLES20.class)
public class SoftwareGles {

    private static int nextName;
    private static final Map<Integer, ByteBuffer> buffers = new HashMap<>();
    private static final Map<Integer, Integer> bound = new HashMap<>();
    private static final Map<String, Integer> locations = new HashMap<>();
    private static final Map<Integer, float[]> uniforms = new HashMap<>();
    private static final Map<Integer, int[]> attributes = new HashMap<>();
    private static final int[] viewport = new int[4];
    private static float[] clearColour = {0, 0, 0, 0};
    /** Each entry: the colour (RGBA), then window x,y of the triangles' corners. */
    private static final List<float[][]> drawn = new ArrayList<>();

    @Resetter
    public static void reset() {
        nextName = 1;
        buffers.clear();
        bound.clear();
        locations.clear();
        uniforms.clear();
        attributes.clear();
        drawn.clear();
        clearColour = new float[]{0, 0, 0, 0};
    }

    /** The colour (RGBA, 0-255) the last frame gives the window pixel x,y (origin bottom left). */
    public static int[] pixel(int x, int y) {
        ByteBuffer rgba = ByteBuffer.allocate(4);
        glReadPixels(x, y, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        return new int[]{rgba.get(0) & 0xff, rgba.get(1) & 0xff, rgba.get(2) & 0xff, rgba.get(3) & 0xff};
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) names[offset + i] = nextName++;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return nextName++;
    }

    @Implementation
    protected static int glCreateProgram() {
        return nextName++;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static void glBindBuffer(int target, int buffer) {
        bound.put(target, buffer);
    }

    @Implementation
    protected static void glBufferData(int target, int size, Buffer data, int usage) {
        ByteBuffer store = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        buffers.put(bound.get(target), store);
        if (data != null) copy(store, 0, data);
    }

    @Implementation
    protected static void glBufferSubData(int target, int offset, int size, Buffer data) {
        copy(buffers.get(bound.get(target)), offset, data);
    }

    private static void copy(ByteBuffer store, int byteOffset, Buffer data) {
        ByteBuffer to = store.duplicate().order(store.order());
        to.position(byteOffset);
        if (data instanceof FloatBuffer) to.asFloatBuffer().put(((FloatBuffer) data).duplicate());
        else if (data instanceof IntBuffer) to.asIntBuffer().put(((IntBuffer) data).duplicate());
        else if (data instanceof ShortBuffer) to.asShortBuffer().put(((ShortBuffer) data).duplicate());
        else to.put(((ByteBuffer) data).duplicate());
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return locations.computeIfAbsent(name, n -> locations.size() + 1);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return glGetUniformLocation(program, name);
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, float[] v, int offset) {
        uniforms.put(location, Arrays.copyOfRange(v, offset, offset + 4));
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        uniforms.put(location, Arrays.copyOfRange(value, offset, offset + 16));
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
        attributes.put(index, new int[]{bound.get(GLES20.GL_ARRAY_BUFFER), size, stride, offset});
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha) {
        clearColour = new float[]{red, green, blue, alpha};
    }

    @Implementation
    protected static void glClear(int mask) {
        if ((mask & GLES20.GL_COLOR_BUFFER_BIT) != 0) drawn.clear();
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        int[] position = attributes.get(locations.get("vPosition"));
        if (mode != GLES20.GL_TRIANGLES || position == null) return;
        float[] mvp = uniforms.get(locations.get("uMVPMatrix"));
        float[] colour = uniforms.get(locations.get("vColor"));
        ByteBuffer vertices = buffers.get(position[0]);
        ByteBuffer indices = buffers.get(bound.get(GLES20.GL_ELEMENT_ARRAY_BUFFER));
        int stride = position[2] == 0 ? position[1] * 4 : position[2];
        List<float[]> corners = new ArrayList<>();
        float[] world = new float[4];
        float[] clip = new float[4];
        int[] corner = new int[3];
        for (int t = 0; t + 2 < count; t += 3) {
            for (int k = 0; k < 3; k++) {
                int at = offset + (t + k) * (type == GLES20.GL_UNSIGNED_SHORT ? 2 : 4);
                corner[k] = type == GLES20.GL_UNSIGNED_SHORT ? indices.getShort(at) & 0xffff : indices.getInt(at);
            }
            if (corner[0] == corner[1] && corner[1] == corner[2]) continue;
            float[] window = new float[6];
            boolean visible = true;
            for (int k = 0; k < 3; k++) {
                int at = position[3] + corner[k] * stride;
                world[0] = vertices.getFloat(at);
                world[1] = vertices.getFloat(at + 4);
                world[2] = 0;
                world[3] = 1;
                Matrix.multiplyMV(clip, 0, mvp, 0, world, 0);
                visible &= clip[3] > 0;
                window[k * 2] = viewport[0] + (clip[0] / clip[3] + 1) / 2 * viewport[2];
                window[k * 2 + 1] = viewport[1] + (clip[1] / clip[3] + 1) / 2 * viewport[3];
            }
            if (visible) corners.add(window);
        }
        if (!corners.isEmpty()) {
            corners.add(0, colour.clone());
            drawn.add(corners.toArray(new float[0][]));
        }
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        float px = x + 0.5f;
        float py = y + 0.5f;
        float[] rgba = clearColour.clone();
        for (float[][] draw : drawn) {
            float[] src = draw[0];
            for (int i = 1; i < draw.length; i++) {
                if (inside(draw[i], px, py)) {
                    for (int c = 0; c < 4; c++) rgba[c] = src[c] * src[3] + rgba[c] * (1 - src[3]);
                    break;
                }
            }
        }
        ByteBuffer out = (ByteBuffer) pixels;
        for (int c = 0; c < 4; c++) out.put(c, (byte) Math.round(rgba[c] * 255));
    }

    private static boolean inside(float[] w, float px, float py) {
        float d1 = side(px, py, w[0], w[1], w[2], w[3]);
        float d2 = side(px, py, w[2], w[3], w[4], w[5]);
        float d3 = side(px, py, w[4], w[5], w[0], w[1]);
        boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
        boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
        return !(negative && positive);
    }

    private static float side(float px, float py, float ax, float ay, float bx, float by) {
        return (px - bx) * (ay - by) - (ax - bx) * (py - by);
    }
}
