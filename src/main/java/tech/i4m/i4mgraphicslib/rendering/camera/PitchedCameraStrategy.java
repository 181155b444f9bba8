/*
 * Places a camera a short distance behind and above a target that subclasses supply, at a set
 * pitch and a heading that subclasses also supply. It derives the look-at point, eye position and
 * up vector from these. Zoom scales the default distance within [0.5, 1]. It also caches a
 * clip-space height for the horizon, computed from pitch, zoom and the minimum distance. setPitch,
 * zoom and reset each recompute that cache after changing their input.
 */
package tech.i4m.i4mgraphicslib.rendering.camera;

import tech.i4m.i4mgraphicslib.math.Angle;
import tech.i4m.i4mgraphicslib.math.Vector3;

public abstract class PitchedCameraStrategy implements CameraStrategy
{
    /**
     * Base eye-to-target distance at zoom 1; with the zoom range below, the distance stays between
     * about 0.001 and 0.002.
     */
    private static final double DEFAULT_DISTANCE_TO_CAMERA = 0.002f;
    private static final float ZOOM_MAXIMUM = 1.0F;
    private static final float ZOOM_MINIMUM = 0.5F;

    private float zoom = 1F;
    protected double minimumDistanceToCamera = 0.001f;
    protected float pitch;
    protected float horizonClipSpaceY;

    /**
     * Field initialisers have already run here, so the first horizon value uses zoom 1 and minimum
     * distance 0.001; an override of calculateHorizonClipSpaceY would run before subclass fields
     * are set.
     */
    public PitchedCameraStrategy(float pitch )
    {
        this.pitch = pitch;
        // Cached because it depends on pitch, zoom and the minimum distance; every setter of any
        // of them must recompute it.
        this.horizonClipSpaceY = calculateHorizonClipSpaceY();
    }

    public void setPitch( float pitch )
    {
        this.pitch = pitch;
        this.horizonClipSpaceY = calculateHorizonClipSpaceY();
    }

    @Override
    public Vector3 calculateCameraLookAt()
    {
        return getTargetPosition();
    }

    @Override
    public Vector3 calculateCameraPosition()
    {
        // Example: zoom 1, pitch 30, heading 0 gives distance 0.002, vertical offset 0.001 and
        // horizontal offset about 0.00173, all along X, so the eye sits 0.00173 behind the target
        // on X and 0.001 above it.
        double distanceToCamera = Math.max( zoom * DEFAULT_DISTANCE_TO_CAMERA, minimumDistanceToCamera );
        double distanceFromCameraToTargetVertical = Math.sin( Math.toRadians( pitch ) ) * distanceToCamera;
        double distanceFromCameraToTargetHorizontal = Math.cos( Math.toRadians( pitch ) ) * distanceToCamera;

        float headingInDegrees = getCameraHeading().degrees();
        double distanceFromCameraToTargetX = Math.cos( Math.toRadians( headingInDegrees ) ) * distanceFromCameraToTargetHorizontal;
        double distanceFromCameraToTargetY = Math.sin( Math.toRadians( headingInDegrees ) ) * distanceFromCameraToTargetHorizontal;
        double distanceFromCameraToTargetZ = distanceFromCameraToTargetVertical;

        Vector3 targetPosition = getTargetPosition();
        double cameraPositionX = targetPosition.x() - distanceFromCameraToTargetX;
        double cameraPositionY = targetPosition.y() - distanceFromCameraToTargetY;
        double cameraPositionZ = targetPosition.z() + distanceFromCameraToTargetZ;

        return new Vector3( (float) cameraPositionX, (float) cameraPositionY, (float) cameraPositionZ );
    }

