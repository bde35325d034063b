/*
 * Hosts the checklists, subscriptions and tools screens in R.id.fragment_container, creating each
 * on first use and reusing that instance afterwards. The options menu either switches screens or
 * flips one of four checkable settings, which is posted as a MessageEvent such as "EmergencyOn".
 * The activity also listens on the default EventBus for "StartSubscriptions" and "OpenChecklists",
 * which the screens post to ask for a switch. Registration in onCreate and unregistration in
 * onDestroy bound the time it can receive those events.
 */
package com.rennoro.co_pilotchecklist.activities;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.rennoro.co_pilotchecklist.R;
import com.rennoro.co_pilotchecklist.fragments.AvailableChecklistsFragment;
import com.rennoro.co_pilotchecklist.fragments.ManageSubscriptionsFragment;
import com.rennoro.co_pilotchecklist.fragments.ToolsFragment;
import com.rennoro.co_pilotchecklist.models.MessageEvent;
import com.rennoro.co_pilotchecklist.tools.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts the checklists, subscriptions and tools screens, one instance each, and joins them through
 * EventBus messages and the options menu.
 */
public class MainActivity extends AppCompatActivity implements AvailableChecklistsFragment.OnFragmentInteractionListener,
        ManageSubscriptionsFragment.OnFragmentInteractionListener {

    /**
     * Each screen is kept after its first creation, so switching back shows the same instance,
     * with its state, instead of a new one.
     */
    private AvailableChecklistsFragment checklistsFragment;
    private ManageSubscriptionsFragment subscriptionsFragment;
    private ToolsFragment toolsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before the first screen is shown and paired with the unregister in onDestroy;
        // without that pairing the default bus keeps delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        show_checklists();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * replace() removes whatever screen is in the container, so only one of the three is attached
     * at a time.
     */
    private void show_fragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        // Runs the replace now rather than later on the main looper, so the new screen is attached
        // before the caller posts its next event, such as QueryStore in show_subscriptions.
        getFragmentManager().executePendingTransactions();
    }

    private void show_checklists() {
        if (checklistsFragment == null) {
            checklistsFragment = new AvailableChecklistsFragment();
        }
        show_fragment(checklistsFragment);
    }

    // The subscriptions screen fills its list only on QueryStore.
    private void show_subscriptions() {
        if (subscriptionsFragment == null) {
            subscriptionsFragment = new ManageSubscriptionsFragment();
        }
        show_fragment(subscriptionsFragment);
        EventBus.getDefault().post(new MessageEvent("QueryStore"));
    }

    private void show_tools() {
        if (toolsFragment == null) {
            toolsFragment = new ToolsFragment();
        }
        show_fragment(toolsFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Check marks are taken from the stored preferences each time the menu is built; emergency
        // and speeds are not set here, so they start unchecked in every new menu.
        menu.findItem(R.id.menu_confirmations).setChecked(UserPreferences.get_confirmation(this));
        menu.findItem(R.id.menu_annunciations).setChecked(UserPreferences.get_annunciation(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_checklists) {
            show_checklists();
        } else if (id == R.id.menu_subscriptions) {
            show_subscriptions();
        } else if (id == R.id.menu_tools) {
            show_tools();
        } else if (item.isCheckable()) {
            // Each toggle posts the On or Off event that the checklists screen listens for while
            // it is shown.
            show_checklists();
            // Android does not flip checkable menu items on its own, so the new state is set here
            // before it is read into the message.
            item.setChecked(!item.isChecked());
            // Ids other than emergency, speeds and confirmations all map to "Annunciations".
            // Example: confirmations checked, tapped, becomes unchecked and posts
            // "ConfirmationsOff".
            String setting = id == R.id.menu_emergency ? "Emergency"
                    : id == R.id.menu_speeds ? "Speeds"
                    : id == R.id.menu_confirmations ? "Confirmations" : "Annunciations";
            EventBus.getDefault().post(new MessageEvent(setting + (item.isChecked() ? "On" : "Off")));
        } else {
            // Items this activity does not handle get the superclass answer instead of true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // getMessage() is compared with equals on its own value, so it must not be null for any
        // event posted to this bus.
        if (event.getMessage().equals("StartSubscriptions")) {
            show_subscriptions();
        }
        // The checklists screen itself selects the aircraft of the SKU. It registers only as it
        // is shown, too late for this post, so the event is handed on.
        if (event.getMessage().equals("OpenChecklists")) {
            show_checklists();
            // checklistsFragment is never null here because show_checklists has just created it if
            // needed.
            checklistsFragment.onEvent(event);
        }
    }

    /**
     * Required by both listener interfaces; interactions are carried over EventBus instead, so
     * nothing is done.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
