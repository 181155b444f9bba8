/*
 * Coverage model loader that ignores stored data and returns an empty model anchored at the origin
 * given to the constructor.
 */
package tech.i4m.project.work;

import tech.i4m.i4mglimplementationlib.I4mCoverageModelData;
import tech.i4m.i4mglimplementationlib.I4mCoverageModelDataFactory;
import tech.i4m.i4mglimplementationlib.I4mCoverageModelLoader;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;

public class SpreaderCoverageModelLoaderEmpty implements I4mCoverageModelLoader {
    private final I4mGeoCoordinate origin;

    public SpreaderCoverageModelLoaderEmpty(I4mGeoCoordinate origin) {
        this.origin = origin;
    }

    @Override
    public I4mCoverageModelData loadCoverageModelData() {
        return I4mCoverageModelDataFactory.emptyCoverageModelDataFrom(origin);
    }
}
