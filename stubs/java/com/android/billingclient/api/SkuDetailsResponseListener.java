/* Stand-in for Play Billing's SkuDetailsResponseListener: gets the answer of a SKU details query. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
