/*
 * Builds a fixed list of product identifiers. The list is new on each call, so a caller may modify
 * it without affecting other callers.
 */
package com.rennoro.co_pilotchecklist.models;

import java.util.ArrayList;

public class SubscriptionCatalog {
    public static ArrayList<String> get_catalog(){
        ArrayList<String> sc = new ArrayList<>();
        sc.add("beech_a36_io520");
        sc.add("beech_a36_io550");
        sc.add("cessna_152");
        sc.add("cessna_172_f");
        sc.add("cessna_172_n");
        sc.add("cessna_182_p");
        sc.add("cirrus_sr20_200hp");
        sc.add("cirrus_sr22");
        sc.add("mooney_m20_j");
        sc.add("piper_pa28_161");
        sc.add("piper_pa28r_200");
        sc.add("piper_pa46_350p");
        return sc;
    }
}
