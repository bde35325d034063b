package com.rennoro.co_pilotchecklist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.rennoro.co_pilotchecklist.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    @Test
    public void start_opensChecklistsWithUniversal() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = main.findViewById(R.id.spinner_planeselection);
        assertEquals(2, spinner.getCount());
        assertEquals("universal", spinner.getSelectedItem());
    }
}
