package com.lanberex;

import static com.lanberex.HomeScreen.ANDHERI;
import static com.lanberex.HomeScreen.KOTHRUD;
import static com.lanberex.HomeScreen.column;
import static com.lanberex.HomeScreen.events;
import static com.lanberex.HomeScreen.find;
import static com.lanberex.HomeScreen.movies;
import static com.lanberex.HomeScreen.shown;
import static com.lanberex.HomeScreen.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.lanberex.database.ITable;
import com.lanberex.fragment.AdWebViewFragmentRight;
import com.lanberex.fragment.CardAdImageFragment;
import com.lanberex.fragment.CardAdVideoFragment;
import com.lanberex.fragment.CardAdWebViewFragmentLeft;
import com.lanberex.fragment.CardAdWebViewFragmentRight;
import com.lanberex.fragment.ImageFragment;
import com.lanberex.fragment.VideoFragment;
import com.lanberex.main.MainActivity;
import com.lanberex.ui.ScreenSaverActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.List;

import stubs.device.Device;
import stubs.server.StandInServer;

/** Issue 7: the card strip, each card type opened by a tap, and the rotation around a card. */
@RunWith(RobolectricTestRunner.class)
public class CardStripJobTest {

    private MainActivity main;

    @Before
    public void setUp() {
        HomeScreen.start();
    }

    /** The main screen at the place, with its card strip up. */
    private RecyclerView stripAt(String[] place) {
        main = HomeScreen.openAt(place);
        RecyclerView strip = main.findViewById(R.id.card_ads_recyclerview);
        assertTrue(Device.runUntil(() -> strip.getAdapter() != null && strip.getChildCount() >= 4, 60_000));
        return strip;
    }

    private void tapCard(String adId) {
        Device.tap(main.findViewById(R.id.card_ads_recyclerview).findViewWithTag(adId));
    }

    /** A tap on the card, and its fragment up in the ad area; the time of the tap (real time, as the card's timer). */
    private long open(String adId, Class<? extends Fragment> type) {
        long tapped = Instant.now().toEpochMilli();
        tapCard(adId);
        assertTrue(Device.runUntil(() -> type.isInstance(shown(R.id.ad_framelayout)), 10_000));
        return tapped;
    }

    /** What is left of this long after the tap. */
    private static long after(long tapped, long millis) {
        return Math.max(0, tapped + millis - Instant.now().toEpochMilli());
    }

    private static String arg(int frame, String key) {
        return shown(frame).getArguments().getString(key);
    }

    /** The home rotation shows an ad of its own in the ad area. */
    private static boolean rotating() {
        Fragment f = shown(R.id.ad_framelayout);
        return (f instanceof ImageFragment || f instanceof VideoFragment) && !Utils.isCardAdRunning;
    }

    private static String file(String name) {
        return Uri.fromFile(movies(name)).toString();
    }

    @Test
    public void theStripShowsTheSavedCardsOfThePlace() {
        RecyclerView strip = stripAt(KOTHRUD);
        List<String> cards = column(ITable.CARD_ADS.URI, "ad_id");
        assertEquals(5, cards.size());
        for (int i = 0; i < 4; i++) {
            ImageView thumb = strip.getChildAt(i).findViewById(R.id.bottom_widget_imgview_rect);
            assertEquals(cards.get(i), thumb.getTag());
            assertNotNull(thumb.getDrawable());
        }
        String firstThumb = column(ITable.CARD_ADS.URI, "url_thumbs").get(0);
        assertTrue(movies(Uri.parse(firstThumb).getLastPathSegment()).length() > 0);
    }

    @Test
    public void aCardWithoutAThumbnailOfATypeNotKnownShowsAndCountsNothing() {
        RecyclerView strip = stripAt(KOTHRUD);
        // a card of a kind this app does not know, and with no thumbnail, as a sync stores it
        ContentValues card = new ContentValues();
        card.put("ad_id", "C9");
        card.put("ad_name", "Baner Tours");
        card.put("ad_view_type", "mobile_center");
        card.put("url", "http://ice.media.example/media/baner_tours.png");
        card.put("url_thumbs", "");
        card.put("is_filler_ad", "No");
        main.getContentResolver().insert(ITable.CARD_ADS.URI, card);
        main.setCardAds();
        strip.scrollToPosition(5);
        assertTrue(Device.runUntil(() -> strip.findViewWithTag("C9") != null, 10_000));
        tapCard("C9");
        assertTrue(column(ITable.ANALYTICS_CARD_AD.URI, "name").isEmpty());
    }

