package tech.i4m.i4mgraphicslib.coverage.repository;

/**
 * Representation of any exceptions that occur while interacting with a repository.
 */
public class CoverageDataRepositoryException extends Exception {
    /**
     * Wraps errors from any repository implementation so callers handle a single checked type.
     */
    public CoverageDataRepositoryException() {
        super();
    }

    public CoverageDataRepositoryException(String msg) {
        super(msg);
    }

    public CoverageDataRepositoryException(Throwable cause) {
        super(cause);
    }

    public CoverageDataRepositoryException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
