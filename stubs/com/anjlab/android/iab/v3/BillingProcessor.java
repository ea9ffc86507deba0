// Stand-in for the in-app billing library's BillingProcessor: no store is reached, so it answers unpaid; only a test's grantForTest marks a product owned.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {
    /**
     * Billing response code for a store that cannot be reached.
     */
    private static final int BILLING_UNAVAILABLE = 3;
    private static BillingProcessor current;
    private final IBillingHandler handler;
    private final Set<String> ownedProducts = new HashSet<>();
    private final Set<String> requestedProducts = new HashSet<>();

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        /**
         * The purchase history was restored.
         */
        void a();

        void onBillingError(int errorCode, Throwable error);

        /**
         * Billing is initialised.
         */
        void b();
    }

    /**
     * Initialises as a service connection would: the handler's b() runs on the main looper once the
     * constructing code has finished.
     */
    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
        current = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BillingProcessor.this.handler.b();
            }
        });
    }

    /**
     * This stand-in binds to no store, so in-app billing is never available through it.
     */
    public static boolean isIabServiceAvailable(Context context) {
        // The library's version checks whether the store's billing service can be bound, so it can
        // return true.
        return false;
    }

    /**
     * For tests only: marks the product as owned by the processor created last and, when asked,
     * tells its handler as a finished purchase would. The app never calls it.
     */
    public static void grantForTest(String productId, boolean notifyHandler) {
        current.ownedProducts.add(productId);
        if (notifyHandler) {
            current.handler.onProductPurchased(productId, new TransactionDetails(productId));
        }
    }

    /**
     * For tests only: did the app start a purchase of the product on the processor created last?
     */
    public static boolean purchaseStartedForTest(String productId) {
        return current.requestedProducts.contains(productId);
    }

    /**
     * Starts no purchase activity, so no result is its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The library returns true for results of its own purchase requests.
        return false;
    }

    /**
     * Loads owned purchases from the store: there is none to load from, so nothing is added.
     */
    public boolean e() {
        return false;
    }

    /**
     * Is the product owned?
     */
    public boolean a(String productId) {
        return ownedProducts.contains(productId);
    }

    /**
     * A purchase is never granted: the handler hears that billing is unavailable.
     */
    public boolean a(Activity activity, String productId) {
        requestedProducts.add(productId);
        handler.onBillingError(BILLING_UNAVAILABLE, null);
        return false;
    }

    /**
     * Releases the processor; a test's grant no longer reaches it.
     */
    public void c() {
        if (current == this) {
            current = null;
        }
    }
}
