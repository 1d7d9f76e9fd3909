/*
 * Robolectric tests that feed the main screen a location fix through HomeScreen and then wait with
 * Device.runUntil, asserting its boolean, until the ad tables, the files in Movies or the
 * fragments in the ad area reach the expected state. Each test starts from HomeScreen.start() in
 * setUp. The helpers read the five ad tables by index into TABLES, with MEDIA_COLUMNS at the same
 * index naming the columns that hold file URLs. StandInServer's request log is read from a count
 * taken before the action, so only requests made after it are checked.
 */
package com.lanberex;

import static com.lanberex.HomeScreen.KOTHRUD;
import static com.lanberex.HomeScreen.column;
import static com.lanberex.HomeScreen.events;
import static com.lanberex.HomeScreen.movies;
import static com.lanberex.HomeScreen.shown;
import static com.lanberex.HomeScreen.shows;
import static com.lanberex.HomeScreen.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.lanberex.database.ITable;
import com.lanberex.fragment.GutterImageFragment;
import com.lanberex.fragment.ImageFragment;
import com.lanberex.fragment.VideoFragment;
import com.lanberex.main.MainActivity;
import com.lanberex.model.VideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.device.Device;
import stubs.server.StandInServer;

/** Issue 6: a location fix, the five ad lists and their files, and the home rotation. */
@RunWith(RobolectricTestRunner.class)
public class AdRotationJobTest {

    /**
     * Index order matters: adIds(t) and filesSaved pair TABLES[t] with MEDIA_COLUMNS[t], so 0 is
     * banners, 1 videos, 2 cards, 3 popups and 4 screen savers, as the asserts in the first test
     * assume.
     */
    private static final Uri[] TABLES = {ITable.BANNER_ADS_NORMAL.URI, ITable.VIDEO_ADS.URI, ITable.CARD_ADS.URI,
            ITable.POPUP_ADS.URI, ITable.SCREEN_SAVER_ADS.URI};
    /**
     * For each table, the columns whose URL's last path segment must exist as a file in Movies:
     * banners check both the normal and the gutter image, and cards check both the media and its
     * thumbnail.
     */
    private static final String[][] MEDIA_COLUMNS = {{"url_normal", "url_gutter"}, {"url"}, {"url", "url_thumbs"}, {"url"}, {"url"}};

    @Before
    public void setUp() {
        // Runs before every test, so each test begins from HomeScreen's start state.
        HomeScreen.start();
    }

    private static List<String> sorted(List<String> values) {
        // Sorting a copy leaves the list from column untouched and makes comparisons independent
        // of the row order in the table.
        List<String> copy = new ArrayList<>(values);
        Collections.sort(copy);
        return copy;
    }

    private static List<String> adIds(int table) {
        // The sorted ad IDs of one table, chosen by TABLES index; an empty list means that table
        // has no rows yet.
        return sorted(column(TABLES[table], "ad_id"));
    }

