/*
 * Builds a shader pair that draws 2D positions, with z fixed at 0, through one MVP matrix in a
 * single uniform colour. A settable size applies when drawing points. It looks up the locations of
 * its four inputs once, for callers to bind data to.
 */
package tech.i4m.i4mgraphicslib.rendering.common;

public class GlCommonShader extends GlShader
{
    private static final String VERTEX_SHADER_CODE = "uniform mat4 uMVPMatrix;\n"
            + "attribute vec2 vPosition;\n"
            + "uniform float uPointSize;\n"
            + "void main() {\n"
            + "    gl_PointSize = uPointSize;\n"
            + "    gl_Position = uMVPMatrix * vec4(vPosition, 0.0, 1.0);\n"
            + "}\n";

    private static final String FRAGMENT_SHADER_CODE = "precision mediump float;\n"
            + "uniform vec4 vColor;\n"
            + "void main() {\n"
            + "    gl_FragColor = vColor;\n"
            + "}\n";

    /**
     * Instance field initialisers run only after super(...) returns, so these lookups come after
     * the GlShader constructor has handled the two code strings.
     */
    private final int colourHandle = this.getUniformLocation( "vColor" );
    private final int mvpMatrixHandle = this.getUniformLocation( "uMVPMatrix" );
    private final int pointSizeHandle = this.getUniformLocation( "uPointSize" );
    private final int positionHandle = this.getAttributeLocation( "vPosition" );

    public GlCommonShader()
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

    public int getPointSizeHandle()
    {
        return pointSizeHandle;
    }

    public int getPositionHandle()
    {
        return positionHandle;
    }

}
