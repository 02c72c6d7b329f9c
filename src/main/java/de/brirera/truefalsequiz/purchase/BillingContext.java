/*
 * Connects the billing library to this app for one product, the premium unlock. The constructor
 * adds premium to the product list and builds two anonymous objects that the getters hand out: a
 * configuration and a registry. When the library reports a purchase, the registry tracks fresh
 * premium buys from the developer payload. It then sends the purchase to the server and answers
 * the library's callback from the server's reply. Ownership comes from the app's own premium flag,
 * not from the billing library.
 */
package de.brirera.truefalsequiz.purchase;

import android.util.Log;

import com.android.volley.VolleyError;
import com.seltarex.cps.CpsController;
import com.seltarex.cps.CpsUserInfo;
import com.raltatia.photon.billingv3.AbstractBillingComponent;
import com.raltatia.photon.billingv3.AvailableBillingProducts;
import com.raltatia.photon.billingv3.IBillingConfiguration;
import com.raltatia.photon.billingv3.IBillingContext;
import com.raltatia.photon.billingv3.IBillingRegistry;
import com.raltatia.photon.billingv3.util.Purchase;
import com.raltatia.photon.remote.RequestListener;

import de.brirera.truefalsequiz.Flavor;
import de.brirera.truefalsequiz.api.request.dto.PurchaseResult;
import de.brirera.truefalsequiz.app.TrueOrFalse;
import de.brirera.truefalsequiz.tracking.AbstractTracker;
import de.brirera.truefalsequiz.tracking.Tracking;

public class BillingContext implements IBillingContext<Product> {

    private static final String TAG = "BillingContext";

    /**
     * The configuration returns this same instance, so the constructor's single entry, premium, is
     * the whole product list the library sees.
     */
    private final AvailableBillingProducts<Product> availableBillingProducts = new AvailableBillingProducts<Product>();

    private final IBillingRegistry<Product> billingRegistry;
    private final IBillingConfiguration<Product> billingConfig;

    public BillingContext(final TrueOrFalse app) {
        availableBillingProducts.add(Product.getPremium());

        billingRegistry = new IBillingRegistry<Product>() {

            @Override
            public void register(Purchase purchase, Product product, boolean isRestore, final AbstractBillingComponent.RegistrationCallback callback) {
                // Restored purchases skip tracking, so re-registering an earlier buy is not
                // reported as a new premium purchase; the server request below still runs for
                // restores.
                if (!isRestore && product.equals(Product.getPremium())) {
                    trackPremiumBuy(purchase);
                }
                // The library's callback is only answered when this request responds; failures of
                // any kind map to onFailure with no retry here.
                app.getApiRequestFactory().createPurchaseRequest(purchase, new RequestListener<PurchaseResult>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }

                    @Override
                    public void onResponse(PurchaseResult response) {
                        // Success is signalled for any server response, before and regardless of
                        // the premium check below.
                        callback.onSuccess();
                        // CpsController receives new user info only when the server's returned
                        // user is premium; otherwise it is left unchanged.
                        if (response.getUser().isPremium()) {
                            CpsController.getInstance().setUserInfo(new CpsUserInfo(null, true));
                        }
                    }

                }).execute();
            }

            private void trackPremiumBuy(Purchase purchase) {
                // The payload is expected to hold a PremiumLocationType name; a missing or
                // unrecognised payload is only logged, so tracking problems never stop
                // registration.
                String payload = purchase.getDeveloperPayload();
                if (payload != null) {
                    AbstractTracker.PremiumLocationType type = AbstractTracker.PremiumLocationType.fromName(payload);
                    if (type == null) {
                        Log.w(TAG, "unexpected payload found. not tracking");
                    } else {
                        Tracking.getInstance().premiumBuy(type);
                    }
                } else {
                    Log.w(TAG, "expected payload, but found none.");
                }
            }

            @Override
            public boolean isOwningProduct(Product product) {
                // Only premium can be owned, and only while the app reports premium; any other
                // product, including null, gives false.
                return Product.getPremium().equals(product) && app.isPremium();
            }
        };

        billingConfig = new IBillingConfiguration<Product>() {

            @Override
            public String getPublicKey() {
                return Flavor.getBillingLicense();
            }

            @Override
            public boolean isRegisterAfterConsumption() {
                // Returning false, together with premium being built as non-consumable, means
                // registration does not wait for consumption.
                return false;
            }

            @Override
            public AvailableBillingProducts<Product> getAvailableProducts() {
                return availableBillingProducts;
            }
        };
    }

    @Override
    public IBillingConfiguration<Product> getConfiguration() {
        return billingConfig;
    }

    @Override
    public IBillingRegistry<Product> getRegistry() {
        return billingRegistry;
    }
}
