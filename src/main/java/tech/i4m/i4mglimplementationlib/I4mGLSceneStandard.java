/*
 * Declares the scene contract for this package: a GL scene that takes a point of view, camera
 * resets and machine updates, and reports coverage model data and whether coverage overlaps.
 */
package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mgraphicslib.I4mGLPov;
import tech.i4m.i4mgraphicslib.I4mOpenGLScene;
import tech.i4m.i4mstandardlib.I4mMachine;

public abstract class I4mGLSceneStandard implements I4mOpenGLScene {

    public abstract void setPov(I4mGLPov pov);

    public abstract void resetCamera();

    public abstract void updateMachine(I4mMachine machine);

    public abstract I4mCoverageModelData getCoverageModelData();

    public abstract boolean isCoverageOverlapping();
}
