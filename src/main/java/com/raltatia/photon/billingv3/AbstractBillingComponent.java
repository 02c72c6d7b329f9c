/*
 * Base for billing components that wrap an IabHelper, set it up and route each finished purchase
 * to a registry and a listener. The constructor reads the public key, registry, consumption order
 * and product catalogue from the billing context. Subclasses call startSetup, and
 * onIabSetupFinished records success, which gates disposal on DESTROY. processPurchase looks up
 * the product by SKU and picks one of three paths: consume then register, register then consume,
 * or register only for non-consumables not yet owned. Activity results are forwarded to the helper
 * through onActivityResult.
 */
package com.raltatia.photon.billingv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.raltatia.photon.billingv3.util.IabHelper;
import com.raltatia.photon.billingv3.util.IabResult;
import com.raltatia.photon.billingv3.util.Purchase;
import com.raltatia.photon.lifecycle.LifecycleComponent;
import com.raltatia.photon.lifecycle.LifecycleState;

public abstract class AbstractBillingComponent<ProductT extends BillingProduct> implements LifecycleComponent, IabHelper.OnIabSetupFinishedListener {

    private static final String TAG = "BillingComponent";
    private IBillingListener<ProductT> billingListener;
    private AvailableBillingProducts<ProductT> products;

    public interface RegistrationCallback {
        void onSuccess();

        void onFailure();
    }

    private IabHelper iabHelper;
    /**
     * Chooses the order for consumables: true consumes first and registers only if consumption
     * succeeds, false registers first and consumes only if registration succeeds.
     */
    private boolean registerAfterConsume;
    private IBillingRegistry<ProductT> registry;
    /**
     * Set only by a successful setup result, while setupStarted is set as soon as startSetup runs,
     * whether setup later succeeds or not.
     */
    private boolean setupDoneSuccessfully;
    private boolean setupStarted;

    public AbstractBillingComponent(Context context, IBillingContext<ProductT> billingContext) {
        iabHelper = new IabHelper(context, billingContext.getConfiguration().getPublicKey());
        registry = billingContext.getRegistry();
        IBillingConfiguration<ProductT> configuration = billingContext.getConfiguration();
        registerAfterConsume = configuration.isRegisterAfterConsumption();
        products = configuration.getAvailableProducts();
    }

    @Override
    public void onActivityStateChanged(Activity activity, LifecycleState newState) {
        switch (newState) {
            case DESTROY:
                // The helper is disposed only after a successful setup; a component whose setup
                // failed or never finished is left as is.
                if (isSetupDoneSuccessfully()) {
                    iabHelper.dispose();
                }
                break;
        }
    }

    protected void startSetup() {
        setupStarted = true;
        // A NullPointerException from the helper is logged and swallowed, but setupStarted stays
        // true, so updateInventory will not start setup again.
        try {
            iabHelper.startSetup(this);
        } catch (NullPointerException exception) {
            Log.e("AbstractBillingComponent", "startSetup", exception);
        }
    }

    public boolean isSetupDoneSuccessfully() {
        return setupDoneSuccessfully;
    }

    public boolean isSetupStarted() {
        return setupStarted;
    }

    /**
     * An unknown SKU is logged and dropped without calling the listener, so the caller hears
     * nothing about that purchase.
     */
    protected void processPurchase(final Purchase purchase, final boolean isRestore) {
        final ProductT product = products.findBy(purchase.getSku());
        if (product == null) {
            Log.e(TAG, "unknown sku: " + purchase.getSku());
        } else {
            if (product.isConsumable()) {
                if (registerAfterConsume) {
                    consumeAndRegister(purchase, product, isRestore);
                } else {
                    registerAndConsume(purchase, product, isRestore);
                }
            } else {
                // An owned non-consumable is skipped silently, so restoring it from the inventory
                // does not call onPurchaseSuccess again.
                if (registry.isOwningProduct(product)) {
                    Log.d(TAG, "non-consumable product already owned, skipping: " + product.getSku());
                } else {
                    register(purchase, product, isRestore);
                }
            }
        }
    }

    private void register(final Purchase purchase, final ProductT product, final boolean isRestore) {
        registry.register(purchase, product, isRestore, new RegistrationCallback() {
            @Override
            public void onFailure() {
                Log.e(TAG, "purchase registration failed");
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "purchase registration succeeded");
                if (billingListener != null) {
                    billingListener.onPurchaseSuccess(purchase, product, isRestore);
                }
            }
        });
    }

    /**
     * The consume result is ignored because a null listener is passed, and the listener is told of
     * success before consumption finishes.
     */
    private void registerAndConsume(final Purchase purchase, final ProductT product, final boolean isRestore) {
        registry.register(purchase, product, isRestore, new RegistrationCallback() {
            @Override
            public void onFailure() {
                Log.e(TAG, "purchase registration failed, not consuming");
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "purchase registration succeeded, consuming now");
                // Always true here, since the only caller invokes this method just for consumable
                // products.
                if (product.isConsumable()) {
                    iabHelper.consumeAsync(purchase, null);
                }
                if (billingListener != null) {
                    billingListener.onPurchaseSuccess(purchase, product, isRestore);
                }
            }
        });
    }

    /**
     * Consumes the purchase first and registers it only after a successful consumption.
     * A failed consumption is not reported.
     */
    private void consumeAndRegister(final Purchase purchase, final ProductT product, final boolean isRestore) {
        iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                // Error results are ignored
                if (result.isSuccess()) {
                    // Registers the purchase object returned by the helper, which shadows the
                    // outer parameter of the same name.
                    register(purchase, product, isRestore);
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    // region > IabHelper callbacks

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (billingListener != null) {
            if (result.isFailure()) {
                billingListener.onBillingSetupFailed(result);
            } else {
                billingListener.onBillingSetupSuccess();
            }
        }
        // The flag is set after the listener is notified, so a listener that checks
        // isSetupDoneSuccessfully from onBillingSetupSuccess still sees false.
        if (result != null) {
            if (result.isSuccess()) {
                setupDoneSuccessfully = true;
            }
        }
    }

    // endregion

    // region > getters/setters

    protected IabHelper getIabHelper() {
        return iabHelper;
    }

    /**
     * Returns the catalogue object taken from the configuration at construction, not a copy.
     */
    protected AvailableBillingProducts<? extends BillingProduct> getAvailableProduct() {
        return products;
    }

    public void setBillingListener(IBillingListener<ProductT> listener) {
        this.billingListener = listener;
    }

    protected IBillingListener<ProductT> getBillingListener() {
        return billingListener;
    }

    // endregion

}
