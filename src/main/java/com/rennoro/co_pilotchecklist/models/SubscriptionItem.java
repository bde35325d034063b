/*
 * One subscription product's store listing and purchase details. The constructor sets every string
 * field to "" except title and description, which stay null; the numbers start at 0, duration is
 * "12 months" and active is false.
 */
package com.rennoro.co_pilotchecklist.models;

public class SubscriptionItem {
    public String skunumber;
    public String title;
    public String description;
    public String price;
    public boolean active;
    public String startdate;
    public String endDate;
    public String duration;
    public String orderId;
    public String packageName;
    public String productId;
    public int purchaseTime;
    public int purchaseState;
    public String developerPayload;
    public String purchaseToken;
    public String freeTrialPeriod;
    public SubscriptionItem(){
        skunumber ="";
        price = "";
        active = false;
        startdate="";
        endDate="";
        duration="12 months";
        orderId="";
        packageName="";
        productId="";
        purchaseTime=0;
        purchaseState=0;
        developerPayload="";
        purchaseToken="";
        freeTrialPeriod="";
    }
}
