/*
 * Supplies coverage model data, and any failure to load is thrown to the caller.
 */
package tech.i4m.i4mglimplementationlib;

public interface I4mCoverageModelLoader {
    I4mCoverageModelData loadCoverageModelData() throws Exception;
}
