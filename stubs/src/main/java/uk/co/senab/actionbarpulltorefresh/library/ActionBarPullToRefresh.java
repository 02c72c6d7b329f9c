/*
 * Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh (a pull-to-refresh library); not
 * the real library: sets up the stand-in PullToRefreshLayout (a support-v4 SwipeRefreshLayout) so
 * that a pull calls the given OnRefreshListener.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Starts the set-up of a pull-to-refresh layout.
 */
public final class ActionBarPullToRefresh {

    private ActionBarPullToRefresh() {
    }

    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    /**
     * Collects what the layout should do and applies it in {@link #setup(PullToRefreshLayout)}.
     */
    public static final class SetupWizard {

        private boolean allChildrenPullable;
        private OnRefreshListener listener;

        SetupWizard() {
        }

        /**
         * Lets the layout's child be pulled; without it the layout can't be pulled.
         */
        public SetupWizard allChildrenArePullable() {
            allChildrenPullable = true;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(final PullToRefreshLayout layout) {
            layout.setEnabled(allChildrenPullable);
            final OnRefreshListener refreshListener = listener;
            if (refreshListener == null) {
                layout.setOnRefreshListener(null);
                return;
            }
            layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshListener.onRefreshStarted(layout);
                }
            });
        }
    }
}
