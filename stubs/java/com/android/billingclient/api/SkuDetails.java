/* Stand-in for Play Billing's SkuDetails: a product the billing service knows, by its id. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;

    /**
     * Built from the id alone, with no price or title, unlike the real class, which is built from
     * the store's JSON answer.
     */
    SkuDetails(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
