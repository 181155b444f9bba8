package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

/** A line between two positions on the globe */
public record GeoCoordinateLine(GeoCoordinate startCoordinate, GeoCoordinate endCoordinate) {}
