/*
 * Assembles a variable-rate Renderer for demonstration, backed by a prescription map read from a
 * bundled resource and by repositories that hold no coverage. The map is loaded once here so that
 * its centre can seed the coverage configuration, and the same map repository is then handed to
 * the renderer. Every stub repository's save does nothing and overlap shutoff is fixed off, so
 * nothing recorded during the demo is kept by these repositories.
 */
package tech.i4m.i4mgraphicslib.variableRateDemo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;

import tech.i4m.i4mgraphicslib.OverlapShutoffSettingsProvider;
import tech.i4m.i4mgraphicslib.Renderer;
import tech.i4m.i4mgraphicslib.boundingBox.BoundingBox;
import tech.i4m.i4mgraphicslib.boundingBox.BoundingBoxRepository;
import tech.i4m.i4mgraphicslib.coverage.CoverageData;
import tech.i4m.i4mgraphicslib.coverage.chunk.ChunkId;
import tech.i4m.i4mgraphicslib.coverage.chunk.CoverageChunkSize;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageChunkRepository;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataRepository;
import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepository;
import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepositoryException;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfig;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfigFactory;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfigRepository;

public class DemoVariableRateRendererFactory {
    public static Renderer create(
            Context context,
            ScheduledExecutorService scheduledExecutorService) throws PrescriptionMapRepositoryException {

        PrescriptionMapRepository prescriptionMapRepository = new WorldMapRepository(context);
        // Loading happens eagerly, so a missing or malformed map resource surfaces as
        // PrescriptionMapRepositoryException from create itself. The centre of the map's bounding
        // box goes to asVariableRateConfig along with 1 and the large chunk size converted to GL
        // units.
        CoverageConfig config = CoverageConfigFactory.asVariableRateConfig(prescriptionMapRepository.load().calculateCentre(), 1, CoverageChunkSize.LARGE.toGlUnits());
        CoverageConfigRepository coverageConfigRepository = createCoverageConfigRepository(config);
        CoverageChunkRepository coverageChunkRepository = createEmptyCoverageRepository();
        BoundingBoxRepository coverageBoundsRepository = createEmptyCoverageBoundsRepository();
        CoverageDataRepository coverageDataRepository = createEmptyCoverageOverviewRepository();
        // Lambda implementing the provider so that it reports false on every query.
        OverlapShutoffSettingsProvider overlapShutoffSettingsProvider = () -> false;

        return Renderer.asVariableRateScene(
                prescriptionMapRepository,
                coverageConfigRepository,
                coverageChunkRepository,
                coverageBoundsRepository,
                coverageDataRepository,
                scheduledExecutorService,
                overlapShutoffSettingsProvider);
    }

    /**
     * The anonymous repository closes over the config passed in; load always wraps that same
     * object and save discards its argument, so the configuration can never change.
     */
    private static CoverageConfigRepository createCoverageConfigRepository(CoverageConfig coverageConfig) {
        return new CoverageConfigRepository() {
            @Override
            public void save(CoverageConfig config) {

            }

            @Override
            public Optional<CoverageConfig> load() {
                return Optional.of(coverageConfig);
            }
        };
    }

    /**
     * Stands in for an empty chunk store: every load returns an empty Optional, saves are dropped,
     * and each call for occupied chunk ids returns a new empty list.
     */
    private static CoverageChunkRepository createEmptyCoverageRepository() {
        return new CoverageChunkRepository() {
            @Override
            public Optional<CoverageData> load(ChunkId index) {
                return Optional.empty();
            }

            @Override
            public void save(CoverageData coverageData, ChunkId index) {

            }

            @Override
            public List<ChunkId> getOccupiedChunkIds() {
                return new ArrayList<>();
            }
        };
    }

    /**
     * No coverage bounds are ever stored: load always returns an empty Optional and save discards
     * its argument.
     */
    private static BoundingBoxRepository createEmptyCoverageBoundsRepository() {
        return new BoundingBoxRepository() {
            @Override
            public void save(BoundingBox coverageBounds) {

            }

            @Override
            public Optional<BoundingBox> load() {
                return Optional.empty();
            }
        };
    }

    /**
     * Like the bounds stub, this overview store always loads empty and ignores saves.
     */
    private static CoverageDataRepository createEmptyCoverageOverviewRepository() {
        return new CoverageDataRepository() {
            @Override
            public void save(CoverageData coverage) {

            }

            @Override
            public Optional<CoverageData> load() {
                return Optional.empty();
            }
        };
    }
}
