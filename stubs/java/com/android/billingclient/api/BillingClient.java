/* Stand-in for Play Billing's BillingClient: a billing service that answers unpaid. Setup succeeds, a SKU query answers details for exactly the ids asked, and no purchase ever happens. Answers come later on the main looper, as from the real service. */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;

        private BillingResponseCode() {
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private final boolean mPendingPurchasesEnabled;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener, boolean pendingPurchasesEnabled) {
        mPurchasesUpdatedListener = listener;
        mPendingPurchasesEnabled = pendingPurchasesEnabled;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, unlike Play Billing, whose builder needs it to bind to the
        // Play Store billing service.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;
        private boolean mPendingPurchasesEnabled;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            mPendingPurchasesEnabled = true;
            return this;
        }

        /** The listener told about purchases; the stand-in never has any to tell. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            // Builds with no listener and without enablePendingPurchases, unlike Play Billing,
            // whose build throws in either case.
            return new BillingClient(mListener, mPendingPurchasesEnabled);
        }
    }

    public synchronized boolean isReady() {
        return mReady;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Setup always reports OK and onBillingServiceDisconnected is never called, whereas the
        // real service can fail to connect or drop the connection.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BillingClient.this) {
                    mReady = true;
                }
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /** Details for each asked id once connected; SERVICE_DISCONNECTED and no list before that. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<String> skus = new ArrayList<>(params.getSkusList());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) {
                    listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready"), null);
                    return;
                }
                List<SkuDetails> details = new ArrayList<>();
                // Every asked id gets details here, unlike Play Billing, which answers only the
                // products set up for the app and fills in their price and title.
                for (String sku : skus) {
                    details.add(new SkuDetails(sku));
                }
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }
}
