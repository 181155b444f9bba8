/*
 * Forwards the three GLSurfaceView callbacks to the scene after setting the GL state they need:
 * clear colour and blending on creation, the viewport on resize, and a cleared colour buffer
 * before each frame.
 */
package tech.i4m.i4mgraphicslib;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs a scene on the GL thread of an {@link I4mGLSurfaceView}.
 */
public class I4mOpenGLRenderer implements GLSurfaceView.Renderer {

    private final I4mOpenGLScene scene;

    public I4mOpenGLRenderer(I4mOpenGLScene scene) {
        this.scene = scene;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // White ground: the coverage overlap test treats a white pixel as no coverage.
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        // The coverage, halo and grid colours are partly transparent.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Runs after the state above, so the scene's init already sees blending enabled.
        scene.init();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        scene.setViewDimensions(width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // Only colour is cleared and no depth test is enabled here, so draw order decides what
        // ends up on top.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        scene.render();
    }
}
