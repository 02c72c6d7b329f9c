package de.brirera.truefalsequiz.ui.fragment;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.app.TrueOrFalse;
import de.brirera.truefalsequiz.ui.activity.LoginActivity;

/**
 * Base for the login flow fragments. It requires that the hosting activity is a LoginActivity and
 * that its layout has R.id.fragment_container, because both are cast to or referenced without
 * checks.
 */
public class AbstractLoginFragment extends Fragment {
	/** The enter animation resource ID a new fragment gets opened. */
	private int animOpenEnterResId;
	/** The exit animation resource ID a old fragment gets closed. */
	private int animCloseExitResId;

	/**
	 * @return the context of this application
	 */
	protected final TrueOrFalse getApplicationContext() {
		// The cast fails with a ClassCastException unless the application class is TrueOrFalse,
		// and getActivity() is null before attach or after detach.
		return (TrueOrFalse) getActivity().getApplicationContext();
	}

	@Override
	public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initializes the views with the given view
		ButterKnife.inject(this, view);
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// retrieve the currently used animation style
		final Resources.Theme theme = getActivity().getTheme();
		final TypedValue typedValue = new TypedValue();
		// If the theme has no window animation style, both animation IDs stay 0, which the
		// fragment transaction treats as no animation.
		if (null != theme && theme.resolveAttribute(android.R.attr.windowAnimationStyle, typedValue, true)) {
			final TypedArray typedArray = getActivity().obtainStyledAttributes(typedValue.data,
					new int[]{android.R.attr.activityOpenEnterAnimation,
							android.R.attr.activityCloseExitAnimation,
							android.R.attr.activityOpenExitAnimation,
							android.R.attr.activityCloseEnterAnimation});

			// take the animation resource IDs of use
			animOpenEnterResId = typedArray.getResourceId(0, 0);
			// Only the open-enter and close-exit entries are kept. Indexes 0 and 1 follow the
			// order of the attribute array above.
			animCloseExitResId = typedArray.getResourceId(1, 0);

			// The TypedArray must be recycled after its values are read, and no value may be read
			// after recycling.
			typedArray.recycle();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// reset all injected views
		ButterKnife.reset(this);
	}

	/**
	 * @return the support action bar of this activity
	 */
	private ActionBar getSupportActionBar() {
		// This throws a ClassCastException when the fragment is hosted by any activity other than
		// LoginActivity.
		return ((LoginActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Hides the action bar.
	 */
	protected void hideActionBar() {
		getSupportActionBar().hide();
	}

	/**
	 * Shows the action bar with the given title.
	 *
	 * @param titleResId the title resource id of the action bar
	 */
	protected void showActionBar(final int titleResId) {
		// The title is set before the bar is shown, so it never shows the previous title.
		getActivity().setTitle(titleResId);
		getSupportActionBar().show();
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Performs the switch to the next fragment with back button navigation.
	 *
	 * @param fragment the fragment to display
	 */
	protected void nextFragment(final Fragment fragment) {
		// switch the current fragment with the given one
		getFragmentManager().beginTransaction()
				.setCustomAnimations(animOpenEnterResId, animCloseExitResId, animOpenEnterResId, animCloseExitResId)
				.replace(R.id.fragment_container, fragment)
				.addToBackStack(null)
				.commit();
	}
}
