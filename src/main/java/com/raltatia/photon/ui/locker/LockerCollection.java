/*
 * Groups several lockers so one call locks or unlocks them all in array order; isLocked reports
 * its own flag and does not ask the members.
 */
package com.raltatia.photon.ui.locker;

import java.util.Arrays;
import java.util.List;

public class LockerCollection implements Locker {

    private final List<Locker> lockers;
    private boolean locked = false;

    public LockerCollection(Locker... lockers) {
        // The list is fixed-size and backed by the passed array.
        this.lockers = Arrays.asList(lockers);
    }

    @Override
    public void lock() {
        locked = true;
        for (Locker locker : lockers) {
            locker.lock();
        }
    }

    @Override
    public void unlock() {
        locked = false;
        for (Locker locker : lockers) {
            locker.unlock();
        }
    }

    @Override
    public boolean isLocked() {
        return locked;
    }
}
