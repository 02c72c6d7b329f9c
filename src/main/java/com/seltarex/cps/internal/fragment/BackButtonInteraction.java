package com.seltarex.cps.internal.fragment;

/**
 * A fragment in CpsActivity that handles the back key itself.
 */
public interface BackButtonInteraction {

    void onBackButtonPressed();
}
