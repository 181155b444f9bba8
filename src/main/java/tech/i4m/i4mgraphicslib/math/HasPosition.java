package tech.i4m.i4mgraphicslib.math;

/**
 * This is an interface to prescribe a way of providing a position, relative to objects in a scene.
 */
public interface HasPosition {
        /**
         * Return the position of this object, which could represent its centre or just specific point. Relative to all
         * other objects in the scene.
         * @return The position of this object as a Vector3.
         */
        Vector3 getPosition();
}
