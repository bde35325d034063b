/*
 * Wraps the "UserSettings" shared preferences: get and store pairs for the chosen aircraft, the
 * confirmation and annunciation switches and the last list name, plus a "subscriptions" entry that
 * holds active product ids joined by ";". store_subscriptions writes that string from
 * SubscriptionItems, and get_subscriptions and set_subscriptions read it back to set the active
 * flag on subscription items and on checklist collections. Every writer uses commit, so the value
 * is saved before the call returns.
 */
package com.rennoro.co_pilotchecklist.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennoro.co_pilotchecklist.models.AircraftCollection;
import com.rennoro.co_pilotchecklist.models.ChecklistCollection;
import com.rennoro.co_pilotchecklist.models.SubscriptionItem;
import com.rennoro.co_pilotchecklist.models.SubscriptionItems;

public class UserPreferences {
    public static final String PREFS_NAME = "UserSettings";
    public static final int REQUEST_CODE = 1001;

    public static String get_aircraft(Context context) {
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Returns "" when no aircraft has been stored yet.
        return settings.getString("aircraft", "");
    }

    public static void store_aircraft(Context context, String aircraft) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("aircraft", aircraft);
        editor.commit();
    }

    public static Boolean get_confirmation(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Confirmation defaults to on until a value is stored, while annunciation below defaults
        // to off.
        return settings.getBoolean("confirmation", true);
    }

    public static Boolean get_annunciation(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getBoolean("annunciation", false);
    }

    public static void store_confirmation(Context context, Boolean confirmation) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("confirmation", confirmation);
        editor.commit();
    }

    public static void store_annunciation(Context context, Boolean annunciation) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("annunciation", annunciation);
        editor.commit();
    }

    public static String get_last_listname(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Returns "" when no list has been stored yet.
        return settings.getString("listname", "");
    }
    public static void store_last_list(Context context, String listname ) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("listname", listname);
        editor.commit();
    }

    /**
     * True only when the stored string is non-empty, that is, when at least one item was active at
     * the last store_subscriptions call.
     */
    public static boolean check_if_user_has_subscriptions(Context context)   {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String activeSubscriptions = settings.getString("subscriptions", "");
        if (activeSubscriptions!=null) {
            return !activeSubscriptions.equals("");
        }
        return false;
    }

    public static void get_subscriptions(Context context, SubscriptionItems sc)   {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String activeSubscriptions = settings.getString("subscriptions", "");
        String[] sublist = activeSubscriptions.split(";");
        for(SubscriptionItem si : sc.ItemList ) {
            // The test is a substring check on the whole stored string, so a stored "abc_monthly"
            // also matches an item whose id is "abc"; any id containing "universal" is marked
            // active whether stored or not.
            if(activeSubscriptions.contains(si.skunumber) || si.skunumber.contains("universal") ) {
                si.active = true;
            } else {
                si.active = false;
            }
        }
    }

    public static void set_subscriptions(Context context, AircraftCollection ac)   {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String activeSubscriptions = settings.getString("subscriptions", "");
        String[] sublist = activeSubscriptions.split(";");
        for(ChecklistCollection ca : ac.AircraftEntry) {
            // Applies the same rule to checklist collections, so a collection is active when its
            // id appears in the stored string or contains "universal".
            if(activeSubscriptions.contains(ca.skunumber) || ca.skunumber.contains("universal") ) {
                ca.active = true;
            } else {
                ca.active = false;
            }
        }
    }

    /**
     * Joins the skunumber of every active item with ";" and no trailing separator, e.g. active a
     * and c out of a, b, c gives "a;c"; with none active it stores "".
     */
    public static void store_subscriptions(Context context, SubscriptionItems sc)   {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        String activeSubscriptions = "";
        for(SubscriptionItem si : sc.ItemList) {
            if (si.active) {
                if (activeSubscriptions.equals("")) {
                    activeSubscriptions = si.skunumber;
                } else {
                    activeSubscriptions += ";" + si.skunumber;
                }
            }
        }
        editor.putString("subscriptions", activeSubscriptions);
        editor.commit();
    }

}
