/*
 * Compiles both sources, links them into a program and keeps its id for models to bind. Any
 * compile or link failure throws a RuntimeException carrying GL's info log, so construction stops
 * instead of leaving an unusable id.
 */
package tech.i4m.i4mgraphicslib;

import android.opengl.GLES20;

/**
 * A GL program linked from one vertex and one fragment shader. Must be created on the GL thread.
 */
public class I4mOpenGLShader {

    private final int program;

    public I4mOpenGLShader(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // GL reports the result through a one-element int array; GL_TRUE means the program linked.
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            throw new RuntimeException("Shader program link failed: " + GLES20.glGetProgramInfoLog(program));
        }
    }

    public int getProgram() {
        return program;
    }

    /**
     * Returns the shader object id after checking GL_COMPILE_STATUS; the vertex shader is compiled
     * first, so when both sources are broken only its error is reported.
     */
    private static int compile(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            throw new RuntimeException("Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
