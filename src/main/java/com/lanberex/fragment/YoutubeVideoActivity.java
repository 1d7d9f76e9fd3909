/*
 * Runs the video screen: a YouTube player fragment, a search box whose query runs DeveloperKey2 on
 * a worker thread and fills a RecyclerView through YoutubeAdapter, and around them the gutter
 * banner, offer popup and section ad page that ad code drives, partly from timer threads, so those
 * entry points move their work to the UI thread. onResume and onPause pair each periodic piece:
 * the airplane mode receiver, the seek bar runnable, the banner player timer and the screen saver
 * countdown start on resume and stop on pause. A LocationHandler made in onCreate feeds the
 * location getters, and fetchBannerAdsList passes banner requests on to the main screen.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.lanberex.R;
import com.lanberex.adapter.YoutubeAdapter;
import com.lanberex.locationhandler.LocationHandler;
import com.lanberex.main.AppStarterServiceHandler;
import com.lanberex.main.MyApp;
import com.lanberex.model.VideoItem;
import com.lanberex.receiver.AirplaneModeReceiver;
import com.lanberex.ui.AdPlayerYoutube;
import com.lanberex.ui.ScreenSaverActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The "videos" screen: a YouTube search (DeveloperKey2) with its results (YoutubeAdapter), the
 * player, the gutter banner ads (AdPlayerYoutube) with their offer popup and section ad page, the
 * location fixes that fetch those banners, the airplane mode alert and the screen saver timer.
 */
