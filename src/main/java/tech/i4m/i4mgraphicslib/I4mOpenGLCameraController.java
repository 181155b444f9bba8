/*
 * updateCamera builds the matrix from the strategy's position, look-at and up vectors, the stored
 * aspect ratio and the fixed camera constants, and drawing code then reads it. Zoom, pan, reset,
 * horizon and include-in-view calls are passed straight to whichever strategy is current.
 */
package tech.i4m.i4mgraphicslib;

import android.opengl.Matrix;

/**
 * Keeps the view-projection matrix of the scene camera. The active camera strategy says where the
 * camera is, what it looks at and which way is up; the strategy can be swapped at any time (for
 * example when the user changes the point of view) and takes the zoom and pan gestures.
 */
public class I4mOpenGLCameraController {

    private I4mCameraStrategy cameraStrategy;
    /**
     * Starts at 1, so a frame drawn before setAspectRatio still gets a valid, square projection.
     */
    private float aspectRatio = 1f;
    /**
     * Holds the origin until the first updateCamera; after that it is the very object the strategy
     * returned.
     */
    private I4mVector3 cameraPosition = new I4mVector3();
    private final float[] viewMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewProjectionMatrix = new float[16];

    public I4mOpenGLCameraController(I4mCameraStrategy cameraStrategy) {
        this.cameraStrategy = cameraStrategy;
    }

    public I4mCameraStrategy getCameraStrategy() {
        return cameraStrategy;
    }

    public void setCameraStrategy(I4mCameraStrategy cameraStrategy) {
        // Takes effect at the next updateCamera; until then the matrix keeps the old strategy's
        // view.
        this.cameraStrategy = cameraStrategy;
    }

    /**
     * Takes the view's width over its height; a zero height is ignored.
     */
    public void setAspectRatio(int width, int height) {
        if (height == 0) return;
        // Uses float division: 1280 × 800 gives 1.6, where integer division would give 1.
        aspectRatio = (float) width / height;
    }

    /**
     * Recalculates the view-projection matrix from the strategy; call once per frame before
     * drawing.
     */
    public void updateCamera() {
        I4mVector3 lookAt = cameraStrategy.calculateCameraLookAt();
        I4mVector3 position = cameraStrategy.calculateCameraPosition();
        I4mVector3 up = cameraStrategy.calculateCameraUp();
        Matrix.setLookAtM(viewMatrix, 0,
                position.getX(), position.getY(), position.getZ(),
                lookAt.getX(), lookAt.getY(), lookAt.getZ(),
                up.getX(), up.getY(), up.getZ());
        // Rebuilt on every update, so a new aspect ratio applies from the next frame.
        Matrix.perspectiveM(projectionMatrix, 0, I4mOpenGLCamera.getFieldOfView(), aspectRatio,
                I4mOpenGLCamera.getNear(), I4mOpenGLCamera.getFar());
        // Projection × view: vertices are moved into camera space first and projected after.
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        cameraPosition = position;
    }

    /**
     * The matrix of the last updateCamera call; the same array is rewritten by the next one.
     */
    public float[] getViewProjectionMatrix() {
        return viewProjectionMatrix;
    }

    public I4mVector3 getCameraPosition() {
        return cameraPosition;
    }

    public float calculateHorizonInClipSpace() {
        return cameraStrategy.calculateHorizonInClipSpace();
    }

    public void includeInView(float[] vertices) {
        cameraStrategy.includeInView(vertices);
    }

    public void zoom(float factor) {
        cameraStrategy.zoom(factor);
    }

    public void translate(float x, float y) {
        cameraStrategy.translate(x, y);
    }

    public void reset() {
        cameraStrategy.reset();
    }
}
