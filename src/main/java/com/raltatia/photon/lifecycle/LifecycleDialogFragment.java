/*
 * Gives a DialogFragment the same component dispatch as LifecycleActivity. Each lifecycle callback
 * calls super, stores the matching LifecycleState and sends it to every bound LifecycleComponent
 * together with the host activity from getActivity, not the fragment. Components may be bound only
 * before or during onCreate, and onDestroy notifies them of DESTROY before forgetting them.
 * Activity results go to components until one returns true, and otherwise go to super.
 */
package com.raltatia.photon.lifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.HashSet;

@Deprecated
public class LifecycleDialogFragment extends DialogFragment {

    /**
     * Null before the fragment's onCreate, then the latest state that was sent to components.
     */
    private LifecycleState currentState;

    /**
     * Set semantics: a component equal to one already bound is not added twice, and iteration
     * order is unspecified.
     */
    private HashSet<LifecycleComponent> components = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        currentState = LifecycleState.CREATE;
        callLifecycleListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean wasHandled = false;
        // Returns at the first component reporting true. Otherwise the result falls through to the
        // fragment's superclass.
        for(LifecycleComponent component : components) {
            wasHandled = component.onActivityResult(requestCode, resultCode, data);
            if(wasHandled) {
                // as soon as one component handles it, we return
                return;
            }
        }
        if(!wasHandled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        currentState = LifecycleState.START;
        callLifecycleListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        currentState = LifecycleState.RESUME;
        callLifecycleListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        currentState = LifecycleState.PAUSE;
        callLifecycleListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        currentState = LifecycleState.STOP;
        callLifecycleListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentState = LifecycleState.DESTROY;
        callLifecycleListeners();
        // Emptied after the DESTROY notice, and any later bind throws because the state is no
        // longer CREATE.
        components.clear();
    }

    private void callLifecycleListeners() {
        if (currentState != null) {
            for (LifecycleComponent listener : components) {
                listener.onActivityStateChanged(this.getActivity(), currentState);
            }
        }
    }

    public boolean bindComponentToLifecycle(LifecycleComponent component) {
        // Allowed while the state is null or CREATE. A new component bound during onCreate is sent
        // CREATE immediately, while a duplicate returns false and gets nothing.
        if(currentState != null && currentState != LifecycleState.CREATE) {
            throw new IllegalStateException("adding lifecycle components is allowed during or before onCreate only");
        }
        boolean result = components.add(component);
        if(result && currentState != null) {
            component.onActivityStateChanged(this.getActivity(), currentState);
        }
        return result;
    }

    public boolean unbindComponentFromLifecycle(LifecycleComponent listener) {
        return components.remove(listener);
    }


}
