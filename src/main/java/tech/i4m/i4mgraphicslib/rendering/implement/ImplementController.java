/*
 * Keeps a quad model tracking an implement on the map. Each implement update rebuilds the quad's
 * vertices only when the width differs from the last one used, then converts the midpoint and
 * heading into map space and gives them to the position and rotation interpolators as targets,
 * along with the time until the next machine state. onFrame advances both interpolators to the
 * frame time and copies their current values onto the model, so updates only set targets and
 * frames apply them. The model is made visible once machine data becomes available.
 */
package tech.i4m.i4mgraphicslib.rendering.implement;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.MachinePlaybackBufferListener;
import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.math.Angle;
import tech.i4m.i4mgraphicslib.math.Vector2;
import tech.i4m.i4mgraphicslib.math.Vector3;
import tech.i4m.i4mgraphicslib.rendering.common.PositionInterpolator;
import tech.i4m.i4mgraphicslib.rendering.common.RotationInterpolator;
import tech.i4m.i4mgraphicslib.rendering.quad.QuadModel;
import tech.i4m.i4mgraphicslib.time.Duration;
import tech.i4m.i4mgraphicslib.time.Timestamp;

public class ImplementController implements MachinePlaybackBufferListener {
    /**
     * Width the current vertices were built for. Starting at 0 means the first implement with a
     * nonzero width triggers a build, while an implement reporting 0 builds nothing.
     */
    private double implementWidthInMetres = 0;

    private final QuadModel model;

    private final GeoCoordinateConverter coordinateConverter;

    private final PositionInterpolator positionInterpolator;
    private final RotationInterpolator rotationInterpolator;

    private final ImplementVerticesCalculator verticesCalculator;

    public ImplementController(QuadModel model,
                               GeoCoordinateConverter coordinateConverter,
                               PositionInterpolator positionInterpolator,
                               RotationInterpolator rotationInterpolator,
                               ImplementVerticesCalculator verticesCalculator) {
        this.model = model;
        this.coordinateConverter = coordinateConverter;
        this.positionInterpolator = positionInterpolator;
        this.rotationInterpolator = rotationInterpolator;
        this.verticesCalculator = verticesCalculator;
    }

    public void onImplementReceived(Implement implement,
                                    Duration timeUntilNewMachineState,
                                    Timestamp frameTimestamp) {
        // Exact comparison keeps the vertices across updates of the same width: widths 12, 12, 18
        // build on the first and third updates only.
        if (implementWidthInMetres != implement.widthInMetres()) {
            implementWidthInMetres = implement.widthInMetres();

            float[] vertices = verticesCalculator.calculate(implementWidthInMetres);
            model.setVertices(vertices);
        }

        // The vertices sit around the map origin, so the midpoint here becomes the model's offset,
        // lifted to a 3D vector for the interpolator.
        Vector2 position = coordinateConverter.convertCoordinate(implement.midpoint());
        positionInterpolator.interpolateTo(Vector3.fromVector2(position),
                timeUntilNewMachineState,
                frameTimestamp);

        // The heading becomes an angle for the model's rotation; the interpolator eases towards it
        // over the same duration as the position.
        Angle rotation = coordinateConverter.headingToAngle(implement.heading());
        rotationInterpolator.interpolateTo(rotation, timeUntilNewMachineState, frameTimestamp);
    }

    /**
     * Each interpolator is advanced to this frame's time before its value is read, so the model
     * receives the value for this frame rather than the last one.
     */
    public void onFrame(Timestamp frameTimestamp) {
        positionInterpolator.onFrame(frameTimestamp);
        model.setPosition(positionInterpolator.getInterpolatedPosition());

        rotationInterpolator.onFrame(frameTimestamp);
        model.setRotation(rotationInterpolator.getInterpolatedRotation());
    }

    @Override
    public void onMachineDataAvailable() {
        // Nothing in this class hides the model again.
        model.setVisible(true);
    }
}
