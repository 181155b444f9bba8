/*
 * Callback for receiving an updated I4mMachine snapshot.
 */
package tech.i4m.i4mstandardlib;

public interface I4mMachineObserver {
    void onMachineUpdated(I4mMachine machine);
}
