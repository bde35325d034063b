// Stand-in for the Google Play Billing service, which talks only to the Play Store app and cannot
// run here. Only the members this app calls; see PlayStore for its data and state.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
