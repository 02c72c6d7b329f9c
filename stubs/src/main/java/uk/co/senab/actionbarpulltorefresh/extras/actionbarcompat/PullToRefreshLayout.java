/*
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (a pull-to-refresh library); not the
 * real library: a support-v4 SwipeRefreshLayout, so a pull on its child starts a refresh and
 * setRefreshing/isRefreshing show and tell the spinner. ActionBarPullToRefresh wires it up.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A layout whose child can be pulled down to refresh.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
