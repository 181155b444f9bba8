/*
 * Storage for one saved trace. An empty Optional from load means nothing was stored.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import java.util.Optional;

public interface CoverageTraceRepository {
  public Optional<CoverageTraceData> load() throws CoverageTraceRepositoryException;

  public void save(CoverageTraceData data) throws CoverageTraceRepositoryException;
}
