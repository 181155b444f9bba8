/*
 * Links the renderer, which calls init on surface creation, setViewDimensions on resize and render
 * each frame, with the touch handling that calls the rest.
 */
package tech.i4m.i4mgraphicslib;

/**
 * What the renderer draws and the surface view steers. init, setViewDimensions and render run on
 * the GL thread; zoom, translate and onTap come from touch gestures.
 */
public interface I4mOpenGLScene {

    /**
     * Creates the scene's GL objects; called when the GL surface is created.
     */
    void init();

    /**
     * Draws one frame.
     */
    void render();

    /**
     * Takes the width and height in pixels, the same values the viewport is set to.
     */
    void setViewDimensions(int width, int height);

    void zoom(float factor);

    void translate(float x, float y);

    /**
     * Tap at GL window coordinates (origin bottom left).
     */
    void onTap(int x, int y);
}
