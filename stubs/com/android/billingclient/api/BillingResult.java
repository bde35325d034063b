// Stand-in for the Google Play Billing service, which talks only to the Play Store app and cannot
// run here. Only the members this app calls; see PlayStore for its data and state.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
