/*
 * Builds a manual-rate Renderer whose repositories are in-memory demo objects: they hand out fixed
 * data from DemoCoverageFactory and ignore every save. Only chunk (0,0) holds coverage, and the
 * chunk list matches that, so the renderer sees one populated chunk. The caller's executor is
 * passed straight through, and overlap shutoff is always reported as off.
 */
package tech.i4m.i4mgraphicslib.coverageDemo;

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
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageChunkRepository;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataRepository;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfig;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfigRepository;

public class DemoManualRateRendererFactory {

    /**
     * The config is created once per call and captured by the config repository, so every load on
     * that renderer returns the same instance; renderers from separate calls share only the
     * executor.
     */
    public static Renderer create(ScheduledExecutorService executor) {
        final CoverageConfig config = DemoCoverageFactory.createDemoCoverageConfig();
        final CoverageConfigRepository coverageConfigRepository = createCoverageConfigRepository(config);
        final CoverageChunkRepository coverageChunkRepository = createCoverageChunkRepository();
        final BoundingBoxRepository coverageBoundsRepository = createCoverageBoundsRepository();
        final CoverageDataRepository coverageDataRepository = createCoverageOverviewRepository();
        // A lambda that always answers false, so the demo never has overlap shutoff enabled.
        final OverlapShutoffSettingsProvider overlapShutoffSettingsProvider = () -> false;

        return Renderer.asManualRateScene(
                coverageConfigRepository,
                coverageChunkRepository,
                coverageBoundsRepository,
                coverageDataRepository,
                executor,
                overlapShutoffSettingsProvider
        );
    }

    private static CoverageConfigRepository createCoverageConfigRepository(CoverageConfig coverageConfig) {
        // save does nothing, so load keeps returning the config captured at creation whatever the
        // renderer saves.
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

    private static CoverageChunkRepository createCoverageChunkRepository() {
        return new CoverageChunkRepository() {
            @Override
            public Optional<CoverageData> load(ChunkId index) {
                // The id is compared with equals against a newly built ChunkId(0, 0); any other
                // id, such as (1, 0), gets Optional.empty().
                if (index.equals(new ChunkId(0, 0)))
                {
                    // The data is rebuilt by the factory on every load call rather than cached
                    // here.
                    return Optional.of(DemoCoverageFactory.createDemoCoverageModelData());
                }

                return Optional.empty();
            }

            @Override
            public void save(CoverageData chunk, ChunkId chunkId) {

            }

            @Override
            public List<ChunkId> getOccupiedChunkIds() {
                // Lists exactly the one chunk that load can return, so the two methods stay
                // consistent.
                List<ChunkId> chunkIds = new ArrayList<>();
                chunkIds.add(new ChunkId(0, 0));
                return chunkIds;
            }
        };
    }

    private static BoundingBoxRepository createCoverageBoundsRepository() {
        return new BoundingBoxRepository() {
            @Override
            public void save(BoundingBox boundingBox) {

            }

            @Override
            public Optional<BoundingBox> load() {
                // Bounds come from the factory on each load; save never changes them.
                return Optional.of(DemoCoverageFactory.createDemoCoverageBounds());
            }
        };
    }

    private static CoverageDataRepository createCoverageOverviewRepository() {
        return new CoverageDataRepository() {
            @Override
            public void save(CoverageData coverageData) {

            }

            @Override
            public Optional<CoverageData> load() {
                // Built by the same factory method as the data for chunk (0,0).
                return Optional.of(DemoCoverageFactory.createDemoCoverageModelData());
            }
        };
    }
}
