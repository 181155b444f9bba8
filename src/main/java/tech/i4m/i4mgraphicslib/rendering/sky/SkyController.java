/*
 * Each frame, copies the horizon height in clip space from the horizon source into the sky model,
 * which then decides whether its vertices need rebuilding.
 */
package tech.i4m.i4mgraphicslib.rendering.sky;

import tech.i4m.i4mgraphicslib.HasHorizon;

public class SkyController {
    private final SkyModel model;
    private final HasHorizon horizonSource;

    public SkyController(SkyModel model, HasHorizon horizonSource) {
        this.model = model;
        this.horizonSource = horizonSource;
    }

    public void onFrame() {
        model.setHorizonInClipSpaceY(horizonSource.getHorizonClipSpaceY());
    }
}
