package tech.i4m.i4mgraphicslib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class I4mGLSurfaceView extends GLSurfaceView {

    private I4mOpenGLScene scene;

    private ScaleGestureDetector scaleGestureDetector;

    private GestureDetector motionGestureDetector;

    /**
     * Construct a new SurfaceView without specifying the renderer and GL
     * scene classes; call {@link #init} before use.
     */
    public I4mGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * Construct a new SurfaceView without specifying the renderer and GL
     * scene classes; call {@link #init} before use.
     */
    public I4mGLSurfaceView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    /**
     * Must run before the view is attached or touched. GLSurfaceView allows setRenderer only once,
     * and onTouchEvent uses the detectors created here.
     */
    public void init(I4mOpenGLRenderer renderer, I4mOpenGLScene scene) {
        // Requests an OpenGL ES 2.0 context, matching the GLES20 calls in the models.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        this.scene = scene;
        scaleGestureDetector = new ScaleGestureDetector(
                this.getContext(),
                new I4mOnScaleGestureListener()
        );
        motionGestureDetector = new GestureDetector(
                this.getContext(),
                new I4mOnGestureListener()
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        motionGestureDetector.onTouchEvent(event);
        // Consumes every event so the detectors keep receiving the whole gesture.
        return true;
    }

    private class I4mOnScaleGestureListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

            // Inverted so that spreading the fingers (a factor above 1) zooms in.
            float scaleFactor =
                    1f / scaleGestureDetector.getScaleFactor();
            scene.zoom(scaleFactor);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            // Do nothing
        }
    }

    private class I4mOnGestureListener
            extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(
                MotionEvent e1,
                MotionEvent e2,
                float distanceX,
                float distanceY
        ) {
            // Y is negated because screen y grows downward while GL y grows upward.
            scene.translate(distanceX, -distanceY);
            return true;
        }


        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // In OpenGL ES y co-ordinates run from bottom to top, in Android
            // views from top to bottom, so flip the y co-ordinate.
            int y = (int)event.getY();
            int oglY = getHeight() - y;
            int oglX = (int)event.getX();
            scene.onTap(oglX, oglY);
            return true;
        }
    }
}
