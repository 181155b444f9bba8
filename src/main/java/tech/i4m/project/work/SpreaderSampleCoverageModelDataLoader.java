/*
 * Coverage model loader that always returns generated sample data and needs no context or stored
 * file.
 */
package tech.i4m.project.work;

import tech.i4m.i4mglimplementationlib.I4mCoverageModelData;
import tech.i4m.i4mglimplementationlib.I4mCoverageModelLoader;
import tech.i4m.i4mglimplementationlib.I4mSampleCoverageModelDataFactory;

public class SpreaderSampleCoverageModelDataLoader implements I4mCoverageModelLoader {

    @Override
    public I4mCoverageModelData loadCoverageModelData() {
        return I4mSampleCoverageModelDataFactory.generateSampleCoverageModelData();
    }

}
