/*
 * Plays one video ad whose URI and details arrive in the fragment arguments, and handles taps on
 * the surrounding layout. onCreateView finds the views, then callMethods installs the player
 * listeners, builds a handler, reads the arguments and posts message 1. The handler then sets the
 * video URI, tags the view with the ad's details and starts playback. When a video finishes, the
 * host MainActivity is asked for the next ad unless a card ad is running. A tap on rel_video_hm
 * may record click analytics in a content provider and in Firebase, then either opens the host's
 * offer popup or downloads web view settings and swaps in a right-side web view fragment.
 */
package com.lanberex.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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

public class VideoFragment extends Fragment implements View.OnClickListener {

    public FirebaseAnalytics mFirebaseAnalytics;

    VideoView ad_video_view;
    private MediaPlayer mediaPlayer;
    /**
     * Set only in onAttach when the context is a MainActivity; nearly every method here
     * dereferences it, so the fragment must be hosted by MainActivity.
     */
    private MainActivity mMainActivity;

    Handler handler;
    TextView test_tv;
    /**
     * Parsed from video_ad_uri_string in takeValuesFromLastScreen; the handler plays it, and
     * getDetailsForAnalytics takes its last path segment as the ad name.
     */
    Uri video_ad_uri;
    String video_ad_uri_string, video_ad_url, video_ad_name, video_ad_more_info, video_ad_view_mode, video_ad_view_name, video_ad_sms_content, video_ad_sms_via, video_ad_is_filler_ad;

    private RelativeLayout rel_video_hm;


    private VideoPlayer mVideoPlayer;
    private SharedPrefHandler mSharedPrefHandler;

