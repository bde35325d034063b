/*
 * Connects to Google Play Billing for subscription products and keeps si1 in step with the store.
 * initialize must run first: it loads the product ids from SubscriptionCatalog, builds the client
 * with this object as purchase listener, and once setup finishes queries product details and then
 * owned subscriptions. Details fill myskuDetailsList and si1.ItemList, while owned products update
 * si1, are saved through UserPreferences and announced with the EventBus messages
 * "LoadingFinished" and "LicenseUpdate". purchase_item starts the store's purchase flow, and
 * onPurchasesUpdated acknowledges new purchases and queries ownership again.
 */
package com.rennoro.co_pilotchecklist.tools;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.rennoro.co_pilotchecklist.models.MessageEvent;
import com.rennoro.co_pilotchecklist.models.SubscriptionCatalog;
import com.rennoro.co_pilotchecklist.models.SubscriptionItem;
import com.rennoro.co_pilotchecklist.models.SubscriptionItems;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyBillingImplementation implements PurchasesUpdatedListener, ConsumeResponseListener {
    private BillingClient billingClient;
    /**
     * Public so screens can read the products and their active flags; query_store rebuilds its
     * item list and query_purchases updates it.
     */
    public SubscriptionItems si1 = new SubscriptionItems();
    private ArrayList<String> skuList;
    /**
     * Holds the store's detail objects so purchase_item can hand one to the billing flow; only
     * query_store fills it.
     */
    private List<SkuDetails> myskuDetailsList = new ArrayList<>();
    private Activity mActivity;

    public void consumePurchase(String purchtoken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchtoken)
                        .build();
    }

    /**
     * Must be called before purchase_item, because billingClient is created only here.
     */
    public void initialize(Activity activity) {
        mActivity = activity;
        // The id list must be ready before setup finishes, because query_store passes it to the
        // store.
        prepare_sku_list();
        billingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Both queries run whenever setup finishes, whatever its response code, and a disconnect
        // is ignored.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // query_store calls query_purchases again once details arrive, so ownership is
                // queried twice at start; the second answer sees the rebuilt ItemList.
                query_store();
                query_purchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Only a successful update carrying purchases is handled; each purchase is acknowledged,
        // then ownership is re-read so si1, the stored preference and EventBus subscribers reflect
        // the new subscription.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                acknowledgePurchase(purchase);
            }
            query_purchases();
        } else {
            result.getResponseCode();
        }
    }

    /**
     * Acknowledges only purchases that are in the PURCHASED state and not yet acknowledged;
     * pending or already acknowledged purchases are left alone, and the response callback does
     * nothing.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            }
        };

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED  ) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    private void prepare_sku_list() {
        skuList = SubscriptionCatalog.get_catalog();
    }

// collects active user subscriptions from PlayStore
    private void query_purchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        ArrayList<String> mySubscriptionList = new ArrayList<>();
                        for (Purchase p : list) {
                            // Pending purchases are skipped, so they count as owned only once
                            // their state becomes PURCHASED; a purchase listing several skus adds
                            // them all.
                            if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                continue;
                            }
                            List<String> skulist = p.getSkus();
                            for (String skuitem : skulist) {
                                mySubscriptionList.add(skuitem);
                            }
                        }
                        // After si1 is updated from the owned list, store_subscriptions saves the
                        // skus of its active items as one ";"-joined string before listeners are
                        // told to refresh.
                        si1.update_owned_sku(mySubscriptionList);
                        UserPreferences.store_subscriptions(mActivity, si1);
                        EventBus.getDefault().post(new MessageEvent("LicenseUpdate"));
                    }
                });
    }

    // collects subscriptions details from PlayStore
    private void query_store() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult1,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        int response = billingResult1.getResponseCode();
                        // Any non-negative response code is treated as usable, and both lists are
                        // cleared first, so a repeated query replaces entries instead of
                        // appending.
                        if (response >= 0) {
                             myskuDetailsList.clear();
                             si1.ItemList.clear();
                            // Copies each product's store details into a SubscriptionItem, keeping
                            // si1.ItemList in the same order as myskuDetailsList.
                            for (SkuDetails skud : skuDetailsList) {
                                myskuDetailsList.add(skud);
                                String skunumber = skud.getSku();
                                String price = skud.getPrice();
                                String title = skud.getTitle();
                                String description = skud.getDescription();
                                String freetrialperiod = skud.getFreeTrialPeriod();
                                String subscriptionperiod = skud.getSubscriptionPeriod();
                                SubscriptionItem mysi = new SubscriptionItem();
                                mysi.skunumber = skunumber;
                                mysi.price = price;
                                mysi.title = title;
                                mysi.description = description;
                                mysi.freeTrialPeriod = freetrialperiod;
                                mysi.duration = subscriptionperiod;
                                si1.ItemList.add(mysi);
                            }
                            // Ownership is queried after ItemList is rebuilt so the active flags
                            // land on the new items; LoadingFinished is posted at once, before
                            // that query answers.
                            query_purchases();
                            EventBus.getDefault().post(new MessageEvent("LoadingFinished"));
                        }
                    }
                });
    }

    /**
     * Uses the detail whose sku equals skuNumber, the last one if several match, and the first
     * entry when none match; the list must hold at least one entry, or get(0) throws.
     */
    public void purchase_item(String skuNumber) {
        SkuDetails selectedsku = myskuDetailsList.get(0);
        for (SkuDetails mysku : myskuDetailsList) {
            if (mysku.getSku().equals(skuNumber)) {
                selectedsku = mysku;
            }
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(selectedsku)
                .build();
        // The outcome of the purchase arrives later through onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    @Override
    public void onConsumeResponse(BillingResult result, String tok1) {
    }
}
