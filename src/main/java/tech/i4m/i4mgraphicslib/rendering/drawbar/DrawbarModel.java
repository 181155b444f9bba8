package tech.i4m.i4mgraphicslib.rendering.drawbar;

/**
 * Decouples the controlling of the drawbar from its rendering.
 * Rendering can only be concerned with the current geometry and the
 * visible state of the drawbar, and not with the complexity of actually
 * setting geometry and visible state from an incoming command.
 */
public class DrawbarModel {

    /**
     * Rendering reads this every frame; it starts at ZERO and stays hidden until machine data
     * arrives.
     */
    private DrawbarGeometry geometry = DrawbarGeometry.ZERO;
    private boolean isVisible = false;

    public DrawbarGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(DrawbarGeometry geometry) {
        this.geometry = geometry;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
