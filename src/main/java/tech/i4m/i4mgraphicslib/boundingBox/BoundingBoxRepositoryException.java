/*
 * Checked exception for bounding box repository failures, so callers must catch or declare it,
 * with the usual message and cause constructors.
 */
package tech.i4m.i4mgraphicslib.boundingBox;

public class BoundingBoxRepositoryException extends Exception {

    public BoundingBoxRepositoryException() {
    }

    public BoundingBoxRepositoryException(String msg) {
        super(msg);
    }

    public BoundingBoxRepositoryException(Throwable cause) {
        super(cause);
    }

    public BoundingBoxRepositoryException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
