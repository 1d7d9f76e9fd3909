/*
 * Robolectric tests that drive MainActivity through the MainScreen and Device helpers, opening the
 * screen in setUp and closing it in tearDown. Each test taps views and then waits with
 * Device.runUntil, which takes a condition and a limit in milliseconds and returns a boolean that
 * the tests assert. The tests check the landing page's URL, its stored web view settings and
 * scroll, the link check for outside pages, the offer form's SMS request, and quick-info paging.
 */
package com.lanberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lanberex.database.ITable;
import com.lanberex.fragment.AdWebViewFragmentRight;
import com.lanberex.fragment.ImageFragment;
import com.lanberex.fragment.RightFragment;
import com.lanberex.fragment.VideoFragment;
import com.lanberex.main.MainActivity;
import com.lanberex.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.device.Device;

/** Ad clicks: the landing page and its link check, the offer form, the quick-info panel. */
@RunWith(RobolectricTestRunner.class)
public class AdClicksJobTest {

    @Before
    public void setUp() {
        MainScreen.start();
        // Raises the popup-ad timer from its 30 s default to 600,000 ms (10 min), longer than any
        // wait in these tests, which is at most 60 s.
        Constants.POPUP_ADS_TIMER_NEW = 600_000;
    }

    @After
    public void tearDown() {
        MainScreen.close();
    }

    /** The video ad at Kothrud is tapped; its landing page comes up on the right. */
    private WebView openVideoLandingPage(MainActivity main) {
        Device.videoMillis = 60_000;
        MainScreen.atKothrud(-1);
        assertTrue(Device.runUntil(() -> MainScreen.fragment(main, VideoFragment.class) != null, 60_000));
        Device.tap(MainScreen.fragment(main, VideoFragment.class).getView().findViewById(R.id.rel_video_hm));
        // All three checks are needed: the fragment, its view and the web view's loaded URL can
        // each be missing for a while after the tap. The wait is up to 15 s.
        assertTrue(Device.runUntil(() -> main.mAdWebViewFragmentRight != null && main.mAdWebViewFragmentRight.getView() != null
                && shadowOf((WebView) main.mAdWebViewFragmentRight.getView().findViewById(R.id.ad_webview)).getLastLoadedUrl() != null, 15_000));
        return main.mAdWebViewFragmentRight.getView().findViewById(R.id.ad_webview);
    }

