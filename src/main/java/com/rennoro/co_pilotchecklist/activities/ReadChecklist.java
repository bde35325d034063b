/*
 * Reads a checklist aloud with text-to-speech, one item at a time, showing each item's two text
 * lines and highlighting its row, and can wait for a spoken reply before moving on. onCreate loads
 * the checklist and its flags from the launching intent, builds Soundex codes for the reply words
 * and asks the system to check for voice data; onActivityResult creates the speech engine once
 * that check passes, and the engine's init callback starts read_checklist. Each speak call tags
 * its utterance with the current position, and the listener's onDone then opens the recognizer, or
 * waits and advances, or closes the screen. Recognizer results return through onActivityResult,
 * which matches them against restart, confirm, abort and pause words. Checklistposition,
 * stopreading, mywait and NameAnnouncementDone are shared by the buttons, engine callbacks and
 * recognizer results, and they steer each step.
 */
package com.rennoro.co_pilotchecklist.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rennoro.co_pilotchecklist.R;
import com.rennoro.co_pilotchecklist.models.Checklist;
import com.rennoro.co_pilotchecklist.models.CustomListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.language.Soundex;

public class ReadChecklist extends AppCompatActivity {

    private TextView textviewtop;
    private TextView textviewbottom;
    private Checklist MyChecklist;
    /**
     * Request codes for the voice-data check and for the voice-data install screen, told apart in
     * onActivityResult.
     */
    private int MY_DATA_CHECK_CODE = 55;
    private int MY_TTS_INSTALL_CODE = 66;
    /**
     * Index of the item being read; a value equal to the item count means past the end, and
     * read_checklist then speaks the completion message.
     */
    private int Checklistposition = 0;
    /**
     * Reply words split from ';'-separated string resources; index i here matches index i of the
     * phonetic list built from the same array.
     */
    private String[] Confirmations;
    private String[] AbortStrings;
    private String[] PauseStrings;
    private String[] RestartStrings;
    private List<String> PhoneticConfirmations;
    private List<String> PhoneticAborts;
    private List<String> PhoneticPauses;
    private List<String> PhoneticRestarts;
    private String SpeechResult = "";
    private String TAG = "Checklist";
    /**
     * False until the checklist name has been spoken; onDone sets it after the name, and only then
     * do items start.
     */
    private boolean NameAnnouncementDone = false;
    /**
     * True sends items that need confirmation to the speech recognizer; false waits the configured
     * pause and advances instead.
     */
    private boolean StopOnConfirm = true;
    /**
     * False makes read_checklist hide the item texts and upper buttons, show only the stop bar and
     * set stopreading, so nothing is spoken.
     */
    private boolean AnnunciationsActive = true;
    private ListView lvChecklist;
    private Intent checkIntent = null;
    private TextToSpeech mTts = null;
    private static final int SPEECH_REQUEST_CODE = 0;
    /**
     * Once true, speak and read_checklist return without speaking.
     */
    private boolean stopreading = false;
    /**
     * Pause flag, toggled by the pause button or set by a spoken pause word.
     */
    private boolean mywait = false;
    private boolean ViewinitCompleted = false;