    //Variables For Analytics
    private String NAME, TAXI_NUMBER, DATE, LOCATION;
    /**
     * Static, so the value last written by any instance is seen by all instances of this class.
     */
    public static String ACTIVE_SCREEN;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host is not a MainActivity, mMainActivity stays null, and the later calls on it
        // will fail.
        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_video_fragment, container, false);

        // initializeVariables must run first because every step in callMethods uses ad_video_view,
        // which is looked up there.
        initializeVariables(view);
        callMethods();
        return view;
    }


    /**
     * Order matters: the handler must exist before setValues posts to it, and the arguments must
     * be read before message 1 is handled, because it uses video_ad_uri.
     */
    public void callMethods() {
        initializeVideoPlayer();
        setHandler();
        takeValuesFromLastScreen();
        setValues();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning false leaves touch events unconsumed, so the view's own touch and click
        // handling still runs.
        ad_video_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }


    public void initializeVariables(View view) {

        // mMainActivity was set in onAttach, which runs before onCreateView, so the singletons get
        // the host activity as context.
        mSharedPrefHandler = SharedPrefHandler.getInstance(mMainActivity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);

        test_tv = (TextView) view.findViewById(R.id.test_tv);
        ad_video_view = (VideoView) view.findViewById(R.id.ad_video_view);
        rel_video_hm = (RelativeLayout) view.findViewById(R.id.rel_video_hm);

        // Both views send clicks to onClick, but only rel_video_hm has a case there.
        rel_video_hm.setOnClickListener(this);

        ad_video_view.setOnClickListener(this);

    }

    public void setHandler() {
        // A Handler built without a looper binds to the thread running setHandler, the main thread
        // during onCreateView, so handleMessage can touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 loads and starts the ad. The URI tag keeps only the last path segment,
                // e.g. a URI ending in /ads/promo.mp4 is tagged as promo.mp4.
                if (msg.what == 1) {
                    ad_video_view.setVideoURI(video_ad_uri);
                    ad_video_view.setTag(R.id.TAG_VIDEO_AD_URI, Uri.parse(video_ad_uri.getLastPathSegment()));
                    ad_video_view.setTag(R.id.TAG_VIDEO_AD_URL, video_ad_url);
                    ad_video_view.setTag(R.id.TAG_VIDEO_AD_NAME, video_ad_name);
                    ad_video_view.setTag(R.id.TAG_VIDEO_AD_MORE_INFO, video_ad_more_info);
                    ad_video_view.setTag(R.id.TAG_VIDEO_AD_VIEW_MODE, video_ad_view_mode);
                    ad_video_view.setTag(R.id.TAG_VIDEO_AD_VIEW_NAME, video_ad_view_name);
                    ad_video_view.start();

                } else if (msg.what == 2) {

                } else if (msg.what == 3) {


                }
            }
        };
    }

    public void takeValuesFromLastScreen() {
        // getArguments() must be set before the view is created; getString returns null for any
        // missing key, and a null VIDEO_AD_URI cannot be parsed.
        video_ad_uri_string = getArguments().getString("VIDEO_AD_URI");
        video_ad_uri = Uri.parse(video_ad_uri_string);

        video_ad_url = getArguments().getString("VIDEO_AD_URL");
        video_ad_name = getArguments().getString("VIDEO_AD_NAME");
        video_ad_more_info = getArguments().getString("VIDEO_AD_MORE_INFO");
        video_ad_view_mode = getArguments().getString("VIDEO_AD_VIEW_MODE");
        video_ad_view_name = getArguments().getString("VIDEO_AD_VIEW_NAME");
        video_ad_sms_content = getArguments().getString("VIDEO_AD_SMS_CONTENT");
        video_ad_sms_via = getArguments().getString("VIDEO_AD_SMS_VIA");
        video_ad_is_filler_ad = getArguments().getString("VIDEO_AD_IS_FILLER_AD");

        System.out.println("Devon : VideoFragment : takeValuesFromLastScreen : video_ad_uri_string :" + video_ad_uri_string);
        System.out.println("Devon : VideoFragment : takeValuesFromLastScreen : video_ad_url_normal :" + video_ad_url);
        System.out.println("Devon : VideoFragment : takeValuesFromLastScreen : video_ad_name :" + video_ad_name);
        System.out.println("Devon : VideoFragment : takeValuesFromLastScreen : video_ad_more_info :" + video_ad_more_info);
        System.out.println("Devon : VideoFragment : takeValuesFromLastScreen : video_ad_view_mode :" + video_ad_view_mode);
        System.out.println("Devon : VideoFragment : takeValuesFromLastScreen : video_ad_view_name :" + video_ad_view_name);
        System.out.println("Devon : VideoFragment : takeValuesFromLastScreen : video_ad_sms_content :" + video_ad_sms_content);
        System.out.println("Devon : VideoFragment : takeValuesFromLastScreen : video_ad_sms_via :" + video_ad_sms_via);
        System.out.println("Devon : VideoFragment : takeValuesFromLastScreen : video_ad_is_filler_ad :" + video_ad_is_filler_ad);
    }


    public void setValues() {
        // Playback happens later, when the looper delivers message 1, and not inside onCreateView.
        handler.sendEmptyMessage(1);
    }

    public void refresh() {

    }

    public void pauseVideo() {
        // The null check lets the host call this before the view exists.
        if (ad_video_view != null) {
            ad_video_view.pause();
        }
    }

    public void playVideo() {
        if (ad_video_view != null) {
            ad_video_view.start();
        }
    }


    public boolean isVideoAdRunningAlready() {
        // Unlike pauseVideo and playVideo, this has no null check, so it needs the view to exist.
        return ad_video_view.isPlaying();
    }

    public void initializeVideoPlayer() {

        // The prepared player is kept in mediaPlayer.
        ad_video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
            }
        });

        ad_video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The next ad is requested only while the main app is being watched and no card ad
                // is running; in any other case a finished video leads to no action here.
                if (Utils.isMainAppBeingWatched(mMainActivity)) {
                    System.out.println("Devon : VideoPlayer : VideoFragment : OnCompletionListener :");
                    //Check if card ad is already GoingOn. If yes..... don't reset the videos. Keep the current state as it is.
                    if (!Utils.isCardAdRunning) {
                        mMainActivity.playNextVideoAd();
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only rel_video_hm has a case; a click on ad_video_view matches none and does nothing.
        switch (v.getId()) {
            case R.id.rel_video_hm:
                // Analytics run only when the filler flag, trimmed, is exactly No. Both this flag
                // and video_ad_view_mode must be non-null, or the tap throws.
                if (video_ad_is_filler_ad.toString().trim().equals("No")) {
                    setAnalytics();
                }

                //open webview layout or popup
                if (video_ad_view_mode.equalsIgnoreCase("default")) {

                    // The host flag stops repeated taps from opening the popup again while it is
                    // set; it is set before the popup is shown.
                    if (!mMainActivity.isPopupopenedGrabAdsOffer) {
                        mMainActivity.isPopupopenedGrabAdsOffer = true;
                        System.out.println("Morgan : VideoFragment : onClick : ad_video_view ");
                        mMainActivity.popup_layout.setVisibility(View.VISIBLE);
                        mMainActivity.openPopupGrabAdsOffer("is_home_ads", video_ad_name, video_ad_url,
                                "home_video_ad", "", video_ad_sms_content);
                    }
                } else {
                    // Any mode other than default, in any letter case, takes the web view path,
                    // keyed by the ad's view name.
                    downloadWebviewSettings(video_ad_view_name);
                }
                break;
        }
    }

    /**
     * Web view settings read from the downloaded JSON. Each array element overwrites them, so only
     * the last element's values survive the loop.
     */
    private String _ID;
    private String VIEW_NAME;
    private String TITLE;
    private String URL;
    private String URL_SETTINGS_PHP_FILENAME;
    private int ZOOM_ENABLED;
    private int SCROLL_ENABLED;
    private int CLICK_ENABLED;
    private int LONG_PRESS_ENABLED;
    private int PREV_PAGE_BTN_ENABLED;
    private int NEXT_PAGE_BTN_ENABLED;
    private int RELOAD_PAGE_BTN_ENABLED;
    private int INITIAL_SCALE_ZOOM_VALUE;
    private int INITIAL_SCROLL_VALUE_HORIZONTAL;
    private int INITIAL_SCROLL_VALUE_VERTICAL;
    private int DURATION;

    public void downloadWebviewSettings(String argViewName) {
        // The view name is appended as-is to the base settings endpoint.
        String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD + argViewName;
        System.out.println("Morgan : VideoFragment  : downloadWebviewSettings : URL " + url);
        // Volley delivers both callbacks on the main thread, so the host's fragment calls below
        // run on the UI thread.
        StringRequest obreq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResult) {
                System.out.println("Morgan : VideoFragment : downloadWebviewSettings : strResult : " + strResult);
                // An empty response is ignored: no table change and no fragment swap.
                if (!TextUtils.isEmpty(strResult)) {

                    try {

                        JSONArray jsonArray = new JSONArray(strResult);
                        // For example, two objects with duration 10 and 20 leave DURATION at 20.
                        // optString gives an empty string and optInt gives 0 for a missing key.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optJSONObject returns null for an element that is not an object. The
                            // next line then throws, and the catch below handles it.
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            _ID = jsonObject.optString("id");
                            VIEW_NAME = jsonObject.optString("view_name");
                            TITLE = jsonObject.optString("title");
                            URL = jsonObject.optString("url");
                            URL_SETTINGS_PHP_FILENAME = jsonObject.optString("url_settings_php_filename");
                            ZOOM_ENABLED = jsonObject.optInt("zoom_enabled");
                            SCROLL_ENABLED = jsonObject.optInt("scroll_enabled");
                            CLICK_ENABLED = jsonObject.optInt("click_enabled");
                            LONG_PRESS_ENABLED = jsonObject.optInt("long_press_enabled");
                            PREV_PAGE_BTN_ENABLED = jsonObject.optInt("prev_page_btn_enabled");
                            NEXT_PAGE_BTN_ENABLED = jsonObject.optInt("next_page_btn_enabled");
                            RELOAD_PAGE_BTN_ENABLED = jsonObject.optInt("reload_page_btn_enabled");
                            INITIAL_SCALE_ZOOM_VALUE = jsonObject.optInt("initial_scale_zoom_value");
                            INITIAL_SCROLL_VALUE_HORIZONTAL = jsonObject.optInt("initial_scroll_value_horizontal");
                            INITIAL_SCROLL_VALUE_VERTICAL = jsonObject.optInt("initial_scroll_value_vertical");
                            DURATION = jsonObject.optInt("duration");
                        }

                        System.out.println("Devon Webview Settings : _ID:" + _ID);
                        System.out.println("Devon Webview Settings : VIEW_NAME:" + VIEW_NAME);
                        System.out.println("Devon Webview Settings : TITLE:" + TITLE);
                        System.out.println("Devon Webview Settings : URL:" + URL);
                        System.out.println("Devon Webview Settings : URL_SETTINGS_PHP_FILENAME:" + URL_SETTINGS_PHP_FILENAME);
                        System.out.println("Devon Webview Settings : ZOOM_ENABLED:" + ZOOM_ENABLED);
                        System.out.println("Devon Webview Settings : SCROLL_ENABLED:" + SCROLL_ENABLED);
                        System.out.println("Devon Webview Settings : CLICK_ENABLED:" + CLICK_ENABLED);
                        System.out.println("Devon Webview Settings : LONG_PRESS_ENABLED:" + LONG_PRESS_ENABLED);
                        System.out.println("Devon Webview Settings : PREV_PAGE_BTN_ENABLED:" + PREV_PAGE_BTN_ENABLED);
                        System.out.println("Devon Webview Settings : NEXT_PAGE_BTN_ENABLED:" + NEXT_PAGE_BTN_ENABLED);
                        System.out.println("Devon Webview Settings : RELOAD_PAGE_BTN_ENABLED:" + RELOAD_PAGE_BTN_ENABLED);
                        System.out.println("Devon Webview Settings : INITIAL_SCALE_ZOOM_VALUE:" + INITIAL_SCALE_ZOOM_VALUE);
                        System.out.println("Devon Webview Settings : INITIAL_SCROLL_VALUE_HORIZONTAL:" + INITIAL_SCROLL_VALUE_HORIZONTAL);
                        System.out.println("Devon Webview Settings : INITIAL_SCROLL_VALUE_VERTICAL:" + INITIAL_SCROLL_VALUE_VERTICAL);
                        System.out.println("Devon Webview Settings : DURATION:" + DURATION);
                        // Clears the web view settings table, then inserts one row that holds only
                        // the vertical scroll value.
                        mMainActivity.getContentResolver().delete(ITable.WEBVIEW_SETTINGS.URI, null, null);


                        ContentValues cv = new ContentValues();
                        cv.put("initial_scroll_value_vertical", INITIAL_SCROLL_VALUE_VERTICAL);
                        mMainActivity.getContentResolver().insert(ITable.WEBVIEW_SETTINGS.URI, cv);

                        Cursor cursor = mMainActivity.getContentResolver().query(ITable.WEBVIEW_SETTINGS.URI, null, null, null, null);
                        // Prints the table's rows to standard output for tracing.
                        DatabaseUtils.dumpCursor(cursor);
                        // The current right-side web view fragment is removed before a new one is
                        // added with the downloaded URL and with DURATION as text, e.g. 15 becomes
                        // "15". video_ad_view_mode is passed in two argument positions.
                        mMainActivity.removeAdWebViewFragmentRight();
                        mMainActivity.addAdWebViewFragmentRight(video_ad_uri_string, URL, video_ad_name, video_ad_view_mode, String.valueOf(DURATION), video_ad_more_info, video_ad_view_mode, video_ad_view_name);
                        mMainActivity.stopQuickInfoTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged; the current screen stays as it is.
                Log.e("Volley", "Error");
            }
        });
        // The request goes on the host's queue, so it needs mMainActivity.
        mMainActivity.getRequestQueue().add(obreq);
    }


    public void setAnalytics() {
        // Details must be gathered first because both the save and the send read the fields filled
        // here.
        getDetailsForAnalytics();
        saveAdAnalytics();
        sendFirebaseAnalytics();
    }

    public void getDetailsForAnalytics() {
        // The ad name is the last segment of the video URI path, e.g. promo.mp4.
        NAME = video_ad_uri.getLastPathSegment().toString();
        System.out.println("Devon : VideoFragment : getDetailsForAnalytics : NAME :" + NAME);
        TAXI_NUMBER = mSharedPrefHandler.getTaxiNumber();
        DATE = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
        // The instanceof test is also false when mMainActivity is null, and then LOCATION keeps
        // its previous value.
        if (mMainActivity instanceof MainActivity) {
            LOCATION = mMainActivity.getCurrentAddress();
        }
        // Copies the current screen from Constants into the shared static field.
        ACTIVE_SCREEN = Constants.CURRENT_FRAG;
    }

    public void saveAdAnalytics() {
        ContentValues cv = new ContentValues();
        // The row name gets a _Click suffix, e.g. promo.mp4_Click, alongside location, taxi
        // number, date and screen.
        cv.put("name", NAME + "_Click");
        cv.put("location", LOCATION);
        cv.put("taxi_number", TAXI_NUMBER);
        cv.put("date", DATE);
        cv.put("active_screen", ACTIVE_SCREEN);
        mMainActivity.getContentResolver().insert(ITable.ANALYTICS_VIDEO_AD.URI, cv);
    }

    public void sendFirebaseAnalytics() {
        System.out.println("Devon : VideoFragment : sendFirebaseAnalytics :");
        Bundle bundle = new Bundle();
        bundle.putString("video_name", NAME + "_Click");
        bundle.putString("location", LOCATION);
        bundle.putString("taxi_number", TAXI_NUMBER);
        bundle.putString("date", DATE);
        bundle.putString("active_screen", ACTIVE_SCREEN);
        // Logs a video_ads event with the same five values that went to the content provider.
        mFirebaseAnalytics.logEvent("video_ads", bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks for a garbage collection after teardown; the runtime may ignore the request.
        System.gc();
    }
}
