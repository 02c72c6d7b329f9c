package com.seltarex.cps.internal;

import android.os.AsyncTask;
import android.os.Build;

public class Util {

    /**
     * Runs the task on the thread pool, so it does not wait behind other AsyncTasks of the app.
     */
    @SafeVarargs
    public static <P, Q, R> void execute(AsyncTask<P, Q, R> task, P... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }
}
