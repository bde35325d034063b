/*
 * Renders one row per subscription product from layout_subscriptions. Each row's text comes from
 * the SubscriptionItems entry at the same position, while the adapter's own string list only sets
 * the row count. A row shows title, description, price, a fixed duration text and trial notes, and
 * its button turns into a green "active" label when that item is active.
 */
package com.rennoro.co_pilotchecklist.tools;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rennoro.co_pilotchecklist.R;
import com.rennoro.co_pilotchecklist.models.SubscriptionItems;

import java.util.List;

public class SubscriptionItemListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final SubscriptionItems subscriptionItems;

    public SubscriptionItemListAdapter(Activity context, List<String> items, SubscriptionItems sc) {
        super(context, R.layout.layout_subscriptions, items);
        this.context = context;
        this.subscriptionItems = sc;
    }

    /**
     * Inflates a new row on every call and ignores the recycled view; position must be a valid
     * index into ItemList as well as into the string list.
     */
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.layout_subscriptions, null, true);

        TextView title = rowView.findViewById(R.id.title1);
        TextView trial = rowView.findViewById(R.id.trial1);
        TextView description = rowView.findViewById(R.id.description1);
        TextView price = rowView.findViewById(R.id.price1);
        TextView duration = rowView.findViewById(R.id.duration1);
        Button subscribebutton = rowView.findViewById(R.id.button1);

        title.setText(subscriptionItems.ItemList.get(position).title);
        description.setText(subscriptionItems.ItemList.get(position).description);
        price.setText(subscriptionItems.ItemList.get(position).price);
        duration.setText(subscriptionItems.ItemList.get(position).duration);

        duration.setText(context.getString(R.string.subscriptionduration));
        // equals is called on the field, so freeTrialPeriod must not be null; any other trial
        // length shows only the general subscription info.
        if(subscriptionItems.ItemList.get(position).freeTrialPeriod.equals("P3D")) {  // 3 days
            trial.setText(context.getString(R.string.freetrialperiod) + System.lineSeparator() + context.getString(R.string.subscription_info));
        } else {
            trial.setText(context.getString(R.string.subscription_info));
        }

        // Inactive rows keep the button as laid out, and since each row is freshly inflated, no
        // earlier active styling carries over.
        if(subscriptionItems.ItemList.get(position).active) {
            subscribebutton.setText(context.getString(R.string.active));
            subscribebutton.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_light));
        }

        return rowView;
    }
}
