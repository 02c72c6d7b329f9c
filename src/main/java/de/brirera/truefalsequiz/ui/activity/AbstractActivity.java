/*
 * Base activity that sets every screen to fullscreen with a custom drawable background and a
 * custom action bar title view. It injects views each time content is set, and ties analytics and
 * ad SDK sessions to the start, resume, pause and stop callbacks. While resumed, it listens for
 * the package's GCM_ORDERED_SEND ordered broadcast. When a subclass's onGcmBroadcastReceived
 * returns true, it plays a sound, shows a toast and aborts the broadcast. It also exposes
 * shortcuts to shared objects held by the application class.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.adjust.sdk.Adjust;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.raltatia.photon.lifecycle.LifecycleActivity;
import com.unity3d.ads.android.UnityAds;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.UserImageLoader;
import de.brirera.truefalsequiz.api.request.RequestFactory;
import de.brirera.truefalsequiz.app.TrueOrFalse;
import de.brirera.truefalsequiz.audio.Sound;
import de.brirera.truefalsequiz.model.Games;
import de.brirera.truefalsequiz.model.KnownOpponents;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.notification.GCMNotification;
import de.brirera.truefalsequiz.tracking.FlurryTracker;
import de.brirera.truefalsequiz.ui.drawable.WindowBackgroundDrawable;

public class AbstractActivity extends LifecycleActivity {


	/**
	 * Set on the first window focus gain, so onPostLayout runs once per activity instance.
	 */
	private boolean postLayoutDone;
    /**
     * Created in onCreate and registered only between onResume and onPause, so GCM broadcasts
     * reach it only while this activity is in the foreground.
     */
    private BroadcastReceiver gcmReceiver;

    @Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setBackgroundDrawable(
				new WindowBackgroundDrawable(this));

        // Installs the custom title view before the setTitle call below, so the overridden
        // setTitle can find its abTitle TextView.
        setCustomActionBar(R.layout.actionbar_title, true, Gravity.CENTER);

        // Re-applies the current label through the overridden setTitle so the custom title view
        // shows it.
        setTitle(getTitle());


        gcmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Subclasses decide here; returning false lets the broadcast pass on unchanged,
                // with no sound or toast.
                if (onGcmBroadcastReceived(intent)) {

                    final GCMNotification notification = new GCMNotification(intent.getExtras());

                    if (notification.isMessageNotification()) {
                        Sound.GET_MESSAGE.play();
                    } else {
                        Sound.COLLECT_POINTS.play();
                    }

                    Toast.makeText(AbstractActivity.this, notification.getText(), Toast.LENGTH_SHORT).show();

                    // Stops this ordered broadcast from reaching receivers of lower priority, so
                    // the message is handled once.
                    abortBroadcast();
                }
            }

        };
	}

	/**
	 * Return true if you want to stop further GCM processing for this message!
	 * @param intent
	 * @return true if you consumed this event.
	 */
	protected boolean onGcmBroadcastReceived(Intent intent) {
		// The default consumes every message; AbstractInviteInterstitial overrides this to return
		// false.
		return true;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binds annotated fields and click handlers once the layout exists; each setContentView
		// overload does the same after calling super.
		ButterKnife.inject(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		ButterKnife.inject(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		ButterKnife.inject(this);
	}

	@Override
	public void setTitle(CharSequence title) {

		// Null when there is no action bar or its custom view has no abTitle; then only the
		// platform title is set.
		final TextView tvTitle = ButterKnife.findById(this, R.id.abTitle);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}

		/**
		 * We still need to set the CharSequence to the super Class
		 */
		super.setTitle(title);
	}

	@Override
	public void setTitle(int titleId) {
		final TextView tvTitle = ButterKnife.findById(this, R.id.abTitle);
		if (tvTitle != null) {
			tvTitle.setText(titleId);
		}

		super.setTitle(titleId);
	}

	protected void setCustomActionBar(int layoutResId, boolean displayHomeAsUp, int gravity) {

		final ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			// Inflated without a parent because the action bar applies the layout params built
			// below.
			final View customView = getLayoutInflater().inflate(layoutResId,	null);
			ButterKnife.inject(customView);

			// Wraps width, fills height and places the view by the given gravity, e.g.
			// Gravity.CENTER as passed from onCreate.
			final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, gravity);
			actionBar.setCustomView(customView, layoutParams);

			actionBar.setDisplayShowHomeEnabled(displayHomeAsUp);
			actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUp);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final boolean eventHandled;
		// The home/up arrow finishes this activity instead of navigating to a declared parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			eventHandled = true;
		} else {
			eventHandled = super.onOptionsItemSelected(item);
		}

		return eventHandled;
	}

	/**
	 * This method is called once during onWindowFocusChanged
	 */
	protected void onPostLayout() {
		// Override if postLayout is needed.
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Pairs with onEndSession in onStop, so a session spans the visible lifetime.
		FlurryAgent.onStartSession(this, FlurryTracker.API_KEY);
	}

	@Override
	protected void onResume() {
		super.onResume();

		UnityAds.changeActivity(this);
		AppEventsLogger.activateApp(this);
		Adjust.onResume(this);

        // The action name is scoped to this package; priority 10 orders this receiver among
        // receivers of the ordered broadcast, and higher values receive first.
        final IntentFilter filter = new IntentFilter(getPackageName() + ".GCM_ORDERED_SEND");
        filter.setPriority(10);
        registerReceiver(gcmReceiver, filter);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Focus can change many times; the flag limits onPostLayout to the first gain, when views
		// have been measured and laid out.
		if (hasFocus && !postLayoutDone) {
			postLayoutDone = true;
			onPostLayout();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Adjust.onPause();

		// unregisterReceiver throws if the receiver is not registered; the error is logged so
		// onPause still completes.
		try {
			unregisterReceiver(gcmReceiver);
		} catch (Exception e) {
			Log.e("LifecycleActivity", "failed to unregister receiver", e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	@Override
	public TrueOrFalse getApplicationContext() {
		// Requires the app's application class to be TrueOrFalse; any other type fails this cast
		// with ClassCastException.
		return (TrueOrFalse) super.getApplicationContext();
	}

	protected final RequestFactory getApiRequestFactory() {
		return getApplicationContext().getApiRequestFactory();
	}

	protected final User getCurrentUser() {
		return getApplicationContext().getUserStorage().getUser();
	}

	protected final UserImageLoader getUserImageLoader() {
		return getApplicationContext().getUserImageLoader();
	}

	public final Games getGameList() {
		return getApplicationContext().getGames();
	}

	protected final KnownOpponents getKnownOpponents() {
		return getApplicationContext().getKnownOpponents();
	}

}
