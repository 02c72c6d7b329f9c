package com.raltatia.photon.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives forwarded lifecycle states and activity results from a lifecycle host.
 */
public interface LifecycleComponent {
    /**
     * For fragment hosts the activity comes from getActivity() at call time.
     */
    public void onActivityStateChanged(Activity activity, LifecycleState state);

    /**
     * @return true if event was handled, no further listeners will be notified
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
