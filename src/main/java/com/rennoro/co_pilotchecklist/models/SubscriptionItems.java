/*
 * Holds the known subscription items and a list of owned SKUs. The item list is what
 * update_owned_sku changes.
 */
package com.rennoro.co_pilotchecklist.models;

import java.util.ArrayList;

public class SubscriptionItems {
    public ArrayList<SubscriptionItem> ItemList;
    public ArrayList<String> OwnedSku;

    public SubscriptionItems(){
        ItemList = new ArrayList<SubscriptionItem>();
        OwnedSku = new ArrayList<>();
    }

    /**
     * All items are first reset to inactive, so anything absent from SkuList ends inactive.
     * Matching is exact and case-sensitive, SKUs with no matching item are ignored, and break
     * activates only the first item per SKU.
     */
    public void update_owned_sku(ArrayList<String> SkuList){
        for (SubscriptionItem item : ItemList){
            item.active=false;
        }

        for (String sku_import: SkuList) {
            for (SubscriptionItem item : ItemList){
                if (item.skunumber.equals(sku_import)){
                    item.active=true;
                    break;
                }
            }
        }
    }
}
