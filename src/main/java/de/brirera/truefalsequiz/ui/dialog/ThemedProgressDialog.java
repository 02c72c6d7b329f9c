package de.brirera.truefalsequiz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.widget.LoaderView;

/**
 * A basic {@link Dialog} with a themed background and a loader.
 */
public class ThemedProgressDialog extends Dialog {

	private final LoaderView loaderView;

	/**
	 * Creates a new instance, using the app theme without action bar.
	 * 
	 * @param context the context to operate in.
	 */
	public ThemedProgressDialog(Context context) {
		// A theme without action bar, so the content can cover the whole window.
		super(context, R.style.AppTheme_NoActionBar);

		// Clears the default window background so only the translucent overlay below shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		FrameLayout content = new FrameLayout(getContext());
		content.setBackgroundColor(getContext().getResources().getColor(R.color.black_transparent));

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		loaderView = new LoaderView(getContext());
		content.addView(loaderView, layoutParams);

		// The dialog cannot be dismissed by back press or outside touch; the owner has to dismiss
		// it.
		setCancelable(false);
		setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The loader only animates while the dialog is started, and it is stopped again in onStop.
		loaderView.startAnimation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		loaderView.stopAnimation();
	}
}
