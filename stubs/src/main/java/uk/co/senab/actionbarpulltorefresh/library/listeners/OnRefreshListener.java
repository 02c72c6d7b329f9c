/*
 * Stand-in for ActionBar-PullToRefresh's OnRefreshListener (a pull-to-refresh library); not the
 * real library: heard when the user pulls the stand-in PullToRefreshLayout down.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * Hears that a refresh was started by a pull.
 */
public interface OnRefreshListener {

    /**
     * @param view the layout that was pulled
     */
    void onRefreshStarted(View view);
}