public class YoutubeVideoActivity extends Activity implements YouTubePlayer.OnInitializedListener,
        AirplaneModeReceiver.IAirplaneModeAlert, AppStarterServiceHandler.IAppStarterServiceHandler {

    // Used by DeveloperKey2, YoutubeAdapter, the fragments and the web view clients
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Result of the last checkSafeSearch call; it starts true and, in this class, only
     * checkSafeSearch changes it.
     */
    public boolean isSearchSafe = true;
    public LinearLayout spin_layout;
    public LinearLayout search_results_layout;
    /**
     * Video id passed to loadVideo when the player finishes initializing; a null or empty value
     * loads nothing.
     */
    public String play_video_url;
    /**
     * Null until the first onInitializationSuccess; each use here checks for null and catches
     * IllegalStateException from a released player.
     */
    public YouTubePlayer mPlayer;
    public YouTubePlayerFragment youTubePlayerFragment;
    public SeekBar mSeekBar;
    /**
     * True from openPopupGrabAdsOffer until the popup's dismiss listener runs.
     */
    public boolean isPopupopenedGrabAdsOffer = false;
    public FrameLayout frameLayoutYoutube;
    public FrameLayout ad_click_framelayout;
    public SectionAdClickWebViewYoutube mSectionAdClickWebViewYoutube;

    private EditText search_et;
    private TextView videos_found_tv;
    private TextView airplane_alert_tv;
    private RecyclerView videos_rv;
    /**
     * Replaced by a fresh list at each search start and by setSearchResults; updateVideosFound
     * shows whatever it holds at that moment.
     */
    private List<VideoItem> searchResults = new ArrayList<VideoItem>();
    private GutterImageYoutubeFragment mGutterImageYoutubeFragment;
    private PopupWindow mPopupWindowAds;
    private LocationHandler mLocationHandler;
    private AirplaneModeReceiver mAirplaneModeReceiver;
    private AdPlayerYoutube mAdPlayerYoutube;
    /**
     * The single pending screen saver countdown, or null when none is scheduled.
     */
    private Timer timerScreenSaver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video);

        spin_layout = (LinearLayout) findViewById(R.id.spin_layout);
        search_results_layout = (LinearLayout) findViewById(R.id.search_results_layout);
        mSeekBar = (SeekBar) findViewById(R.id.youtube_seekbar);
        frameLayoutYoutube = (FrameLayout) findViewById(R.id.frameLayoutYoutube);
        ad_click_framelayout = (FrameLayout) findViewById(R.id.ad_click_framelayout);
        search_et = (EditText) findViewById(R.id.youtube_search_et);
        videos_found_tv = (TextView) findViewById(R.id.youtube_videos_found_tv);
        airplane_alert_tv = (TextView) findViewById(R.id.youtube_airplane_alert_tv);
        videos_rv = (RecyclerView) findViewById(R.id.youtube_videos_rv);
        videos_rv.setLayoutManager(new LinearLayoutManager(this));

        // The seek bar shows the seconds played, up to the longest video a search keeps
        // (YOUTUBE_VIDEO_LENGTH minutes and 59 seconds); the player is not seeked from it.
        mSeekBar.setMax((Constants.YOUTUBE_VIDEO_LENGTH + 1) * 60);
        // With a YOUTUBE_VIDEO_LENGTH of 4, for example, the bar ends at (4 + 1) * 60 = 300
        // seconds, the top of 4:59; disabling it keeps touches from moving the thumb.
        mSeekBar.setEnabled(false);

        // Blank or whitespace-only input starts no search; the keyboard is hidden either way.
        findViewById(R.id.youtube_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(YoutubeVideoActivity.this);
                String text = search_et.getText().toString().trim();
                if (text.length() > 0) {
                    searchVideos(text);
                }
            }
        });
        // Back only finishes this activity; onPause and onDestroy then release the timers, the
        // receiver and the location updates.
        findViewById(R.id.youtube_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The default video plays once the player answers (onInitializationSuccess).
        play_video_url = Constants.YOUTUBE_DEFAULT_VIDEO_ID;
        // The fragment is added first and then initialized with this activity as listener; the
        // outcome arrives later through onInitializationSuccess or onInitializationFailure.
        youTubePlayerFragment = YouTubePlayerFragment.newInstance();
        getFragmentManager().beginTransaction().add(R.id.youtube_player_container, youTubePlayerFragment).commit();
        youTubePlayerFragment.initialize(Constants.YOUTUBE_API_KEY, this);

        // The box shows the default query and the same text is searched at once, so the list fills
        // before the user types anything.
        search_et.setText(Constants.YOUTUBE_DEFAULT_SEARCH_TEXT);
        searchVideos(Constants.YOUTUBE_DEFAULT_SEARCH_TEXT);

        // Made last; onResume asks it to check location settings and onDestroy stops its updates.
        mLocationHandler = new LocationHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Written true on every resume and false on every pause; since the leaving screen's
        // onPause runs before the next screen's onResume, the stored flag stays true while this
        // screen or the main screen is in front.
        setStarter(true);
        // Adapter_rec set it before starting this screen.
        Utils.isActivityOpening = false;
        mLocationHandler.checkLocationSettings();
        // the shared airplane mode receiver alerts the screen in front
        mAirplaneModeReceiver = AirplaneModeReceiver.getInstance(this);
        // Registered here and unregistered in onPause, so the alert only reaches this screen while
        // it is resumed.
        registerReceiver(mAirplaneModeReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // The first resume creates the banner player; later resumes restart its banners, which
        // onPause stopped with stopBannerPlayerYoutubeTimer.
        if (mAdPlayerYoutube == null) {
            mAdPlayerYoutube = new AdPlayerYoutube(this);
        } else {
            mAdPlayerYoutube.playBannerAds();
        }
        // seekBarUpdater reposts itself every second, so it is started once per resume and removed
        // in onPause; without that removal each resume would add one more loop.
        handler.post(seekBarUpdater);
        startScreenSaverTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setStarter(false);
        // Undoes the registration made in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        unregisterReceiver(mAirplaneModeReceiver);
        stopScreenSaverTimer();
        handler.removeCallbacks(seekBarUpdater);
        mAdPlayerYoutube.stopBannerPlayerYoutubeTimer();
    }

    @Override
    protected void onDestroy() {
        mLocationHandler.stopLocationUpdates();
        // A popup still showing when the activity goes is dismissed so its window does not outlive
        // the activity.
        if (mPopupWindowAds != null) {
            mPopupWindowAds.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the location settings request is handled; on RESULT_CANCELED the settings check
        // runs again, so the user is asked until they accept, while RESULT_OK and other codes need
        // nothing more here.
        if (requestCode == mLocationHandler.REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case RESULT_OK:
                    break;
                case RESULT_CANCELED:
                    // The user was asked to change settings, but chose not to
                    mLocationHandler.checkLocationSettings();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key restarts the screen saver countdown from zero, so it only fires after
        // that long without input.
        startScreenSaverTimer();
    }

    /**
     * Runs DeveloperKey2 on its own thread (its search blocks on the network). Its replies come
     * back on the main thread through checkSafeSearch, setSearchResults and handler. DeveloperKey2
     * zeroes its shared count/finalcount as a search starts; a search with no result (finalcount
     * still 0) ends with an empty list.
     */
    private void searchVideos(final String text) {
        System.out.println("Alex : YoutubeVideoActivity : searchVideos : " + text);
        // A new list rather than a cleared one, so an adapter still holding the old list is not
        // changed under it.
        searchResults = new ArrayList<VideoItem>();
        // The spinner covers the results until the search ends.
        spin_layout.setVisibility(View.VISIBLE);
        search_results_layout.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                new DeveloperKey2(YoutubeVideoActivity.this).search(text, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the empty case is handled here; for any other count this runnable
                        // changes nothing. Posting through handler puts the check on the main
                        // thread, after the search, where views may be touched.
                        if (DeveloperKey2.finalcount == 0) {
                            spin_layout.setVisibility(View.INVISIBLE);
                            search_results_layout.setVisibility(View.VISIBLE);
                            updateVideosFound();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Synchronous: DeveloperKey2 reads isSearchSafe right after this. A title is unsafe when it
     * holds, as a whole word in any case, a word of R.array.youtube_unsafe_words.
     */
    public void checkSafeSearch(String title) {
        // Reset first, so a title with no match gives true even after an earlier unsafe one.
        isSearchSafe = true;
        // Runs of characters that are neither letters nor digits become one space and the text is
        // padded at both ends, so only whole words match: the title "Foo-Bar!" becomes " foo bar
        // ", which matches an entry "bar" but not "ba"; a null title becomes " null ".
        String words = " " + String.valueOf(title).toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ") + " ";
        for (String unsafe : getResources().getStringArray(R.array.youtube_unsafe_words)) {
            // The first matching entry ends the check; the remaining entries are not looked at.
            if (words.contains(" " + unsafe.toLowerCase() + " ")) {
                isSearchSafe = false;
                System.out.println("Alex : YoutubeVideoActivity : checkSafeSearch : unsafe : " + title);
                return;
            }
        }
    }

    /**
     * Only stores the list; nothing is shown until updateVideosFound runs.
     */
    public void setSearchResults(List<VideoItem> items) {
        searchResults = items;
    }

    public void updateVideosFound() {
        // A new adapter over the current list each time, so the rows and the count come from the
        // same list; an empty list shows "0 videos found".
        videos_rv.setAdapter(new YoutubeAdapter(searchResults, this));
        videos_found_tv.setText(searchResults.size() + " videos found");
    }

    public void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        System.out.println("Alex : YoutubeVideoActivity : onInitializationSuccess : " + play_video_url);
        // YoutubeAdapter makes a new player fragment when the old player was released; it is shown here.
        if (mPlayer != null && provider == youTubePlayerFragment && !youTubePlayerFragment.isAdded()) {
            getFragmentManager().beginTransaction().replace(R.id.youtube_player_container, youTubePlayerFragment).commitAllowingStateLoss();
        }
        // The new player replaces the old reference before anything loads, so seekBarUpdater,
        // resumeVideo and addSectionAdWebView use it from now on.
        mPlayer = player;
        // A restored player keeps its own video, so loadVideo runs only for a fresh one with a
        // non-empty id.
        if (!wasRestored && play_video_url != null && play_video_url.length() > 0) {
            mPlayer.loadVideo(play_video_url);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Only logged; mPlayer keeps its old value, and the null checks elsewhere skip player
        // calls when there is none.
        System.out.println("Alex : YoutubeVideoActivity : onInitializationFailure : " + result);
    }

    // Moves the seek bar with the seconds played, once a second while the screen is shown.
    private final Runnable seekBarUpdater = new Runnable() {
        @Override
        public void run() {
            // Example: 125400 ms played gives progress 125; a value above the bar's max is clamped
            // by SeekBar.
            if (mPlayer != null) {
                try {
                    mSeekBar.setProgress(mPlayer.getCurrentTimeMillis() / 1000);
                } catch (IllegalStateException e) {
                    // a released player: YoutubeAdapter sets up a new one on the next tap
                }
            }
            // Reposted even with no player, so the bar starts moving as soon as one is set;
            // onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /** Called by SectionAdClickWebViewYoutube when its page closes (also from its timer thread). */
    public void resumeVideo() {
        // Moved to the UI thread because the caller may be a timer thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    // The player may have been released meanwhile; play() then throws
                    // IllegalStateException, which is only printed.
                    try {
                        mPlayer.play();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // ---------------- Gutter banner (BannerPlayerYoutube, on its timer thread) ----------------

    public void removeOldFragments() {
        // Called from the banner player's timer thread, so the transaction runs on the UI thread;
        // the field is cleared there too, so a later call with nothing shown does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGutterImageYoutubeFragment != null) {
                    getFragmentManager().beginTransaction().remove(mGutterImageYoutubeFragment).commitAllowingStateLoss();
                    mGutterImageYoutubeFragment = null;
                }
            }
        });
    }

    public void addGutterImageViewFragment(String argUri, String argUrl, String argName, String argMoreInfo, String argViewMode,
                                           String argViewName, String argSmsContent, String argSmsVia, String argIsFillerAd) {
        // The bundle is built on the caller's thread and captured by the runnable; its keys are
        // the same BANNER_AD_ names that MainActivity uses for its gutter banners.
        final Bundle bundle = new Bundle();
        bundle.putString("BANNER_AD_URI", argUri);
        bundle.putString("BANNER_AD_URL", argUrl);
        bundle.putString("BANNER_AD_NAME", argName);
        bundle.putString("BANNER_AD_MORE_INFO", argMoreInfo);
        bundle.putString("BANNER_AD_VIEW_MODE", argViewMode);
        bundle.putString("BANNER_AD_VIEW_NAME", argViewName);
        bundle.putString("BANNER_AD_SMS_CONTENT", argSmsContent);
        bundle.putString("BANNER_AD_SMS_VIA", argSmsVia);
        bundle.putString("BANNER_AD_IS_FILLER_AD", argIsFillerAd);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // replace rather than add, so the gutter holds one banner fragment even if
                // removeOldFragments did not run first.
                mGutterImageYoutubeFragment = new GutterImageYoutubeFragment();
                mGutterImageYoutubeFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.frameLayoutGutterYoutube, mGutterImageYoutubeFragment).commitAllowingStateLoss();
            }
        });
    }

    // ---------------- Section ad page (GutterImageYoutubeFragment tap) ----------------

    public void addSectionAdWebView(String argUri, String argUrl, String argName, String argViewType, String argDuration,
                                    String argMoreInfo, String argViewMode, String argViewName, String argSmsContent) {
        // Unlike the gutter methods this does not change threads; the pause and the transaction
        // run on whatever thread calls it.
        Bundle bundle = new Bundle();
        bundle.putString("SECTION_AD_YOUTUBE_URI", argUri);
        bundle.putString("SECTION_AD_YOUTUBE_URL", argUrl);
        bundle.putString("SECTION_AD_YOUTUBE_NAME", argName);
        bundle.putString("SECTION_AD_YOUTUBE_VIEW_TYPE", argViewType);
        bundle.putString("SECTION_AD_YOUTUBE_DURATION", argDuration);
        bundle.putString("SECTION_AD_YOUTUBE_MORE_INFO", argMoreInfo);
        bundle.putString("SECTION_AD_YOUTUBE_VIEW_MODE", argViewMode);
        bundle.putString("SECTION_AD_YOUTUBE_VIEW_NAME", argViewName);
        // The video is paused before the page appears; resumeVideo plays it again when the page
        // closes.
        if (mPlayer != null) {
            try {
                mPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // The field keeps this page so removeSectionAdWebView can take it out later; replace
        // leaves at most one page in the container.
        mSectionAdClickWebViewYoutube = new SectionAdClickWebViewYoutube();
        mSectionAdClickWebViewYoutube.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.ad_click_framelayout, mSectionAdClickWebViewYoutube).commitAllowingStateLoss();
    }

    /**
     * Also called from the page's timer thread. The field keeps the last page, whose web view
     * client may still report a page load.
     */
    public void removeSectionAdWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isAdded keeps a second call, or one after the page already left, from removing a
                // fragment that is no longer there; the container is hidden in both cases.
                if (mSectionAdClickWebViewYoutube != null && mSectionAdClickWebViewYoutube.isAdded()) {
                    getFragmentManager().beginTransaction().remove(mSectionAdClickWebViewYoutube).commitAllowingStateLoss();
                }
                ad_click_framelayout.setVisibility(View.GONE);
            }
        });
    }

    // ---------------- Offer popup (GutterImageYoutubeFragment tap, view mode "default") ----------------

    public void openPopupGrabAdsOffer(String argSource, String argAdName, String argAdUrl, String argAdKind, String argSmsVia, String argSmsContent) {
        System.out.println("Alex : YoutubeVideoActivity : openPopupGrabAdsOffer : " + argSource + " : " + argAdName + " : " + argAdUrl + " : " + argAdKind);
        // Set before the popup shows; the dismiss listener clears it.
        isPopupopenedGrabAdsOffer = true;

        View customView = getLayoutInflater().inflate(R.layout.grab_ads_offer_popup, null);
        // Wrap-content size, so the popup takes the size of the grab_ads_offer_popup layout.
        mPopupWindowAds = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindowAds.setElevation(5.0f);
        mPopupWindowAds.setAnimationStyle(R.style.Animation);
        // Without focus the popup's EditText fields would not receive keyboard input.
        mPopupWindowAds.setFocusable(true);

        final EditText customer_name = (EditText) customView.findViewById(R.id.passenger_name_popup_ads);
        final EditText mobile_number = (EditText) customView.findViewById(R.id.passenger_mobile_number_popup_ads);
        final EditText email_id = (EditText) customView.findViewById(R.id.passenger_email_id_popup_ads);

        // Prefill the form with the logged-in passenger's stored details
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Fields are prefilled only when the stored login flag is "yes" in any case; a stored
        // gender other than "male", including none, checks the female button.
        if (prefs.getString(Constants.ISLOGIN, "").equalsIgnoreCase("yes")) {
            customer_name.setText(prefs.getString("passenger_name", ""));
            mobile_number.setText(prefs.getString("passenger_number", ""));
            email_id.setText(prefs.getString("passenger_email", ""));
            if (prefs.getString("gender", "").equalsIgnoreCase("male")) {
                ((RadioButton) customView.findViewById(R.id.radio_btn_male_ads)).setChecked(true);
            } else {
                ((RadioButton) customView.findViewById(R.id.radio_btn_female_ads)).setChecked(true);
            }
        }

        // Sends the trimmed field values and closes the popup whether or not a request goes out;
        // the dismiss then runs the listener below.
        customView.findViewById(R.id.grab_reward_popup_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOfferDetails(mobile_number.getText().toString().trim(), customer_name.getText().toString().trim(),
                        email_id.getText().toString().trim());
                mPopupWindowAds.dismiss();
            }
        });
        customView.findViewById(R.id.closeButton_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindowAds.dismiss();
            }
        });
        // However the popup goes (close, send, outside tap), the next banner tap may open it again.
        mPopupWindowAds.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopupopenedGrabAdsOffer = false;
                frameLayoutYoutube.setVisibility(View.GONE);
            }
        });

        // Centred in the window; frameLayoutYoutube supplies the window token, and the dismiss
        // listener hides it again.
        mPopupWindowAds.showAtLocation(frameLayoutYoutube, Gravity.CENTER, 0, 0);
    }

    // The same request as PopUpAdsActivity.sendSmsThroughServerOnce.
    private void sendOfferDetails(String argMobile, String argName, String argEmail) {
        // Time and taxi number are read when the form is sent, not when it opened.
        String datentime = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
        String taxi_number = SharedPrefHandler.getInstance(this).getTaxiNumber();
        // Without a network nothing is sent and nothing is kept for later.
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            try {
                // Each value is URL-encoded as UTF-8; String.valueOf turns a null into the text
                // "null" instead of failing.
                String urlOnce = "https://sms.example/v2/otp/ads_offer_sms.php?mobile=" + URLEncoder.encode(String.valueOf(argMobile), "UTF-8")
                        + "&passenger_name=" + URLEncoder.encode(String.valueOf(argName), "UTF-8")
                        + "&passenger_email_id=" + URLEncoder.encode(String.valueOf(argEmail), "UTF-8")
                        + "&taxi_number=" + URLEncoder.encode(String.valueOf(taxi_number), "UTF-8")
                        + "&datentime=" + URLEncoder.encode(String.valueOf(datentime), "UTF-8");
                System.out.println("Alex : YoutubeVideoActivity : sendOfferDetails : " + urlOnce);
                // The reply is only logged and errors are ignored, so the user sees the same
                // result either way.
                StringRequest obreqOnce = new StringRequest(StringRequest.Method.GET, urlOnce,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String strResult) {
                                System.out.println("Alex : YoutubeVideoActivity : sendOfferDetails : onResponse : " + strResult.trim());
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                // The app-wide Volley queue runs the request off the main thread and delivers the
                // reply on it.
                getRequestQueue().add(obreqOnce);
            } catch (Exception exc) {
                // An UnsupportedEncodingException from encode, or anything else thrown while
                // building the request, is printed and the offer is dropped.
                exc.printStackTrace();
            }
        }
    }

    // ---------------- Banner ad list (LocationHandler, on each fix) ----------------

    /**
     * The main screen underneath keeps the banner table and its files in step with the server.
     */
    public void fetchBannerAdsList(String argLocality, String argCity, String argDistrict, String argState, String argCountry) {
        // Needs Utils.mainActivity to be set; the request and its storage happen on that activity,
        // not on this screen.
        Utils.mainActivity.fetchBannerAdsList(argLocality, argCity, argDistrict, argState, argCountry);
    }

    @Override
    public RequestQueue getRequestQueue() {
        // The app-wide queue, the same one MainActivity keeps in its mRequestQueue.
        return ((MyApp) getApplication()).getGlobalVolleyQueue();
    }

    @Override
    public void setStarter(boolean argStatus) {
        // commit() writes synchronously, so the value is stored before the lifecycle step
        // continues.
        SharedPrefHandler.getInstance(this).getEditor().putBoolean("APP_RUNNING_FOR_APP_STARTER", argStatus).commit();
    }

    public String getCurrentAddress() {
        // These getters pass LocationHandler's current values through; the screen saver intent
        // copies them when the countdown fires.
        return mLocationHandler.getCurrentAddress();
    }

    public String getLocality() {
        return mLocationHandler.getLocality();
    }

    public String getCity() {
        return mLocationHandler.getCity();
    }

    public String getState() {
        return mLocationHandler.getState();
    }

    public String getCountry() {
        return mLocationHandler.getCountry();
    }

    // ---------------- Airplane mode (AirplaneModeReceiver) ----------------

    @Override
    public void showAirplaneAlert() {
        // Shows the alert text and speaks the warning once per call; hideAirPlaneAlert only hides
        // the text.
        airplane_alert_tv.setVisibility(View.VISIBLE);
        Utils.textToSpeak("en_IN", this, getString(R.string.airplane_mode_speech), 1.0f, 0.85f);
    }

    @Override
    public void hideAirPlaneAlert() {
        airplane_alert_tv.setVisibility(View.GONE);
    }

    // ---------------- Screen saver ----------------

    private void startScreenSaverTimer() {
        // Cancelling first keeps at most one countdown, so each call starts the full delay again.
        stopScreenSaverTimer();
        timerScreenSaver = new Timer();
        // One-shot: after firing it is not rescheduled until the next touch or resume. The task
        // runs on the Timer's own thread, hence runOnUiThread for starting the activity.
        timerScreenSaver.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(YoutubeVideoActivity.this, ScreenSaverActivity.class);
                        // Location is read when the countdown fires, not when it starts.
                        intent.putExtra("KEY_LOCALITY", getLocality());
                        intent.putExtra("KEY_CITY", getCity());
                        intent.putExtra("KEY_STATE", getState());
                        intent.putExtra("KEY_COUNTRY", getCountry());
                        intent.putExtra("KEY_CURRENT_ADDRESS", getCurrentAddress());
                        startActivity(intent);
                    }
                });
            }
        }, Constants.SCREEN_SAVER_TIMER_ON_YOUTUBE_NEW);
    }

    private void stopScreenSaverTimer() {
        // A cancelled Timer cannot schedule again, so the field is cleared and
        // startScreenSaverTimer always makes a new one.
        if (timerScreenSaver != null) {
            timerScreenSaver.cancel();
            timerScreenSaver = null;
        }
    }
}
