/*
 * Supplies a prescription map. Loading may fail with any exception, which callers must handle.
 */
package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mstandardlib.I4mPrescriptionMap;

public interface I4mPrescriptionMapLoader {

    I4mPrescriptionMap loadPrescriptionMap() throws Exception;

}
