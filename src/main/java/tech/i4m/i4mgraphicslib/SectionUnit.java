package tech.i4m.i4mgraphicslib;

import tech.i4m.i4mgraphicslib.controlValue.ControlValueManager;
import tech.i4m.i4mgraphicslib.lookAhead.CoverageOverlapManager;
import tech.i4m.i4mgraphicslib.rendering.lookAhead.line.LookAheadLineController;
import tech.i4m.i4mgraphicslib.rendering.lookAhead.point.LookAheadPointsController;
import tech.i4m.i4mgraphicslib.rendering.quad.QuadRenderer;
import tech.i4m.i4mgraphicslib.rendering.section.SectionController;

/**
 * Bundles all per-section components into a single record.
 */
public record SectionUnit(
        SectionController sectionController,
        QuadRenderer sectionRenderer,
        LookAheadPointsController turnOnPointsController,
        LookAheadPointsController turnOffPointsController,
        LookAheadLineController turnOnLineController,
        QuadRenderer turnOnLineRenderer,
        LookAheadLineController turnOffLineController,
        QuadRenderer turnOffLineRenderer,
        ControlValueManager controlValueManager,
        CoverageOverlapManager coverageOverlapManager
) {
}
