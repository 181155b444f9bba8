/*
 * Base for drawable models: subclasses fill the three protected fields in their constructors and
 * draw reads them, so the fields stay null until the subclass constructor sets them.
 */
package tech.i4m.i4mgraphicslib;

import tech.i4m.i4mgraphicslib.rendering.common.GlIndexBuffer;
import tech.i4m.i4mgraphicslib.rendering.common.GlVertexBuffer;

/**
 * Something drawn with one shader from one vertex buffer and one index buffer, which the subclass
 * creates on the GL thread.
 */
public abstract class I4mOpenGLModel {

    protected I4mOpenGLShader shader;

    protected GlVertexBuffer vertexBuffer;

    protected GlIndexBuffer indexBuffer;

    public abstract void draw(float[] viewProjectionMatrix);
}
