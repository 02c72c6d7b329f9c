/*
 * Fans the activity's lifecycle callbacks out to bound LifecycleComponent objects. Each overridden
 * callback first calls super, then stores the matching LifecycleState and passes it to every
 * component. Components may be bound only before or during onCreate, and onDestroy sends DESTROY
 * and then drops them all. An activity result goes to components one at a time until one reports
 * it handled, and otherwise reaches the superclass.
 */
package com.raltatia.photon.lifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import java.util.HashSet;

public class LifecycleActivity extends ActionBarActivity {

    protected final String TAG = "LifecycleActivity";

    /**
     * Null until onCreate runs. Binding reads it to decide whether binding is still allowed and
     * whether to replay the current state.
     */
    private LifecycleState currentState;
    /**
     * A HashSet holds each component once by equals/hashCode and notifies them in no fixed order.
     */
    private HashSet<LifecycleComponent> components = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        currentState = LifecycleState.CREATE;
        callLifecycleListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean wasHandled = false;
        // Stops at the first component that returns true. If none does, or none are bound, the
        // loop ends and the result reaches super.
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
    protected void onStart() {
        super.onStart();
        currentState = LifecycleState.START;
        callLifecycleListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentState = LifecycleState.RESUME;
        callLifecycleListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentState = LifecycleState.PAUSE;
        callLifecycleListeners();
    }

    @Override
    protected void onStop() {
        super.onStop();
        currentState = LifecycleState.STOP;
        callLifecycleListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentState = LifecycleState.DESTROY;
        callLifecycleListeners();
        // Cleared only after the DESTROY notice, so components still receive it.
        components.clear();
    }

    private void callLifecycleListeners() {
        if (currentState != null) {
            for (LifecycleComponent listener : components) {
                listener.onActivityStateChanged(this, currentState);
            }
        }
    }

    public boolean bindComponentToLifecycle(LifecycleComponent component) {
        // Binding is refused once the state is past CREATE, e.g. from onStart on. A component
        // bound during onCreate gets CREATE at once, one bound before onCreate waits for it, and
        // an already bound one returns false with no replay.
        if(currentState != null && currentState != LifecycleState.CREATE) {
            throw new IllegalStateException("adding lifecycle components is allowed during or before onCreate only");
        }
        boolean result = components.add(component);
        if(result && currentState != null) {
            component.onActivityStateChanged(this, currentState);
        }
        return result;
    }

    public boolean unbindComponentFromLifecycle(LifecycleComponent listener) {
        return components.remove(listener);
    }


}
