/*
 * Runs one test per user-facing job, each starting MainActivity through the AppTestCase helpers
 * and then acting as a user would: menu taps, spinner selections, list taps, button clicks and
 * spoken answers. Assertions read the visible views, the stored preferences, the intents the app
 * starts and the text handed to the speech engine. Subscription tests use PlayStore.pay to mark a
 * SKU as paid before the app asks the billing client, and own() to store a SKU as already owned.
 */
package com.rennoro.co_pilotchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.rennoro.co_pilotchecklist.activities.MainActivity;
import com.rennoro.co_pilotchecklist.activities.ReadChecklist;
import com.rennoro.co_pilotchecklist.fragments.AvailableChecklistsFragment;
import com.rennoro.co_pilotchecklist.fragments.ManageSubscriptionsFragment;
import com.rennoro.co_pilotchecklist.tools.UserPreferences;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** One test for each job of the app, run from MainActivity. */
public class JobsTest extends AppTestCase {

    @Test
    public void start_opensChecklistsWithUniversal() {
        MainActivity main = start();
        Spinner spinner = main.findViewById(R.id.spinner_planeselection);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AvailableChecklistsFragment);
        // Only the free "universal" aircraft and the entry that leads to more planes are offered
        // when no subscription is stored.
        assertEquals(Arrays.asList("universal", main.getString(R.string.further_planes)), rows(spinner));
        assertEquals("universal", spinner.getSelectedItem());
    }

    @Test
    public void pickAircraft_listsItsChecklistsAndStoresIt() {
        // Stored before start() because the aircraft list is built from the stored SKUs when the
        // screen is created; afterwards the Cessna would not be in the spinner.
        own("cessna_172_n");
        MainActivity main = start();
        Spinner spinner = main.findViewById(R.id.spinner_planeselection);
        spinner.setSelection(rows(spinner).indexOf("Cessna 172N"));
        // Spinner selection is reported through the main looper, so the list only changes after
        // idling.
        idle();
        assertEquals(Collections.singletonList("Run-up"), rows(main.findViewById(R.id.checklistview)));
        // The chosen aircraft is written to preferences so a later start can restore it.
        assertEquals("Cessna 172N", UserPreferences.get_aircraft(main));
    }

    @Test
    public void emergencyMode_listsOnlyEmergencyChecklistsAndSpeeds() {
        MainActivity main = start();
        // menu() returns the menu it built, so the same checked item can be tapped again below to
        // turn the mode off.
        Menu menu = menu(main, R.id.menu_emergency);
        assertEquals(Collections.singletonList("Engine Fire"), rows(main.findViewById(R.id.checklistview)));
        ListView speeds = main.findViewById(R.id.lvSpeedItems);
        // In emergency mode the first speed row reads 68 KIAS.
        assertEquals("68 KIAS", ((TextView) speeds.getAdapter().getView(0, null, speeds).findViewById(R.id.textView2)).getText());
        tap(main, menu, R.id.menu_emergency);
        // Turning the mode off brings back the full list, which still ends with the emergency
        // checklist.
        assertEquals(Arrays.asList("Before Start", "Before Takeoff", "After Landing", "Engine Fire"), rows(main.findViewById(R.id.checklistview)));
    }

    @Test
    public void speeds_replaceTheChecklists() {
        MainActivity main = start();
        Menu menu = menu(main, R.id.menu_speeds);
        ListView speeds = main.findViewById(R.id.lvSpeedItems);
        assertEquals(View.VISIBLE, speeds.getVisibility());
        // Speeds and checklists share one spot: showing one hides the other with GONE.
        assertEquals(View.GONE, main.findViewById(R.id.checklistview).getVisibility());
        // Row 2 is the approach speed, given in miles per hour rather than knots.
        View row = speeds.getAdapter().getView(2, null, speeds);
        assertEquals("Approach", ((TextView) row.findViewById(R.id.textView1)).getText());
        assertEquals("75 MPH", ((TextView) row.findViewById(R.id.textView2)).getText());
        tap(main, menu, R.id.menu_speeds);
        assertEquals(View.VISIBLE, main.findViewById(R.id.checklistview).getVisibility());
    }

    @Test
    public void confirmationsAndAnnunciations_areStoredAndHandedToTheReader() {
        MainActivity main = start();
        // Each menu() call builds a fresh menu from the stored values, so one tap each flips the
        // stored state: confirmations from on to off, annunciations from off to on.
        menu(main, R.id.menu_confirmations);
        menu(main, R.id.menu_annunciations);
        assertFalse(UserPreferences.get_confirmation(main));
        assertTrue(UserPreferences.get_annunciation(main));
        Intent reader = tapChecklist(main, "Before Start");
        // The fallbacks are the opposite of the expected values, so a missing extra fails the
        // assertion.
        assertFalse(reader.getBooleanExtra("StopOnConfirm", true));
        assertTrue(reader.getBooleanExtra("AnnunciationsActive", false));
    }

    @Test
    public void readChecklist_speaksNameEachItemAndCompletion() {
        ReadChecklist reader = readAloud("After Landing");
        ShadowTextToSpeech tts = tts();
        // "Runway vacated" has no action, so its spoken line ends in a lone "!". This checklist
        // runs to "Checklist completed" without waiting for any spoken answer.
        assertEquals(Arrays.asList("After Landing!", "Flaps?\nUp!", "Approach speed next time?\n75 miles per hour!",
                "Strobe lights?\nOff!", "Runway vacated?\n!", "Checklist completed"), tts.getSpokenTextList());
        assertEquals("After Landing", reader.getTitle());
        // The reader finishes itself after the completion line.
        assertTrue(reader.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(reader);
        // Destroying the reader must shut the speech engine down.
        assertTrue(tts.isShutdown());
    }

    @Test
    public void spokenAnswers_moveOnPauseRestartAndAbort() {
        ReadChecklist reader = readAloud("Before Takeoff");
        ShadowTextToSpeech tts = tts();
        // Reading stops at the first item of Before Takeoff and waits, with a speech recognizer
        // started for the answer.
        assertEquals("Flaps?\nSet!", tts.getLastSpokenText());
        Intent recognizer = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());

        // Each answer is delivered as a recognizer result carrying one word.
        answer(reader, recognizer, "okay");
        assertEquals("Rotation speed?\n55 knots indicated airspeed!", tts.getLastSpokenText());
        // "hold" is shown as a toast and produces no new item, so the last spoken text stays on
        // the rotation speed.
        answer(reader, recognizer, "hold");
        assertEquals("hold", ShadowToast.getTextOfLatestToast());
        assertEquals("Rotation speed?\n55 knots indicated airspeed!", tts.getLastSpokenText());
        answer(reader, recognizer, "again");
        // "again" restarts from the checklist name.
        assertEquals("Before Takeoff!", tts.getLastSpokenText());
        assertFalse(reader.isFinishing());
        // "stop" ends the reader.
        answer(reader, recognizer, "stop");
        assertTrue(reader.isFinishing());
    }

    @Test
    public void annunciationsOff_showsListAndStopButtonAndSpeaksNothing() {
        MainActivity main = start();
        ReadChecklist reader = openReader(main, "Before Start");
        ShadowTextToSpeech tts = passVoiceCheck(reader);
        idle();
        // Without annunciations the spoken-control bar is hidden and only the stop button is
        // offered.
        assertEquals(View.GONE, reader.findViewById(R.id.upperButtonBar).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.LLfabStop2).getVisibility());
        // All three items of Before Start are listed at once instead of being spoken.
        assertEquals(3, ((ListView) reader.findViewById(R.id.lvChecklistItems)).getCount());
        assertTrue(tts.getSpokenTextList().isEmpty());
        reader.findViewById(R.id.fabStop2).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void voiceDataMissing_asksForInstallThenChecksAgain() {
        ReadChecklist reader = openReader(start(), "Before Start");
        Intent check = shadowOf(reader).getNextStartedActivityForResult().intent;
        // The voice-data check is answered with a failure instead of a pass.
        shadowOf(reader).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
        assertEquals(reader.getString(R.string.ttsmissing), ShadowToast.getTextOfLatestToast());
        // No speech engine is created while voice data is missing.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        Intent install = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
        // The install request names US English as the voice to fetch.
        assertEquals(Collections.singletonList("en-US"),
                install.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR));
        // A finished install leads straight to a new voice-data check.
        shadowOf(reader).receiveResult(install, ReadChecklist.RESULT_OK, new Intent());
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA,
                shadowOf(reader).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void densityAltitude_showsRoundedResult() {
        MainActivity main = start();
        menu(main, R.id.menu_tools);
        ((EditText) main.findViewById(R.id.editTextQNH)).setText("1003");
        ((EditText) main.findViewById(R.id.editTextOAT)).setText("20");
        ((EditText) main.findViewById(R.id.editTextelevation)).setText("1000");
        // Blank fields are never left here; the calculation reads all three.
        main.findViewById(R.id.btnDensityAltitudeCalc).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutdensityaltituderesults).getVisibility());
        // The raw result is 2187.2 (see RulesTest), shown rounded to whole feet.
        assertEquals("2187", ((TextView) main.findViewById(R.id.result_densityaltitude)).getText().toString());
    }

    @Test
    public void crossAndTailWind_showBothComponents() {
        MainActivity main = start();
        menu(main, R.id.menu_tools);
        ((Spinner) main.findViewById(R.id.spinnerRunway)).setSelection(8);
        ((EditText) main.findViewById(R.id.editTextWindDirection)).setText("240");
        ((EditText) main.findViewById(R.id.editTextWindSpeed)).setText("20");
        main.findViewById(R.id.btnXWindCalculate).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutXWindresults).getVisibility());
        assertEquals("10", ((TextView) main.findViewById(R.id.result_xwindcomponent)).getText().toString());
        // 10 and 17 fit 20 knots blowing 30 degrees from straight behind the runway: 20 × sin 30°
        // = 10 and 20 × cos 30° ≈ 17.3, shown rounded.
        assertEquals("17", ((TextView) main.findViewById(R.id.result_twindcomponent)).getText().toString());
    }

    @Test
    public void subscriptions_listTheStoreItems() {
        MainActivity main = start();
        menu(main, R.id.menu_subscriptions);
        // Showing this screen also retitles the activity.
        assertEquals(main.getString(R.string.manage_checklists), main.getTitle());
        ListView list = main.findViewById(R.id.listview_fragment_subscriptions);
        // The list is filled only after MainActivity posts QueryStore, and it shows all 12 store
        // items.
        assertEquals(12, list.getCount());
        // Row 4 is the Cessna 172N subscription; title, description and price come from the
        // billing client's product data.
        View row = list.getAdapter().getView(4, null, list);
        assertEquals("Cessna 172N", text(row, R.id.title1));
        assertEquals("Checklists and speeds for the Cessna 172N", text(row, R.id.description1));
        assertEquals("€4.99", text(row, R.id.price1));
        assertEquals(main.getString(R.string.subscriptionduration), text(row, R.id.duration1));
        assertTrue(text(row, R.id.trial1).startsWith(main.getString(R.string.freetrialperiod)));
        // Row 9 shows the general subscription note in the trial slot instead of a trial period.
        assertEquals(main.getString(R.string.subscription_info), text(list.getAdapter().getView(9, null, list), R.id.trial1));
        assertEquals(main.getString(R.string.subscribe), text(row, R.id.button1));
    }

    @Test
    public void buy_showsEulaOnceAnswersUnpaidUntilPaidThenActivates() {
        MainActivity main = start();
        menu(main, R.id.menu_subscriptions);
        ListView list = main.findViewById(R.id.listview_fragment_subscriptions);
        // First tap on an unpaid item: the EULA appears and must be accepted.
        tapRow(list, 4);
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(eula.isShowing());
        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the EULA alone stores nothing while the purchase is unpaid.
        assertEquals("", subscriptions(main));

        // Once paid, a second tap stores the SKU without showing the EULA again; the latest dialog
        // is still the first one.
        PlayStore.pay("cessna_172_n");
        tapRow(list, 4);
        assertEquals(eula, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("cessna_172_n", subscriptions(main));
        assertEquals(main.getString(R.string.active), text(list.getAdapter().getView(4, null, list), R.id.button1));
        BillingClient.newBuilder(main).setListener((r, p) -> { }).build().queryPurchasesAsync(BillingClient.SkuType.SUBS,
                (result, purchases) -> assertTrue(purchases.get(0).isAcknowledged()));

        menu(main, R.id.menu_checklists);
        // Back on the checklists screen, the newly owned aircraft appears in the spinner.
        assertTrue(rows(main.findViewById(R.id.spinner_planeselection)).contains("Cessna 172N"));
    }

    @Test
    public void openOwnedSubscription_selectsItsAircraft() {
        // Paid before start, so the list already marks this row as owned.
        PlayStore.pay("cessna_172_n");
        MainActivity main = start();
        menu(main, R.id.menu_subscriptions);
        ListView list = main.findViewById(R.id.listview_fragment_subscriptions);
        // The first tap still passes through the EULA and activates the stored subscription.
        tapRow(list, 4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Fragment subscriptions = main.getFragmentManager().findFragmentById(R.id.fragment_container);
        // Tapping the owned row again opens its aircraft on the checklists screen.
        tapRow((ListView) main.findViewById(R.id.listview_fragment_subscriptions), 4);
        // The replaced subscriptions screen has left the bus, so it no longer receives store
        // events.
        assertFalse(EventBus.getDefault().isRegistered(subscriptions));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AvailableChecklistsFragment);
        assertEquals("Cessna 172N", ((Spinner) main.findViewById(R.id.spinner_planeselection)).getSelectedItem());
        assertEquals(Collections.singletonList("Run-up"), rows(main.findViewById(R.id.checklistview)));
    }

    @Test
    public void manageSubscriptionsButton_opensTheStorePage() {
        MainActivity main = start();
        menu(main, R.id.menu_subscriptions);
        // The manage button opens the app's Play Store details page through a market URI.
        main.findViewById(R.id.manage_subscriptions).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.rennoro.co_pilotchecklist", store.getDataString());
    }

    @Test
    public void furtherPlanesEntry_opensSubscriptions() {
        MainActivity main = start();
        Fragment checklists = main.getFragmentManager().findFragmentById(R.id.fragment_container);
        ((Spinner) main.findViewById(R.id.spinner_planeselection)).setSelection(1);
        idle();
        // The replaced checklists screen has left the bus.
        assertFalse(EventBus.getDefault().isRegistered(checklists));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ManageSubscriptionsFragment);
        assertEquals(12, ((ListView) main.findViewById(R.id.listview_fragment_subscriptions)).getCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String subscriptions(MainActivity main) {
        // Reads the raw stored value; "" means nothing stored.
        return main.getSharedPreferences(UserPreferences.PREFS_NAME, 0).getString("subscriptions", "");
    }
}
