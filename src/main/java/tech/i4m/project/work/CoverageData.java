/*
 * Holds one coverage point: the applied rate in kg per hectare, the location and the swath width
 * in metres. Its fields are final and set only through the nested Builder, since the constructor
 * is private.
 */
package tech.i4m.project.work;

import tech.i4m.i4mstandardlib.I4mGeoCoordinate;

public class CoverageData
{
    private final double actualRateKgPerHa;
    private final I4mGeoCoordinate location;
    private final double swathWidthMetres;

    public double getActualRateKgPerHa()
    {
        return actualRateKgPerHa;
    }

    public I4mGeoCoordinate getLocation()
    {
        return location;
    }

    public double getSwathWidthMetres()
    {
        return swathWidthMetres;
    }

    /**
     * Copies the builder's current values, so later calls on the builder do not change this
     * object's fields.
     */
    private CoverageData(Builder builder)
    {
        this.actualRateKgPerHa = builder.actualRateKgPerHa;
        this.location = builder.location;
        this.swathWidthMetres = builder.swathWidthMetres;
    }

    /**
     * Each setter returns the builder for chaining; a field that is never set stays 0.0 or null in
     * the built object.
     */
    public static class Builder
    {
        private double actualRateKgPerHa;
        private I4mGeoCoordinate location;
        private double swathWidthMetres;

        public Builder setActualRateKgPerHa(double actualRateKgPerHa)
        {
            this.actualRateKgPerHa = actualRateKgPerHa;
            return this;
        }

        public Builder setLocation(I4mGeoCoordinate location)
        {
            this.location = location;
            return this;
        }

        public Builder setSwathWidthMetres(double swathWidthMetres)
        {
            this.swathWidthMetres = swathWidthMetres;
            return this;
        }

        public CoverageData build()
        {
            return new CoverageData(this);
        }
    }
}
