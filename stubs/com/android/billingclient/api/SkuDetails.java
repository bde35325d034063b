// Stand-in for the Google Play Billing service, which talks only to the Play Store app and cannot
// run here. Only the members this app calls; see PlayStore for its data and state.
package com.android.billingclient.api;

/** One product row of the store (PlayStore.PRODUCTS). */
public class SkuDetails {
    private final String[] row;

    /**
     * Takes a row; the real one parses JSON.
     */
    SkuDetails(String[] row) {
        this.row = row;
    }

    public String getSku() {
        return row[0];
    }

    public String getTitle() {
        return row[1];
    }

    public String getDescription() {
        return row[2];
    }

    public String getPrice() {
        return row[3];
    }

    public String getSubscriptionPeriod() {
        return row[4];
    }

    public String getFreeTrialPeriod() {
        return row[5];
    }
}
