/*
 * Locks by showing a dialog, counting nested lock calls so the dialog is shown on the first lock
 * and dismissed only when every lock has been matched by an unlock.
 */
package com.raltatia.photon.ui.locker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.raltatia.photon.utils.ThreadUtils;

public class ProgressDialogLocker implements Locker {

    private final Dialog dialog;
    private int lockCount;

    public ProgressDialogLocker(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Creates simple progress dialog locker with not cancelable dialog
     */
    public ProgressDialogLocker(Context context) {
        // Construction is refused off the main thread with an IllegalStateException.
        if (!ThreadUtils.isMainThread()) {
            throw new IllegalStateException("access from main thread only");
        }
        this.dialog = new ProgressDialog(context);
        this.dialog.setCancelable(false);
    }

    @Override
    public void lock() {
        lockCount++;
        if (lockCount == 1) {
            dialog.show();
        }
    }

    @Override
    public void unlock() {
        // Two locks then one unlock leave the count at 1 and the dialog still showing.
        lockCount--;
        if (lockCount == 0) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isLocked() {
        return lockCount > 0;
    }

}
