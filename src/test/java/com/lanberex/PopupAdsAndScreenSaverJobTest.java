package com.lanberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.lanberex.database.ITable;
import com.lanberex.main.MainActivity;
import com.lanberex.ui.LoginActivity;
import com.lanberex.ui.PopUpAdsActivity;
import com.lanberex.ui.ScreenSaverActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

import stubs.device.Device;

/** Popup ads on their timer, and the screen saver after the last touch. */
@RunWith(RobolectricTestRunner.class)
public class PopupAdsAndScreenSaverJobTest {

    @Before
    public void setUp() {
        MainScreen.start();
    }

    @After
    public void tearDown() {
        MainScreen.close();
    }

    /**
     * The screen of this type comes up showing the named ad in its image view (when the ad's file has
     * not come down by then, the screen looks for it again 5 s later).
     */
    private static <T extends Activity> T showing(Class<T> screen, int image, int nameTag, String name) {
        assertTrue(Device.runUntil(() -> screen.isInstance(Device.top()), 20_000));
        T shown = screen.cast(Device.top());
        ImageView ad = shown.findViewById(image);
        assertTrue(Device.runUntil(() -> name.equals(ad.getTag(nameTag)), 15_000));
        assertNotNull(ad.getDrawable());
        return shown;
    }

    /** The popup timer brings up the popup screen with the Kothrud ad. */
    private PopUpAdsActivity popupAtKothrud() {
        Constants.POPUP_ADS_TIMER_NEW = 6000;
        MainScreen.open();
        MainScreen.atKothrud(-1);
        return showing(PopUpAdsActivity.class, R.id.popup_iv, R.id.TAG_POPUP_AD_NAME, "Baner Spa");
    }

