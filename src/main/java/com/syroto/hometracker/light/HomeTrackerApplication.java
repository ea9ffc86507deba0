/*
 * Application class that gates saving real-estate records behind an in-app product, using a
 * BillingProcessor on top of the navigation base class. onCreate runs the base setup first, then
 * builds the billing processor, then registers a Guard under the save key for RealEstateActivity.
 * The Guard's check passes while fewer than two items are fetched or once the product is owned.
 * Its reject path either warns that billing is not ready or passes the host and product id to
 * billing.a. Ownership and readiness are shared fields, written by the billing handler and read by
 * the Guard, and buying the product calls produce on the producer for the same save key.
 */
package com.syroto.hometracker.light;

import android.content.Intent;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.welbelix.core.storage.EntityEvents;
import com.welbelix.core.storage.image.ImageNames;
import com.welbelix.core.tasks.Guard;
import com.welbelix.core.text.StringIdentity;
import com.welbelix.core.view.activity.BaseNavigationActivity;
import com.welbelix.core.view.event.DataEvent;
import com.welbelix.core.view.util.ValidationUtilities;
import com.syroto.hometracker.light.gen.NavigationBaseActivity;
import com.syroto.hometracker.light.gen.view.activity.RealEstateActivity;
import com.syroto.hometracker.light.gen.view.viewmodel.RealEstateViewModel;

public class HomeTrackerApplication extends NavigationBaseActivity implements ValidationUtilities.ActivityFilter {
    /**
     * Compared with each purchased product id and passed to the billing lookups, so the same value
     * must be used everywhere.
     */
    private static final String noLimitProductId = StringIdentity
            .identity("com.syroto.hometracker.light.record.no.limit");
    private BillingProcessor billing;
    /**
     * Written by the billing handler, both on a purchase and when b() runs, and read by the
     * Guard's check and reject.
     */
    private boolean noLimitOwned;
    /**
     * Stays false until the handler's b() runs, so a rejected save before then only shows a toast.
     */
    private boolean billingReady = false;

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void openBackupDatabase() {
        // When the service is unavailable only a warning is shown; the processor is still created
        // below.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        billing = new BillingProcessor(this,
                "YOUR_LICENSE_KEY",
                "YOUR_MERCHANT_ID",
                new BillingProcessor.IBillingHandler() {

                    @Override
                    public void onProductPurchased(String productId, TransactionDetails details) {
                        // Purchases of any other product id are ignored here.
                        if (productId.equals(noLimitProductId)) {
                            noLimitOwned = true;
                            String key = EntityEvents.saveKey(RealEstateActivity.class);
                            // The producer is looked up with the same key the Guard is registered
                            // under in onCreate.
                            getProducer(key).produce();
                        }
                    }

                    @Override
                    public void a() {
                    }

                    @Override
                    public void onBillingError(int errorCode, Throwable throwable) {
                    }

                    @Override
                    public void b() {
                        billingReady = true;
                        billing.e();
                        getProducerStore();
                        // Ownership is read back from the billing processor here, so it can become
                        // true without a purchase callback in this run.
                        noLimitOwned = billing.a(noLimitProductId);
                    }
                });
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // The event is not passed on when the billing processor handled the result
        boolean fireEvent = true;
        if (billing.handleActivityResult(requestCode, resultCode, intent)) {
            fireEvent = false;
        }
        return fireEvent;
    }

    @Override
    public boolean accept(BaseNavigationActivity baseNavigationActivity) {
        // Every activity is accepted.
        return true;
    }

    @Override
    public boolean loadDefaultData() {
        // The base onCreate calls this only after creating a new database file; returning false
        // loads no default data, and the base ignores the result.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Billing is set up after super.onCreate, which has already built the Google API client
        // and checked the database.
        openBackupDatabase();

        put(EntityEvents.saveKey(RealEstateActivity.class), new Guard() {

            @Override
            public void reject() {
                if (!billingReady) {
                    showToast("Paiement non initialisé.");
                } else if (getHost() != null && !noLimitOwned) {
                    billing.a(getHost(), noLimitProductId);
                }
            }

            @Override
            public boolean check() {
                // Example: with 0 or 1 fetched items the check passes; with 2 or more it passes
                // only when noLimitOwned is true.
                return getDetails().fetchItems().size() < 2 || noLimitOwned;
            }
        });

    }

    private void getProducerStore() {
    }

    @Override
    public void onTerminate() {
        // The null check covers a processor that was never created; billing is released before the
        // base class disconnects the Google API client.
        if (billing != null) {
            billing.c();
        }
        super.onTerminate();
    }

    @Override
    public void onEvent(Object o) {
        // The base handler runs first, so it sets the web content and may flush a pending refresh
        // before this override sets the content again and calls trySave.
        super.onEvent(o);
        if (o instanceof DataEvent) {
            DataEvent event = (DataEvent) o;
            if ((event.getFlags() & 8) == 8 &&
                    event.getSource() instanceof RealEstateViewModel) {
                // The busy flag is set around the save and cleared afterwards; an exception from
                // trySave leaves it set.
                getDetails().setBusy(true);
                getDetails().setContentFromInternet(ImageNames.findWebAddress(getDetails().getTextFromInternet()));
                getDetails().trySave();
                getDetails().setBusy(false);
            }
        }
    }

}
