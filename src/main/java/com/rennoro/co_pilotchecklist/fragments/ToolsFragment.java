/*
 * Two aviation calculators: density altitude from outside air temperature, QNH and elevation, and
 * crosswind plus tailwind components from a runway picked in a spinner, a wind direction and a
 * wind speed. onCreate builds the runway labels. onCreateView inflates the layout, fills the
 * spinner and attaches two kinds of listener. Touch listeners hide a calculator's result panel
 * while its inputs are edited. Click listeners parse the inputs, call DensityAltitude or
 * XWindComponent, round the result, show the panel and hide the keyboard. The listeners find their
 * widgets through the stored root view, so onCreateView must run before any of them fires.
 */
package com.rennoro.co_pilotchecklist.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennoro.co_pilotchecklist.R;
import com.rennoro.co_pilotchecklist.tools.DensityAltitude;
import com.rennoro.co_pilotchecklist.tools.XWindComponent;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ToolsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ToolsFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate, so the arguments written by one are read
     * back under the same names by the other.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Runway labels built once in onCreate and handed to the spinner adapter in onCreateView.
     */
    private ArrayList<String> arraySpinner;
    /**
     * Root of the inflated layout, kept so the listeners can look up result widgets after
     * onCreateView returns.
     */
    private View view;

    public ToolsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ToolsFragment.
     */
    public static ToolsFragment newInstance(String param1, String param2) {
        ToolsFragment fragment = new ToolsFragment();
        // The values travel in the fragment's arguments Bundle rather than through the
        // constructor, because the framework recreates fragments with the empty public
        // constructor.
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
        // The loop runs i = 1 to 36 and formats each as two digits, so 1 becomes "01" and 36 stays
        // "36", giving 36 labels; 36 is also the maximum passed to parse_value_spinner.
        arraySpinner = new ArrayList<String>();
        for (int i = 1; i < 37; i++) {
            arraySpinner.add(String.format("%02d", i));
        }
    }
    /**
     * Empty or non-numeric text makes parseDouble throw, so the method returns 0 and marks the
     * field with an error. For example, "" gives 0, and the calculation still runs with that 0.
     */
    private double parse_value_edit_text(EditText et){
        double result;
        try{
            result = Double.parseDouble(et.getText().toString());
        }catch(Exception e){
            result = 0;
            et.setError("Incorrect value");
        }
        return result;
    }

    /**
     * Like the one-argument version, but a number above maximum is rejected too. With maximum 360,
     * "370" sets the error and returns 0, while "270" returns 270.
     */
    private double parse_value_edit_text(EditText et, double maximum){
        double result;
        double input;
        boolean error = false;
        try{
            input = Double.parseDouble(et.getText().toString());
            if(input > maximum) error = true;
        }catch(Exception e){
            input = 0;
            error = true;
        }

        if(error){
            et.setError("Incorrect value");
            result = 0;
        }else {
            result = input;
        }
        return result;
    }

    /**
     * Reads the selected spinner label as a number and shows no error. An unparsable label, a
     * value above maximum, or no selection at all (toString on null throws inside the try) gives
     * 0; "09" gives 9.
     */
    private double parse_value_spinner(Spinner s, double maximum){
        double result = 0;
        double input;
        boolean error = false;
        try{
            input = Double.parseDouble(s.getSelectedItem().toString());
            if(input > maximum) error = true;
        }catch(Exception e){
            input = 0;
            error = true;
        }

        if(error){
            result = 0;
        }else {
            result = input;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_tools, container, false);
        String titletext = getString(R.string.special_tools);
        // Replaces the host activity's title while this fragment is shown.
        getActivity().setTitle(titletext);
        Button btnDensityAltitudeCalc = view.findViewById(R.id.btnDensityAltitudeCalc);
        final EditText editTextOAT = view.findViewById(R.id.editTextOAT);
        final EditText editTextQNH = view.findViewById(R.id.editTextQNH);
        final EditText editTextelevation = view.findViewById(R.id.editTextelevation);
        Button btnXWindCalculate = view.findViewById(R.id.btnXWindCalculate);
        final Spinner spinnerRunway = view.findViewById(R.id.spinnerRunway);
        final EditText editTextWindDirection = view.findViewById(R.id.editTextWindDirection);
        final EditText editTextWindSpeed = view.findViewById(R.id.editTextWindSpeed);
        // Custom layouts are used for both the closed spinner and its dropdown rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner, arraySpinner);
        adapter.setDropDownViewResource(R.layout.layout_spinner_dropdown);
        spinnerRunway.setAdapter(adapter);
        // Each input is tied to the result panel of its own calculator, so touching it hides
        // results that no longer match the inputs.
        hide_results_onclick(editTextOAT, R.id.linearLayoutdensityaltituderesults);
        hide_results_onclick(editTextQNH, R.id.linearLayoutdensityaltituderesults);
        hide_results_onclick(editTextelevation, R.id.linearLayoutdensityaltituderesults);
        hide_results_onclick(editTextWindDirection, R.id.linearLayoutXWindresults);
        hide_results_onclick(editTextWindSpeed, R.id.linearLayoutXWindresults);

        btnDensityAltitudeCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each bad field falls back to 0 with an error marker, and the calculation still
                // runs and displays a result.
                double OAT = parse_value_edit_text(editTextOAT);
                double QNH = parse_value_edit_text(editTextQNH);
                double Elevation = parse_value_edit_text(editTextelevation);
                // The explicit ToolsFragment.this.view is needed because the click parameter, also
                // called view, is the button itself.
                TextView result_view = ToolsFragment.this.view.findViewById(R.id.result_densityaltitude);
                // Math.round returns a long, which is narrowed to int for display; for example
                // 1234.6 becomes 1235.
                int result_integer = (int) Math.round(DensityAltitude.density_altitude(QNH, OAT, Elevation));
                LinearLayout ll = ToolsFragment.this.view.findViewById(R.id.linearLayoutdensityaltituderesults);
                ll.setVisibility(View.VISIBLE);
                result_view.setText(String.valueOf(result_integer));
                // Hides the soft keyboard through the fragment root's window token, so the result
                // panel is not covered.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ToolsFragment.this.view.getWindowToken(), 0);
            }
        });

        btnXWindCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The runway is taken from the spinner label with an upper bound of 36; the wind
                // fields are parsed with no bound.
                double rwy = parse_value_spinner(spinnerRunway, 36);
                double wdir = parse_value_edit_text(editTextWindDirection);
                double wsp= parse_value_edit_text(editTextWindSpeed);
                TextView result_view_x = ToolsFragment.this.view.findViewById(R.id.result_xwindcomponent);
                TextView result_view_t = ToolsFragment.this.view.findViewById(R.id.result_twindcomponent);
                // Both components come from the same three inputs and are rounded separately, so
                // each shows the nearest whole number on its own.
                int result_integer_x = (int) Math.round(XWindComponent.calculate_xwind(rwy, wdir, wsp));
                int result_integer_t = (int) Math.round(XWindComponent.calculate_tail_wind(rwy, wdir, wsp));
                result_view_x.setText(String.valueOf(result_integer_x));
                result_view_t.setText(String.valueOf(result_integer_t));
                LinearLayout ll = ToolsFragment.this.view.findViewById(R.id.linearLayoutXWindresults);
                ll.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ToolsFragment.this.view.getWindowToken(), 0);
            }
        });
        return view;
    }

    /**
     * Because onTouch returns true, the EditText's default touch handling never runs. ACTION_DOWN
     * therefore does by hand the focus, the cursor placement at the end of the text and the
     * keyboard request. performClick is called explicitly so click handling and accessibility
     * still see the tap.
     */
    private void hide_results_onclick(EditText et, int layout_view_id){
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText et = (EditText) v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        et.setFocusable(true);
                        et.requestFocus();
                        et.setSelection(et.getText().length());
                        // Switches the field to the plain number input class on every touch.
                        et.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // Here view is the fragment's stored root; the touched field arrives as v.
                        LinearLayout ll = view.findViewById(layout_view_id);
                        ll.setVisibility(View.GONE);
                        et.performClick();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        et.performClick();
                        break;
                    }

                }
                return true;
            }
        });
    }
}
