/*
 * Defines how a camera is placed and driven: where it sits, what it looks at, its up direction and
 * horizon height, plus zoom, pan, reset and fitting given vertices into view.
 */
package tech.i4m.i4mgraphicslib;

public interface I4mCameraStrategy {

    I4mVector3 calculateCameraLookAt();

    I4mVector3 calculateCameraPosition();

    I4mVector3 calculateCameraUp();

    float calculateHorizonInClipSpace();

    void zoom(float factor);

    void translate(float x, float y);

    void reset();

    void includeInView(float[] vertices);

}
