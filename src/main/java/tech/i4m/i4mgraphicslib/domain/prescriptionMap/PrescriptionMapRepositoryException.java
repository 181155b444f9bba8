/*
 * Checked exception that PrescriptionMapRepository.load throws, so callers must handle load
 * failures.
 */
package tech.i4m.i4mgraphicslib.domain.prescriptionMap;

/**
 * The constructors only pass their message and cause to Exception, so a wrapped failure keeps its
 * original stack trace.
 */
public class PrescriptionMapRepositoryException extends Exception {
    public PrescriptionMapRepositoryException() {
        super();
    }
    public PrescriptionMapRepositoryException(String msg) {
        super(msg);
    }
    public PrescriptionMapRepositoryException(Throwable cause) {
        super(cause);
    }
    public PrescriptionMapRepositoryException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
