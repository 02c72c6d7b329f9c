/*
 * Rate-the-app prompt, together with a Manager that counts significant events in a preferences
 * file and decides when to show the prompt. Callers report events with onSignificantEvent and then
 * call tryShow. The prompt opens when the count is exactly 3, 15 or 50 and rating is not disabled.
 * Choosing to rate opens the store listing and disables all later prompts and counting.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.raltatia.photon.storage.Preferences;
import com.raltatia.photon.system.Device;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.tracking.Tracking;

public class AppiraterActivity extends AbstractActivity {

	private Manager manager;
	
	public static Manager getManager(Activity activity) {
		return Manager.forContext(activity);
	}
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_appirater);
		
		// Assumes an action bar exists; it is hidden so the prompt fills the screen.
		getSupportActionBar().hide();
		
		manager = Manager.forContext(this);
		
		Tracking.getInstance().viewAppirater();
	}

	@OnClick(R.id.btnTrue)
	protected void onTrueClick() {
		manager.rateInStore();
		finish();
	}
	
	@OnClick(R.id.btnFalse)
	protected void onFalseClick() {
		// Declining changes neither the count nor the flag, so the prompt can return at the next
		// threshold.
		finish();
	}
	
	/**
	 * Back is ignored so the user has to answer with one of the two buttons.
	 */
	@Override
	public void onBackPressed() {
		// Eat this event
	}
	
	public static class Manager {
		private static final String KEY_COUNT = "count";
		private static final String KEY_DISABLED = "disabled";
		
		private final Activity activity;
		private final Preferences preferences;
		
		private static Manager forContext(Activity activity) {
			return new Manager(activity);
		}
		
		private Manager(Activity activity) {
			this.activity = activity;
			// Kept under the "appirater" preferences name, so every Manager instance shares the
			// same count and flag.
			this.preferences = new Preferences(activity, "appirater");
		}
		
		private int getSignificantEventCount() {
			return this.preferences.receiveInt(KEY_COUNT, 0);
		}
		
		public Manager onSignificantEvent() {
			// Counting stops once rating has disabled the prompt.
			if (!this.preferences.receiveBoolean(KEY_DISABLED, false)) {
				int count= getSignificantEventCount();
				this.preferences.storeInt(KEY_COUNT, 1+count);
			}

			return this;
		}
		
		private void rateInStore() {
			Device.showAppInStore(activity, activity.getPackageName());
			
			this.preferences.storeBoolean(KEY_DISABLED, true);
		}
		
		public boolean canShow() {
			final int significantEventCount = getSignificantEventCount();
			// Exact equality is used, so counts between or above the thresholds never show; e.g. a
			// count of 4 or 51 returns false.
			return 	!this.preferences.receiveBoolean(KEY_DISABLED, false) &&
					(3 == significantEventCount || 15 == significantEventCount || 50 == significantEventCount);
		}
		
		public boolean tryShow(int requestCode) {
			final boolean showing;
			if (canShow()) {
				// The caller gets a result under requestCode; this activity never sets one, so it
				// comes back as RESULT_CANCELED.
				activity.startActivityForResult(new Intent(activity, AppiraterActivity.class), requestCode);
				showing = true;
			} else {
				showing = false;
			}
			return showing;
		}
	}
}
