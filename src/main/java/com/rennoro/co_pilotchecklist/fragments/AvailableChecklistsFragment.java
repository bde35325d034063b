/*
 * Builds the checklist picker screen. When the view is created it parses a semicolon-separated
 * asset file into an in-memory collection of aircraft types, each holding named checklists and
 * speed entries. It then fills a spinner with those types plus a trailing "further planes" entry,
 * and fills a list with the checklist names of the selected type. The selection, the emergency
 * flag and the speeds flag decide what the two list views show, and tapping a checklist starts a
 * reader activity with the confirmation and annunciation settings. Other screens drive it through
 * EventBus MessageEvents, and the chosen aircraft and toggles are stored through UserPreferences
 * so the last selection comes back when the view is rebuilt.
 */
package com.rennoro.co_pilotchecklist.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.rennoro.co_pilotchecklist.R;
import com.rennoro.co_pilotchecklist.activities.ReadChecklist;
import com.rennoro.co_pilotchecklist.models.AircraftCollection;
import com.rennoro.co_pilotchecklist.models.Checklist;
import com.rennoro.co_pilotchecklist.models.ChecklistCollection;
import com.rennoro.co_pilotchecklist.models.Checklistitem;
import com.rennoro.co_pilotchecklist.models.Checklistspeeditem;
import com.rennoro.co_pilotchecklist.models.CustomListViewAdapter;
import com.rennoro.co_pilotchecklist.models.MessageEvent;
import com.rennoro.co_pilotchecklist.tools.AssetReader;
import com.rennoro.co_pilotchecklist.tools.UserPreferences;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AvailableChecklistsFragment extends Fragment {
    private String TAG = "ChecklistApp";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private AircraftCollection MyAircrafts;
    /**
     * The aircraft type currently shown; it is empty until set_preferences picks one, and
     * prepare_listview does nothing while it is empty or null.
     */
    private String spinnerSelection = "";
    /**
     * Label of the extra last spinner entry, which opens the subscription screen instead of
     * selecting an aircraft; read from resources in onCreate.
     */
    private String PlaneTeaser;
    /**
     * When true, the list shows emergency checklist names and emergency speeds; it changes only on
     * EmergencyOn/EmergencyOff events and is not persisted.
     */
    private boolean EmergencyMode = false;
    private boolean ConfirmationsActive = false;
    private boolean AnnunciationsActive = false;
    private boolean SpeedsActive = false;
    private LinearLayout ChecklistTeaser;
    private OnFragmentInteractionListener mListener;
    private View view;
    private Spinner spinner1;
    private String mParam1;
    private String mParam2;
    /**
     * Host context saved in onAttach and handed to the speed list adapter.
     */
    private Context contextParent;

    public AvailableChecklistsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AvailableChecklistsFragment.
     */
    public static AvailableChecklistsFragment newInstance(String param1, String param2) {
        AvailableChecklistsFragment fragment = new AvailableChecklistsFragment();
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
        // Resolved once here because prepare_spinner and the selection checks compare spinner
        // entries against this exact string.
        PlaneTeaser = getActivity().getString(R.string.further_planes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_available_checklists, container,false);
        getActivity().setTitle(getString(R.string.available_checklists));

        // The guard avoids registering twice; onDestroyView unregisters, so each newly created
        // view registers again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // loading stored information
        load_preferences();

        //get checklists and prepare main layout, plus set spinner to last selection
        prepare_checklists_from_assets();
        // Order matters: the model must exist before the spinner is filled, and set_preferences
        // needs spinner1 in order to select the stored aircraft and then build the list.
        prepare_spinner();
        set_preferences();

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
        contextParent = context;
        // The host activity must implement the listener, otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Searches the spinner entries by their string form, ignoring case, and returns 0 when nothing
     * matches, so an unknown stored aircraft falls back to the first entry.
     */
    private int getIndex(Spinner spinner, String myString){

        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }

    private void load_preferences(){
        // Only the two toggles are read here; the stored aircraft is read later in
        // set_preferences, once the spinner exists.
        ConfirmationsActive = UserPreferences.get_confirmation(view.getContext());
        AnnunciationsActive = UserPreferences.get_annunciation(view.getContext());
    }

    private void set_preferences(){
        String lastselection = UserPreferences.get_aircraft(view.getContext());

        try {

            spinnerSelection = lastselection;
            // An empty stored value, as on first run, or the teaser label is never a real
            // aircraft, so the fallback type "universal" is used both for the field and for the
            // spinner lookup.
            if (spinnerSelection.equals("") || spinnerSelection.equals(PlaneTeaser)) {
                spinnerSelection = "universal";
                lastselection = spinnerSelection;
            }

            spinner1.setSelection(getIndex(spinner1, lastselection));
            // Builds the checklist and speed lists for the selection chosen above, in the current
            // emergency mode.
            prepare_listview(EmergencyMode);
        } catch (Exception e){}
    }

    private void store_preferences(){
        // All three settings are written together, so every toggle event also saves the current
        // aircraft again.
        UserPreferences.store_aircraft(view.getContext(), spinnerSelection);
        UserPreferences.store_confirmation(view.getContext(), ConfirmationsActive);
        UserPreferences.store_annunciation(view.getContext(), AnnunciationsActive);
    }

    @Subscribe
    public void onEvent(MessageEvent event){
        // Sent by the subscriptions screen with the SKU of an owned package; it switches this
        // screen to that aircraft.
        if (event.getMessage().equals("OpenChecklists")){
            //Do something, changing aircraft type etc.
            String aircraftType = MyAircrafts.locate_aircraft_type_by_sku(event.getSkunumber());
            // An empty result means no aircraft matched the SKU, and then nothing changes.
            if (!aircraftType.equals("")) {
                //aircraft type has been found
                UserPreferences.store_aircraft(view.getContext(), aircraftType);

                //stores subscriptions permanently
                UserPreferences.set_subscriptions(view.getContext(), MyAircrafts);

                //set spinner and list plus last used aircraft type
                prepare_spinner();
                // prepare_spinner recreates the adapter from the model, then set_preferences reads
                // back the aircraft just stored so that the spinner and the list jump to it.
                set_preferences();
            }
        }

        // The emergency toggle rebuilds both the checklist names and the speed rows for the
        // current aircraft.
        if (event.getMessage().equals("EmergencyOn")){
            EmergencyMode = true;
            prepare_listview(EmergencyMode);
        }
        if (event.getMessage().equals("EmergencyOff")){
            EmergencyMode = false;
            prepare_listview(EmergencyMode);
        }

        // The confirmation and annunciation toggles only update and persist the flags; they take
        // effect on the next checklist started.
        if (event.getMessage().equals("ConfirmationsOn")){
            ConfirmationsActive = true;
            store_preferences();
        }
        if (event.getMessage().equals("ConfirmationsOff")){
            ConfirmationsActive = false;
            store_preferences();
        }

        if (event.getMessage().equals("AnnunciationsOn")){
            AnnunciationsActive = true;
            store_preferences();
        }
        if (event.getMessage().equals("AnnunciationsOff")){
            AnnunciationsActive = false;
            store_preferences();
        }

        // The speeds toggle only swaps which list view is visible; the speed rows are already
        // filled by prepare_listview.
        if (event.getMessage().equals("SpeedsOn")){
            SpeedsActive = true;
            switch_speed_mode(true);
        }

        if (event.getMessage().equals("SpeedsOff")){
            SpeedsActive = false;
            switch_speed_mode(false);
        }
    }

    private void prepare_spinner(){

        List<String> aircraft_list = MyAircrafts.get_aircrafts();
        // The teaser label is appended as the last entry, so for example two aircraft give three
        // spinner entries, and the third opens subscriptions.
        aircraft_list.add(PlaneTeaser);
        ChecklistTeaser = view.findViewById(R.id.Get_New_Checklists);
        if (aircraft_list.size()<1){
            ChecklistTeaser.setVisibility(View.VISIBLE);
            Button NewChecklistsButton = view.findViewById(R.id.get_more_checklists);
            NewChecklistsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Communication with main activity
                    EventBus.getDefault().post(new MessageEvent("StartSubscriptions"));
                }
            });

        } else {
            ChecklistTeaser.setVisibility(View.GONE);
        }

        spinner1 = view.findViewById(R.id.spinner_planeselection);
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item, aircraft_list);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adp1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long l) {

                if (v!=null){

                    //if checklist has been changed, re-prepare listview to set new checklist items.
                    String oldselection = spinnerSelection;
                    String newselection = adapterView.getItemAtPosition(position).toString();

                    boolean Teaser = newselection.equals(PlaneTeaser);

                    // Only a real change rebuilds and persists the list. Re-selecting the same
                    // aircraft does nothing, and that includes the selection set in code by
                    // set_preferences, since it updates spinnerSelection first.
                    if ((!newselection.equals(oldselection)) && (!Teaser)) {

                        spinnerSelection = adapterView.getItemAtPosition(position).toString();
                        UserPreferences.store_aircraft(v.getContext(), spinnerSelection);
                        prepare_listview(EmergencyMode);
                    }

                    if (Teaser) {
                        //switch to manage subscriptions

                        //open purchase menu
                        EventBus.getDefault().post(new MessageEvent("StartSubscriptions"));
                        try {
                            // Moves the spinner back from the teaser to the stored aircraft, so
                            // the teaser does not stay selected.
                            set_preferences();
                        } catch (Exception e){}
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
    }

    private void switch_speed_mode(boolean NewState){

        // Exactly one of the two list views is shown at a time: the checklist names or the speed
        // rows.
        ListView ChecklistView = view.findViewById(R.id.checklistview);
        ListView SpeedView = view.findViewById(R.id.lvSpeedItems);
        if (NewState){

            try {
                //switch from checklist to speeds view
                ChecklistView.setVisibility(View.GONE);
                SpeedView.setVisibility(View.VISIBLE);
            } catch (Exception e){}
        } else {
            SpeedView.setVisibility(View.GONE);
            ChecklistView.setVisibility(View.VISIBLE);
        }
    }

    private void prepare_listview(boolean Emergency){

        if (spinnerSelection==null) return;
        if (spinnerSelection.equals("")) return;

            final ListView mListView = view.findViewById(R.id.checklistview);
            ArrayList<String> listNames = new ArrayList<>();
            // Normal mode lists every checklist of the aircraft by its contextname, while
            // emergency mode asks the collection for its emergency subset.
            if (!Emergency) {
                for (Checklist c : MyAircrafts.locate_aircraft_type(spinnerSelection).Checklists) {
                    listNames.add(c.contextname);
                }
            } else {
                listNames = MyAircrafts.locate_aircraft_type(spinnerSelection).get_emergency_checklist_names();
            }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, listNames);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final String item = (String) parent.getItemAtPosition(position);
                    // The tapped row fades out over 500 ms, and the checklist opens only when the
                    // fade ends; the alpha is then reset so the row is visible again when the user
                    // comes back.
                    view.animate().setDuration(500).alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {

                            //Animation done, continue here with other stuff
                            Checklist pickedchecklist = MyAircrafts.locate_aircraft_type(spinnerSelection).locate_checklist_by_name(item,false);
                            // Records the opened checklist's name as the last used list before the
                            // reader starts.
                            UserPreferences.store_last_list(view.getContext(),pickedchecklist.contextname);
                            run_checklist(pickedchecklist, ConfirmationsActive, AnnunciationsActive);
                            view.setAlpha(1);
                        }
                    });
                }
            });

        final ListView lvSpeedItems = view.findViewById(R.id.lvSpeedItems);
        // The speed list allows one highlighted row at a time.
        lvSpeedItems.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        try {

            String[] SpeedsNames = MyAircrafts.locate_aircraft_type(spinnerSelection).get_speed_descriptions(Emergency);
            String[] SpeedsValues = MyAircrafts.locate_aircraft_type(spinnerSelection).get_speed_values(Emergency);

            // When an aircraft has no speeds for this mode, a single placeholder row with an empty
            // value is shown instead, so the list is never blank.
            if (SpeedsNames.length < 1) {
                SpeedsValues = new String[1];
                SpeedsNames = new String[1];
                SpeedsNames[0] = "No values recorded here";
                SpeedsValues[0] = "";
            }
            CustomListViewAdapter customListViewAdapter = new CustomListViewAdapter(contextParent, SpeedsNames, SpeedsValues);
            lvSpeedItems.setAdapter(customListViewAdapter);
        } catch (Exception e){}
    }

    /**
     * Rebuilds the whole model from the asset file on every view creation. Each line is split on
     * ';' into these fields: 0 aircraft type, 1 SKU, 2 entry kind (Checklist or Speeds), 3 Normal
     * or Emergency, then fields that depend on the kind. Lines of any other kind add nothing, but
     * every line needs at least three fields.
     */
    private void prepare_checklists_from_assets(){


        //Sets entire model
        MyAircrafts = new AircraftCollection();
        MyAircrafts.AircraftEntry = new ArrayList<>();

        //Brings in the saved texts from assets, fields separated by semicolons

        ArrayList<String> SavedLines = AssetReader.loadAssetTextAsArray(view.getContext(), "checklistdata.txt");
        ChecklistCollection mychecklistcollection;

        for (int i = 0; i<SavedLines.size(); i++) {

            String SavedLine = SavedLines.get(i);
            String[] BroadItems = SavedLine.split(";");

            // For example, "typeA;sku1;Checklist;Normal;Before start;Fuel selector;BOTH;confirm"
            // adds the item "Fuel selector", with action "BOTH" and a required confirmation, to
            // checklist "Before start" of typeA. Fields 0 to 5 are required, and fields 6 and 7
            // are optional.
            if (BroadItems[2].equalsIgnoreCase("Checklist")){

                mychecklistcollection = MyAircrafts.locate_aircraft_type(BroadItems[0]);
                // Every Checklist line of a type writes its SKU again, so the last such line read
                // decides it.
                mychecklistcollection.skunumber = BroadItems[1];

                Checklist mychecklist = mychecklistcollection.locate_checklist_by_name(BroadItems[4],true);
                //set to type, either "Emergency" or "Normal"
                mychecklist.set_type(BroadItems[3]);

                Checklistitem checklistitem = new Checklistitem();
                checklistitem.descriptionstring = BroadItems[5];

                if (BroadItems.length >6) {
                    checklistitem.actionstring = BroadItems[6];
                } else {
                    checklistitem.actionstring = "";
                }

                if (BroadItems.length > 7){
                    checklistitem.requiresconfirmation = BroadItems[7].equalsIgnoreCase("confirm");
                } else {
                    checklistitem.requiresconfirmation = false;
                }

                mychecklist.checklistitems.add(checklistitem);

            }

            // For speed lines, field 4 is the unit, 5 the description and 6 the value. Assignments
            // stop at the first missing field, so a short line keeps empty type and unit strings
            // and falls to the defaults below.
            if (BroadItems[2].equalsIgnoreCase("Speeds")){
                mychecklistcollection = MyAircrafts.locate_aircraft_type(BroadItems[0]);
                Checklistspeeditem mychecklistspeeditem = new Checklistspeeditem();

                String typestring = "";
                String speedType = "";

                try {
                    typestring = BroadItems[3];
                    speedType = BroadItems[4];
                    mychecklistspeeditem.description = BroadItems[5];
                    mychecklistspeeditem.value = BroadItems[6];
                } catch (Exception e){
                }

                // A missing or unrecognised entry type counts as Normal.
                if (typestring.equalsIgnoreCase("Emergency")){
                    mychecklistspeeditem.entryType = Checklistspeeditem.EntryType.Emergency;
                } else if (typestring.equalsIgnoreCase("Normal")) {
                    mychecklistspeeditem.entryType = Checklistspeeditem.EntryType.Normal;
                } else {
                    mychecklistspeeditem.entryType = Checklistspeeditem.EntryType.Normal;
                }

                // Units are matched ignoring case, and anything unrecognised or missing becomes
                // KIAS.
                if (speedType.equalsIgnoreCase("KIAS")) {
                    mychecklistspeeditem.speedType = Checklistspeeditem.SpeedType.KIAS;
                } else if (speedType.equalsIgnoreCase("MPH")) {
                    mychecklistspeeditem.speedType = Checklistspeeditem.SpeedType.MPH;
                } else if (speedType.equalsIgnoreCase("KMH")) {
                    mychecklistspeeditem.speedType = Checklistspeeditem.SpeedType.KMH;
                } else if (speedType.equalsIgnoreCase("Degrees")) {
                    mychecklistspeeditem.speedType = Checklistspeeditem.SpeedType.Degrees;
                } else if (speedType.equalsIgnoreCase("Indicated Speed")) {
                    mychecklistspeeditem.speedType = Checklistspeeditem.SpeedType.IndicatedSpeed;
                } else if (speedType.equalsIgnoreCase("None")) {
                    mychecklistspeeditem.speedType = Checklistspeeditem.SpeedType.None;
                } else {
                    mychecklistspeeditem.speedType = Checklistspeeditem.SpeedType.KIAS;
                }

                mychecklistcollection.Speeds.add(mychecklistspeeditem);
            }
        }

        //stores subscriptions
        UserPreferences.set_subscriptions(view.getContext(), MyAircrafts);
    }

    /**
     * The Checklist goes into the intent as an extra, so it must be Serializable or Parcelable;
     * the two flags tell the reader whether to stop for confirmations and whether to use
     * annunciations.
     */
    private void run_checklist(Checklist PickedChecklist, boolean ConfirmationsRequired, boolean TurnOnAnnunAid){
        Intent i = new Intent(view.getContext(), ReadChecklist.class);
        i.putExtra("Checklist",PickedChecklist);
        i.putExtra("StopOnConfirm", ConfirmationsRequired);
        i.putExtra("AnnunciationsActive", TurnOnAnnunAid);
        startActivity(i);
    }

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
