/*
 * Builds a shader pair that draws 2D positions, with z fixed at 0, through one MVP matrix in
 * black. Each vertex supplies its alpha as a float, which is interpolated across the primitive.
 */
package tech.i4m.i4mgraphicslib.rendering.common;

public class GlGridShader extends GlShader
{
    private static final String VERTEX_SHADER_CODE = "attribute vec2 aPosition;\n"
            + "uniform mat4 uMVPMatrix;\n"
            + "attribute float aColor;\n"
            + "varying float pass_Color;\n"
            + "void main() {\n"
            + "   gl_Position = uMVPMatrix * vec4(aPosition, 0.0, 1.0);\n"
            + "   pass_Color = aColor;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER_CODE = "precision mediump float;\n"
            + "varying float pass_Color;\n"
            + "void main() {\n"
            + "   gl_FragColor = vec4(0.0, 0.0, 0.0, pass_Color);\n"
            + "}\n";

    /**
     * Unlike the common shader, colour here is a vertex attribute, so callers feed it from buffer
     * data rather than setting a uniform; as there, lookups run after super(...) returns.
     */
    private final int colourHandle = this.getAttributeLocation( "aColor" );
    private final int mvpMatrixHandle = this.getUniformLocation( "uMVPMatrix" );
    private final int positionHandle = this.getAttributeLocation( "aPosition" );

    public GlGridShader()
    {
        super( VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE );
    }

    public int getColourHandle()
    {
        return colourHandle;
    }

    public int getMvpMatrixHandle()
    {
        return mvpMatrixHandle;
    }

    public int getPositionHandle()
    {
        return positionHandle;
    }

}
