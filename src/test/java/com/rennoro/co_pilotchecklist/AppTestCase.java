package com.rennoro.co_pilotchecklist;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.android.billingclient.api.PlayStore;
import com.rennoro.co_pilotchecklist.activities.MainActivity;
import com.rennoro.co_pilotchecklist.activities.ReadChecklist;
import com.rennoro.co_pilotchecklist.tools.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the app as its host would and drives it the way a user and the system do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void freshBusAndStore() throws Exception {
        // Activities of earlier tests stay registered, so each test gets a new default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is static, so the receiver passed to set is null.
        bus.setAccessible(true);
        // With the field cleared, the next EventBus.getDefault() builds a new bus.
        bus.set(null, null);
        PlayStore.reset();
    }

    /** Stores a subscription as owned, as a former purchase would have. */
    static void own(String skus) {
        // commit writes synchronously, so the value is stored before the activity reads it on
        // start.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserPreferences.PREFS_NAME, 0).edit()
                .putString("subscriptions", skus).commit();
    }

    static void idle() {
        // Runs everything queued on the main looper, so posted work is done before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        return main;
    }

    /** Builds the options menu as the action bar does and taps an item; returns the menu. */
    static Menu menu(MainActivity main, int itemId) {
        // A PopupMenu supplies a real Menu for the activity to inflate into. The anchor view is
        // only needed by its constructor.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.fragment_container)).getMenu();
        main.onCreateOptionsMenu(menu);
        // A new menu takes its checks afresh. To toggle an item back off, pass the returned menu
        // to tap.
        return tap(main, menu, itemId);
    }

    static Menu tap(MainActivity main, Menu menu, int itemId) {
        // The handler itself flips the check of a checkable item, so calling it directly is a full
        // tap.
        main.onOptionsItemSelected(menu.findItem(itemId));
        idle();
        return menu;
    }

    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    static void tapRow(ListView list, int position) {
        // getChildAt counts only the visible rows, so the adapter position is offset by the first
        // visible one.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        idle();
    }

    /** Taps a checklist name and waits for the fade; returns the intent that opens the reader. */
    static Intent tapChecklist(MainActivity main, String name) {
        ListView list = main.findViewById(R.id.checklistview);
        tapRow(list, rows(list).indexOf(name));
        // Advances the clock past the fade, so the reader's start has been requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(main).getNextStartedActivity();
    }

    static ReadChecklist openReader(MainActivity main, String name) {
        // Robolectric only records the started intent, so the reader is built from it here.
        return Robolectric.buildActivity(ReadChecklist.class, tapChecklist(main, name)).setup().get();
    }

    /** Answers the voice-data check with a pass and lets the engine finish its start. */
    static ShadowTextToSpeech passVoiceCheck(ReadChecklist reader) {
        Intent check = shadowOf(reader).getNextStartedActivityForResult().intent;
        shadowOf(reader).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine's start is completed here by reporting SUCCESS to its listener.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** Starts the app with annunciations on and lets the reader speak the named checklist. */
    static ReadChecklist readAloud(String checklist) {
        MainActivity main = start();
        menu(main, R.id.menu_annunciations);
        ReadChecklist reader = openReader(main, checklist);
        passVoiceCheck(reader);
        idle();
        return reader;
    }

    static ShadowTextToSpeech tts() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    static void answer(ReadChecklist reader, Intent recognizer, String words) {
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(words)));
        shadowOf(reader).receiveResult(recognizer, ReadChecklist.RESULT_OK, result);
    }
}
