/*
 * Checks the main screen's widget bar: each tile opens its screen in the widget, right-hand or
 * offers area, filled from the server's data, and each back button returns to the home area, where
 * image or video ads play again. Every test logs in through mainScreen(), which waits until the
 * tiles, the watchdog service, the right-hand panel and the stored horoscope rows all exist. The
 * request-log size taken at setUp lets served() look only at this test's requests, and
 * MainScreen.listen() lets answered() tell when the app has handled an answer. Some tests point
 * Defines URLs at failing or unreachable addresses, so tearDown restores them.
 */
package com.lanberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanberex.database.ITable;
import com.lanberex.fragment.BoomLive;
import com.lanberex.fragment.BoomLiveWebViewFragment;
import com.lanberex.fragment.ContactUsFragment;
import com.lanberex.fragment.FoodFragments;
import com.lanberex.fragment.HoroscopeFragment;
import com.lanberex.fragment.ImageFragment;
import com.lanberex.fragment.NewsFragment;
import com.lanberex.fragment.Passenger_Profile;
import com.lanberex.fragment.RightFragment;
import com.lanberex.fragment.VideoFragment;
import com.lanberex.main.MainActivity;
import com.lanberex.services.AppStarterService;
import com.lanberex.ui.LoginActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.device.Device;
import stubs.server.StandInServer;

