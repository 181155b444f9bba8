/*
 * Contract for loading a PrescriptionMap, reporting any failure as a checked
 * PrescriptionMapRepositoryException.
 */
package tech.i4m.i4mgraphicslib.domain.prescriptionMap;

import tech.i4m.i4mgraphicslib.standard.PrescriptionMap;

public interface PrescriptionMapRepository {
    PrescriptionMap load() throws PrescriptionMapRepositoryException;
}
