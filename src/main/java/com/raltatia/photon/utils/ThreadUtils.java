/*
 * Reports whether the calling thread is the main thread by comparing its looper with the main one.
 */
package com.raltatia.photon.utils;

import android.os.Looper;

/**
 * Thread helpers.
 */
public class ThreadUtils {

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
