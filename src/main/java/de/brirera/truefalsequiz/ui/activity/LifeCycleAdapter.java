/*
 * Turns the single lifecycle-state callback into one hook per state. onActivityStateChanged
 * switches on the state and calls the matching method. Every hook is empty by default, so a
 * subclass overrides only the states it cares about.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.raltatia.photon.lifecycle.LifecycleComponent;
import com.raltatia.photon.lifecycle.LifecycleState;

public class LifeCycleAdapter implements LifecycleComponent {

    @Override
    public void onActivityStateChanged(Activity activity, LifecycleState lifecycleState) {
        // The switch has no default, so a state without a case here calls no hook.
        switch (lifecycleState) {
            case CREATE:
                onCreate(activity);
                break;
            case START:
                onStart(activity);
                break;
            case RESUME:
                onResume(activity);
                break;
            case PAUSE:
                onPause(activity);
                break;
            case STOP:
                onStop(activity);
                break;
            case DESTROY:
                onDestroy(activity);
                break;
        }
    }

    /**
     * The six hooks below do nothing until a subclass overrides them.
     */
    protected void onCreate(Activity activity) {}

    protected void onStart(Activity activity) {}

    protected void onResume(Activity activity) {}

    protected void onPause(Activity activity) {}

    protected void onStop(Activity activity) {}

    protected void onDestroy(Activity activity) {}

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for every request and result code; a subclass overrides this to report
        // that it handled a result.
        return false;
    }
}
