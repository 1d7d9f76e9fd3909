/*
 * Drives the app's start on a simulated device: the launcher passes through the rewarded-ad screen
 * to login, then the main screen shows its welcome before the widget bar, and the refusal paths
 * and the tablet settings are checked alongside. Each test begins from Device.start() with a short
 * rewarded-ad check timer and a 4 s welcome. The tests count server requests by reading the
 * request log before and after an action and comparing the two counts, so requests logged earlier
 * don't affect the result.
 */
package com.lanberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanberex.database.ITable;
import com.lanberex.main.GoogleRewardedVideoAdsActivity;
import com.lanberex.main.MainActivity;
import com.lanberex.main.Splash;
import com.lanberex.services.AppStarterService;
import com.lanberex.ui.LoginActivity;
import com.lanberex.ui.YoutubeScreen;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.device.Device;
import stubs.server.StandInServer;

/** The start: launcher, rewarded ad, login, welcome, tablet settings and the widget bar. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * The login request's path. Tests append ?mobile= and a number to count the logins of that
     * number, or use the bare path to count every login.
     */
    private static final String LOGIN = "passenger_profile/jt_passenger_login.php";

    /**
     * The application's default preferences, where login writes ISLOGIN, usertype and the
     * passenger's email; tests read them after each flow.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Device.start() resets Constants, so the timers below must be set after it or they would
        // be lost.
        Device.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A 300 ms check lets the rewarded-ad screen move on by itself, and the 4 s welcome stays
        // up long enough for its name to be read after login.
        Constants.GOOGLE_REWARD_AD_CHECK_AD_PLAY_TIMER = 300;
        Constants.WELCOME_FRAGMENT_TIMER = 4000;
    }

    /**
     * Counts the logged requests that hold this text across the whole log. Callers compare the
     * result with a count taken before the action, so only the requests in between matter.
     */
    private static int logged(String path) {
        int n = 0;
        for (String line : StandInServer.requests()) {
            n += line.contains(path) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns null once the welcome has left the screen on top; the launcher test uses that null
     * to tell that the welcome is over.
     */
    private static TextView welcomeName() {
        return (TextView) Device.top().findViewById(R.id.passenger_name);
    }

    @Test
    public void launcherLeadsThroughTheLoginToTheWelcomeThenTheWidgetBar() {
        Device.launch(Splash.class);
        // With the 300 ms check timer the ad screen hands over to login by itself, with no tap,
        // within the next wait.
        assertTrue(Device.runUntil(() -> Device.top() instanceof GoogleRewardedVideoAdsActivity, 20_000));
        assertTrue(Device.runUntil(() -> Device.top() instanceof LoginActivity, 20_000));
        // the ad screen muted the music stream and gives back the app's volume, 50 %
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The logins of this number before the tap; exactly one more must have reached the server
        // once the main screen is up.
        int logins = logged(LOGIN + "?mobile=9876543210");
        Device.type((EditText) Device.top().findViewById(R.id.login_mobile_number), "9876543210");
        Device.tap(Device.top().findViewById(R.id.login_btn));
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 20_000));
        assertEquals(logins + 1, logged(LOGIN + "?mobile=9876543210"));
        assertEquals("yes", prefs.getString(Constants.ISLOGIN, ""));
        assertEquals("passenger", prefs.getString("usertype", ""));
        assertEquals("asha.patil@example.com", prefs.getString("passenger_email", ""));
        // This is read while the 4 s welcome is still shown; after that the view is gone.
        assertEquals("ASHA PATIL", welcomeName().getText().toString());

        RecyclerView bar = (RecyclerView) Device.top().findViewById(R.id.bottom_widget_recyclerview);
        // The bar is read only when both the welcome has gone and the bar has laid out rows; 30 s
        // covers the welcome and the bar's download.
        assertTrue(Device.runUntil(() -> welcomeName() == null && bar.getChildCount() > 0, 30_000));
        List<Object> tiles = new ArrayList<>();
        // Only the first three laid-out rows are read. Their tags are the widget names the server
        // sends, in the bar's order.
        for (int i = 0; i < 3; i++) {
            tiles.add(bar.getChildAt(i).findViewById(R.id.bottom_widget_imgview).getTag());
        }
        assertEquals(List.of("news", "boomlive", "videos"), tiles);
    }

    @Test
    public void guestLoginGreetsAGuest() {
        Device.launch(LoginActivity.class);
        // A guest login must send no login request, so the count before the tap must equal the
        // count after.
        int logins = logged(LOGIN);
        Device.tap(Device.top().findViewById(R.id.guest_login_btn));
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 20_000));
        assertEquals("Guest", welcomeName().getText().toString());
        assertEquals("guestlogin", prefs.getString("usertype", ""));
        assertEquals("no", prefs.getString(Constants.ISLOGIN, ""));
        // A guest session still gets a start time greater than zero.
        assertTrue(prefs.getLong("sessionStart", 0) > 0);
        assertEquals(logins, logged(LOGIN));
    }

    @Test
    public void welcomeLeftForAnotherScreenStillLeadsToTheAds() {
        Device.launch(LoginActivity.class);
        Device.tap(Device.top().findViewById(R.id.guest_login_btn));
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 20_000));
        // The main screen is kept so the wait below can check that this same instance comes back
        // on top.
        MainActivity main = (MainActivity) Device.top();
        // another screen comes over the welcome for a moment
        Device.launch(YoutubeScreen.class);
        // The other screen stays 0.5 s and is then closed; once it is back on top, the main screen
        // must still end its welcome and put a fragment in the ad frame.
        Device.run(500);
        Device.top().finish();
        assertTrue(Device.runUntil(() -> Device.top() == main && welcomeName() == null
                && main.getSupportFragmentManager().findFragmentById(R.id.ad_framelayout) != null, 20_000));
    }

    @Test
    public void emptyAndUnknownNumbersAreRefused() {
        Device.launch(LoginActivity.class);
        int logins = logged(LOGIN);
        Device.tap(Device.top().findViewById(R.id.login_btn));
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
        // An empty number is refused on the device: a toast, and the login count unchanged.
        assertEquals(logins, logged(LOGIN));

        Device.type((EditText) Device.top().findViewById(R.id.login_mobile_number), "9000000001");
        Device.tap(Device.top().findViewById(R.id.login_btn));
        assertTrue(Device.runUntil(() -> "This mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        // One request for the unknown number, so the refusal toast comes from the server's answer,
        // not from a local check.
        assertEquals(1, logged(LOGIN + "?mobile=9000000001"));
        // A short wait shows that the refusal keeps the login screen and writes no ISLOGIN key at
        // all.
        Device.run(300);
        assertTrue(Device.top() instanceof LoginActivity);
        assertFalse(prefs.contains(Constants.ISLOGIN));
    }

    @Test
    public void rewardedAdThatFailsToLoadStillLeadsToTheLogin() {
        // An empty ad unit makes the ad fail to load. The 60 s check timer is far beyond the 20 s
        // wait, so the move to login can only come from the failure path.
        Constants.GOOGLE_REWARDED_VIDEO_AD_UNIT_ID = "";
        Constants.GOOGLE_REWARD_AD_CHECK_AD_PLAY_TIMER = 60_000;
        Device.launch(GoogleRewardedVideoAdsActivity.class);
        assertTrue(Device.runUntil(() -> Device.top() instanceof LoginActivity, 20_000));
    }

    @Test
    public void backOnTheRewardedAdGivesBackTheVolume() {
        // A 60 s check keeps the ad screen up, so back, not the timer, is what leaves it.
        Constants.GOOGLE_REWARD_AD_CHECK_AD_PLAY_TIMER = 60_000;
        Device.launch(GoogleRewardedVideoAdsActivity.class);
        Device.back();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Back must give back the same music volume as the normal path does.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void tabletSettingsOfTheTabletsModeReachConstants() {
        // The mode the settings are asked for; the stored row must carry the same mode.
        Constants.TABLET_MODE = "debug";
        Device.launch(MainActivity.class);
        String service = AppStarterService.class.getName();
        // The tablet settings are stored and copied into Constants once AppStarterService runs, so
        // the checks wait for the service first.
        assertTrue(Device.runUntil(() -> Utils.isServiceRunning(service, RuntimeEnvironment.getApplication()), 20_000));
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(ITable.TABLET_SETTINGS.URI,
                new String[]{"mode", "last_online_timer"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("debug", row.getString(0));
            assertEquals(15000, row.getLong(1));
            // Exactly one settings row is stored.
            assertFalse(row.moveToNext());
        }
        assertEquals("debug", Constants.TABLET_MODE);
        // These values come from the server's settings for debug mode as copied into Constants;
        // tests set shorter values only after Device.start.
        assertEquals(15000, Constants.LAST_ONLINE_TIMER_NEW);
        assertEquals(30000, Constants.SCREEN_SAVER_TIMER_ON_MAIN_ACTIVITY_NEW);
        assertEquals(120000, Constants.LOGIN_PASSENGER_SESSION);
        assertEquals("stand-in-youtube-key", Constants.YOUTUBE_API_KEY);
        assertEquals("justap", Constants.SERVER_TYPE);
        assertEquals(10, Constants.YOUTUBE_VIDEO_LENGTH);
    }
}
