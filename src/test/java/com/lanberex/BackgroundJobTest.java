/*
 * Robolectric tests for the app's background behavior: the watchdog service and its preference
 * flag, the crash handler that writes to ErrorDB and relaunches, the receivers for unlock,
 * shutdown and airplane mode, and the last-online report. Tests shorten timers in the static
 * Constants fields before launching, so events happen within a few seconds of device time. They
 * read results from the default SharedPreferences, StandInServer's request log, Robolectric
 * shadows and an SQLite database. Constants fields are shared by every test; setUp sets only
 * WELCOME_FRAGMENT_TIMER, so each test sets any other timer it depends on.
 */
package com.lanberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.lanberex.main.MainActivity;
import com.lanberex.main.Splash;
import com.lanberex.services.AppStarterService;
import com.lanberex.ui.LoginActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import stubs.device.Device;
import stubs.server.StandInServer;

/** The background parts: watchdog service, crash handler, receivers, last-online report. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobTest {

    /**
     * The application and its default preferences, fetched again in setUp for each test.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Device.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Constants is static and shared, so this timer is set again before every test.
        Constants.WELCOME_FRAGMENT_TIMER = 60_000;
    }

    private boolean watchdogRunning() {
        // Checks for the service by class name through Utils.isServiceRunning in the application
        // context.
        return Utils.isServiceRunning(AppStarterService.class.getName(), app);
    }

    @Test
    public void watchdogLeavesTheAppInFrontAloneAndReopensItOnceLeft() {
        // the tablet's mode turns the watchdog on; its first interval is the one the app starts with
        Constants.TABLET_MODE = "kiosk";
        // Both watchdog timers at 500 ms, so its checks fall within the short runs below.
        Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_OLD = 500;
        Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_NEW = 500;
        Device.launch(MainActivity.class);
        assertTrue(Device.runUntil(this::watchdogRunning, 20_000));
        assertEquals(1, Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE);
        // 1.5 s covers several 500 ms checks while the app stays in front, and the watchdog must
        // leave it there.
        Device.run(1_500);
        assertTrue(prefs.getBoolean("APP_RUNNING_FOR_APP_STARTER", false));
        assertTrue(watchdogRunning());
        assertTrue(Device.top() instanceof MainActivity);

        // Leaving the app clears the running flag at once and sets the new timer to 2000 ms; after
        // that the watchdog brings back Splash and stops.
        Device.back();
        assertFalse(prefs.getBoolean("APP_RUNNING_FOR_APP_STARTER", true));
        assertEquals(2000, Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_NEW);
        assertTrue(Device.runUntil(() -> Device.top() instanceof Splash, 20_000));
        // A short extra run gives the service time to stop after the relaunch.
        Device.run(100);
        assertFalse(watchdogRunning());
    }

    @Test
    public void crashIsWrittenToErrorDbAndTheAppRelaunched() throws Exception {
        // The relaunch delay is shortened so Splash comes within the wait below.
        Constants.AUTOLAUNCH_APP_AFTER_CRASH_TIMER = 500;
        // commit, not apply, so the taxi number is written before the crash handler reads it.
        prefs.edit().putString("TAXI_NUMBER", "MH12AB1234").commit();
        Device.launch(LoginActivity.class);
        // An uncaught exception on a new thread goes to the default handler; join waits until it
        // has run, so the row can be read at once.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("stand-in crash");
        });
        crash.start();
        crash.join();
        // Both the database and the cursor are closed at the end of the try block.
        try (SQLiteDatabase db = app.openOrCreateDatabase("ErrorDB", 0, null);
             Cursor row = db.rawQuery("SELECT taxi_number, date, time, error_desc FROM errors", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("MH12AB1234", row.getString(0));
            // Date and time parts may have one digit, e.g. a one-digit month or second.
            assertTrue(row.getString(1).matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
            assertTrue(row.getString(2).matches("\\d{1,2}:\\d{1,2}:\\d{1,2}"));
            assertTrue(row.getString(3).startsWith("java.lang.IllegalStateException: stand-in crash"));
            // Exactly one row: the crash is written once.
            assertFalse(row.moveToNext());
        }
        // The relaunch is delayed, so the login screen is still on top right after the crash.
        assertTrue(Device.top() instanceof LoginActivity);
        assertTrue(Device.runUntil(() -> Device.top() instanceof Splash, 15_000));
    }

    @Test
    public void receiversKeepTheirPreferences() {
        Device.launch(LoginActivity.class);
        Device.type((EditText) Device.top().findViewById(R.id.login_mobile_number), "9123456780");
        Device.tap(Device.top().findViewById(R.id.login_btn));
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 20_000));
        assertEquals("yes", prefs.getString(Constants.ISLOGIN, ""));

        // unlocked with the app in front: it counts as running
        Device.broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(prefs.getBoolean("APP_RUNNING", false));

        // shutdown: the next start goes to the login, and the app is no longer running
        Device.broadcast(new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals("no", prefs.getString(Constants.ISLOGIN, ""));
        // Shutdown also records the login screen as the place to start next.
        assertEquals("login_activity", prefs.getString("LAST_ACTIVITY", ""));
        assertFalse(prefs.getBoolean("APP_RUNNING", true));

        // unlocked with the app left: not running
        Device.back();
        Device.broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertFalse(prefs.getBoolean("APP_RUNNING", true));
    }

    @Test
    public void airplaneModeOnSpeaksTheAlertUntilItIsOff() {
        Device.launch(MainActivity.class);
        Device.airplaneMode(true);
        // The engine in use when airplane mode turns on, kept to compare with the next one.
        TextToSpeech first = Utils.tts;
        // 200 ms lets the alert repeat on a new engine.
        Device.run(200);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(tts);
        assertEquals(app.getString(R.string.airplane_mode_speech), shadowOf(tts).getLastSpokenText());
        // each repeat speaks on a new engine, and the one before it is shut down
        assertTrue(tts != first && shadowOf(first).isShutdown());

        Device.airplaneMode(false);
        // Turning airplane mode off stops the current engine.
        assertTrue(shadowOf(Utils.tts).isStopped());
    }

    @Test
    public void lastOnlineReportCarriesTheTabletsValues() throws Exception {
        prefs.edit().putString("TAXI_NUMBER", "MH12AB1234").commit();
        // Both report timers at 500 ms, so a report is sent within the wait.
        Constants.LAST_ONLINE_TIMER = 500;
        Constants.LAST_ONLINE_TIMER_NEW = 500;
        String path = "/apiv2/cabdetails/upload/setLastOnlineDateTime.php?";
        // Earlier reports in the shared request log are counted, so that only a new one is parsed.
        int before = (int) StandInServer.requests().stream().filter(l -> l.contains(path)).count();
        Device.launch(MainActivity.class);
        Device.location(18.5074, 73.8077, "Kothrud", "Pune", "Pune", "Maharashtra", "India", "Karve Road, Kothrud, Pune", 10);
        assertTrue(Device.runUntil(() -> StandInServer.requests().stream().filter(l -> l.contains(path)).count() > before, 20_000));
        // skip(before) takes the first report sent after this launch.
        String line = StandInServer.requests().stream().filter(l -> l.contains(path)).skip(before).findFirst().get();
        Map<String, String> q = new HashMap<>();
        // The query lies between '?' and the logged " -> status" suffix and is split on '&'; a
        // split limit of 2 keeps any '=' inside a value.
        for (String pair : line.substring(line.indexOf('?') + 1, line.lastIndexOf(" -> ")).split("&")) {
            String[] kv = pair.split("=", 2);
            // Values are URL-decoded, so an encoded newline in speed or battery becomes a real
            // one.
            q.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        assertEquals("MH12AB1234", q.get("taxi_number"));
        assertEquals("356938035643809", q.get("imei_number"));
        assertTrue(Pattern.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}", q.get("last_online_date_time")));
        assertEquals("Karve Road, Kothrud, Pune", q.get("location"));
        // Both speed and battery values end their number with a newline.
        assertEquals("36.0\nkm/hr", q.get("speed"));
        assertEquals("80\n", q.get("battery"));
    }
}
