/*
 * Lock and unlock contract with a query for the current state.
 */
package com.raltatia.photon.ui.locker;

public interface Locker {

    void lock();

    void unlock();

    boolean isLocked();
}