    @Override
    public Vector3 calculateCameraUp()
    {
        float headingInDegrees = getCameraHeading().degrees();

        // These components form the unit direction from the target back to the camera, the reverse
        // of the offset subtracted in calculateCameraPosition.
        float frontX = (float) -(Math.cos( Math.toRadians( headingInDegrees ) ) * Math.cos( Math.toRadians( pitch )));
        float frontZ = (float) Math.sin( Math.toRadians( pitch ) );
        float frontY = (float) -(Math.sin( Math.toRadians( headingInDegrees ) ) * Math.cos( Math.toRadians( pitch )));

        Vector3 rawFront = new Vector3( frontX, frontY, frontZ );
        Vector3 normalisedFront = rawFront.normalise();

        Vector3 worldUp = new Vector3( 0, 0, 1 );

        // Right is front × world Z, then up is right × front, giving an up vector perpendicular to
        // the line of sight; heading 0, pitch 30 gives front (-0.866, 0, 0.5), right (0, 1, 0) and
        // up (0.5, 0, 0.866).
        Vector3 rawCameraRight = normalisedFront.cross( worldUp );
        Vector3 normalisedCameraRight = rawCameraRight.normalise();

        Vector3 rawCameraUp = normalisedCameraRight.cross( normalisedFront );
        return rawCameraUp.normalise();
    }

    protected float calculateHorizonClipSpaceY()
    {
        // Length of the view edges for a fixed 45 degree field of view.
        float fieldOfViewHeight = 10 / (float) Math.cos( Math.toRadians( 45 ) / 2 );

        // lv: vertical lengths, lh: lengths along the view below and above the horizon.
        double cameraDistance = Math.max( zoom * DEFAULT_DISTANCE_TO_CAMERA, minimumDistanceToCamera );
        double distanceFromCameraToTargetVertical = Math.sin( Math.toRadians( pitch ) ) * cameraDistance;

        float lv = (float) distanceFromCameraToTargetVertical;
        // Worked example at pitch 10: lv ≈ 0.00035, lvMax ≈ 2.343 and lvMin ≈ -5.815; at pitch 30
        // lvMax ≈ -1.412 and lvMin ≈ -8.586, so the early return below gives 1.
        float lvMax = (float) Math.sin( Math.toRadians( 45d ) / 2 - Math.toRadians( pitch ) ) * fieldOfViewHeight + lv;
        float lvMin = lv - (float) Math.sin( Math.toRadians( 45d ) / 2 + Math.toRadians( pitch ) ) * fieldOfViewHeight;

        if ( lvMax < 0f && lvMin < 0 )
        {
            // Nothing should be clipped.
            return 1f;
        }

        // Both lengths share the divisor cos(pitch), so the result depends only on -lvMin / (lvMax
        // - lvMin); at pitch 10 that is about 0.713, mapped from [0, 1] to [-1, 1] as (0.713 -
        // 0.5) * 2 ≈ 0.43.
        float lhMin = -lvMin / (float) Math.sin( Math.toRadians( 90 - pitch ) );
        float lhMax = lvMax / (float) Math.sin( Math.toRadians( 90 - pitch ) );

        return (lhMin / (lhMin + lhMax) - 0.5f) * 2;
    }

    @Override
    public float getHorizonClipSpaceY()
    {
        return this.horizonClipSpaceY;
    }

    protected abstract Angle getCameraHeading();

    @Override
    public void zoom( float factor )
    {
        // The factor multiplies the current zoom and the product is clamped to [0.5, 1]: zoom 0.8
        // with factor 0.5 gives 0.4, kept at 0.5; factor 2 gives 1.6, kept at 1; a zero or
        // negative factor also lands on 0.5.
        float newZoom = this.zoom * factor;
        if ( newZoom > ZOOM_MAXIMUM )
        {
            this.zoom = ZOOM_MAXIMUM;
        }
        else
        {
            this.zoom = Math.max( newZoom, ZOOM_MINIMUM );
        }
        this.horizonClipSpaceY = calculateHorizonClipSpaceY();
    }

    @Override
    public void translate( float x, float y )
    {
        // Intentionally blank.
    }

    @Override
    public void reset()
    {
        // Only zoom is restored; pitch and the minimum distance keep their current values.
        zoom = 1F;
        this.horizonClipSpaceY = calculateHorizonClipSpaceY();
    }

    protected abstract Vector3 getTargetPosition();

}