/**
 * The widget bar's screens (issue 10): each tile on the main screen opens its screen with the
 * server's data, and its back button brings the ads back.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetScreensJobTest {

    /**
     * Copies of the Defines URLs taken when this class is initialised, kept so that tearDown can
     * restore them after a test has changed them.
     */
    private static final String HOROSCOPE_DOWNLOAD = Defines.HOROSCOPE_DOWNLOAD;
    private static final String JUSTAP_OFFERS = Defines.JUSTAP_OFFERS;
    private static final String ENTERTAINMENT = Defines.ENTERTAINMENT;
    private static final String BOOM_LIVE_FEED = Defines.BOOM_LIVE_FEED;
    private static final String CONTACT_US = Defines.CONTACT_US_PASSENGER_DETAILS_UPLOAD;

    /**
     * The size of the server's request log at setUp; served() only looks past it.
     */
    private int seen;

    @Before
    public void setUp() {
        Device.start();
        // The log size is read after Device.start() and before any screen opens, so every request
        // this test causes lies past the mark.
        seen = StandInServer.requests().size();
        // From here on, finished requests are recorded, so answered() sees only the answers the
        // app handles in this test.
        MainScreen.listen();
    }

    @After
    public void tearDown() {
        // Device.start resets Constants, not Defines
        Defines.HOROSCOPE_DOWNLOAD = HOROSCOPE_DOWNLOAD;
        Defines.JUSTAP_OFFERS = JUSTAP_OFFERS;
        Defines.ENTERTAINMENT = ENTERTAINMENT;
        Defines.BOOM_LIVE_FEED = BOOM_LIVE_FEED;
        Defines.CONTACT_US_PASSENGER_DETAILS_UPLOAD = CONTACT_US;
    }

    /**
     * Logs the passenger in (a 1 s welcome) and waits for the main screen with what it loads at its
     * start: the tablet settings (in Constants once the watchdog service runs), the widget bar, the
     * quick info panel and the horoscope signs. A tap before one of them has come finds it missing.
     */
    static MainActivity mainScreen(String number) {
        // Both are set after Device.start() and before launch, so the settings are fetched for
        // debug mode and the welcome ends after 1 s.
        Constants.TABLET_MODE = "debug";
        Constants.WELCOME_FRAGMENT_TIMER = 1000;
        Device.launch(LoginActivity.class);
        Device.type((EditText) Device.top().findViewById(R.id.login_mobile_number), number);
        Device.tap(Device.top().findViewById(R.id.login_btn));
        // The news tile shows that the bar is filled, the watchdog service shows the settings are
        // in Constants, a RightFragment in the right frame shows the quick info panel, and a
        // non-empty _id column shows the horoscope rows are stored; all must hold at once.
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity && tile((MainActivity) Device.top(), "news") != null
                && Utils.isServiceRunning(AppStarterService.class.getName(), Device.top())
                && ((MainActivity) Device.top()).getSupportFragmentManager().findFragmentById(R.id.right_framelayout) instanceof RightFragment
                && !HomeScreen.column(ITable.HOROSCOPE_DETAILS.URI, "_id").isEmpty(), 30_000));
        return (MainActivity) Device.top();
    }

    /** The bar's tile for the widget, as the server names it. */
    static View tile(MainActivity a, String name) {
        // Only rows laid out at this moment are searched, so a tile scrolled off the bar, or a
        // name the server did not send, gives null.
        RecyclerView bar = a.findViewById(R.id.bottom_widget_recyclerview);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i).findViewById(R.id.bottom_widget_imgview);
            if (name.equals(v.getTag())) {
                return v;
            }
        }
        return null;
    }

    /** The texts of the view with this id in each row the list shows. */
    static List<String> rows(RecyclerView list, int textId) {
        // Only laid-out children are read, so the list holds the visible rows in screen order, not
        // the whole adapter.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Scrolls the list on one row at a time, three rows: whether the text stays as it was all along. */
    private static boolean staysWhileScrolling(RecyclerView list, TextView text) {
        // The text is read once before scrolling; the first change makes the method return false,
        // so the remaining steps are skipped.
        String shown = text.getText().toString();
        View row = list.getChildAt(0);
        // The step is one row's width when the layout manager scrolls across, and one row's height
        // otherwise; the first child is measured once, before any scroll.
        boolean across = list.getLayoutManager().canScrollHorizontally();
        for (int i = 0; i < 3; i++) {
            list.scrollBy(across ? row.getWidth() : 0, across ? 0 : row.getHeight());
            // 100 ms lets the list bind the rows it reuses before the text is compared again.
            Device.run(100);
            if (!shown.equals(text.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    private static Fragment widget(MainActivity a) {
        // The fragment in the widget area, or null when no tile has put one there; the
        // failing-network test relies on that null.
        return a.getSupportFragmentManager().findFragmentById(R.id.widget_framelayout);
    }

    /** Taps the widget's tile; the screen it opens in the widget area. */
    private static Fragment open(MainActivity a, String name) {
        Device.tap(tile(a, name));
        return widget(a);
    }

    /** Whether the server answered such a request during this test. */
    private boolean served(String request) {
        // Log lines hold the method, the address without its scheme and, once answered, an arrow
        // and the status, as in "GET host/path -> 200", so callers can match on any part of that.
        // Lines logged before setUp are skipped.
        List<String> log = StandInServer.requests();
        return log.subList(seen, log.size()).stream().anyMatch(r -> r.contains(request));
    }

    /** The screen's back button shows the home area again, and the home ads play in it. */
    private static void backToAds(MainActivity a, View back) {
        Device.tap(back);
        // Back must show the home area, hide the widget area and reset CURRENT_FRAG at once, with
        // no wait, before the ad frame is checked.
        assertEquals(View.VISIBLE, a.above_bottom_linear_layout.getVisibility());
        assertEquals(View.GONE, a.dynamic_above_bottom_linear_layout.getVisibility());
        assertEquals("HomeActivity", Constants.CURRENT_FRAG);
        // The home ad may be an image or a video fragment; either one passes, and 10 s gives the
        // ad frame time to fill again.
        assertTrue(Device.runUntil(() -> {
            Fragment home = a.getSupportFragmentManager().findFragmentById(R.id.ad_framelayout);
            return home instanceof ImageFragment || home instanceof VideoFragment;
        }, 10_000));
    }

    @Test
    public void newsTileShowsTheFeedAndSwitchesCategory() {
        MainActivity a = mainScreen("9876543210");
        NewsFragment news = (NewsFragment) open(a, "news");
        // The first feed fetched is the one whose address the unreachable-feed test sets into
        // Defines.ENTERTAINMENT, requested by POST; once its rows show, the spinner must be gone.
        assertTrue(Device.runUntil(() -> rows(news.news_reRecyclerView, R.id.news_rect_row_category_tag_text)
                .contains("Film awards night honours new faces"), 20_000));
        assertTrue(served("POST timesofindia.indiatimes.com/rssfeeds/1081479906.cms"));
        assertTrue(news.news_title.getText().length() > 0);
        assertEquals(View.GONE, news.rel_progressbar.getVisibility());
        // a tapped item stays in the detail while the reel scrolls on
        View item = news.news_reRecyclerView.getChildAt(1);
        Device.tap(item);
        // The detail title must equal the tapped second row's own text, not the first row's.
        assertEquals(((TextView) item.findViewById(R.id.news_rect_row_category_tag_text)).getText().toString(), news.news_title.getText().toString());
        assertTrue(staysWhileScrolling(news.news_reRecyclerView, news.news_title));

        // the first category is the India feed
        RecyclerView categories = news.getView().findViewById(R.id.news_recyclerView_vertical);
        // findViewHolderForAdapterPosition(0) gives the first category by adapter position even
        // after scrolling, and the tap goes to its category view, which switches the feed.
        Device.tap(categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_rect_row_category));
        assertTrue(Device.runUntil(() -> rows(news.news_reRecyclerView, R.id.news_rect_row_category_tag_text)
                .contains("Metro line 3 opens for riders in Mumbai"), 20_000));
        assertTrue(served("POST timesofindia.indiatimes.com/rssfeeds/-2128936835.cms"));
        // The new feed replaces the old rows rather than adding to them.
        assertFalse(rows(news.news_reRecyclerView, R.id.news_rect_row_category_tag_text).contains("Film awards night honours new faces"));

        backToAds(a, news.getView().findViewById(R.id.menu_widget_back));
    }

    @Test
    public void boomLiveArticleOpensAndBackClosesItFirst() {
        MainActivity a = mainScreen("9876543210");
        BoomLive boom = (BoomLive) open(a, "boomlive");
        // The feed has three items; the wait is for exactly three rows, so the first title is read
        // only after the list has settled.
        assertTrue(Device.runUntil(() -> boom.news_reRecyclerView.getChildCount() == 3, 20_000));
        assertEquals("Fact check: no, the new note has no GPS chip",
                rows(boom.news_reRecyclerView, R.id.news_rect_row_category_tag_text).get(0));
        // the header shows an item's description as text
        assertTrue(boom.news_desc.getText().toString(), boom.news_desc.getText().toString().matches("[A-Z][^<>]+\\."));

        // A tap hides the list and shows the article frame. The page is given as data with a base
        // URL, so the shadow's last loadDataWithBaseURL call holds both the title and the body.
        Device.tap(boom.news_reRecyclerView.getChildAt(0));
        assertEquals(View.GONE, boom.news_reRecyclerView.getVisibility());
        assertEquals(View.VISIBLE, boom.boomlive_framelayout.getVisibility());
        BoomLiveWebViewFragment article = (BoomLiveWebViewFragment) a.getSupportFragmentManager().findFragmentById(R.id.boomlive_framelayout);
        String page = shadowOf((WebView) article.getView().findViewById(R.id.testwebview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Fact check: no, the new note has no GPS chip") && page.contains("The central bank has never put a chip in any note."));

        // The first back only closes the article: the list returns, the article frame is empty and
        // CURRENT_FRAG stays boomlive. The same button, tapped again in backToAds, then leaves the
        // screen.
        View back = boom.getView().findViewById(R.id.menu_widget_back);
        Device.tap(back);
        assertEquals(View.VISIBLE, boom.news_reRecyclerView.getVisibility());
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.boomlive_framelayout));
        assertEquals("boomlive", Constants.CURRENT_FRAG);
        backToAds(a, back);
    }

    @Test
    public void horoscopeTileShowsTheTwelveSigns() {
        MainActivity a = mainScreen("9876543210");
        HoroscopeFragment horoscope = (HoroscopeFragment) open(a, "horoscope");
        RecyclerView signs = horoscope.getView().findViewById(R.id.horoscope_recyclerView);
        // The adapter holds all twelve signs, while rows() reads only the laid-out ones, of which
        // the first is aries.
        assertEquals(12, signs.getAdapter().getItemCount());
        assertEquals("aries", rows(signs, R.id.horoscope_name).get(0));

        Device.tap(signs.getChildAt(1));
        // The second row is taurus; its title and text come from the horoscope rows stored at
        // start.
        assertEquals("taurus", horoscope.horoscope_title.getText().toString());
        assertEquals("Patience pays today; a slow plan works best.", horoscope.horoscope_desc.getText().toString());
        assertTrue(staysWhileScrolling(signs, horoscope.horoscope_title));

        backToAds(a, horoscope.getView().findViewById(R.id.menu_widget_back));
    }

    @Test
    public void foodTileOpensTheFoodPageAndFollowsOnlyItsLinks() {
        MainActivity a = mainScreen("9876543210");
        FoodFragments food = (FoodFragments) open(a, "food");
        // The tile shows the main screen's own food fragment, the same instance, not a new one.
        assertTrue(food == a.mFoodFragments);
        WebView page = food.getView().findViewById(R.id.food_wv);
        assertEquals(Defines.FOOD_URL, shadowOf(page).getLastLoadedUrl());

        // shouldOverrideUrlLoading is called directly on the page's client. An outside host, and a
        // host that only begins with the food site's name, both leave the last loaded page as it
        // was; the short-link host is loaded.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.elsewhere.example/");
        assertEquals(Defines.FOOD_URL, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.zomato.com.elsewhere.example/");
        assertEquals(Defines.FOOD_URL, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://zoma.to/pune");
        assertEquals("http://zoma.to/pune", shadowOf(page).getLastLoadedUrl());

        backToAds(a, food.getView().findViewById(R.id.menu_widget_back));
    }

    @Test
    public void offersTileListsTheCurrentOffers() {
        MainActivity a = mainScreen("9876543210");
        Device.tap(tile(a, "offers"));
        // The offers list lives in its own layout on the activity, not in the widget frame, so it
        // is found on the activity.
        RecyclerView offers = a.findViewById(R.id.offers_recyclerview);
        // The wait is for the second offer, so at least two rows are laid out before one is
        // tapped.
        assertTrue(Device.runUntil(() -> rows(offers, R.id.brand_name).contains("Andheri Gym"), 20_000));
        List<String> brands = rows(offers, R.id.brand_name);
        assertTrue(brands.toString(), brands.contains("Kothrud Sweets"));
        // disabled and past offers are not shown
        assertFalse(brands.contains("Baner Spa") || brands.contains("Diwali Lights"));

        // Tapping the second row fills the detail with that offer's brand and name.
        Device.tap(offers.getChildAt(1));
        TextView brand = a.findViewById(R.id.offer_detail_brand);
        assertEquals("Andheri Gym", brand.getText().toString());
        assertEquals("First week free", ((TextView) a.findViewById(R.id.offer_detail_name)).getText().toString());
        assertTrue(staysWhileScrolling(offers, brand));
        // the server's third offer is disabled: after a longer scroll, the rows reused for it show
        // no other offer
        offers.scrollBy(0, offers.getChildAt(0).getHeight() * 5);
        Device.run(100);
        for (int i = 0; i < offers.getChildCount(); i++) {
            View row = offers.getChildAt(i);
            if (offers.getChildAdapterPosition(row) % 3 == 2) {
                assertTrue(row.getVisibility() != View.VISIBLE || ((TextView) row.findViewById(R.id.brand_name)).getText().length() == 0);
            }
        }
        // the network goes while the list is shown: it scrolls on all the same
        ConnectivityManager connectivity = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept and put back, so the later back steps run online.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(staysWhileScrolling(offers, brand));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        backToAds(a, a.findViewById(R.id.offers_back));
        // Back also hides the whole offers layout.
        assertEquals(View.GONE, a.findViewById(R.id.offers_layout).getVisibility());
    }

    @Test
    public void contactUsFormIsSent() {
        MainActivity a = mainScreen("9876543210");
        // The quick info timer is set to 60 s, beyond the waits below, so it does not fire while
        // the form is shown.
        Constants.QUICK_INFO_TIMER = 60_000;
        Device.tap(tile(a, "contact_us"));
        // The contact form opens in the right frame, prefilled with the stored passenger name and
        // the logged-in number.
        ContactUsFragment contact = (ContactUsFragment) a.getSupportFragmentManager().findFragmentById(R.id.right_framelayout);
        View form = contact.getView();
        assertEquals("Asha Patil", ((EditText) form.findViewById(R.id.contactus_name)).getText().toString());
        assertEquals("9876543210", ((EditText) form.findViewById(R.id.contactus_mobile)).getText().toString());
        // the ads go on beside the form
        assertEquals(View.VISIBLE, a.above_bottom_linear_layout.getVisibility());

        Device.type((EditText) form.findViewById(R.id.contactus_comment), "Lost an umbrella in the cab");
        Device.tap(form.findViewById(R.id.contact_btn_submit));
        // the server's "success" shows a message, and the form closes by itself 3 s later
        assertTrue(Device.runUntil(() -> !contact.isAdded(), 20_000));
        // The upload is a GET whose query holds the URL-encoded fields, with a space as %20 and @
        // as %40, and the server answered it with 200.
        assertTrue(served("GET ice.adserver.example/apiv2/contactus/upload/passengerDetails.php?date="));
        assertTrue(served("&name=Asha%20Patil&cno=9876543210&email_id=asha.patil%40example.com&comments=Lost%20an%20umbrella%20in%20the%20cab -> 200"));
        // Once the form has closed, CURRENT_FRAG is back at the home value.
        assertEquals("HomeActivity", Constants.CURRENT_FRAG);
    }

    @Test
    public void profileIsSavedAndReadBack() throws Exception {
        // A number of its own, so the saved email does not change the profile that the other tests
        // log in with; the finally block puts the old email back.
        MainActivity a = mainScreen("9988776655");
        try {
            Device.tap(a.findViewById(R.id.profile_btn));
            // the form shows the stored profile, then the server's: what is typed before that is lost
            assertTrue(Device.runUntil(() -> MainScreen.answered("jt_get_passenger_profile.php?mobile=9988776655"), 15_000));
            View form = a.getSupportFragmentManager().findFragmentById(R.id.right_framelayout).getView();
            assertTrue(served("GET ice.adserver.example/apiv2/passenger_profile/jt_get_passenger_profile.php?mobile=9988776655 -> 200"));
            assertEquals("neha.k@example.com", ((EditText) form.findViewById(R.id.email_id_popup)).getText().toString());

            // Save sends the name, number, email and gender form-encoded, with + for a space, and
            // only the server's success writes the email to preferences.
            Device.type((EditText) form.findViewById(R.id.email_id_popup), "neha.kulkarni@example.com");
            Device.tap(form.findViewById(R.id.save_pass_profile));
            // the server's "success" stores the form
            assertTrue(Device.runUntil(() -> "neha.kulkarni@example.com".equals(
                    PreferenceManager.getDefaultSharedPreferences(a).getString("passenger_email", "")), 15_000));
            assertTrue(served("update_passenger_profile.php?passenger_name=Neha+Kulkarni&mobile=9988776655&email_id=neha.kulkarni%40example.com&gender=Female -> 200"));

            // Back removes the profile form. Opened again, the form shows the new email, now the
            // stored one.
            Device.tap(form.findViewById(R.id.menu_widget_back));
            assertFalse(a.getSupportFragmentManager().findFragmentById(R.id.right_framelayout) instanceof Passenger_Profile);
            Device.tap(a.findViewById(R.id.profile_btn));
            View again = a.getSupportFragmentManager().findFragmentById(R.id.right_framelayout).getView();
            assertEquals("neha.kulkarni@example.com", ((EditText) again.findViewById(R.id.email_id_popup)).getText().toString());
        } finally {
            // the server keeps profiles for the other tests
            try (InputStream in = new URL(Defines.UPDATE_PROFILE + "Neha+Kulkarni&mobile=9988776655&email_id=neha.k%40example.com&gender=female").openStream()) {
                in.readAllBytes();
            }
        }
    }

    @Test
    public void unknownWidgetSaysComingSoon() {
        MainActivity a = mainScreen("9876543210");
        // A tile with no screen of its own brings up a dialog and leaves CURRENT_FRAG at home.
        Device.tap(tile(a, "events"));
        assertEquals("Coming Soon...!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("HomeActivity", Constants.CURRENT_FRAG);
    }

    @Test
    public void withoutNetworkTheFeedTilesOpenNothing() {
        MainActivity a = mainScreen("9876543210");
        // Only the feed tiles are tried after the network is removed; the network is not put back,
        // because the test ends here.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (String feed : new String[]{"news", "boomlive"}) {
            // The toast is reset for each tile, so each check sees that tile's own toast.
            ShadowToast.reset();
            Device.tap(tile(a, feed));
            assertEquals(a.getString(R.string.info_connect_to_net), ShadowToast.getTextOfLatestToast());
            // Without a network, no widget fragment is placed.
            assertNull(widget(a));
            assertEquals("HomeActivity", Constants.CURRENT_FRAG);
        }
    }

    @Test
    public void feedsThatCannotBeFetchedStopTheirSpinnersAndSaySo() {
        MainActivity a = mainScreen("9876543210");
        // a host that no network reaches
        Defines.ENTERTAINMENT = "http://feeds.unreachable.example/rssfeeds/1081479906.cms";
        Defines.BOOM_LIVE_FEED = "http://feeds.unreachable.example/feed/";
        NewsFragment news = (NewsFragment) open(a, "news");
        // The fetch fails at the unreachable host, after which both spinners must be gone and the
        // try-again toast shown.
        assertTrue(Device.runUntil(() -> news.rel_progressbar.getVisibility() == View.GONE, 20_000));
        assertEquals(View.GONE, news.recycler_progressbar.getVisibility());
        assertEquals(a.getString(R.string.info_try_again), ShadowToast.getTextOfLatestToast());

        // The reset keeps the news toast from passing the check for the second feed.
        ShadowToast.reset();
        BoomLive boom = (BoomLive) open(a, "boomlive");
        assertTrue(Device.runUntil(() -> boom.rel_progressbar.getVisibility() == View.GONE, 20_000));
        assertEquals(View.GONE, boom.recycler_progressbar.getVisibility());
        assertEquals(a.getString(R.string.info_try_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactFormThatCannotBeSentSaysSo() {
        MainActivity a = mainScreen("9876543210");
        Constants.QUICK_INFO_TIMER = 60_000;
        Device.tap(tile(a, "contact_us"));
        ContactUsFragment contact = (ContactUsFragment) a.getSupportFragmentManager().findFragmentById(R.id.right_framelayout);
        View form = contact.getView();
        View spinner = form.findViewById(R.id.progressBar_contact_us);
        // a touch on a logo, before any field was touched
        form.findViewById(R.id.fb_qrcode).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));

        // The address is changed after the form has opened, and the served check then shows the
        // form reads Defines when submit is tapped; the missing page makes the request fail.
        Defines.CONTACT_US_PASSENGER_DETAILS_UPLOAD = Defines.SERVER_BASE_URL + "contactus/upload/missing.php?date=";
        Device.tap(form.findViewById(R.id.contact_btn_submit));
        assertTrue(Device.runUntil(() -> a.getString(R.string.info_try_again).equals(ShadowToast.getTextOfLatestToast()), 15_000));
        assertTrue(served("contactus/upload/missing.php?date="));
        // On failure the spinner stops and the form stays open for another try.
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(contact.isAdded());

        ConnectivityManager net = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        // Offline, submit shows the connect toast at once; with no wait, the spinner is already
        // hidden.
        Device.tap(form.findViewById(R.id.contact_btn_submit));
        assertEquals(a.getString(R.string.info_connect_to_net), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, spinner.getVisibility());
        shadowOf(net).setActiveNetworkInfo(was);
        // No upload to the real page was logged in the whole test.
        assertFalse(served("contactus/upload/passengerDetails.php"));
    }

    @Test
    public void failedDownloadsKeepTheSignsAndShowNoOffers() {
        MainActivity first = mainScreen("9876543210");
        // The first start's horoscope download must succeed, so the signs are stored before the
        // next start's download fails.
        assertTrue(Device.runUntil(() -> served("horoscope/getHoroscope.php -> 200"), 15_000));
        // The first main screen is closed, and given 300 ms, before a second one is launched.
        first.finish();
        Device.run(300);
        // the next start gets a failing answer for both
        Defines.HOROSCOPE_DOWNLOAD = Defines.SERVER_BASE_URL + "horoscope/missing.php";
        Defines.JUSTAP_OFFERS = Defines.SERVER_BASE_URL + "codemojo/missing.php";
        Device.launch(MainActivity.class);
        MainActivity a = (MainActivity) Device.top();
        // The wait covers both the logged 404 and the app having handled it, so the checks see
        // what the failure left behind.
        assertTrue(Device.runUntil(() -> tile(a, "horoscope") != null && served("horoscope/missing.php -> 404")
                && MainScreen.answered("horoscope/missing.php"), 20_000));

        Device.tap(tile(a, "horoscope"));
        RecyclerView signs = widget(a).getView().findViewById(R.id.horoscope_recyclerView);
        // The signs from the earlier download are kept and still show, with aries first.
        assertEquals("aries", rows(signs, R.id.horoscope_name).get(0));

        Device.tap(tile(a, "offers"));
        // A failed offers download still shows the offers layout, but sets no adapter on the list.
        assertTrue(Device.runUntil(() -> served("codemojo/missing.php -> 404") && MainScreen.answered("codemojo/missing.php"), 15_000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.offers_layout).getVisibility());
        assertNull(((RecyclerView) a.findViewById(R.id.offers_recyclerview)).getAdapter());
    }

    @Test
    public void horoscopeOpenedBeforeItsSignsCameShowsNoCards() {
        Constants.WELCOME_FRAGMENT_TIMER = 1000;
        // The address fails from the first download of this start, and the screen is launched
        // without a login.
        Defines.HOROSCOPE_DOWNLOAD = Defines.SERVER_BASE_URL + "horoscope/missing.php";
        MainActivity a = Device.launch(MainActivity.class);
        // The wait is for the app to have handled the failed answer before the tile is tapped.
        assertTrue(Device.runUntil(() -> tile(a, "horoscope") != null && MainScreen.answered("horoscope/missing.php"), 20_000));

        Device.tap(tile(a, "horoscope"));
        RecyclerView signs = widget(a).getView().findViewById(R.id.horoscope_recyclerView);
        // No laid-out children means no sign cards are shown.
        assertEquals(0, signs.getChildCount());
    }

    @Test
    public void contactFormWithoutANameIsNotSent() {
        MainActivity a = mainScreen("9876543210");
        Device.tap(tile(a, "contact_us"));
        View form = a.getSupportFragmentManager().findFragmentById(R.id.right_framelayout).getView();
        EditText name = form.findViewById(R.id.contactus_name);
        // Clearing the prefilled name makes submit set an error on that field; after 0.5 s no
        // upload has been logged.
        Device.type(name, "");
        Device.tap(form.findViewById(R.id.contact_btn_submit));
        assertEquals("Enter Name", String.valueOf(name.getError()));
        Device.run(500);
        assertFalse(served("contactus/upload/passengerDetails.php"));
    }

    @Test
    public void profileRefusedByTheServerIsNotStored() {
        MainActivity a = mainScreen("9876543210");
        Device.tap(a.findViewById(R.id.profile_btn));
        assertTrue(Device.runUntil(() -> MainScreen.answered("jt_get_passenger_profile.php?mobile=9876543210"), 15_000));
        View form = a.getSupportFragmentManager().findFragmentById(R.id.right_framelayout).getView();
        // The update goes out with a changed name and an empty mobile; the wait is for both the
        // logged request and the app having handled its answer.
        Device.type((EditText) form.findViewById(R.id.customer_name_popup), "Someone Else");
        Device.type((EditText) form.findViewById(R.id.mobile_number_popup), "");
        Device.tap(form.findViewById(R.id.save_pass_profile));
        assertTrue(Device.runUntil(() -> served("update_passenger_profile.php?passenger_name=Someone+Else&mobile=&")
                && MainScreen.answered("update_passenger_profile.php?passenger_name=Someone+Else&mobile=&"), 15_000));
        // After the refusal no success message shows, and the stored name is unchanged.
        assertEquals(View.GONE, form.findViewById(R.id.message_passenger_profile).getVisibility());
        assertEquals("Asha Patil", PreferenceManager.getDefaultSharedPreferences(a).getString("passenger_name", ""));
        // the spinner stops and the passenger is told
        assertTrue(Device.runUntil(() -> a.getString(R.string.info_try_again).equals(ShadowToast.getTextOfLatestToast()), 5_000));
        // The spinner stops once the try-again toast is shown.
        assertEquals(View.GONE, form.findViewById(R.id.progressBar_passenger_profile).getVisibility());
    }

    @Test
    public void guestProfileWithoutAGenderAsksForOne() {
        Device.launch(LoginActivity.class);
        // A guest login, whose profile has no gender set.
        Device.tap(Device.top().findViewById(R.id.guest_login_btn));
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 20_000));
        MainActivity a = (MainActivity) Device.top();
        Device.tap(a.findViewById(R.id.profile_btn));
        View form = MainScreen.fragment(a, Passenger_Profile.class).getView();
        // Save without a gender is stopped on the device: a toast, no spinner and no update
        // request.
        Device.tap(form.findViewById(R.id.save_pass_profile));
        assertEquals("Please select your gender", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.progressBar_passenger_profile).getVisibility());
        assertFalse(served("update_passenger_profile.php"));
    }
}
