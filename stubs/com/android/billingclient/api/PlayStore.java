// Stand-in for the Google Play Billing service, which talks only to the Play Store app and cannot
// run here. Only the members this app calls; see PlayStore for its data and state.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The store's data and state, shared by every client like the real store: its products (all
 * subscriptions), the SKUs a test has made pay, and the purchases recorded so far.
 */
public final class PlayStore {

    /** SKU, title, description, price, subscription period, free-trial period. */
    static final String[][] PRODUCTS = {
            {"beech_a36_io520", "Beech A36 (IO-520)", "Checklists and speeds for the Beech A36 with IO-520", "€9.99", "P1Y", "P3D"},
            {"beech_a36_io550", "Beech A36 (IO-550)", "Checklists and speeds for the Beech A36 with IO-550", "€9.99", "P1Y", "P3D"},
            {"cessna_152", "Cessna 152", "Checklists and speeds for the Cessna 152", "€4.99", "P1Y", "P3D"},
            {"cessna_172_f", "Cessna 172F", "Checklists and speeds for the Cessna 172F", "€4.99", "P1Y", "P3D"},
            {"cessna_172_n", "Cessna 172N", "Checklists and speeds for the Cessna 172N", "€4.99", "P1Y", "P3D"},
            {"cessna_182_p", "Cessna 182P", "Checklists and speeds for the Cessna 182P", "€6.99", "P1Y", "P3D"},
            {"cirrus_sr20_200hp", "Cirrus SR20 (200 hp)", "Checklists and speeds for the Cirrus SR20", "€9.99", "P1Y", ""},
            {"cirrus_sr22", "Cirrus SR22", "Checklists and speeds for the Cirrus SR22", "€9.99", "P1Y", ""},
            {"mooney_m20_j", "Mooney M20J", "Checklists and speeds for the Mooney M20J", "€6.99", "P1Y", ""},
            {"piper_pa28_161", "Piper PA-28-161", "Checklists and speeds for the Piper PA-28-161", "€4.99", "P1Y", ""},
            {"piper_pa28r_200", "Piper PA-28R-200", "Checklists and speeds for the Piper PA-28R-200", "€6.99", "P1Y", ""},
            {"piper_pa46_350p", "Piper PA-46-350P", "Checklists and speeds for the Piper PA-46-350P", "€12.99", "P1Y", ""},
    };

    private static final Set<String> paying = new HashSet<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    private PlayStore() {
    }

    /** For a test's own call only: a purchase flow for this SKU is paid from now on. */
    public static void pay(String sku) {
        paying.add(sku);
    }

    /** For tests: back to no paying SKUs and no purchases. */
    public static void reset() {
        paying.clear();
        purchases.clear();
    }

    static SkuDetails details(String sku, String skuType) {
        if (!BillingClient.SkuType.SUBS.equals(skuType)) {
            return null;
        }
        for (String[] row : PRODUCTS) {
            if (row[0].equals(sku)) {
                return new SkuDetails(row);
            }
        }
        return null;
    }

    static Purchase buy(SkuDetails skuDetails) {
        if (skuDetails == null || !paying.contains(skuDetails.getSku())) {
            return null;
        }
        Purchase purchase = new Purchase(skuDetails.getSku(), "token-" + (purchases.size() + 1));
        purchases.add(purchase);
        return purchase;
    }

    static List<Purchase> purchases(String skuType) {
        return BillingClient.SkuType.SUBS.equals(skuType) ? new ArrayList<>(purchases) : new ArrayList<Purchase>();
    }

    static void acknowledge(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
    }
}
