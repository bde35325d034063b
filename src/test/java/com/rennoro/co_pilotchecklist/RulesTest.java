/*
 * Checks the rules the jobs rest on, grouped as checklist data and aircraft activation, model
 * lookups, the two calculators, the reader's edge cases and the EULA. Some tests call the models
 * and tool classes directly with worked numbers; others go through MainActivity and ReadChecklist
 * via the AppTestCase helpers. Subscription storage is checked in both directions: marking owned
 * SKUs, writing them to preferences and activating aircraft from them.
 */
package com.rennoro.co_pilotchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.UtteranceProgressListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennoro.co_pilotchecklist.activities.MainActivity;
import com.rennoro.co_pilotchecklist.activities.ReadChecklist;
import com.rennoro.co_pilotchecklist.models.AircraftCollection;
import com.rennoro.co_pilotchecklist.models.Checklist;
import com.rennoro.co_pilotchecklist.models.ChecklistCollection;
import com.rennoro.co_pilotchecklist.models.Checklistitem;
import com.rennoro.co_pilotchecklist.models.SubscriptionItem;
import com.rennoro.co_pilotchecklist.models.SubscriptionItems;
import com.rennoro.co_pilotchecklist.tools.DensityAltitude;
import com.rennoro.co_pilotchecklist.tools.SimpleEula;
import com.rennoro.co_pilotchecklist.tools.UserPreferences;
import com.rennoro.co_pilotchecklist.tools.XWindComponent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTestCase {

    // --- checklist data and aircraft activation ---

    @Test
    public void checklistLines_takeOptionalActionAndConfirm() {
        MainActivity main = start();
        // The reader intent carries the whole Checklist as a serializable extra under "Checklist",
        // which is read here without opening the reader.
        Checklist beforeStart = (Checklist) tapChecklist(main, "Before Start").getSerializableExtra("Checklist");
        assertEquals(Checklist.ListType.Normal, beforeStart.listType);
        // The first item of Before Start needs a spoken confirmation; the second does not and
        // carries the action "Both".
        assertTrue(beforeStart.checklistitems.get(0).requiresconfirmation);
        assertFalse(beforeStart.checklistitems.get(1).requiresconfirmation);
        assertEquals("Both", beforeStart.checklistitems.get(1).actionstring);
        Checklist afterLanding = (Checklist) tapChecklist(main, "After Landing").getSerializableExtra("Checklist");
        // An item without an action gets "" rather than null.
        assertEquals("", afterLanding.checklistitems.get(3).actionstring);
        Checklist fire = (Checklist) tapChecklist(main, "Engine Fire").getSerializableExtra("Checklist");
        assertEquals(Checklist.ListType.Emergency, fire.listType);
    }

    @Test
    public void speedLines_getTheirUnitSuffix() {
        MainActivity main = start();
        ListView speeds = main.findViewById(R.id.lvSpeedItems);
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < speeds.getCount(); i++) {
            values.add(((TextView) speeds.getAdapter().getView(i, null, speeds).findViewById(R.id.textView2)).getText().toString());
        }
        // Each speed line gets its own unit suffix, such as KIAS or MPH, and the flap line gets
        // Degrees.
        assertEquals(Arrays.asList("55 KIAS", "74 KIAS", "75 MPH", "30 Degrees"), values);
        menu(main, R.id.menu_emergency);
        // In emergency mode row 1 is given in KMH.
        assertEquals("126 KMH", ((TextView) speeds.getAdapter().getView(1, null, speeds).findViewById(R.id.textView2)).getText());
    }

    @Test
    public void storedSkuActivatesItsAircraftAndLastAircraftIsRestored() {
        // Both the owned SKU and the last aircraft are stored before start, so both are read when
        // the screen is created.
        own("cessna_172_n");
        UserPreferences.store_aircraft(RuntimeEnvironment.getApplication(), "Cessna 172N");
        MainActivity main = start();
        Spinner spinner = main.findViewById(R.id.spinner_planeselection);
        // Owned aircraft sit between "universal" and the further-planes entry.
        assertEquals(Arrays.asList("universal", "Cessna 172N", main.getString(R.string.further_planes)), rows(spinner));
        assertEquals("Cessna 172N", spinner.getSelectedItem());
    }

    @Test
    public void subscriptions_areMarkedStoredAndReadBack() {
        SubscriptionItems items = new SubscriptionItems();
        for (String sku : Arrays.asList("cessna_152", "cessna_172_n", "piper_pa28_161")) {
            SubscriptionItem item = new SubscriptionItem();
            item.skunumber = sku;
            item.active = true;
            items.ItemList.add(item);
        }
        // The owned list mixes an uppercase SKU and an unknown one.
        items.update_owned_sku(new ArrayList<>(Arrays.asList("CESSNA_152", "cessna_172_n", "piper_pa28_161", "unknown")));
        // SKU matching is case-sensitive here, and an item set active beforehand turns inactive
        // when its SKU is not matched.
        assertFalse(items.ItemList.get(0).active);
        MainActivity main = start();
        UserPreferences.store_subscriptions(main, items);
        // Only active items are stored, in list order, joined with ";".
        assertEquals("cessna_172_n;piper_pa28_161", main.getSharedPreferences(UserPreferences.PREFS_NAME, 0).getString("subscriptions", null));

        AircraftCollection aircraft = new AircraftCollection();
        aircraft.locate_aircraft_type("universal").skunumber = "universal";
        aircraft.locate_aircraft_type("Cessna 152").skunumber = "cessna_152";
        aircraft.locate_aircraft_type("Piper PA-28-161").skunumber = "piper_pa28_161";
        // Activation reads the stored string back; Cessna 152 is not stored, so only universal and
        // the Piper are listed.
        UserPreferences.set_subscriptions(main, aircraft);
        assertEquals(Arrays.asList("universal", "Piper PA-28-161"), aircraft.get_aircrafts());
    }

    // --- models ---

    @Test
    public void checklistItem_addsPunctuationOnlyWhenAbsent() {
        Checklistitem item = new Checklistitem();
        item.descriptionstring = " Flaps ";
        item.actionstring = "Set ";
        // Spaces are trimmed, and "?" is added to the description only when it is missing.
        assertEquals("Flaps?", item.ShownStringTop());
        assertEquals("Set", item.ShownStringBottom());
        // The spoken form joins both parts with a newline and ends the action with "!".
        assertEquals("Flaps?\nSet!", item.SpokenString());
        item.descriptionstring = "Doors closed?";
        item.actionstring = "Yes!";
        // Existing "?" and "!" are not doubled.
        assertEquals("Doors closed?\nYes!", item.SpokenString());
    }

    @Test
    public void lookups_ignoreCaseAndHandleMissingEntries() {
        AircraftCollection aircraft = new AircraftCollection();
        ChecklistCollection cessna = aircraft.locate_aircraft_type("Cessna 172N");
        cessna.skunumber = "cessna_172_n";
        // Aircraft names and SKUs both match without regard to case.
        assertSame(cessna, aircraft.locate_aircraft_type("CESSNA 172n"));
        assertEquals("Cessna 172N", aircraft.locate_aircraft_type_by_sku("Cessna_172_N"));
        // An unknown SKU gives "" rather than null.
        assertEquals("", aircraft.locate_aircraft_type_by_sku("cirrus_sr22"));
        // An unknown name gets a new entry of its own, not the Cessna.
        assertNotSame(cessna, aircraft.locate_aircraft_type("Cirrus SR22"));
        // Entries made by lookup are not listed until activated.
        assertTrue(aircraft.get_aircrafts().isEmpty());

        // With true a missing checklist is created; with false the lookup only finds one.
        Checklist runup = cessna.locate_checklist_by_name("Run-up", true);
        assertSame(runup, cessna.locate_checklist_by_name("RUN-UP", false));
        assertNull(cessna.locate_checklist_by_name("Shutdown", false));
        // The case-insensitive second lookup reused the first checklist instead of adding another.
        assertEquals(1, cessna.Checklists.size());
    }

    // --- tools ---

    @Test
    public void densityAltitude_workedNumbers() {
        // Arguments are QNH in hPa, temperature in °C and elevation in feet.
        assertEquals(2187.2, DensityAltitude.density_altitude(1003, 20, 1000), 0.01);
        // Standard pressure and 15 °C at sea level give zero.
        assertEquals(0, DensityAltitude.density_altitude(1013, 15, 0), 0.01);
        // At the same pressure, cold air below standard gives a negative density altitude.
        assertEquals(-1160, DensityAltitude.density_altitude(1013, -5, 1000), 0.01);
    }

    @Test
    public void wind_componentsAcrossTheCircle() {
        // Runway 27 points 270°; wind from 300° is 30° off the nose, so crosswind is 20 × sin 30°
        // = 10 and there is no tailwind.
        assertEquals(10, XWindComponent.calculate_xwind(27, 300, 20), 0.01);
        assertEquals(0, XWindComponent.calculate_tail_wind(27, 300, 20), 0.01);
        // from behind
        assertEquals(15, XWindComponent.calculate_tail_wind(9, 270, 15), 0.01);
        assertEquals(0, XWindComponent.calculate_xwind(9, 270, 15), 0.01);
        // across north: ahead, then behind
        assertEquals(0, XWindComponent.calculate_tail_wind(36, 10, 20), 0.01);
        // Runway 01 with wind from 330° is 40° off the nose, still ahead.
        assertEquals(0, XWindComponent.calculate_tail_wind(1, 330, 20), 0.01);
        // Runway 35 with wind from 090° is 100° off the nose, 80° from behind, so the tailwind is
        // 20 × cos 80°.
        assertEquals(20 * Math.cos(Math.toRadians(80)), XWindComponent.calculate_tail_wind(35, 90, 20), 0.01);
    }

    @Test
    public void toolFields_emptyOrBadIsMarkedAndCountsAsZero() {
        MainActivity main = start();
        menu(main, R.id.menu_tools);
        EditText qnh = main.findViewById(R.id.editTextQNH);
        EditText oat = main.findViewById(R.id.editTextOAT);
        EditText elevation = main.findViewById(R.id.editTextelevation);
        qnh.setText("1013");
        // "1a5" cannot be parsed, and elevation is left empty.
        oat.setText("1a5");
        main.findViewById(R.id.btnDensityAltitudeCalc).performClick();
        assertEquals("Incorrect value", oat.getError());
        assertEquals("Incorrect value", elevation.getError());
        assertNull(qnh.getError());
        // Both bad fields count as zero, so the result is the one for 1013 hPa, 0 °C and 0 ft;
        // only the readable QNH field is left unmarked.
        assertEquals("-1800", ((TextView) main.findViewById(R.id.result_densityaltitude)).getText().toString());
    }

    // --- reader ---

    @Test
    public void readerButtons_backStopsAtFirstForwardPastEndCompletes() {
        ReadChecklist reader = readAloud("Before Takeoff");
        ShadowTextToSpeech tts = tts();
        assertEquals("Flaps?\nSet!", tts.getLastSpokenText());
        // Back on the first item rereads it instead of moving before it, and the screen shows its
        // top string.
        reader.findViewById(R.id.fabBack).performClick();
        assertEquals("Flaps?\nSet!", tts.getLastSpokenText());
        assertEquals("Flaps?", ((TextView) reader.findViewById(R.id.textview_checklistitem)).getText());

        reader.findViewById(R.id.fabPause).performClick();
        // Pause stops the engine.
        assertTrue(tts.isStopped());
        reader.findViewById(R.id.fabPlay).performClick();
        // Play speaks again: name, first item, the reread after back, and now the play.
        assertEquals(4, tts.getSpokenTextList().size());

        reader.findViewById(R.id.fabForward).performClick();
        reader.findViewById(R.id.fabForward).performClick();
        // Two forwards from Flaps reach the Transponder item.
        assertEquals("Transponder?\nALT!", tts.getLastSpokenText());
        reader.findViewById(R.id.fabForward).performClick();
        reader.findViewById(R.id.fabForward).performClick();
        // The last two forwards go past the final item and end on the completion line.
        assertEquals("Checklist completed", tts.getLastSpokenText());
        reader.findViewById(R.id.fabStop).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void readerForward_duringThePauseAfterAnItemSkipsNothing() {
        MainActivity main = start();
        menu(main, R.id.menu_annunciations);
        ReadChecklist reader = openReader(main, "After Landing");
        ShadowTextToSpeech tts = passVoiceCheck(reader);
        UtteranceProgressListener engine = tts.getUtteranceProgressListener();
        // onDone is called by hand, as the engine would after each utterance, to step the reader
        // on.
        engine.onDone("0");
        assertEquals("Flaps?\nUp!", tts.getLastSpokenText());
        // Forward is pressed while the engine's thread waits out the pause after the first item.
        reader.findViewById(R.id.fabForward).performClick();
        engine.onDone("0");
        // The forward during the pause moves one item, and the pending step does not move another.
        assertEquals("Approach speed next time?\n75 miles per hour!", tts.getLastSpokenText());
        idle();
        assertEquals(Arrays.asList("After Landing!", "Flaps?\nUp!", "Approach speed next time?\n75 miles per hour!",
                "Strobe lights?\nOff!", "Runway vacated?\n!", "Checklist completed"), tts.getSpokenTextList());
    }

    @Test
    public void spokenAnswer_matchingNoWordRereadsTheItem() {
        ReadChecklist reader = readAloud("Before Start");
        ShadowTextToSpeech tts = tts();
        Intent recognizer = shadowOf(reader).getNextStartedActivityForResult().intent;
        int spoken = tts.getSpokenTextList().size();
        // A word that matches no command is shown as a toast.
        answer(reader, recognizer, "banana");
        assertEquals("banana", ShadowToast.getTextOfLatestToast());
        // Exactly one new utterance follows: the current item, read again.
        assertEquals(spoken + 1, tts.getSpokenTextList().size());
        assertEquals("Seat belts?\nFastened!", tts.getLastSpokenText());
        // An unmatched answer does not end the reader.
        assertFalse(reader.isFinishing());
    }

    // --- licence ---

    @Test
    public void eula_isShownOncePerVersionAndAgainAfterCancel() {
        MainActivity main = start();
        SimpleEula eula = new SimpleEula(main);
        eula.show();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        // Cancelling does not record the EULA as shown.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(SimpleEula.hasbeenshown(main));

        // So the next show() builds a new dialog.
        eula.show();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        // Accepting records it for this app version.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SimpleEula.hasbeenshown(main));
        eula.show();
        // After acceptance show() opens no new dialog.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }
}
