/*
 * Builds GL-space bounding boxes in one of two ways: it either converts a geographic box's
 * longitude and latitude limits through a supplied converter, or it scans a flat array of
 * interleaved x,y values for their smallest and largest entries.
 */
package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mgraphicslib.I4mGLBoundingBox;
import tech.i4m.i4mstandardlib.I4mBoundingBox;

public class I4mGLBoundingBoxFactory {

    public static I4mGLBoundingBox from(final I4mBoundingBox geoBoundingBox, final I4mGeoCoordinateToGLCoordinateConverter converter) {
        float maxX = converter.convertLongitude(geoBoundingBox.getMaxLongitude());
        float minX = converter.convertLongitude(geoBoundingBox.getMinLongitude());
        float maxY = converter.convertLatitude(geoBoundingBox.getMaxLatitude());
        float minY = converter.convertLatitude(geoBoundingBox.getMinLatitude());
        return new I4mGLBoundingBox(maxX,minX,maxY,minY);
    }

    public static I4mGLBoundingBox from(float[] vertices, int size) {
        if (size == 0) {
            // With no vertices, a tiny box centred on the origin is returned, so callers still get
            // an extent with nonzero width and height.
            float boundary = 0.0005f;
            return new I4mGLBoundingBox(boundary,-boundary,boundary,-boundary);
        }

        float minX = vertices[0];
        float maxX = vertices[0];
        // Even offsets hold x and odd offsets hold y. Only the first size entries are read, so
        // size counts floats, not points.
        for (int i=0; i<size; i+=2) {
            if (vertices[i] < minX) {
                minX = vertices[i];
            }
            if (vertices[i] > maxX) {
                maxX = vertices[i];
            }
        }

        float minY = vertices[1];
        float maxY = vertices[1];
        for (int i=1; i<size; i+=2) {
            if (vertices[i] < minY) {
                minY = vertices[i];
            }
            if (vertices[i] > maxY) {
                maxY = vertices[i];
            }
        }

        return new I4mGLBoundingBox(maxX,minX,maxY,minY);
    }
}
