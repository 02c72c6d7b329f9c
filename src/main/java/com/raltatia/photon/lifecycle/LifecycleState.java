/*
 * The six lifecycle steps reported to components, in callback order.
 */
package com.raltatia.photon.lifecycle;

public enum LifecycleState {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
