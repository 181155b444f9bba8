/*
 * Groups the product list with a pointer to the active product and a calibration sample weight,
 * built through the nested Builder. getActiveProduct resolves the pointer against the list at call
 * time. The static minimum and maximum describe the allowed pointer range, but neither the builder
 * nor the constructor checks it.
 */
package tech.i4m.project.ecu;

import java.util.List;

public class EcuProductData {

    /**
     * From 20 products the pointer range works out to 0 through 19, since the maximum is 20 - 1.
     */
    private static final int maxNumberOfProducts = 20;
    private static final int productPointerMin = 0;
    private static final int productPointerMax = maxNumberOfProducts - 1;

    public static int getProductPointerMax() {
        return productPointerMax;
    }

    public static int getProductPointerMin() {
        return productPointerMin;
    }

    private final double calibrationSampleKg;
    private final int productPointer;
    private final List<EcuProduct> products;

    public double getCalibrationSampleKg() {
        return calibrationSampleKg;
    }

    public int getProductPointer() {
        return productPointer;
    }

    public List<EcuProduct> getProducts() {
        return products;
    }

    /**
     * Indexes the list on every call. With five products, a pointer of 3 returns the fourth
     * product, while a pointer of 5 throws IndexOutOfBoundsException. If setProducts was never
     * called, the list is null and this throws NullPointerException.
     */
    public EcuProduct getActiveProduct() {
        return products.get(productPointer);
    }

    private EcuProductData(Builder builder) {
        this.calibrationSampleKg = builder.calibrationSampleKg;
        this.productPointer = builder.productPointer;
        // Only the list reference is stored, so changes a caller later makes to that list show
        // through getProducts and getActiveProduct.
        this.products = builder.products;
    }

    public static class Builder {

        private double calibrationSampleKg;
        private int productPointer;
        private List<EcuProduct> products;

        public Builder setCalibrationSampleKg(double calibrationSampleKg) {
            this.calibrationSampleKg = calibrationSampleKg;
            return this;
        }

        /**
         * The value is stored without comparing it to the minimum and maximum. An out-of-range
         * pointer only fails later, in getActiveProduct.
         */
        public Builder setProductPointer(int productPointer) {
            this.productPointer = productPointer;
            return this;
        }

        public Builder setProducts(List<EcuProduct> products) {
            this.products = products;
            return this;
        }

        public EcuProductData build() {
            return new EcuProductData(this);
        }
    }
}
