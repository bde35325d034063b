/*
 * Shows the purchasable checklist packages held by the billing helper and lets the user either buy
 * one or open the checklists of one already owned. The helper is created and initialized in
 * onCreate. The list is rebuilt by query_store whenever a QueryStore, LoadingFinished or
 * LicenseUpdate event arrives, and each rebuild is posted to the UI thread. Tapping an inactive
 * item buys its SKU after a license agreement that is shown once; tapping an active item posts an
 * OpenChecklists event with its SKU. A separate button opens the app's store page for managing
 * subscriptions.
 */
package com.rennoro.co_pilotchecklist.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.rennoro.co_pilotchecklist.R;
import com.rennoro.co_pilotchecklist.models.MessageEvent;
import com.rennoro.co_pilotchecklist.models.SubscriptionItem;
import com.rennoro.co_pilotchecklist.tools.MyBillingImplementation;
import com.rennoro.co_pilotchecklist.tools.SimpleEula;
import com.rennoro.co_pilotchecklist.tools.SubscriptionItemListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ManageSubscriptionsFragment extends Fragment {


    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    private Context context;
    private Activity MyActivity;
    private Button ManageSubscriptions;

    private MyBillingImplementation billingClient;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View view;

    private ListView listView;

    private String dev_payload = "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ";

    public ManageSubscriptionsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ManageSubscriptionsFragment.
     */
    public static ManageSubscriptionsFragment newInstance(String param1, String param2) {
        ManageSubscriptionsFragment fragment = new ManageSubscriptionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Registered here and unregistered in onDetach, so the fragment keeps receiving store
        // events for as long as it is attached.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        billingClient = new MyBillingImplementation();

        // The helper is initialized with the host activity before any store query or purchase uses
        // it.
        billingClient.initialize(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_manage_subscriptions, container, false);
        getActivity().setTitle(getString(R.string.manage_checklists));
        // The event handlers, query_store and the store button all use this reference, so they
        // depend on the view having been created.
        MyActivity = getActivity();

        listView = view.findViewById(R.id.listview_fragment_subscriptions);

        ManageSubscriptions = view.findViewById(R.id.manage_subscriptions);
        ManageSubscriptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String packageName = MyActivity.getPackageName();
                try {
                    // A market: URI opens the store app directly; when no app handles it, the same
                    // page is opened through the https store address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds one row per SubscriptionItem in billingClient.si1.ItemList, in list order, so a
     * clicked position indexes that same item again. Any exception leaves the list view as it was.
     */
    private void query_store() {


        try {

            List<String> values = new ArrayList<>();
            for (SubscriptionItem si : billingClient.si1.ItemList) {
                values.add(si.description);
            }

            //update list view adapter with results
            SubscriptionItemListAdapter subscriptionitemlistadapter = new SubscriptionItemListAdapter(MyActivity, values, billingClient.si1);
            listView.setAdapter(subscriptionitemlistadapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //selection can be a purchase or starting the checklists.
                    if (billingClient.si1.ItemList.get(position).active == false) {

                        //purchasing
                        purchase_item(billingClient.si1.ItemList.get(position).skunumber);

                    } else {

                        //open checklists.
                        EventBus.getDefault().post(new MessageEvent("OpenChecklists", billingClient.si1.ItemList.get(position).skunumber));
                    }
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void purchase_item(final String mysku){
        // The license agreement needs accepting only once; after that, purchases go straight to
        // the billing helper.
        if (SimpleEula.hasbeenshown(getActivity())){
            //eula accepted, no need to repeat
            purchase_item2(mysku);
        } else {
            SimpleEula seula = new SimpleEula(getActivity());
            // Without a prior acceptance, the purchase continues only from this acceptance
            // callback.
            seula.setListener(new SimpleEula.eula_acceptance_listener() {
                @Override
                public void notify_eula_accepted() {
                    //proceed with purchase here.
                    purchase_item2(mysku);
                }
            });
            seula.show();
        }
    }

    /**
     * Returns false when the billing call throws and true otherwise.
     */
    private boolean purchase_item2(String mysku){
        //purchasing
        try {
            billingClient.purchase_item(mysku);
        }catch (Exception e){
            return false;
        }
        return true;
    }

    @Subscribe
    public void onEvent(MessageEvent event){
        if (event.getMessage().equals("QueryStore")) {
            // EventBus delivers to this subscriber on the posting thread, which need not be the UI
            // thread, so every list rebuild is posted to the activity's UI thread.
            MyActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    query_store();
                }
            });
        }

        if (event.getMessage().equals("LoadingFinished")){
            MyActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    query_store();
                }
            });
        }

        if (event.getMessage().equals("LicenseUpdate")){
            MyActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    query_store();
                }
            });
        }
    }

    /**
     * Rebuilds the subscription list when the bound service reports it is connected.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            query_store();
        }
    };

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