    @Test
    public void videoTapOpensItsLandingPageForTheServersTime() {
        MainActivity main = MainScreen.open();
        WebView page = openVideoLandingPage(main);

        // The loaded URL is the stored url with "?mobile_number=" and the passenger's number
        // appended.
        assertEquals("http://ice.media.example/landing/home_video.html?mobile_number=" + MainScreen.NUMBER, shadowOf(page).getLastLoadedUrl());
        // With no selection the query returns every row, so a count of 1 shows that only the
        // home_video setting was stored, with an 8 s duration. Try-with-resources closes the
        // cursor.
        try (Cursor row = main.getContentResolver().query(ITable.WEBVIEW_SETTINGS.URI, new String[]{"view_name", "url", "duration"}, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("home_video", row.getString(0));
            assertEquals("http://ice.media.example/landing/home_video.html", row.getString(1));
            assertEquals(8, row.getInt(2));
        }
        // a page loads at the top; once it has, it is at the server's offsets (40 px down)
        page.scrollTo(0, 0);
        // Calls onPageFinished by hand, because Robolectric's shadow WebView does not load pages;
        // this lets the test check the scroll the client applies.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(40, page.getScrollY());
        // the server gives the page 8 s
        assertTrue(Device.runUntil(() -> MainScreen.fragment(main, AdWebViewFragmentRight.class) == null, 14_000));
    }

    @Test
    public void linkInThePageLoadsOnlyWhenTheServerAllowsIt() {
        MainActivity main = MainScreen.open();
        WebView page = openVideoLandingPage(main);
        WebViewClient client = shadowOf(page).getWebViewClient();

        String allowed = "http://ice.media.example/landing/home_video.html?more=1";
        // A true result means the client handles the link itself; the allowed URL then loads into
        // the same view.
        assertTrue(client.shouldOverrideUrlLoading(page, allowed));
        assertTrue(Device.runUntil(() -> allowed.equals(shadowOf(page).getLastLoadedUrl()), 15_000));

        // The outside URL goes into the check with ":" encoded as %3A and "/" as %2F, and it is
        // sent with view_name=ad_right.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://www.elsewhere.example/"));
        assertTrue(Device.runUntil(() -> MainScreen.requested("getURLSettings/checkUrlSettings.php?view_name=ad_right&url=http%3A%2F%2Fwww.elsewhere.example%2F -> 200")
                && MainScreen.answered("checkUrlSettings.php?view_name=ad_right&url=http%3A%2F%2Fwww.elsewhere.example%2F"), 15_000));
        // The page is still at the allowed URL even after the 200 answer, so the outside page was
        // not loaded.
        assertEquals(allowed, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void offerFormSendsThePassengersDetails() {
        MainActivity main = MainScreen.open();
        // no fix yet: the home area shows the bundled banner, whose tap opens the offer form
        assertTrue(Device.runUntil(() -> MainScreen.fragment(main, ImageFragment.class) != null, 20_000));
        Device.tap(MainScreen.fragment(main, ImageFragment.class).getView().findViewById(R.id.ad_iv));

        // Robolectric records the popup windows the app shows; the latest one should be the offer
        // form.
        PopupWindow form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(form);
        assertTrue(form.isShowing() && main.isPopupopenedGrabAdsOffer);
        // The form opens already filled with the passenger's name and number.
        assertEquals("Asha Patil", ((EditText) form.getContentView().findViewById(R.id.passenger_name_popup_ads)).getText().toString());
        assertEquals(MainScreen.NUMBER, ((EditText) form.getContentView().findViewById(R.id.passenger_mobile_number_popup_ads)).getText().toString());

        Device.tap(form.getContentView().findViewById(R.id.grab_reward_popup_ads));
        assertTrue(Device.runUntil(() -> !form.isShowing(), 15_000));
        // In the encoded request, the space in the name becomes "+" and the "@" in the email
        // becomes %40.
        assertTrue(MainScreen.requested("sms.example/v2/otp/ads_offer_sms.php?mobile=" + MainScreen.NUMBER + "&passenger_name=Asha+Patil"
                + "&passenger_email_id=asha.patil%40example.com&gender=Female"));
        // With no server ad behind the bundled banner, the request carries the default ad name and
        // URL and the ad type home_banner_ad.
        assertTrue(MainScreen.requested("&ad_name=justap_default_ad_name&ad_url=justap_default_url&ad_type=home_banner_ad"));
        assertFalse(main.isPopupopenedGrabAdsOffer);
    }

    @Test
    public void quickInfoPanelMovesOnItsTimerAndItsButtons() {
        // Both values are set before MainScreen.open, so they are in place when the screen starts.
        Constants.TABLET_MODE = "debug";
        Constants.QUICK_INFO_TIMER = 5000;
        MainActivity main = MainScreen.open();
        assertTrue(Device.runUntil(() -> page(main).equals("cricket"), 15_000));

        // 5 s on, well before the 10 s the app starts with
        assertTrue(Device.runUntil(() -> page(main).equals("stock"), 9_000));
        Device.tap(MainScreen.fragment(main, RightFragment.class).next_ib);
        assertEquals("weather", page(main));
        WebView shown = MainScreen.fragment(main, RightFragment.class).getView().findViewById(R.id.quick_info_wv);
        assertEquals("http://ice.media.example/quickinfo/weather.html", shadowOf(shown).getLastLoadedUrl());
        // the weather page loads at the top; once it has, it is shifted 186 px to the right
        shown.scrollTo(0, 0);
        shadowOf(shown).getWebViewClient().onPageFinished(shown, shadowOf(shown).getLastLoadedUrl());
        // 186 px is the horizontal offset the client applies to the weather page when it finishes
        // loading.
        assertEquals(186, shown.getScrollX());
        Device.tap(MainScreen.fragment(main, RightFragment.class).prev_ib);
        assertEquals("stock", page(main));
    }

    /**
     * Returns "" when the panel or its name is missing, so the runUntil conditions can call equals
     * without a null check.
     */
    private static String page(MainActivity main) {
        RightFragment panel = MainScreen.fragment(main, RightFragment.class);
        return panel == null || panel.quick_info_name == null ? "" : panel.quick_info_name;
    }
}
