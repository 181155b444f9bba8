/*
 * Projects both endpoints of a line through the coordinate converter. It packs them as x0, y0, x1,
 * y1, the four floats that the model stores for one drawn segment.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.math.Vector2;

/** Converts a line of geographic coordinates into flat x/y vertex data */
public class GeoCoordinateLineToVerticesConverter {
  public static float[] convert(
      GeoCoordinateLine line, GeoCoordinateConverter coordinateConverter) {
    Vector2 startPoint = coordinateConverter.convertCoordinate(line.startCoordinate());
    Vector2 endPoint = coordinateConverter.convertCoordinate(line.endCoordinate());
    return new float[] {startPoint.x(), startPoint.y(), endPoint.x(), endPoint.y()};
  }
}
