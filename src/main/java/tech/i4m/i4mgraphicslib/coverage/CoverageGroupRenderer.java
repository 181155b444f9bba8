package tech.i4m.i4mgraphicslib.coverage;

/**
 * Renders a collection of {@link CoverageRenderer} objects by delegating to each in turn.
 */
public class CoverageGroupRenderer {
    private final CoverageRenderer[] renderers;

    public CoverageGroupRenderer(CoverageRenderer[] renderers) {
        this.renderers = renderers;
    }

    /**
     * Renderers draw in array order with the same view-projection matrix.
     */
    public void draw(float[] vpMatrix) {
        for (int i = 0; i < renderers.length; i++) {
            renderers[i].draw(vpMatrix);
        }
    }
}
