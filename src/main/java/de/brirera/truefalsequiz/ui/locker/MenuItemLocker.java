/*
 * Locks a menu item by disabling it and unlocks it by enabling it; isLocked reads the item itself,
 * so enabling or disabling it elsewhere also changes the result.
 */
package de.brirera.truefalsequiz.ui.locker;

import android.view.MenuItem;

import com.raltatia.photon.ui.locker.Locker;

public class MenuItemLocker implements Locker {

    private final MenuItem menuItem;

    public MenuItemLocker(MenuItem menuItem){
        this.menuItem = menuItem;
    }

    @Override
    public void lock() {
        menuItem.setEnabled(false);
    }

    @Override
    public void unlock() {
        menuItem.setEnabled(true);
    }

    @Override
    public boolean isLocked() {
        return !menuItem.isEnabled();
    }
}
