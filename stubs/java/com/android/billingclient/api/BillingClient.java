// Stand-in for Play Billing (com.android.billingclient.api.BillingClient). No billing service is
// behind it: it answers each asked product by its id, and every purchase as unpaid
// (USER_CANCELED), so nothing is ever bought for free.
//
// TEST-ONLY: allowNextPurchase() lets the next launchBillingFlow (of any client in this process)
// go through: it then reports OK with a Purchase of that product, whose token consumeAsync
// accepts once with OK. The app itself never calls it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    // The price text that every product is answered with.
    static final String PRICE = "0,99 €";

    private static boolean purchaseAllowed;
    // tokens of purchases made and not yet consumed
    private static final Set<String> ownedTokens = new HashSet<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** TEST-ONLY: lets exactly one following purchase through (see the top of this file). */
    public static void allowNextPurchase() {
        purchaseAllowed = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        // Reports OK at once, on the calling thread; the real client answers later, once its
        // billing service connects.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        // only in-app products are known here
        List<SkuDetails> details = new ArrayList<>();
        if (SkuType.INAPP.equals(params.skuType)) {
            for (String sku : params.skusList) {
                details.add(new SkuDetails(sku, PRICE));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The listener runs before this returns; with the real client it runs after the billing
        // screen closes.
        if (purchaseAllowed) {
            purchaseAllowed = false;
            String token = UUID.randomUUID().toString();
            ownedTokens.add(token);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(new Purchase(params.skuDetails.getSku(), token));
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        int code = ownedTokens.remove(params.purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        consumeListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
    }
}
