/*
 * Lists the available subscriptions and starts a purchase when the user taps one that is not yet
 * active. onCreate creates and initializes the billing helper with this activity, then
 * build_listview reads the helper's si1 item list both for the row texts and in the tap handler.
 */
package com.rennoro.co_pilotchecklist.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rennoro.co_pilotchecklist.R;
import com.rennoro.co_pilotchecklist.models.SubscriptionItem;
import com.rennoro.co_pilotchecklist.tools.MyBillingImplementation;
import com.rennoro.co_pilotchecklist.tools.SubscriptionItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 1001;
    private ListView listView;
    private MyBillingImplementation billingClient;

    private String dev_payload = "YOUR_LICENSE_KEY_HERE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);
        setTitle(getString(R.string.activity_subscriptions_title));

        listView = findViewById(R.id.listview_subscriptions);

        billingClient = new MyBillingImplementation();
        // Initialized before build_listview, which reads si1.ItemList right away.
        billingClient.initialize(this);

        build_listview();
    }

    private void build_listview() {

        List<String> descriptions = new ArrayList<>();

        // Rows follow ItemList order, so a tapped row's position indexes the same item in the
        // click handler.
        for (SubscriptionItem item : billingClient.si1.ItemList) {
            descriptions.add(item.description);
        }

        SubscriptionItemListAdapter adapter = new SubscriptionItemListAdapter(this, descriptions, billingClient.si1);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                // Taps on active items do nothing; inactive items start a purchase by their
                // skunumber.
                if (billingClient.si1.ItemList.get(position).active == false) {
                    billingClient.purchase_item(billingClient.si1.ItemList.get(position).skunumber);
                }
            }
        });
    }
}
