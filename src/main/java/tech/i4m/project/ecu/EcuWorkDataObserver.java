/*
 * Callback contract for receiving each newly decoded EcuWorkData snapshot.
 */
package tech.i4m.project.ecu;

public interface EcuWorkDataObserver {
    void onEcuWorkDataUpdated(EcuWorkData ecuWorkData);
}
