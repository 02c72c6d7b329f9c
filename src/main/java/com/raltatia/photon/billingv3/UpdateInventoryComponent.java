/*
 * Restores owned purchases by querying the store inventory and passing each purchase of a
 * catalogued SKU through processPurchase as a restore. The first updateInventory call only starts
 * setup, and onIabSetupFinished then runs the query if setup succeeded. Later calls query directly
 * once setup has succeeded. Callers learn the outcome through UpdateInventoryListener, which gets
 * false on setup or query failure and true after a successful query.
 */
package com.raltatia.photon.billingv3;

import android.content.Context;
import android.util.Log;

import com.raltatia.photon.billingv3.util.IabHelper;
import com.raltatia.photon.billingv3.util.IabResult;
import com.raltatia.photon.billingv3.util.Inventory;
import com.raltatia.photon.billingv3.util.Purchase;
import com.raltatia.photon.lifecycle.LifecycleComponent;

public class UpdateInventoryComponent<ProductT extends BillingProduct> extends AbstractBillingComponent<ProductT> implements LifecycleComponent, IabHelper.QueryInventoryFinishedListener {

    private static final String TAG = "UpdateInventoryComponent";

    public interface UpdateInventoryListener {

        public void onQueryInventoryFinished(boolean success);
    }

    private UpdateInventoryListener listener;

    public UpdateInventoryComponent(Context context, IBillingContext<ProductT> billingContext) {
        super(context, billingContext);
    }

    public void setUpdateInventoryListener(UpdateInventoryListener listener) {
        this.listener = listener;
    }

    public void updateInventory() {
        // While setup is started but not yet finished, or after it failed, this call does nothing
        // and the listener is not called.
        if (!isSetupStarted()) {
            startSetup();
        } else if (isSetupDoneSuccessfully()) {
            getIabHelper().queryInventoryAsync(UpdateInventoryComponent.this);
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        Log.d(TAG, "queryInventory finished");
        if (result.isSuccess()) {
            // Only SKUs in the configured catalogue are checked, so inventory purchases of other
            // SKUs are ignored.
            for (String sku : getAvailableProduct().getAvailableSkus()) {
                if (inv.hasPurchase(sku)) {
                    Purchase purchase = inv.getPurchase(sku);
                    processPurchase(purchase, true);
                }
            }
            // Fires after every processPurchase call has been made, but registration and
            // consumption may still be pending, because they complete through asynchronous
            // callbacks.
            if (listener != null) {
                listener.onQueryInventoryFinished(true);
            }
        } else {
            Log.e(TAG, "queryInventory result: " + result.getMessage());
            if (listener != null) {
                listener.onQueryInventoryFinished(false);
            }
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // Calls super first so that setupDoneSuccessfully is set and the billing listener is
        // notified before the inventory query starts.
        super.onIabSetupFinished(result);
        if (result.isSuccess()) {
            getIabHelper().queryInventoryAsync(UpdateInventoryComponent.this);
        } else {
            Log.e(TAG, "onIabSetupFinished result: " + result.getMessage());
            if (listener != null) {
                listener.onQueryInventoryFinished(false);
            }
        }
    }
}
