/*
 * Contract to load and save one bounding box, where load may return empty.
 */
package tech.i4m.i4mgraphicslib.boundingBox;

import java.util.Optional;

public interface BoundingBoxRepository {

    Optional<BoundingBox> load() throws BoundingBoxRepositoryException;

    void save(BoundingBox boundingBox) throws BoundingBoxRepositoryException;
}
