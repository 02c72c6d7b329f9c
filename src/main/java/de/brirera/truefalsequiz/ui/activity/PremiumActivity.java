/*
 * Shows a premium upgrade offer and runs its purchase. The activity needs a location type extra,
 * so it should be started with an intent from obtainIntent. It locks both buttons, sets up billing
 * through a PurchaseComponent and unlocks them only once the premium SKU's price is fetched and
 * shown on the buy button. A setup or query failure shows a toast and closes the screen. A
 * successful premium purchase shows a confirmation dialog whose OK also closes it.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltatia.photon.billingv3.IBillingContext;
import com.raltatia.photon.billingv3.IBillingListener;
import com.raltatia.photon.billingv3.PurchaseComponent;
import com.raltatia.photon.billingv3.util.IabHelper;
import com.raltatia.photon.billingv3.util.IabResult;
import com.raltatia.photon.billingv3.util.Inventory;
import com.raltatia.photon.billingv3.util.Purchase;
import com.raltatia.photon.billingv3.util.SkuDetails;
import com.raltatia.photon.ui.locker.Locker;
import com.raltatia.photon.ui.locker.LockerCollection;
import com.raltatia.photon.ui.locker.TextViewLocker;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.purchase.BillingContext;
import de.brirera.truefalsequiz.purchase.Product;
import de.brirera.truefalsequiz.tracking.AbstractTracker;
import de.brirera.truefalsequiz.ui.dialog.ThemedDialog;

public class PremiumActivity extends AbstractActivity {

	/**
	 * Stores the location type's name under the extra that onCreate turns back into a type with
	 * PremiumLocationType.fromName.
	 */
	public static Intent obtainIntent(Activity from, AbstractTracker.PremiumLocationType premiumLocationType) {
		Intent intent = new Intent(from, PremiumActivity.class);
		intent.putExtra(EXTRA_LOCATION_TYPE, premiumLocationType.getName());
		return intent;
	}

	private static final String EXTRA_LOCATION_TYPE = "location_type";
	/**
	 * Request code handed to launchPurchase for the premium purchase flow.
	 */
	private static final int RC_BUY = 1001;

	@InjectView(R.id.btnBuy) protected Button btnBuy;
	@InjectView(R.id.btnCancel) protected Button btnCancel;

	private AbstractTracker.PremiumLocationType premiumLocationType;
	private PurchaseComponent<Product> purchaseComponent;
	private Locker locker;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_premium);
		getSupportActionBar().hide();

		String locationType = getIntent().getStringExtra(EXTRA_LOCATION_TYPE);
		// A missing extra means the intent was not built by obtainIntent, so creation fails at
		// once rather than leaving a null location type for onBuyClick.
		if (locationType == null) {
			throw new IllegalStateException("start with obtain intent");
		}
		premiumLocationType = AbstractTracker.PremiumLocationType.fromName(locationType);

		IBillingContext<Product> billingContext = new BillingContext(getApplicationContext());

		// Both buttons stay locked until the price is known, so no purchase can start before
		// billing setup and the SKU query finish.
		locker = new LockerCollection(new TextViewLocker(btnBuy, getResources().getColor(R.color.white)), new TextViewLocker(btnCancel, getResources().getColor(R.color.white)));
		locker.lock();

		purchaseComponent = new PurchaseComponent<Product>(this, billingContext);
		purchaseComponent.setBillingListener(new IBillingListener<Product>() {

			@Override
			public void onBillingSetupFailed(IabResult result) {
				onFailure();
			}

			@Override
			public void onBillingSetupSuccess() {
				// Setup success alone does not unlock the buttons; the SKU query must also
				// succeed.
				purchaseComponent.querySkuDetails(new IabHelper.QueryInventoryFinishedListener() {

					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result == null || !result.isSuccess()) {
							onFailure();
							return;
						}
						// A query that succeeds but has no details for the premium SKU is handled
						// like a setup failure.
						SkuDetails details = inv.getSkuDetails(Product.getPremium().getSku());
						if (details == null) {
							onFailure();
							return;
						}

						// Appends the store's localized price in parentheses to the buy label,
						// then releases the lock.
						btnBuy.setText(getString(R.string.s09_btn_buy) + " (" + details.getPrice() + ")");
						locker.unlock();
					}
				});
			}

			// Shared by the setup failure and both query failures: it shows the setup-failed toast
			// and closes the offer.
			private void onFailure() {
				Toast.makeText(PremiumActivity.this, R.string.s00_billing_setup_failed_android, Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onPurchaseFailed(IabResult result) {
				Toast.makeText(PremiumActivity.this, R.string.s00_billing_buy_failed, Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onPurchaseSuccess(Purchase purchase, Product product, boolean isRestore) {
				// Purchases of any other product are ignored and the screen stays open; isRestore
				// is not checked.
				if (!Product.getPremium().equals(product)) {
					return;
				}

				// The dialog can't be cancelled, so the OK button is the only way out, and it
				// closes the activity.
				new ThemedDialog.Builder(PremiumActivity.this)
						.setMessage(getString(R.string.s00_billing_buy_premium_success))
						.setPositiveButton(getString(android.R.string.ok))
						.setCancelable(false)
						.setOnClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.create()
						.show();
			}
		});

		bindComponentToLifecycle(purchaseComponent);
	}

	@Override
	protected boolean onGcmBroadcastReceived(Intent intent) {
		return false;
	}

	@OnClick(R.id.btnBuy) protected void onBuyClick() {
		// Ignores clicks until setup has succeeded. The location type's name is passed alongside
		// the SKU and request code.
		if (purchaseComponent.isSetupDoneSuccessfully()) {
			purchaseComponent.launchPurchase(Product.getPremium().getSku(), RC_BUY, premiumLocationType.getName());
		}
	}

	@OnClick(R.id.btnCancel) protected void onCancelClick() {
		finish();
	}
}
