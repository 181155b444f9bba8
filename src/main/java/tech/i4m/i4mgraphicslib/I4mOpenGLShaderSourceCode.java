/*
 * Supplies GLSL ES source that I4mOpenGLShader compiles. The attribute and uniform names here must
 * match the names callers look up, or glGet*Location returns -1 and the value is never set.
 */
package tech.i4m.i4mgraphicslib;

/**
 * GLSL of the two programs the models use. Basic: 2D attribute vPosition, uniforms uMVPMatrix and
 * vColor (RGBA). Grid: 2D attribute aPosition with a per-vertex alpha aColor, uniform uMVPMatrix,
 * drawn black.
 */
public class I4mOpenGLShaderSourceCode {

    public static String getBasicVertexShaderCode() {
        // vPosition is a vec2, so z is fixed at 0 and w at 1, which puts every model flat on the
        // ground plane.
        return "uniform mat4 uMVPMatrix;\n"
                + "attribute vec2 vPosition;\n"
                + "void main() {\n"
                + "    gl_Position = uMVPMatrix * vec4(vPosition, 0.0, 1.0);\n"
                + "}\n";
    }

    public static String getBasicFragmentShaderCode() {
        // The precision line is required because GLES 2.0 fragment shaders have no default float
        // precision.
        return "precision mediump float;\n"
                + "uniform vec4 vColor;\n"
                + "void main() {\n"
                + "    gl_FragColor = vColor;\n"
                + "}\n";
    }

    public static String getGridVertexShaderCode() {
        return "attribute vec2 aPosition;\n"
                + "uniform mat4 uMVPMatrix;\n"
                + "attribute float aColor;\n"
                + "varying float pass_Color;\n"
                + "void main() {\n"
                + "    gl_Position = uMVPMatrix * vec4(aPosition, 0.0, 1.0);\n"
                + "    pass_Color = aColor;\n"
                + "}\n";
    }

    /**
     * The colour is always black; only the alpha varies, interpolated between vertices through the
     * varying.
     */
    public static String getGridFragmentShaderCode() {
        return "precision mediump float;\n"
                + "varying float pass_Color;\n"
                + "void main() {\n"
                + "    gl_FragColor = vec4(0.0, 0.0, 0.0, pass_Color);\n"
                + "}\n";
    }
}
