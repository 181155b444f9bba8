/*
 * Calls a GLSurfaceView renderer's callbacks directly, with null GL arguments, in the order a GL
 * thread would. Between frames it advances Robolectric's main looper, so the screen's timed tasks
 * run before each draw.
 */
package tech.i4m.project.work;

import android.opengl.GLSurfaceView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * The host's GL thread: a GLSurfaceView gets no surface under Robolectric, so its renderer's
 * callbacks are called here in the order the GL thread would call them.
 */
final class GlHost {

    static final int WIDTH = 800;
    static final int HEIGHT = 600;

    static GLSurfaceView.Renderer rendererOf(GLSurfaceView view) {
        // Read by reflection from the view's private field.
        return ReflectionHelpers.getField(view, "mRenderer");
    }

    /** Surface created, then sized. */
    static void start(GLSurfaceView.Renderer renderer, int width, int height) {
        // The GL10 and EGLConfig arguments are null, so a renderer that touched them would throw.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    /** Lets 200 ms pass on the clock and the main looper, then draws a frame. */
    static void frame(GLSurfaceView.Renderer renderer) {
        // Idling the looper for 200 ms also moves Robolectric's clock, so each draw sees that time
        // gone by and any tasks due in it already run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        renderer.onDrawFrame(null);
    }
}