    @Test
    public void aTapOnEachCardTypeOpensItsFragmentWithTheCardsValues() {
        stripAt(ANDHERI);

        tapCard("C7"); // banner, a filler
        assertTrue(Device.runUntil(() -> shows(R.id.ad_framelayout, CardAdImageFragment.class, "CARD_AD_URI", file("ride_safe.jpg")), 10_000));
        Device.run(200);
        assertEquals("Ride Safe", arg(R.id.ad_framelayout, "CARD_AD_NAME"));
        assertEquals("5", arg(R.id.ad_framelayout, "CARD_AD_DURATION"));
        assertNotNull(((ImageView) shown(R.id.ad_framelayout).getView().findViewById(R.id.ad_gif_view)).getDrawable());
        assertTrue(column(ITable.ANALYTICS_CARD_AD.URI, "name").isEmpty());
        // its view mode is "default": a tap on it opens the offer form
        Device.tap(shown(R.id.ad_framelayout).getView().findViewById(R.id.ad_gif_view));
        assertTrue(main.isPopupopenedGrabAdsOffer);
        assertEquals(View.VISIBLE, main.popup_layout.getVisibility());
        Device.tap(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.closeButton_ads));
        assertFalse(main.isPopupopenedGrabAdsOffer);

        Device.videoMillis = 8000;
        tapCard("C2"); // video, counted
        assertTrue(Device.runUntil(() -> shows(R.id.ad_framelayout, CardAdVideoFragment.class, "CARD_AD_NAME", "Andheri Music"), 10_000));
        Device.run(200);
        VideoView video = shown(R.id.ad_framelayout).getView().findViewById(R.id.ad_video_view);
        assertEquals(file("andheri_music.mp4"), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertEquals(List.of("andheri_music.mp4"), column(ITable.ANALYTICS_CARD_AD.URI, "name"));
        assertEquals(List.of("Link Road, Andheri, Mumbai"), column(ITable.ANALYTICS_CARD_AD.URI, "location"));
        assertEquals(1, events("card_ads").size());
        assertEquals("andheri_music.mp4", events("card_ads").get(0).getString("card_ad_name"));
        // its view mode is "webview": a tap on it opens its landing page on the right
        Device.tap(shown(R.id.ad_framelayout).getView().findViewById(R.id.card_rel_video));
        assertTrue(Device.runUntil(() -> shows(R.id.right_framelayout, AdWebViewFragmentRight.class, "ADS_CLICK_NAME_RIGHT", "Andheri Music"), 15_000));

        tapCard("C4"); // desktop page on the left
        assertTrue(Device.runUntil(() -> shows(R.id.ad_framelayout, CardAdWebViewFragmentLeft.class, "CARD_AD_NAME_LEFT", "Mumbai Movies"), 10_000));
        assertEquals("desktop", arg(R.id.ad_framelayout, "CARD_AD_VIEW_TYPE_LEFT"));
        WebView left = shown(R.id.ad_framelayout).getView().findViewById(R.id.card_ad_webview);
        assertTrue(Device.runUntil(() -> "http://ice.media.example/landing/card_web_left.html".equals(shadowOf(left).getLastLoadedUrl()), 15_000));
        shadowOf(left).getWebViewClient().onPageStarted(left, shadowOf(left).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, find(R.id.ad_framelayout, CardAdWebViewFragmentLeft.class).mProgressBar.getVisibility());

        tapCard("C5"); // mobile page on the right, the left card goes on
        assertTrue(Device.runUntil(() -> shows(R.id.right_framelayout, CardAdWebViewFragmentRight.class, "CARD_AD_NAME_RIGHT", "Konkan Trips"), 10_000));
        assertEquals("mobile", find(R.id.right_framelayout, CardAdWebViewFragmentRight.class).getArguments().getString("CARD_AD_VIEW_TYPE_RIGHT"));
        assertTrue(shown(R.id.ad_framelayout) instanceof CardAdWebViewFragmentLeft);
        WebView right = find(R.id.right_framelayout, CardAdWebViewFragmentRight.class).getView().findViewById(R.id.card_ad_webview);
        assertTrue(Device.runUntil(() -> String.valueOf(shadowOf(right).getLastLoadedUrl()).startsWith("http://ice.media.example/landing/card_web_right.html?mobile_number="), 15_000));
        shadowOf(right).getWebViewClient().onPageStarted(right, shadowOf(right).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, find(R.id.right_framelayout, CardAdWebViewFragmentRight.class).progressBar.getVisibility());

        tapCard("C6"); // desktop page on the right, in place of the last one
        assertTrue(Device.runUntil(() -> shows(R.id.right_framelayout, CardAdWebViewFragmentRight.class, "CARD_AD_NAME_RIGHT", "Lanberex Offers"), 10_000));
        assertEquals("desktop", find(R.id.right_framelayout, CardAdWebViewFragmentRight.class).getArguments().getString("CARD_AD_VIEW_TYPE_RIGHT"));
        assertEquals(List.of("andheri_music.mp4", "andheri_music.mp4_Click", "mumbai_movies.png", "konkan_trips.png", "lanberex_offers.png"),
                column(ITable.ANALYTICS_CARD_AD.URI, "name"));
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.contains("getWebviewSettings.php?view_name=card_web_right")));
    }

    @Test
    public void theRotationStopsWhileACardRunsAndComesBackWhenItEnds() {
        stripAt(ANDHERI);
        assertTrue(Device.runUntil(CardStripJobTest::rotating, 20_000));

        // a page card, and 3 s later an image card in its place: the image card runs its own 5 s (the
        // page card's timer, due 2 s after that tap, is stopped with it), then the rotation is back.
        // (The cards' timers count from their taps, so these waits do too.)
        long tapped = open("C4", CardAdWebViewFragmentLeft.class);
        assertFalse(Device.runUntil(CardStripJobTest::rotating, after(tapped, 3_000)));
        tapped = open("C7", CardAdImageFragment.class);
        assertFalse(Device.runUntil(() -> !(shown(R.id.ad_framelayout) instanceof CardAdImageFragment), after(tapped, 3_500)));
        assertTrue(Device.runUntil(CardStripJobTest::rotating, after(tapped, 8_500)));

        // the video card ends with its video
        open("C2", CardAdVideoFragment.class);
        assertTrue(Device.runUntil(CardStripJobTest::rotating, 15_000));

        // the page card ends by its close button
        open("C4", CardAdWebViewFragmentLeft.class);
        Device.tap(shown(R.id.ad_framelayout).getView().findViewById(R.id.close_page_ib));
        assertTrue(Device.runUntil(CardStripJobTest::rotating, 10_000));
    }

    @Test
    public void aSidePageCardEndsOnItsTimeAfterTheScreenSaver() {
        stripAt(ANDHERI);
        tapCard("C5");
        assertTrue(Device.runUntil(() -> find(R.id.right_framelayout, CardAdWebViewFragmentRight.class) != null, 10_000));

        // a touch, the screen saver 1 s later over the card, and a tap on it: the main screen is back
        Constants.SCREEN_SAVER_TIMER_ON_MAIN_ACTIVITY_NEW = 1000;
        main.onUserInteraction();
        assertTrue(Device.runUntil(() -> Device.top() instanceof ScreenSaverActivity, 10_000));
        Constants.SCREEN_SAVER_TIMER_ON_MAIN_ACTIVITY_NEW = 600_000;
        Device.tap(Device.top().findViewById(R.id.screen_saver_iv));
        assertTrue(Device.top() instanceof MainActivity);
        // the card's 5 s count again from there
        assertTrue(Device.runUntil(() -> find(R.id.right_framelayout, CardAdWebViewFragmentRight.class) == null, 10_000));
    }
}
