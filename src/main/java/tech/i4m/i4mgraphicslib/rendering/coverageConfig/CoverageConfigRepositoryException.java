/*
 * Checked exception that repository load and save methods declare, built with no details, a
 * message, a cause, or both.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageConfig;

public class CoverageConfigRepositoryException extends Exception {

    public CoverageConfigRepositoryException() {
    }

    public CoverageConfigRepositoryException(String msg) {
        super(msg);
    }

    public CoverageConfigRepositoryException(Throwable cause) {
        super(cause);
    }

    public CoverageConfigRepositoryException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
