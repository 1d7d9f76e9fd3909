/*
 * Shows one card video ad, set up from the fragment's arguments, and hands control back to the
 * hosting MainActivity when the ad ends or is tapped. onCreateView binds the views, attaches the
 * player listeners, reads the arguments and posts a message whose handler loads the URI and starts
 * playback. When playback completes and Utils.isMainAppBeingWatched agrees, the activity removes
 * the cards and starts its ads. A tap on the card layout can record a click in a content-provider
 * table and Firebase, then either opens the activity's offer popup or downloads web view settings
 * and swaps in a web view ad fragment. The activity reference comes only from onAttach, so every
 * later step needs the host to be a MainActivity.
 */
package com.lanberex.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanberex.R;
import com.lanberex.database.ITable;
import com.lanberex.main.MainActivity;
import com.lanberex.ui.VideoPlayer;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardAdVideoFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so the screen name recorded by the latest click is shared by every instance of this
     * fragment and is reused by both analytics writers.
     */
    public static String ACTIVE_SCREEN;
    /**
     * This field and the other upper-case settings fields through _ID are filled from the server
     * reply in downloadWebviewSettings; NAME, TAXI_NUMBER, DATE and LOCATION are filled by
     * getDetailsForAnalytics instead.
     */
    private int CLICK_ENABLED;
    private String DATE;
    private int DURATION;
    private int HOME_PAGE_BTN_ENABLED;
    private int INITIAL_SCALE_ZOOM_VALUE;
    private int INITIAL_SCROLL_VALUE_HORIZONTAL;
    private int INITIAL_SCROLL_VALUE_VERTICAL;
    private String LOCATION;
    private int LONG_PRESS_ENABLED;
    private String NAME;
    private int NEXT_PAGE_BTN_ENABLED;
    private int PREV_PAGE_BTN_ENABLED;
    private int RELOAD_PAGE_BTN_ENABLED;
    private int SCROLL_ENABLED;
    private String TAXI_NUMBER;
    private String TITLE;
    private String URL;
    private String URL_SETTINGS_PHP_FILENAME;
    private String VIEW_NAME;
    private int ZOOM_ENABLED;
    private String _ID;
    VideoView ad_video_view;
    /**
     * The card_ad_* values are copied from the arguments bundle; keys missing from it leave the
     * matching field null.
     */
    String card_ad_is_filler_ad;
    String card_ad_more_info;
    String card_ad_name;
    String card_ad_sms_content;
    String card_ad_sms_via;
    Uri card_ad_uri;
    String card_ad_uri_string;
    String card_ad_url;
    String card_ad_view_mode;
    String card_ad_view_name;
    RelativeLayout card_rel_video;
    Handler handler;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null if the host is not a MainActivity, and most methods here dereference it.
     */
    private MainActivity mMainActivity;
    private SharedPrefHandler mSharedPrefHandler;
    private VideoPlayer mVideoPlayer;
    private MediaPlayer mediaPlayer;
    TextView test_tv;

    /**
     * Runs before onCreateView, so the activity reference is in place when initializeVariables
     * fetches the shared-preference and Firebase instances from it.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.mMainActivity = (MainActivity) context;
        }
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_card_ad_video_fragment, container, false);
        initializeVariables(view);
        // Runs after initializeVariables because every step it starts uses the views found there.
        callMethods();
        return view;
    }

    /**
     * Listeners go on before setValues triggers playback, and the arguments are read before the
     * handler message that uses card_ad_uri is posted.
     */
    public void callMethods() {
        initializeVideoPlayer();
        setHandler();
        setListeners();
        takeValuesFromLastScreen();
        setValues();
    }

    public void onResume() {
        super.onResume();
        // Returning false leaves the touch unconsumed, so the view's click listener still fires
        // and reaches onClick.
        this.ad_video_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void initializeVariables(View view) {
        this.mSharedPrefHandler = SharedPrefHandler.getInstance(this.mMainActivity);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.mMainActivity);
        this.test_tv = (TextView) view.findViewById(R.id.test_tv);
        this.ad_video_view = (VideoView) view.findViewById(R.id.ad_video_view);
        this.card_rel_video = (RelativeLayout) view.findViewById(R.id.card_rel_video);
        this.ad_video_view.setOnClickListener(this);
        this.card_rel_video.setOnClickListener(this);
    }

    public void setHandler() {
        // A Handler built without a Looper binds to the thread that creates it; onCreateView runs
        // on the main thread, so playback and view updates happen there.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                // Message 1 loads the ad video, tags the view with the ad details and starts playback
                if (msg.what == 1) {
                    CardAdVideoFragment.this.ad_video_view.setVideoURI(CardAdVideoFragment.this.card_ad_uri);
                    // Only the last path segment is kept as the tag, e.g. a URI ending in
                    // /videos/ad1.mp4 is tagged as ad1.mp4.
                    CardAdVideoFragment.this.ad_video_view.setTag(R.id.TAG_CARD_AD_URI, Uri.parse(CardAdVideoFragment.this.card_ad_uri.getLastPathSegment()));
                    CardAdVideoFragment.this.ad_video_view.setTag(R.id.TAG_CARD_AD_URL, CardAdVideoFragment.this.card_ad_url);
                    CardAdVideoFragment.this.ad_video_view.setTag(R.id.TAG_CARD_AD_NAME, CardAdVideoFragment.this.card_ad_name);
                    CardAdVideoFragment.this.ad_video_view.setTag(R.id.TAG_CARD_AD_MORE_INFO, CardAdVideoFragment.this.card_ad_more_info);
                    CardAdVideoFragment.this.ad_video_view.setTag(R.id.TAG_CARD_AD_VIEW_MODE, CardAdVideoFragment.this.card_ad_view_mode);
                    CardAdVideoFragment.this.ad_video_view.setTag(R.id.TAG_CARD_AD_VIEW_NAME, CardAdVideoFragment.this.card_ad_view_name);
                    CardAdVideoFragment.this.ad_video_view.start();
                } else if (msg.what != 2 && msg.what == 3) {
                }
            }
        };
    }

    public void setListeners() {
        // A tap on this text view leaves the ad the same way a finished video does.
        this.test_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CardAdVideoFragment.this.mMainActivity.removeCardsAndStartAds();
            }
        });
    }

    /**
     * Needs an arguments bundle with CARD_AD_URI set, because card_ad_uri is parsed here and later
     * read by the play handler and by getDetailsForAnalytics.
     */
    public void takeValuesFromLastScreen() {
        this.card_ad_uri_string = getArguments().getString("CARD_AD_URI");
        this.card_ad_uri = Uri.parse(this.card_ad_uri_string);
        this.card_ad_url = getArguments().getString("CARD_AD_URL");
        this.card_ad_name = getArguments().getString("CARD_AD_NAME");
        this.card_ad_more_info = getArguments().getString("CARD_AD_MORE_INFO");
        this.card_ad_view_mode = getArguments().getString("CARD_AD_VIEW_MODE");
        this.card_ad_view_name = getArguments().getString("CARD_AD_VIEW_NAME");
        this.card_ad_sms_content = getArguments().getString("CARD_AD_SMS_CONTENT");
        this.card_ad_sms_via = getArguments().getString("CARD_AD_SMS_VIA");
        this.card_ad_is_filler_ad = getArguments().getString("CARD_AD_IS_FILLER_AD");
        System.out.println("Alex : CardAdVideoFragment : takeValuesFromLastScreen : card_ad_uri_string :" + this.card_ad_uri_string);
        System.out.println("Alex : CardAdVideoFragment : takeValuesFromLastScreen : card_ad_url_normal :" + this.card_ad_url);
        System.out.println("Alex : CardAdVideoFragment : takeValuesFromLastScreen : card_ad_name :" + this.card_ad_name);
        System.out.println("Alex : CardAdVideoFragment : takeValuesFromLastScreen : card_ad_more_info :" + this.card_ad_more_info);
        System.out.println("Alex : CardAdVideoFragment : takeValuesFromLastScreen : card_ad_view_mode :" + this.card_ad_view_mode);
        System.out.println("Alex : CardAdVideoFragment : takeValuesFromLastScreen : card_ad_view_name :" + this.card_ad_view_name);
        System.out.println("Alex : CardAdVideoFragment : takeValuesFromLastScreen : card_ad_sms_content :" + this.card_ad_sms_content);
        System.out.println("Alex : CardAdVideoFragment : takeValuesFromLastScreen : card_ad_sms_via :" + this.card_ad_sms_via);
        System.out.println("Alex : CardAdVideoFragment : takeValuesFromLastScreen : card_ad_is_filler_ad :" + this.card_ad_is_filler_ad);
    }

    public void setValues() {
        // Posting instead of starting directly defers playback until the current main-thread work,
        // including the return from onCreateView, has finished.
        this.handler.sendEmptyMessage(1);
    }

    public void refresh() {
    }

    /**
     * The null checks let the activity call pauseVideo and playVideo before or after the view
     * exists without failing.
     */
    public void pauseVideo() {
        if (this.ad_video_view != null) {
            this.ad_video_view.pause();
        }
    }

    public void playVideo() {
        if (this.ad_video_view != null) {
            this.ad_video_view.start();
        }
    }

    /**
     * Unlike pauseVideo and playVideo this does not check for a null view, so it must only be
     * called after onCreateView has run.
     */
    public boolean isVideoAdRunningAlready() {
        return this.ad_video_view.isPlaying();
    }

    public void initializeVideoPlayer() {
        this.ad_video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Keeps the prepared MediaPlayer so the fragment holds a handle to the underlying
                // player.
                CardAdVideoFragment.this.mediaPlayer = mp;
            }
        });
        this.ad_video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // The activity is only told to move on when Utils.isMainAppBeingWatched returns
                // true; otherwise the completed video simply stays on screen.
                if (Utils.isMainAppBeingWatched(CardAdVideoFragment.this.mMainActivity)) {
                    System.out.println("Alex : CardAdVideoFragment : OnCompletionListener :");
                    CardAdVideoFragment.this.mMainActivity.removeCardsAndStartAds();
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_rel_video:
                // The filler flag is compared case-sensitively after trimming, so only an exact
                // "No" records a click; any other value skips the analytics.
                if (this.card_ad_is_filler_ad.toString().trim().equals("No")) {
                    setAnalytics();
                }
                // View mode is matched ignoring case, so "Default" also takes the popup path;
                // every other mode asks the server for web view settings named by
                // card_ad_view_name.
                if (this.card_ad_view_mode.equalsIgnoreCase("default")) {
                    // The activity flag makes repeated taps open the popup only once until the
                    // activity clears it.
                    if (!this.mMainActivity.isPopupopenedGrabAdsOffer) {
                        this.mMainActivity.isPopupopenedGrabAdsOffer = true;
                        System.out.println("Sam : VideoFragment : onClick : ad_video_view ");
                        this.mMainActivity.popup_layout.setVisibility(View.VISIBLE);
                        this.mMainActivity.openPopupGrabAdsOffer("is_home_ads", this.card_ad_name, this.card_ad_url, "card_video_ad", "", this.card_ad_sms_content);
                        return;
                    }
                    return;
                }
                downloadWebviewSettings(this.card_ad_view_name);
                return;
            default:
                return;
        }
    }

    public void downloadWebviewSettings(String argViewName) {
        // The view name is appended to the base address as given, with no encoding.
        String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD + argViewName;
        System.out.println("Sam : VideoFragment  : downloadWebviewSettings : URL " + url);
        // Volley delivers both callbacks on the main thread, so they can touch fields and views
        // directly.
        StringRequest obreq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String strResult) {
                System.out.println("Sam : VideoFragment : downloadWebviewSettings : strResult : " + strResult);
                if (!TextUtils.isEmpty(strResult)) {
                    try {
                        // Each array element overwrites the same fields, so with several objects
                        // the last one's values are kept; an empty array leaves the fields at
                        // their earlier values, which are zero or null on the first reply.
                        JSONArray jsonArray = new JSONArray(strResult);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            CardAdVideoFragment.this._ID = jsonObject.optString("id");
                            CardAdVideoFragment.this.VIEW_NAME = jsonObject.optString("view_name");
                            CardAdVideoFragment.this.TITLE = jsonObject.optString("title");
                            CardAdVideoFragment.this.URL = jsonObject.optString("url");
                            CardAdVideoFragment.this.URL_SETTINGS_PHP_FILENAME = jsonObject.optString("url_settings_php_filename");
                            CardAdVideoFragment.this.ZOOM_ENABLED = jsonObject.optInt("zoom_enabled");
                            CardAdVideoFragment.this.SCROLL_ENABLED = jsonObject.optInt("scroll_enabled");
                            CardAdVideoFragment.this.CLICK_ENABLED = jsonObject.optInt("click_enabled");
                            CardAdVideoFragment.this.LONG_PRESS_ENABLED = jsonObject.optInt("long_press_enabled");
                            CardAdVideoFragment.this.PREV_PAGE_BTN_ENABLED = jsonObject.optInt("prev_page_btn_enabled");
                            CardAdVideoFragment.this.NEXT_PAGE_BTN_ENABLED = jsonObject.optInt("next_page_btn_enabled");
                            CardAdVideoFragment.this.RELOAD_PAGE_BTN_ENABLED = jsonObject.optInt("reload_page_btn_enabled");
                            CardAdVideoFragment.this.INITIAL_SCALE_ZOOM_VALUE = jsonObject.optInt("initial_scale_zoom_value");
                            CardAdVideoFragment.this.INITIAL_SCROLL_VALUE_HORIZONTAL = jsonObject.optInt("initial_scroll_value_horizontal");
                            CardAdVideoFragment.this.INITIAL_SCROLL_VALUE_VERTICAL = jsonObject.optInt("initial_scroll_value_vertical");
                            CardAdVideoFragment.this.DURATION = jsonObject.optInt("duration");
                        }
                        System.out.println("Alex Webview Settings : _ID:" + CardAdVideoFragment.this._ID);
                        System.out.println("Alex Webview Settings : VIEW_NAME:" + CardAdVideoFragment.this.VIEW_NAME);
                        System.out.println("Alex Webview Settings : TITLE:" + CardAdVideoFragment.this.TITLE);
                        System.out.println("Alex Webview Settings : URL:" + CardAdVideoFragment.this.URL);
                        System.out.println("Alex Webview Settings : URL_SETTINGS_PHP_FILENAME:" + CardAdVideoFragment.this.URL_SETTINGS_PHP_FILENAME);
                        System.out.println("Alex Webview Settings : ZOOM_ENABLED:" + CardAdVideoFragment.this.ZOOM_ENABLED);
                        System.out.println("Alex Webview Settings : SCROLL_ENABLED:" + CardAdVideoFragment.this.SCROLL_ENABLED);
                        System.out.println("Alex Webview Settings : CLICK_ENABLED:" + CardAdVideoFragment.this.CLICK_ENABLED);
                        System.out.println("Alex Webview Settings : LONG_PRESS_ENABLED:" + CardAdVideoFragment.this.LONG_PRESS_ENABLED);
                        System.out.println("Alex Webview Settings : PREV_PAGE_BTN_ENABLED:" + CardAdVideoFragment.this.PREV_PAGE_BTN_ENABLED);
                        System.out.println("Alex Webview Settings : NEXT_PAGE_BTN_ENABLED:" + CardAdVideoFragment.this.NEXT_PAGE_BTN_ENABLED);
                        System.out.println("Alex Webview Settings : RELOAD_PAGE_BTN_ENABLED:" + CardAdVideoFragment.this.RELOAD_PAGE_BTN_ENABLED);
                        System.out.println("Alex Webview Settings : INITIAL_SCALE_ZOOM_VALUE:" + CardAdVideoFragment.this.INITIAL_SCALE_ZOOM_VALUE);
                        System.out.println("Alex Webview Settings : INITIAL_SCROLL_VALUE_HORIZONTAL:" + CardAdVideoFragment.this.INITIAL_SCROLL_VALUE_HORIZONTAL);
                        System.out.println("Alex Webview Settings : INITIAL_SCROLL_VALUE_VERTICAL:" + CardAdVideoFragment.this.INITIAL_SCROLL_VALUE_VERTICAL);
                        System.out.println("Alex Webview Settings : DURATION:" + CardAdVideoFragment.this.DURATION);
                        // A null selection deletes every row, so the table ends up holding only
                        // the single row inserted next, which sets just the vertical scroll value.
                        CardAdVideoFragment.this.mMainActivity.getContentResolver().delete(ITable.WEBVIEW_SETTINGS.URI, null, null);
                        ContentValues cv = new ContentValues();
                        cv.put("initial_scroll_value_vertical", CardAdVideoFragment.this.INITIAL_SCROLL_VALUE_VERTICAL);
                        CardAdVideoFragment.this.mMainActivity.getContentResolver().insert(ITable.WEBVIEW_SETTINGS.URI, cv);
                        // DatabaseUtils.dumpCursor prints the queried rows to standard output.
                        DatabaseUtils.dumpCursor(CardAdVideoFragment.this.mMainActivity.getContentResolver().query(ITable.WEBVIEW_SETTINGS.URI, null, null, null, null));
                        // The old right-hand web view fragment is removed before the new one is
                        // added with the server URL and the duration converted to text, e.g. 30
                        // becomes "30".
                        CardAdVideoFragment.this.mMainActivity.removeAdWebViewFragmentRight();
                        CardAdVideoFragment.this.mMainActivity.addAdWebViewFragmentRight(CardAdVideoFragment.this.card_ad_uri_string, CardAdVideoFragment.this.URL, CardAdVideoFragment.this.card_ad_name, CardAdVideoFragment.this.card_ad_view_mode, String.valueOf(CardAdVideoFragment.this.DURATION), CardAdVideoFragment.this.card_ad_more_info, CardAdVideoFragment.this.card_ad_view_mode, CardAdVideoFragment.this.card_ad_view_name);
                        CardAdVideoFragment.this.mMainActivity.stopQuickInfoTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, so a tap that fails here leaves the video
                // fragment unchanged.
                Log.e("Volley", "Error");
            }
        });
        this.mMainActivity.getRequestQueue().add(obreq);
    }

    /**
     * Details are gathered first because both writers read the fields that getDetailsForAnalytics
     * fills.
     */
    public void setAnalytics() {
        getDetailsForAnalytics();
        saveAdAnalytics();
        sendFirebaseAnalytics();
    }

    public void getDetailsForAnalytics() {
        // Same segment as the view tag, e.g. ad1.mp4, which the writers record as ad1.mp4_Click.
        this.NAME = this.card_ad_uri.getLastPathSegment().toString();
        System.out.println("Alex : CardAdVideoFragment : getDetailsForAnalytics : NAME :" + this.NAME);
        this.TAXI_NUMBER = this.mSharedPrefHandler.getTaxiNumber();
        this.DATE = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
        // The instanceof check is false when the activity reference is null, and LOCATION then
        // keeps its earlier value.
        if (this.mMainActivity instanceof MainActivity) {
            this.LOCATION = this.mMainActivity.getCurrentAddress();
        }
        ACTIVE_SCREEN = Constants.CURRENT_FRAG;
    }

    /**
     * Adds one row to the card ad analytics table for each recorded click.
     */
    public void saveAdAnalytics() {
        ContentValues cv = new ContentValues();
        cv.put("name", this.NAME + "_Click");
        cv.put("location", this.LOCATION);
        cv.put("taxi_number", this.TAXI_NUMBER);
        cv.put("date", this.DATE);
        cv.put("active_screen", ACTIVE_SCREEN);
        this.mMainActivity.getContentResolver().insert(ITable.ANALYTICS_CARD_AD.URI, cv);
    }

    /**
     * Sends the same five values as saveAdAnalytics under the event name "card_ads", with the name
     * stored under the key card_ad_name.
     */
    public void sendFirebaseAnalytics() {
        System.out.println("Alex : CardAdVideoFragment : sendFirebaseAnalytics :");
        Bundle bundle = new Bundle();
        bundle.putString("card_ad_name", this.NAME + "_Click");
        bundle.putString("location", this.LOCATION);
        bundle.putString("taxi_number", this.TAXI_NUMBER);
        bundle.putString("date", this.DATE);
        bundle.putString("active_screen", ACTIVE_SCREEN);
        this.mFirebaseAnalytics.logEvent("card_ads", bundle);
    }
}
