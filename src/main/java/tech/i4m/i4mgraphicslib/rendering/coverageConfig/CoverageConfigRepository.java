package tech.i4m.i4mgraphicslib.rendering.coverageConfig;

import java.util.Optional;

/**
 * Interface for persisting and retrieving {@link CoverageConfig}.
 */
public interface CoverageConfigRepository {

    /**
     * Loads the stored coverage configuration.
     *
     * @return the loaded config, or empty if none exists
     * @throws CoverageConfigRepositoryException if loading fails
     */
    Optional<CoverageConfig> load() throws CoverageConfigRepositoryException;

    /**
     * Saves the coverage configuration.
     *
     * @param config the configuration to save
     * @throws CoverageConfigRepositoryException if saving fails
     */
    void save(CoverageConfig config) throws CoverageConfigRepositoryException;
}
