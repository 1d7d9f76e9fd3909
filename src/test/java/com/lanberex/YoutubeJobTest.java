package com.lanberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanberex.database.ITable;
import com.lanberex.fragment.GutterImageYoutubeFragment;
import com.lanberex.fragment.YoutubeVideoActivity;
import com.lanberex.main.MainActivity;
import com.lanberex.ui.YoutubeScreen;
import com.lanberex.utils.Defines;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.device.Device;
import stubs.server.StandInServer;

/**
 * The YouTube screen (issue 11): the "videos" tile's search over the server's catalogue, playing a
 * result, and the gutter banner with the page its tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeJobTest {

    /**
     * The value of Defines.VIDEO_DURATION when the class loads, so tearDown can restore it; a
     * changed static would otherwise carry into later tests that share the class loader.
     */
    private static final String VIDEO_DURATION = Defines.VIDEO_DURATION;

    /**
     * Length of the server's request log when the test began; served() searches only from this
     * index on.
     */
    private int seen;

    @Before
    public void setUp() {
        // Runs before the log is read, so the server is already started when its length is taken.
        Device.start();
        seen = StandInServer.requests().size();
    }

    @After
    public void tearDown() {
        Defines.VIDEO_DURATION = VIDEO_DURATION;
    }

    private boolean served(String request) {
        List<String> log = StandInServer.requests();
        // Matches on substrings, so "q=zzzz" is found in any logged request after `seen` that
        // contains it.
        return log.subList(seen, log.size()).stream().anyMatch(r -> r.contains(request));
    }

    /** The main screen's "videos" tile, tapped; the YouTube screen once its search has ended. */
    private static YoutubeVideoActivity videosScreen(MainActivity a) {
        Device.tap(WidgetScreensJobTest.tile(a, "videos"));
        // Real time of up to 30 s; the search has ended once the results layout is visible, and
        // assertTrue fails the test if that never happens.
        assertTrue(Device.runUntil(() -> Device.top() instanceof YoutubeVideoActivity
                && ((YoutubeVideoActivity) Device.top()).search_results_layout.getVisibility() == View.VISIBLE, 30_000));
        return (YoutubeVideoActivity) Device.top();
    }

    private static RecyclerView results(YoutubeVideoActivity y) {
        return y.findViewById(R.id.youtube_videos_rv);
    }

    private static Set<String> titles(YoutubeVideoActivity y) {
        // A set, so neither row order nor duplicate titles affect the comparisons.
        return new HashSet<>(WidgetScreensJobTest.rows(results(y), R.id.video_title));
    }

    private static String found(YoutubeVideoActivity y) {
        return ((TextView) y.findViewById(R.id.youtube_videos_found_tv)).getText().toString();
    }

    private static void search(YoutubeVideoActivity y, String text) {
        Device.type((EditText) y.findViewById(R.id.youtube_search_et), text);
        Device.tap(y.findViewById(R.id.youtube_search_btn));
        // Waits up to 30 s for the results layout to be visible after the search button is tapped.
        assertTrue(Device.runUntil(() -> y.search_results_layout.getVisibility() == View.VISIBLE, 30_000));
    }

    @Test
    public void videosTileSearchesShortSafeVideos() {
        YoutubeVideoActivity y = videosScreen(WidgetScreensJobTest.mainScreen("9876543210"));
        // The first search is sent as soon as the tile opens the screen, with its four terms
        // joined by encoded spaces.
        assertTrue(served("GET www.googleapis.com/youtube/v3/search?") && served("q=songs%20comedy%20travel%20cricket"));
        // the cricket highlights are too long, the dance mix is an hour, the horror trailer unsafe
        assertEquals(new HashSet<>(Arrays.asList("Pune Street Food Tour", "Mumbai Local Train Journey",
                "Funny Cartoon Comedy for Kids", "Morning Yoga for Beginners")), titles(y));
        // The count text matches the four kept rows, and the spinner is hidden once the search is
        // done.
        assertEquals("4 videos found", found(y));
        assertEquals(View.INVISIBLE, y.spin_layout.getVisibility());

        search(y, "food cooking");
        assertEquals(new HashSet<>(Arrays.asList("Pune Street Food Tour", "Maharashtrian Cooking: Varan Bhaat")), titles(y));
        assertEquals("2 videos found", found(y));

        // five minutes sharp: the duration has no seconds part
        search(y, "chai");
        // The text is the count followed by "videos found", with no singular form, so one result
        // reads "1 videos found".
        assertEquals("1 videos found", found(y));
        assertEquals(List.of("5:00"), WidgetScreensJobTest.rows(results(y), R.id.video_duration));
    }

    @Test
    public void aResultTappedPlays() {
        YoutubeVideoActivity y = videosScreen(WidgetScreensJobTest.mainScreen("9876543210"));
        // the settings' default video plays first
        assertEquals("mbLocal4m13", y.mPlayer.getVideoId());

        search(y, "yoga");
        // Tapping the first row sets the URL to play and loads that id into the player, which
        // plays from seek position 0.
        Device.tap(results(y).getChildAt(0));
        assertEquals("yogaMorn10m", y.play_video_url);
        assertEquals("yogaMorn10m", y.mPlayer.getVideoId());
        assertTrue(y.mPlayer.isPlaying());
        assertEquals(0, y.mSeekBar.getProgress());
    }

    @Test
    public void aSearchWithNoResultShowsNone() {
        YoutubeVideoActivity y = videosScreen(WidgetScreensJobTest.mainScreen("9876543210"));
        search(y, "zzzz");
        assertTrue(served("q=zzzz"));
        assertEquals("0 videos found", found(y));
        assertEquals(0, results(y).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, y.spin_layout.getVisibility());
    }

    @Test
    public void failedDurationChecksStillEndTheSearch() {
        MainActivity a = WidgetScreensJobTest.mainScreen("9876543210");
        // Set before the tile is tapped, because the search and its per-video duration checks
        // start when the screen opens; the search must still end with zero results.
        Defines.VIDEO_DURATION = Defines.SERVER_BASE_URL + "youtube/missing.php?video_id=";
        YoutubeVideoActivity y = videosScreen(a);
        assertTrue(served("youtube/missing.php?video_id="));
        assertEquals("0 videos found", found(y));
        assertEquals(View.INVISIBLE, y.spin_layout.getVisibility());
    }

    @Test
    public void gutterBannerTapOpensItsPage() {
        MainActivity a = WidgetScreensJobTest.mainScreen("9876543210");
        // A GPS fix with its address is given before the screen opens, in the same way as for the
        // banner test below.
        Device.location(18.5074, 73.8077, "Kothrud", "Pune", "Pune", "Maharashtra", "India", "Karve Road, Kothrud, Pune");
        YoutubeVideoActivity y = videosScreen(a);
        // the banners' files come down meanwhile; until then the bundled banner shows
        assertTrue(Device.runUntil(() -> {
            Fragment f = y.getFragmentManager().findFragmentById(R.id.frameLayoutGutterYoutube);
            // Waits up to 60 s for the gutter fragment's BANNER_AD_URL argument to differ from the
            // bundled "justap_default_url".
            return f instanceof GutterImageYoutubeFragment && !"justap_default_url".equals(f.getArguments().getString("BANNER_AD_URL"));
        }, 60_000));
        Fragment gutter = y.getFragmentManager().findFragmentById(R.id.frameLayoutGutterYoutube);

        Device.tap(gutter.getView().findViewById(R.id.ad_iv));
        // Waits up to 20 s until the ad-click fragment exists, has a view, and its WebView has
        // loaded a URL.
        assertTrue(Device.runUntil(() -> y.mSectionAdClickWebViewYoutube != null && y.mSectionAdClickWebViewYoutube.getView() != null
                && shadowOf((WebView) y.mSectionAdClickWebViewYoutube.getView().findViewById(R.id.ad_webview)).getLastLoadedUrl() != null, 20_000));
        assertEquals(View.VISIBLE, y.ad_click_framelayout.getVisibility());
        // The log entries carry the response status, so "-> 200" checks that the settings request
        // was answered.
        assertTrue(served("getWebviewSettings.php?view_name=home_banner -> 200"));
        // the page is the one the server's settings name, for this passenger
        assertEquals("http://ice.media.example/landing/home_banner.html?mobile_number=9876543210",
                shadowOf((WebView) y.mSectionAdClickWebViewYoutube.getView().findViewById(R.id.ad_webview)).getLastLoadedUrl());
        // The player is paused while the page covers the screen.
        assertFalse(y.mPlayer.isPlaying());

        Device.tap(y.mSectionAdClickWebViewYoutube.getView().findViewById(R.id.close_page_ib));
        // Closing the page hides its layout with GONE, and playback resumes.
        assertEquals(View.GONE, y.ad_click_framelayout.getVisibility());
        assertTrue(y.mPlayer.isPlaying());
    }

    @Test
    public void gutterBannerWithNoMoreInfoSmsTextOrFillerFlagShows() {
        MainActivity a = WidgetScreensJobTest.mainScreen("9876543210");
        Device.location(18.5074, 73.8077, "Kothrud", "Pune", "Pune", "Maharashtra", "India", "Karve Road, Kothrud, Pune");
        // Waits for the four banner rows to be stored before changing them; an update made earlier
        // would change no rows, since there would be none yet.
        assertTrue(Device.runUntil(() -> HomeScreen.column(ITable.BANNER_ADS_NORMAL.URI, "ad_id").size() == 4, 30_000));
        // the rows as a list that leaves these optional columns out stores them: null
        ContentValues none = new ContentValues();
        none.putNull("more_info");
        none.putNull("sms_content");
        none.putNull("is_filler_ad");
        // A null selection makes the update apply to every row in the table.
        a.getContentResolver().update(ITable.BANNER_ADS_NORMAL.URI, none, null, null);
        YoutubeVideoActivity y = videosScreen(a);
        assertTrue(Device.runUntil(() -> {
            Fragment f = y.getFragmentManager().findFragmentById(R.id.frameLayoutGutterYoutube);
            return f instanceof GutterImageYoutubeFragment && !"justap_default_url".equals(f.getArguments().getString("BANNER_AD_URL"));
        }, 60_000));
    }

    @Test
    public void youtubeScreenOpensWithItsLayout() {
        // Opens YoutubeScreen directly rather than through the tile, and only checks that its
        // layout's root is a FrameLayout.
        YoutubeScreen screen = Device.launch(YoutubeScreen.class);
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