    @Test
    public void popupScreenShowsTheLocationsAdThenReturns() {
        PopUpAdsActivity popup = popupAtKothrud();
        Button skip = popup.findViewById(R.id.skip_btn);
        assertTrue(skip.getText().toString().startsWith("Skip after"));

        // two ads a visit, each skippable once its countdown is over
        for (int ad = 0; ad < 2; ad++) {
            assertTrue(Device.runUntil(() -> skip.getText().toString().equals("Skip Now"), 15_000));
            Device.tap(skip);
        }
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 10_000));
    }

    @Test
    public void tapOnThePopupOpensItsPage() {
        PopUpAdsActivity popup = popupAtKothrud();
        Device.tap(popup.findViewById(R.id.popup_iv));

        assertTrue(Device.runUntil(() -> popup.mPopupAdClickWebView != null && popup.mPopupAdClickWebView.getView() != null
                && shadowOf((WebView) popup.mPopupAdClickWebView.getView().findViewById(R.id.ad_webview)).getLastLoadedUrl() != null, 15_000));
        WebView page = popup.mPopupAdClickWebView.getView().findViewById(R.id.ad_webview);
        assertEquals("http://ice.media.example/landing/popup_ad.html", shadowOf(page).getLastLoadedUrl());
        try (Cursor row = popup.getContentResolver().query(ITable.WEBVIEW_SETTINGS.URI, new String[]{"view_name"}, null, null, null)) {
            row.moveToFirst();
            assertEquals("popup_ad", row.getString(0));
        }
    }

    @Test
    public void backLeavesThePopupScreenAndItsAds() {
        popupAtKothrud();
        Constants.POPUP_ADS_TIMER_NEW = 600_000;
        String played = lastPlayed();
        Device.back();
        assertTrue(Device.top() instanceof MainActivity);

        // the left screen's ad time (6 s) runs out: no ad is played on it any more
        Device.run(8_000);
        assertEquals(played, lastPlayed());
    }

    @Test
    public void popupScreenPassesOverAnAdWhoseFileIsGone() {
        Constants.POPUP_ADS_TIMER_NEW = 12_000;
        MainScreen.open();
        MainScreen.atKothrud(-1);
        File movies = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File spa = new File(movies, "baner_spa.png");
        assertTrue(Device.runUntil(() -> spa.exists() && new File(movies, "rate_your_ride.png").exists(), 10_000));
        assertTrue(spa.delete());

        showing(PopUpAdsActivity.class, R.id.popup_iv, R.id.TAG_POPUP_AD_NAME, "Rate Your Ride");
    }

    /** When each popup ad was last played. */
    private static String lastPlayed() {
        StringBuilder played = new StringBuilder();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ITable.POPUP_ADS.URI, new String[]{"ad_id", "last_played_time"}, null, null, "ad_id")) {
            while (c.moveToNext()) {
                played.append(c.getString(0)).append('=').append(c.getString(1)).append(' ');
            }
        }
        return played.toString();
    }

    /** The screen saver comes 5 s after the last touch, over the main screen of a moving taxi. */
    private ScreenSaverActivity screenSaverAtKothrud() {
        Constants.POPUP_ADS_TIMER_NEW = 600_000;
        Constants.SCREEN_SAVER_TIMER_ON_MAIN_ACTIVITY_NEW = 5000;
        Constants.SAVE_UPTIME_TIMER = 1000;
        MainScreen.open();
        MainScreen.atKothrud(10);
        return showing(ScreenSaverActivity.class, R.id.screen_saver_iv, R.id.TAG_SCREEN_SAVER_AD_NAME, "Kothrud Garden");
    }

    @Test
    public void screenSaverKeepsItsTimeOverThePopupScreen() {
        // the popup screen comes 6 s after the main screen, 4 s before its screen saver: time enough
        // for a slow device to show the popup first
        Constants.SCREEN_SAVER_TIMER_ON_MAIN_ACTIVITY_NEW = 10_000;
        popupAtKothrud();
        // the popup screen is no touch: the screen saver still comes 10 s after the main screen did,
        // not 10 s after the popup screen
        assertTrue(Device.runUntil(() -> Device.top() instanceof ScreenSaverActivity, 6_000));
    }

    private static int count(android.net.Uri table, String where, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, where, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void screenSaverShowsTheLocationsAdsWithTheirAnalyticsAndUptime() {
        screenSaverAtKothrud();

        assertEquals(1, count(ITable.ANALYTICS_SCREEN_SAVER_AD.URI, "name = ? AND location = ?", "kothrud_garden.png", "Karve Road, Kothrud, Pune"));
        assertEquals(1, count(ITable.SCREEN_SAVER_ADS.URI, "ad_id = ? AND last_played_time IS NOT NULL", "S1"));
        // the taxi is moving, so each second of the screen saver counts as uptime
        assertTrue(Device.runUntil(() -> count(ITable.UPTIME_NEW.URI, "uptime_duration >= 2") == 1, 15_000));
    }

    @Test
    public void aTaxiThatStopsNoLongerRuns() {
        Constants.SPEED_FOR_UPTIME_ARRAY_LENGTH = 2;
        screenSaverAtKothrud();
        // a full window of zero speeds
        MainScreen.atKothrud(0);
        MainScreen.atKothrud(0);
        assertFalse(Utils.isCarRunning);
    }

    @Test
    public void aMovingTaxiRunsOnATabletThatWritesDecimalsWithAComma() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MainScreen.open();
            MainScreen.atKothrud(8.5f);
            assertTrue(Utils.isCarRunning);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void tapReturnsToTheMainScreenWithItsTimersReArmed() {
        ScreenSaverActivity saver = screenSaverAtKothrud();
        Constants.SCREEN_SAVER_TIMER_ON_MAIN_ACTIVITY_NEW = 3000;
        Device.tap(saver.findViewById(R.id.screen_saver_iv));

        assertTrue(Device.top() instanceof MainActivity);
        assertEquals(1, count(ITable.ANALYTICS_SCREEN_SAVER_AD.URI, "name = ?", "kothrud_garden.png_Click"));
        assertTrue(Device.runUntil(() -> Device.top() instanceof ScreenSaverActivity && Device.top() != saver, 15_000));
    }

    @Test
    public void tapAfterTheSessionHasRunOutLogsOut() {
        ScreenSaverActivity saver = screenSaverAtKothrud();
        Constants.LOGIN_PASSENGER_SESSION = 1000;
        Device.run(1100);
        Device.tap(saver.findViewById(R.id.screen_saver_iv));

        assertTrue(Device.runUntil(() -> Device.top() instanceof LoginActivity, 10_000));
        assertTrue(Device.runUntil(() -> MainScreen.requested("api.example/v2/update_logout_session_duration.php?passenger_number=" + MainScreen.NUMBER)
                && MainScreen.requested("setLoginBookDetails.php?mobile_number=" + MainScreen.NUMBER), 15_000));
        assertEquals("no", PreferenceManager.getDefaultSharedPreferences(saver).getString(Constants.ISLOGIN, ""));
    }
}