    /**
     * Every button that resumes reading clears stopreading first, because read_checklist returns
     * at once while it is set.
     */
    private void register_buttons() {

        final FloatingActionButton fabBack = findViewById(R.id.fabBack);
        fabBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopreading = false;
                // Back stops at zero, so the position never goes negative.
                if (Checklistposition > 0) {
                    Checklistposition--;
                }
                read_checklist();
            }
        });

        final FloatingActionButton fabStop = findViewById(R.id.fabStop);
        fabStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // stopreading is set before finish so that engine callbacks or recognizer results
                // arriving later speak nothing.
                stopreading = true;
                finish();
            }
        });

        final FloatingActionButton fabStop2 = findViewById(R.id.fabStop2);
        fabStop2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        // One empty state array matches every state, so the single color applies whatever the
        // button's state.
        int[][] states = new int[][]{
                new int[]{},  // any state
        };

        int[] colors = new int[]{
                0xFFFF4081,    //MaterialColorPink A200
        };

        final ColorStateList csl_pause = new ColorStateList(states,colors);

        int[] colors2 = new int[]{
                0xFF669900,
        };

        final ColorStateList csl_continue = new ColorStateList(states,colors2);

        final FloatingActionButton fabpause = findViewById(R.id.fabPause);
        fabpause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopreading = false;
                // The first press pauses and the next one resumes; stopping the engine cuts the
                // current utterance, and a resume re-reads the current item from its start.
                mywait = !mywait;
                try {mTts.stop();} catch (Exception ex) {}
                if (mywait) {
                    fabpause.setBackgroundTintList(csl_pause);
                } else {
                    fabpause.setBackgroundTintList(csl_continue);
                    read_checklist();
                }

            }
        });

        final FloatingActionButton fabPlay = findViewById(R.id.fabPlay);
        fabPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopreading = false;
                // Play always resumes, clearing a pause and resetting the tint to the resume
                // color.
                mywait = false;
                fabpause.setBackgroundTintList(csl_continue);
                read_checklist();
            }
        });

        final FloatingActionButton fabForward = findViewById(R.id.fabForward);
        fabForward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopreading = false;
                // Forward has no upper bound; past the last item read_checklist speaks the
                // completion message.
                Checklistposition++;
                read_checklist();
            }
        });
    }

    /**
     * Setting the position to the item count makes read_checklist speak the completion message.
     */
    private void wrap_things_up() {
        ViewinitCompleted = true;
        stopreading = false;
        Checklistposition = MyChecklist.checklistitems.size();
        read_checklist();
    }

    /**
     * Only chooses and speaks the next text; moving to the next item happens in the utterance
     * listener once speech has ended.
     */
    private void read_checklist() {

        // Visibility is configured on the first call only.
        if (ViewinitCompleted == false) {
            LinearLayout upperButtonBar = findViewById(R.id.upperButtonBar);
            TextView itemText = findViewById(R.id.textview_checklistitem);
            TextView actionText = findViewById(R.id.textview_checklistaction);
            LinearLayout stopBar = findViewById(R.id.LLfabStop2);

            if (AnnunciationsActive == false) {
                upperButtonBar.setVisibility(View.GONE);
                itemText.setVisibility(View.GONE);
                actionText.setVisibility(View.GONE);
                stopBar.setVisibility(View.VISIBLE);
                stopreading = true;
            } else {
                upperButtonBar.setVisibility(View.VISIBLE);
                itemText.setVisibility(View.VISIBLE);
                actionText.setVisibility(View.VISIBLE);

            }

            ViewinitCompleted = true;
        }

        if (stopreading == true)  {
            return;
        }

        // The first thing spoken is the checklist name, also set as the title; "!" is appended
        // unless already present.
        if (NameAnnouncementDone  == false) {

            String textmessage = MyChecklist.contextname;
            setTitle(textmessage);

            if (textmessage.endsWith("!") == false) {
                textmessage += '!';
            }

            speak(textmessage, "", "", false);

        } else {

            // Positions below the item count highlight and speak that item, so a position of 3
            // with 5 items reads the fourth item.
            if (MyChecklist.checklistitems.size() > Checklistposition) {

                setListViewPosition(lvChecklist, Checklistposition);

                speak(MyChecklist.checklistitems.get(Checklistposition).SpokenString(),
                      MyChecklist.checklistitems.get(Checklistposition).ShownStringTop(),
                      MyChecklist.checklistitems.get(Checklistposition).ShownStringBottom(), false);

            } else {
                // Passing true lets speak use the device language for the completion message.
                speak(getString(R.string.checklist_completed), "", "", true);
            }
        }
    }

    /**
     * Posted to the UI thread because read_checklist is also called from speech engine callbacks,
     * which run on another thread.
     */
    private void setListViewPosition(final ListView lv, final int position) {
        runOnUiThread(new Runnable() {
            public void run() {
                lv.setItemChecked(position, true);

                lv.setSelection(position);
            }

        });
    }

    private void setText(final TextView tv, final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                tv.setText(text);
            }
        });
    }

    /**
     * Sets the language, shows the two display strings, expands abbreviations and speaks src with
     * the current position as utterance ID; onDone compares that ID with the position to notice
     * that a button moved it meanwhile.
     */
    private void speak(String src, String materialpart1, String material_part2, boolean requires_deviceLanguage) {

        if (stopreading) { return; }

        // The device language is used only when it starts with "de"; on a French device, for
        // example, the text is spoken in US English.
        if (requires_deviceLanguage) {
            String language = Locale.getDefault().getLanguage().toLowerCase();

            if (language.startsWith("de")) {
                requires_deviceLanguage = true;
            } else {
                requires_deviceLanguage = false;
            }
        }

        try {
            if (requires_deviceLanguage) {
                mTts.setLanguage(Locale.getDefault());
            } else {
                mTts.setLanguage(Locale.US);
            }
        }
        catch (Exception ex) {
            // When setting the language throws, a toast is shown and nothing is spoken, so no
            // onDone follows and reading halts.
            Toast.makeText(ReadChecklist.this, "Ooops. An error occurred: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        setText(textviewtop, materialpart1);
        setText(textviewbottom, material_part2);

        // The utterance ID is what the progress listener receives in onStart, onDone and onError.
        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, Integer.toString(Checklistposition));
        // Rate 1.2 and pitch 0.8 are applied before each utterance.
        mTts.setSpeechRate(1.2f);
        mTts.setPitch(0.8f);

        String text = src;

        //"KIAS" is read out in full
        if (text.contains("KIAS")) {
            text = text.replace("KIAS", "knots indicated airspeed");
        }

        //"MPH" is read out in full
        if (text.contains("MPH")) {
            text = text.replace("MPH", "miles per hour");
        }

        //"OFF" is spoken as the word "Off"
        if (text.contains("OFF")) {
            text = text.replace("OFF", "Off");
        }

        // QUEUE_FLUSH drops anything still queued, so only the latest text is spoken.
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
    }

    private String get_phonetic(String input) {

        // Soundex maps similar-sounding words to one code, e.g. "check" and "chek" both encode to
        // C200; the code is a letter plus three digits, so only the first few consonant sounds
        // count.
        return new Soundex().encode(input.toLowerCase());
    }

    /**
     * The result stays parallel to the input array, so a match index also selects the readable
     * word; for duplicate codes indexOf finds the first.
     */
    private List<String> prepare_phonetic_confirmations(String[] confirmations) {
        List<String> result = new ArrayList<>();

            for (String confirm : confirmations) {
                result.add(get_phonetic(confirm.toLowerCase()));
            }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_checklist);

        // Each resource holds reply words separated by ';', so "a;b" yields two words.
        Confirmations = getString(R.string.voice_ok).split(";");
        AbortStrings = getString(R.string.voice_abort).split(";");
        PauseStrings = getString(R.string.voice_pause).split(";");
        RestartStrings = getString(R.string.voice_restart).split(";");

        register_buttons();

        // checkIntent is null on a new instance, so the checklist and its flags are read from the
        // intent extras and the voice check is started only once per instance; a missing boolean
        // extra reads as false.
        if (checkIntent == null) {
            PhoneticConfirmations = prepare_phonetic_confirmations(Confirmations);
            PhoneticAborts = prepare_phonetic_confirmations(AbortStrings);
            PhoneticPauses = prepare_phonetic_confirmations(PauseStrings);
            PhoneticRestarts = prepare_phonetic_confirmations(RestartStrings);

            MyChecklist = (Checklist) getIntent().getExtras().getSerializable("Checklist");
            StopOnConfirm = getIntent().getExtras().getBoolean("StopOnConfirm");
            AnnunciationsActive = getIntent().getExtras().getBoolean("AnnunciationsActive");

            textviewtop = findViewById(R.id.textview_checklistitem);
            textviewbottom = findViewById(R.id.textview_checklistaction);

            checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // The check result arrives in onActivityResult, which creates the speech engine;
            // reading starts only after that.
            startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
        }

        // Keeps the screen on while the checklist is read.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Log.d(TAG, "Checklist loaded");

        lvChecklist = findViewById(R.id.lvChecklistItems);
        lvChecklist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Context context = getApplicationContext();

        // Rows are built from the checklist's descriptions and actions, and setListViewPosition
        // highlights row i for item i.
        CustomListViewAdapter adapter = new CustomListViewAdapter(context, MyChecklist.get_checklist_descriptions(), MyChecklist.get_checklist_actions());
        lvChecklist.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop any ongoing speech and release the engine
        if (mTts != null) {
            try
            {
                // Setting stopreading first makes any later callback return without speaking.
                stopreading = true;
                mTts.stop();
                mTts.shutdown();
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Opens the voice-data install screen of the Google speech engine, and logs when no activity
     * handles it.
     */
    private void installVoiceData() {
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Target the Google TTS engine
        intent.setPackage("com.google.android.tts");

        try {
            Log.v(TAG, "Installing voice data: " + intent.toUri(0));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "Failed to install TTS data, no acitivty found for "
                    + intent + ")");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check results are ignored once reading has stopped.
        if (requestCode == MY_DATA_CHECK_CODE && stopreading == false) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // The engine is created only once; an init error closes the screen, otherwise the
                // listener is attached before read_checklist so the first onDone is handled.
                if (mTts == null) {
                    mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                        public void onInit(int status) {
                            if (status == TextToSpeech.ERROR) {
                                finish();
                            } else {
                                setTtsListener();

                                read_checklist();
                            }
                        }
                    });
                }

            } else {
                // Without voice data the install screen is opened for en-US; its result, whatever
                // the code, starts the check again below, so the cycle repeats until the check
                // passes.
                Toast.makeText(ReadChecklist.this, getString(R.string.ttsmissing), Toast.LENGTH_LONG).show();
                Intent ttsIntent = new Intent();
                ArrayList<String> langs = new ArrayList<>();
                langs.add("en-US");
                ttsIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                ttsIntent.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR, langs);
                startActivityForResult(ttsIntent, MY_TTS_INSTALL_CODE);
            }
        }

        if (requestCode == MY_TTS_INSTALL_CODE) {
            try  {
                checkIntent = new Intent();
                checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
            } catch (Exception ex) {
                Toast.makeText(ReadChecklist.this, getString(R.string.ttsinstallerror), Toast.LENGTH_LONG).show();
            }
        }

        // Only the top recognition candidate is used.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK && stopreading == false) {

            String StringToDisplay = "";
            Context context = getApplicationContext();

            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            StringToDisplay = results.get(0);

            SpeechResult = StringToDisplay;

            int confirmed = check_phonetic(PhoneticRestarts, SpeechResult);
            if (confirmed > -1) {
                // A restart word returns to the name announcement at position zero.
                NameAnnouncementDone = false;
                Checklistposition = 0;
                read_checklist();
            }

            // Confirmation words are matched first, then abort, then pause; a confirmation
            // advances the position and the toast shows the configured word rather than the raw
            // text.
            confirmed = check_phonetic(PhoneticConfirmations, SpeechResult);
            if (confirmed > -1) {
                Checklistposition++;
                StringToDisplay = Confirmations[confirmed];
            } else {
                int aborted = check_phonetic(PhoneticAborts, SpeechResult);
                if (aborted > -1) {
                    StringToDisplay = AbortStrings[aborted];
                    // An abort sets stopreading, which leads to finish below.
                    stopreading = true;
                } else {
                    int paused = check_phonetic(PhoneticPauses, SpeechResult);
                    if (paused > -1) {
                        StringToDisplay = PauseStrings[paused];
                        mywait = true;
                    }
                }

            }

            Toast.makeText(context, StringToDisplay, Toast.LENGTH_SHORT).show();

            // A spoken pause waits 2 seconds, without holding the UI thread, and then reading
            // continues, unless the pause button was pressed meanwhile. It is not an indefinite
            // wait like the pause button.
            if (mywait == true) {
                mywait = false;
                lvChecklist.postDelayed(new Runnable() {
                    public void run() {
                        if (mywait == false) { read_checklist(); }
                    }
                }, 2000);
            } else if (stopreading == true) {
                finish();
            } else {
                // Unmatched speech shows the raw text and re-reads the same item, since the
                // position was not changed.
                read_checklist();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the index of the first entry with the same Soundex code as needle, or -1 when none
     * matches.
     */
    private int check_phonetic(List<String> haystack, String needle) {
        String soundex = get_phonetic(needle.toLowerCase());

        return haystack.indexOf(soundex);
    }

    /**
     * The prompt shows the item's two lines, recognition uses US English, and the result returns
     * with SPEECH_REQUEST_CODE.
     */
    private void displaySpeechRecognizer(String checklistitem) {
        SpeechResult = "";

        // Create an intent that can start the Speech Recognizer activity
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, checklistitem);

        // Start the activity, the intent will be populated with the speech text
        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }

    private void setTtsListener() {
        // Only on API 15 and above does a listener advance the reading; the older completion
        // listener only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            UtteranceProgressListener listener = new UtteranceProgressListener() {
                @Override
                public void onDone(String utteranceId) {

                    Log.d(TAG, "progress on Done " + utteranceId);

                    // The first onDone follows the name announcement; it flips the flag and reads
                    // the item at the current position.
                    if (NameAnnouncementDone == false) {
                        NameAnnouncementDone = true;
                        read_checklist();
                    } else {

                        // Settings are read on each callback: pause_duration defaults to 500 ms
                        // and confirm_checkbox, when set, requires confirmation for every item.
                        SharedPreferences pSharedPref = getSharedPreferences("CoPilotSettings", Context.MODE_PRIVATE);
                        long mSeekBarDuration = pSharedPref.getLong("pause_duration", 500);
                        boolean mCheckBoxConfirm = pSharedPref.getBoolean("confirm_checkbox", false);

                        if (MyChecklist.checklistitems.size() > Checklistposition) {

                            if (MyChecklist.checklistitems.get(Checklistposition).requiresconfirmation == true || mCheckBoxConfirm == true) {
                                // With StopOnConfirm the recognizer opens and only a recognized
                                // confirmation advances the position.
                                if (StopOnConfirm == true) {
                                    String speech_prompt = MyChecklist.checklistitems.get(Checklistposition).ShownStringTop()
                                            + "\n" + MyChecklist.checklistitems.get(Checklistposition).ShownStringBottom();
                                    displaySpeechRecognizer(speech_prompt);
                                } else {
                                    // Sleeps on the engine's callback thread for the configured
                                    // pause, 500 ms by default, before advancing.
                                    try { Thread.sleep(mSeekBarDuration); } catch (InterruptedException e) {
                                        Thread.currentThread().interrupt();
                                        e.printStackTrace();
                                    }

                                    // If paused during the sleep, this returns after two seconds
                                    // without advancing; the pause button's resume calls
                                    // read_checklist itself.
                                    if (mywait == true) {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                        }
                                        return;
                                    }

                                    // finish() does not return, so the position is still advanced.
                                    // read_checklist then returns early because stopreading is
                                    // set. A button that moved the position during the pause has
                                    // already read the item there.
                                    if (stopreading == true) { finish(); }
                                    // The ID is the position when speech began; ID "3" with
                                    // position 4 after a forward press means the item has already
                                    // been read, so nothing advances.
                                    if (!utteranceId.equals(Integer.toString(Checklistposition))) { return; }
                                    Checklistposition++;
                                    read_checklist();
                                }
                            } else {
                                // Items that need no confirmation wait the configured pause and
                                // advance the same way.
                                try { Thread.sleep(mSeekBarDuration); } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                    e.printStackTrace();
                                }

                                if (mywait == true) {
                                    try { Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                    }
                                    return;
                                }

                                if (stopreading == true) { finish(); }
                                if (!utteranceId.equals(Integer.toString(Checklistposition))) { return; }
                                Checklistposition++;
                                read_checklist();
                            }
                        } else {
                            // A position past the end means the completion message has just
                            // finished, so the screen closes.
                            finish();
                        }
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    Log.d(TAG, "progress on Error " + utteranceId);
                }

                @Override
                public void onStart(String utteranceId) {
                    Log.d(TAG, "progress on Start " + utteranceId);
                }
            };

            // Failing to attach only logs, and reading then stops after the first utterance.
            if (mTts.setOnUtteranceProgressListener(listener) != TextToSpeech.SUCCESS) {
                Log.e(TAG, "failed to add utterance progress listener");
            }
        } else {
            TextToSpeech.OnUtteranceCompletedListener completedListener = new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    Log.d(TAG, "progress on Completed " + utteranceId);
                }
            };

            if (mTts.setOnUtteranceCompletedListener(completedListener) != TextToSpeech.SUCCESS) {
                Log.e(TAG, "failed to add utterance completed listener");
            }
        }
    }

}
