/*
 * Checked failure from a coverage trace repository's load or save. It carries an optional message
 * and an optional cause.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

public class CoverageTraceRepositoryException extends Exception {
  public CoverageTraceRepositoryException() {}

  public CoverageTraceRepositoryException(String msg) {
    super(msg);
  }

  public CoverageTraceRepositoryException(Throwable cause) {
    super(cause);
  }

  public CoverageTraceRepositoryException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