    /** The five tables have rows, and every media file they name is in Movies. */
    private static boolean filesSaved() {
        for (int t = 0; t < TABLES.length; t++) {
            // An empty table means its list has not been stored yet, so the sync is not finished.
            if (adIds(t).isEmpty()) {
                return false;
            }
            for (String c : MEDIA_COLUMNS[t]) {
                for (String url : column(TABLES[t], c)) {
                    // A file counts as saved only with a nonzero length; File.length() is 0 both
                    // for a missing file and for one still at zero bytes.
                    if (movies(Uri.parse(url).getLastPathSegment()).length() == 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static boolean playing(View fragment, String video) {
        // A null fragment view, or a view without the video widget, counts as not playing instead
        // of throwing.
        VideoView view = fragment == null ? null : (VideoView) fragment.findViewById(R.id.ad_video_view);
        // All three must hold: the view exists, playback is on, and the shadow's video URI equals
        // the expected file URI string.
        return view != null && view.isPlaying() && video.equals(shadowOf(view).getVideoURIString());
    }

    private static List<String> names(List<Bundle> events, String key) {
        List<String> names = new ArrayList<>();
        for (Bundle e : events) {
            // A bundle without the key adds null, so the list keeps one entry per event.
            names.add(e.getString(key));
        }
        return names;
    }

    @Test
    public void oneFixFetchesTheFiveListsForThePlaceStoresTheRowsAndSavesTheFiles() {
        // Counting the requests first lets the loop below look only at those made after the fix.
        int before = StandInServer.requests().size();
        HomeScreen.openAt(KOTHRUD);
        // Waits up to 60 s of device time until all five tables have rows and every file they name
        // is saved.
        assertTrue(Device.runUntil(AdRotationJobTest::filesSaved, 60_000));

        List<String> asked = new ArrayList<>();
        for (String line : StandInServer.requests().subList(before, StandInServer.requests().size())) {
            // Only download-list requests are checked; each must carry the place's address fields
            // and have returned 200.
            if (line.contains("ads/download/get")) {
                assertTrue(line, line.endsWith("?locality=Kothrud&city=Pune&district=Pune&state=Maharashtra&country=India -> 200"));
                // Keeps the path segment right after /apiv2/, e.g.
                // .../apiv2/bannerads/download/... gives bannerads.
                asked.add(line.replaceFirst(".*/apiv2/", "").replaceFirst("/.*", ""));
            }
        }
        // Because the list is sorted, the five lists may be requested in any order, but each
        // exactly once.
        assertEquals(Arrays.asList("bannerads", "cardads", "popupads", "screen_saver_ads", "videoads"), sorted(asked));
        assertEquals(Arrays.asList("B1", "B3", "B4", "B5"), adIds(0));
        assertEquals(Arrays.asList("V1", "V3"), adIds(1));
        assertEquals(Arrays.asList("C1", "C3", "C5", "C6", "C7"), adIds(2));
        assertEquals(Arrays.asList("P1", "P3"), adIds(3));
        assertEquals(Arrays.asList("S1", "S3"), adIds(4));
        // One gutter image, one video and one card thumbnail are checked by name, beyond the
        // generic walk in filesSaved.
        assertTrue(movies("kothrud_sweets_gutter.png").exists() && movies("baner_cafe.mp4").exists() && movies("kothrud_bakery_thumb.png").exists());
    }

    @Test
    public void anAdWhoseFileFailsToDownloadLeavesTheNextAdsFileToBeSaved() {
        // Launched directly with no location fix, so the only downloads started here are those for
        // the two ads passed below.
        MainActivity main = Device.launch(MainActivity.class);
        // the list names a video the media server hasn't (404), then one it has
        VideoAd[] ads = {new VideoAd(), new VideoAd()};
        ads[0].url = "http://ice.media.example/media/closed_cinema.mp4";
        ads[1].url = "http://ice.media.example/media/baner_cafe.mp4";
        // Both ads go in one call; the test passes only if the failure on the first one does not
        // stop the second.
        main.checkDownloadedVideos(ads);
        assertTrue(Device.runUntil(() -> movies("baner_cafe.mp4").length() > 0, 20_000));
        // The failed download leaves no file behind, not even an empty one.
        assertFalse(movies("closed_cinema.mp4").exists());
    }

    @Test
    public void aSecondSyncRewritesTheChangedAdAndDeletesTheDroppedOne() {
        MainActivity main = HomeScreen.openAt(KOTHRUD);
        // all five lists of this sync stored, so that none of its answers comes after the next sync's
        assertTrue(Device.runUntil(() -> adIds(0).size() == 4 && adIds(1).size() == 2 && adIds(2).size() == 5
                && adIds(3).size() == 2 && adIds(4).size() == 2, 60_000));
        // the table holds an older version of B3, as an earlier sync left it
        ContentValues old = new ContentValues();
        old.put("ad_name", "Pune Book Fair 2025");
        old.put("modification_time", "2025-12-01 10:00:00");
        // Only B3's row is changed, to an older name and modification time, so the next sync has
        // to replace it with the server's values.
        main.getContentResolver().update(ITable.BANNER_ADS_NORMAL.URI, old, "ad_id = ?", new String[]{"B3"});

        // the taxi drives on to a part of Pune with no ads of its own: B1 (Kothrud) is no longer sent.
        // (Fixes come 30 s apart; the app times them by the wall clock, which only real time moves.)
        Device.run(1_000);
        HomeScreen.at(HomeScreen.SHIVAJINAGAR);
        // The wait is on the counts of the three tables that shrink; the exact IDs and B3's values
        // are checked once those counts match.
        assertTrue(Device.runUntil(() -> adIds(0).size() == 3 && adIds(1).size() == 1 && adIds(2).size() == 3, 30_000));
        assertEquals(Arrays.asList("B3", "B4", "B5"), adIds(0));
        // B3 holds the server's name and its later modification time again, so the row was
        // rewritten and not simply kept.
        assertEquals("Pune Book Fair", value(ITable.BANNER_ADS_NORMAL.URI, "B3", "ad_name"));
        assertEquals("2026-12-01 10:00:00", value(ITable.BANNER_ADS_NORMAL.URI, "B3", "modification_time"));
        assertEquals(Arrays.asList("V3"), adIds(1));
        assertEquals(Arrays.asList("C5", "C6", "C7"), adIds(2));
    }

    @Test
    public void aVideoAndABannerOfThePlacePlayInTheirFragmentsAndAreCounted() {
        HomeScreen.openAt(KOTHRUD);
        // the video plays from its saved file and the banner shows its saved image, in the order their
        // files came down
        String video = Uri.fromFile(movies("baner_cafe.mp4")).toString();
        String image = Uri.fromFile(movies("kothrud_sweets.png")).toString();
        boolean[] played = {false};
        Fragment[] banner = {null};
        assertTrue(Device.runUntil(() -> {
            // ORed in, so once the video has been seen playing the flag stays true while the ad
            // area moves on to the banner.
            played[0] |= shows(R.id.ad_framelayout, VideoFragment.class, "VIDEO_AD_NAME", "Baner Cafe")
                    && playing(shown(R.id.ad_framelayout).getView(), video);
            // The banner counts only once its ImageView has a drawable, meaning the image was
            // loaded and not just the fragment created.
            if (shows(R.id.ad_framelayout, ImageFragment.class, "BANNER_AD_URI", image)
                    && ((ImageView) shown(R.id.ad_framelayout).getView().findViewById(R.id.ad_iv)).getDrawable() != null) {
                // The fragment is kept so its arguments can be read after the wait, when the ad
                // area may already show something else.
                banner[0] = shown(R.id.ad_framelayout);
            }
            return played[0] && banner[0] != null;
        }, 60_000));
        assertEquals("Kothrud Sweets", banner[0].getArguments().getString("BANNER_AD_NAME"));

        // A last_played_time in the yyyy-MM-dd HH:mm:ss shape marks the ad as played.
        assertTrue(value(ITable.VIDEO_ADS.URI, "V1", "last_played_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(value(ITable.BANNER_ADS_NORMAL.URI, "B1", "last_played_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(column(ITable.ANALYTICS_VIDEO_AD.URI, "name").contains("baner_cafe.mp4"));
        assertTrue(column(ITable.ANALYTICS_VIDEO_AD.URI, "location").contains("Karve Road, Kothrud, Pune"));
        assertTrue(column(ITable.ANALYTICS_BANNER_AD.URI, "name").contains("kothrud_sweets.png"));
        // get(0): the first video event logged must be this video's.
        assertEquals("baner_cafe.mp4", events("video_ads").get(0).getString("video_name"));
        assertTrue(names(events("banner_ads"), "banner_name").contains("kothrud_sweets.png"));
        // the default-location video is a filler: it may play, it is never counted
        assertFalse(column(ITable.ANALYTICS_VIDEO_AD.URI, "name").contains("lanberex_intro.mp4"));
    }

    @Test
    public void aBannerWithNoMoreInfoOrSmsTextShows() {
        MainActivity main = HomeScreen.openAt(KOTHRUD);
        assertTrue(Device.runUntil(() -> adIds(0).size() == 4, 60_000));
        // the rows as a list that leaves these optional columns out stores them: null
        ContentValues none = new ContentValues();
        // putNull writes SQL NULL into both columns of every banner row, because the update has no
        // where clause.
        none.putNull("more_info");
        none.putNull("sms_content");
        main.getContentResolver().update(ITable.BANNER_ADS_NORMAL.URI, none, null, null);
        // The banner must still reach the ad area with both columns null.
        assertTrue(Device.runUntil(() -> shows(R.id.ad_framelayout, ImageFragment.class, "BANNER_AD_NAME", "Kothrud Sweets"), 60_000));
    }

    @Test
    public void withNoAdForThePlaceTheBundledBannerAndThenTheDefaultLocationAdsPlay() {
        // No location fix is given, so no list is fetched at first.
        Device.launch(MainActivity.class);
        // no list yet: the bundled default banner, not counted
        assertTrue(Device.runUntil(() -> shows(R.id.ad_framelayout, ImageFragment.class, "BANNER_AD_NAME", "justap_default_ad_name"), 20_000));
        Device.run(300);
        // The default banner comes from the app's raw resource, not from a file in Movies.
        assertEquals("android.resource://com.lanberex/" + R.raw.default_banner, shown(R.id.ad_framelayout).getArguments().getString("BANNER_AD_URI"));
        assertNotNull(((ImageView) shown(R.id.ad_framelayout).getView().findViewById(R.id.ad_iv)).getDrawable());
        // No analytics row: the bundled banner is not counted.
        assertTrue(column(ITable.ANALYTICS_BANNER_AD.URI, "name").isEmpty());

        // Delhi has no ads of its own: the default-location ads play; the video and the first banner
        // are fillers, shown and not counted
        HomeScreen.at(HomeScreen.DELHI);
        assertTrue(Device.runUntil(() -> {
            String played = value(ITable.VIDEO_ADS.URI, "V3", "last_played_time"); // null until the list is stored
            return shows(R.id.ad_framelayout, ImageFragment.class, "BANNER_AD_NAME", "Lanberex Rides") && played != null && !played.isEmpty();
        }, 60_000));
        // Delhi's lists store only the default-location ads: banners B4 and B5 and video V3.
        assertEquals(Arrays.asList("B4", "B5"), adIds(0));
        assertEquals(Arrays.asList("V3"), adIds(1));
        assertTrue(column(ITable.ANALYTICS_VIDEO_AD.URI, "name").isEmpty());
        // Other banners may be counted; only this filler must not be.
        assertFalse(column(ITable.ANALYTICS_BANNER_AD.URI, "name").contains("lanberex_rides.png"));
    }

    @Test
    public void aWidgetScreenMovesTheBannersToTheGutterAndBack() {
        MainActivity main = HomeScreen.openAt(KOTHRUD);
        assertTrue(Device.runUntil(() -> shows(R.id.ad_framelayout, ImageFragment.class, "BANNER_AD_NAME", "Kothrud Sweets"), 60_000));
        // The horoscope tile is found by its view tag inside the bottom widget list.
        View horoscope = main.findViewById(R.id.bottom_widget_recyclerview).findViewWithTag("horoscope");
        Device.tap(horoscope);
        // Opening a widget moves the same banner to the gutter fragment, which is given the gutter
        // image URL.
        assertTrue(Device.runUntil(() -> shows(R.id.frameLayoutGutter, GutterImageFragment.class, "BANNER_AD_NAME", "Kothrud Sweets"), 5_000));
        assertTrue(shown(R.id.frameLayoutGutter).getArguments().getString("BANNER_AD_URI").endsWith("/kothrud_sweets_gutter.png"));
        // The main ad area stays empty while the gutter shows the banners.
        assertNull(shown(R.id.ad_framelayout));
        // in the gutter the next banner follows the last one
        assertTrue(Device.runUntil(() -> shows(R.id.frameLayoutGutter, GutterImageFragment.class, "BANNER_AD_NAME", "Pune Book Fair"), 8_000));

        // Back closes the widget: the rotation returns to the main ad area where the gutter left
        // off, and the gutter is cleared.
        Device.tap(main.findViewById(R.id.menu_widget_back));
        assertTrue(Device.runUntil(() -> shows(R.id.ad_framelayout, ImageFragment.class, "BANNER_AD_NAME", "Pune Book Fair"), 5_000));
        assertNull(shown(R.id.frameLayoutGutter));
    }
}
