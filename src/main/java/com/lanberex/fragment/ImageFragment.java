/*
 * Shows one banner ad image in a fragment and handles taps on it. On creation the layout is
 * inflated, the ad's image URI and metadata are read from the fragment arguments, and a Handler
 * message sets the image and stores the metadata as view tags. A tap logs a click to a
 * content-provider table and to Firebase unless the ad is a filler, then either opens the host's
 * offer popup (view mode "default") or fetches webview settings over Volley, stores one value and
 * swaps in the host's right-hand webview fragment. Nearly every path dereferences mMainActivity,
 * so the host is expected to be a MainActivity.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanberex.R;
import com.lanberex.database.ITable;
import com.lanberex.main.MainActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageFragment extends Fragment implements View.OnClickListener {

    MainActivity mMainActivity;
    /**
     * Filled once from the fragment arguments in takeValuesFromLastScreen and read by the Handler,
     * the click path and the analytics methods.
     */
    String banner_ad_uri_string, banner_ad_name, banner_ad_view_mode, banner_ad_more_info, banner_ad_view_name, banner_ad_sms_content, banner_ad_sms_via, banner_ad_url_normal, banner_ad_is_filler_ad;
    Uri banner_ad_uri;
    TextView test_tv;
    ImageView ad_iv;
    Handler handler;
    /**
     * These settings fields are written only by the webview-settings response, each time from the
     * last JSON object in the array.
     */
    private int HOME_PAGE_BTN_ENABLED;
    private int PREV_PAGE_BTN_ENABLED;
    private int NEXT_PAGE_BTN_ENABLED;
    private int RELOAD_PAGE_BTN_ENABLED;
    private int ZOOM_ENABLED;
    private int SCROLL_ENABLED;
    private int CLICK_ENABLED;
    private int LONG_PRESS_ENABLED;
    private int INITIAL_SCALE_ZOOM_VALUE;
    private int INITIAL_SCROLL_VALUE_HORIZONTAL;
    private int INITIAL_SCROLL_VALUE_VERTICAL;
    private int DURATION;
    private String URL_SETTINGS_PHP_FILENAME;
    private String _ID;
    private String VIEW_NAME;
    private String TITLE;
    private String URL;
    /**
     * Holds the most recent one-shot timer, and each startBannerPlayerTimer call replaces the
     * reference.
     */
    private Timer timerBannerPlayer;
    public FirebaseAnalytics mFirebaseAnalytics;
    private SharedPrefHandler mSharedPrefHandler;
    private String NAME;
    private String TAXI_NUMBER;
    private String DATE;
    private String LOCATION;
    /**
     * Static, so the value is shared by every ImageFragment instance and holds whatever the latest
     * click copied in.
     */
    public static String ACTIVE_SCREEN;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MainActivity host is kept; any other host leaves mMainActivity null.
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_image_fragment, container, false);
        // Views and helpers must exist before callMethods, because the Handler's message writes to
        // ad_iv.
        initializeVariables(view);
        callMethods();
        return view;
    }

    public void initializeVariables(View view) {
        // Both singletons take the host activity as their Context, so onAttach must already have
        // stored it.
        mSharedPrefHandler = SharedPrefHandler.getInstance(mMainActivity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
        test_tv = (TextView) view.findViewById(R.id.test_tv);
        ad_iv = (ImageView) view.findViewById(R.id.ad_iv);
        // Routes taps on the ad image to this fragment's onClick.
        ad_iv.setOnClickListener(this);
    }

    /**
     * Runs dummyTouchEvent once, argDuration milliseconds later, on the Timer's own background
     * thread rather than the UI thread.
     */
    public void startBannerPlayerTimer(long argDuration) {
        timerBannerPlayer = new Timer();
        timerBannerPlayer.schedule(new TimerTask() {
            @Override
            public void run() {
                dummyTouchEvent();
            }
        }, argDuration);
    }


    /**
     * Builds a synthetic ACTION_UP at (0, 0) whose event time is 100 ms after its down time and
     * hands it straight to ad_iv's dispatchTouchEvent.
     */
    public void dummyTouchEvent() {
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 100;
        float x = 0.0f;
        float y = 0.0f;
        int metaState = 0;
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_UP,
                x,
                y,
                metaState
        );

        // Dispatch touch event to view
        ad_iv.dispatchTouchEvent(motionEvent);

    }

    /**
     * The order matters because setValues sends a message that only the Handler created by
     * setHandler can receive, and that message reads the fields filled by
     * takeValuesFromLastScreen.
     */
    public void callMethods() {
        setHandler();
        takeValuesFromLastScreen();
        setValues();
    }

    public void setHandler() {
        // A Handler built with no Looper binds to the current thread's looper, here the main
        // thread, since this runs from onCreateView.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Only message 1 has an effect, and messages 2 and 3 are accepted but do nothing.
                if (msg.what == 1) {
                    ad_iv.setImageURI(banner_ad_uri);
                    ad_iv.setTag(R.id.TAG_BANNER_AD_URI, Uri.parse(banner_ad_uri.getLastPathSegment()));
                    ad_iv.setTag(R.id.TAG_BANNER_AD_URL_NORMAL, banner_ad_url_normal);
                    ad_iv.setTag(R.id.TAG_BANNER_AD_NAME, banner_ad_name);
                    ad_iv.setTag(R.id.TAG_BANNER_AD_MORE_INFO, banner_ad_more_info);
                    ad_iv.setTag(R.id.TAG_BANNER_AD_VIEW_MODE, banner_ad_view_mode);
                    ad_iv.setTag(R.id.TAG_BANNER_AD_VIEW_NAME, banner_ad_view_name);
                } else if (msg.what == 2) {

                } else if (msg.what == 3) {

                }

            }
        };
    }

    public void takeValuesFromLastScreen() {
        // BANNER_AD_URI is parsed immediately. Every other key is read as a String, and a missing
        // key leaves its field null.
        banner_ad_uri_string = getArguments().getString("BANNER_AD_URI");
        banner_ad_uri = Uri.parse(banner_ad_uri_string);
        banner_ad_url_normal = getArguments().getString("BANNER_AD_URL");
        banner_ad_name = getArguments().getString("BANNER_AD_NAME");
        banner_ad_more_info = getArguments().getString("BANNER_AD_MORE_INFO");
        banner_ad_view_mode = getArguments().getString("BANNER_AD_VIEW_MODE");
        banner_ad_view_name = getArguments().getString("BANNER_AD_VIEW_NAME");
        banner_ad_sms_content = getArguments().getString("BANNER_AD_SMS_CONTENT");
        banner_ad_sms_via = getArguments().getString("BANNER_AD_SMS_VIA");
        banner_ad_is_filler_ad = getArguments().getString("BANNER_AD_IS_FILLER_AD");

        // Debug dump of every argument to standard output.
        System.out.println("Alex : ImageFragment : takeValuesFromLastScreen : banner_ad_uri_string :" + banner_ad_uri_string);
        System.out.println("Alex : ImageFragment : takeValuesFromLastScreen : banner_ad_url_normal :" + banner_ad_url_normal);
        System.out.println("Alex : ImageFragment : takeValuesFromLastScreen : banner_ad_name :" + banner_ad_name);
        System.out.println("Alex : ImageFragment : takeValuesFromLastScreen : banner_ad_more_info :" + banner_ad_more_info);
        System.out.println("Alex : ImageFragment : takeValuesFromLastScreen : banner_ad_view_mode :" + banner_ad_view_mode);
        System.out.println("Alex : ImageFragment : takeValuesFromLastScreen : banner_ad_view_name :" + banner_ad_view_name);
        System.out.println("Alex : ImageFragment : takeValuesFromLastScreen : banner_ad_sms_content :" + banner_ad_sms_content);
        System.out.println("Alex : ImageFragment : takeValuesFromLastScreen : banner_ad_sms_via :" + banner_ad_sms_via);
        System.out.println("Alex : ImageFragment : takeValuesFromLastScreen : banner_ad_is_filler_ad :" + banner_ad_is_filler_ad);
    }

    public void setValues() {
        // The image and tags are applied when the looper handles this message, after onCreateView
        // has returned, not inline.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_iv:
                // Analytics run only when the trimmed flag equals "No" exactly (case-sensitive),
                // so a value such as "Yes" or "no" records nothing.
                if (banner_ad_is_filler_ad.toString().trim().equals("No")) {
                    setAnalytics();
                }

                // Any view mode other than "default" (compared case-insensitively) goes to the
                // webview path instead of the popup.
                if (banner_ad_view_mode.equalsIgnoreCase("default")) {
                    // The host's flag is set before opening, so further taps do nothing while a
                    // popup is already open.
                    if (!mMainActivity.isPopupopenedGrabAdsOffer) {
                        mMainActivity.isPopupopenedGrabAdsOffer = true;
                        System.out.println("Sam : ImageFragment : onClick : ad_iv ");
                        mMainActivity.popup_layout.setVisibility(View.VISIBLE);
                        mMainActivity.openPopupGrabAdsOffer("is_home_ads", banner_ad_name, banner_ad_url_normal, "home_banner_ad", "", banner_ad_sms_content);
                    }
                } else {
                   downloadWebviewSettings(banner_ad_view_name);
                }
                break;

        }
    }

    public void downloadWebviewSettings(final String argViewName) {
        // The view name is appended to the base URL as is, with no encoding.
        String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD + argViewName;
        System.out.println("Sam : VideoFragment  : downloadWebviewSettings : URL " + url);

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResult) {
                        System.out.println("Sam : VideoFragment : downloadWebviewSettings : strResult : " + strResult);

                        // A null or empty body is ignored and nothing on screen changes.
                        if (!TextUtils.isEmpty(strResult)) {
                            try {
                                JSONArray jsonArray = new JSONArray(strResult);
                                // Each iteration overwrites the same fields, so only the last
                                // object's values survive. An empty array leaves the fields as
                                // they were, either 0/null defaults or an earlier response's
                                // values.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                                    _ID = jsonObject.optString("id");
                                    VIEW_NAME = jsonObject.optString("view_name");
                                    TITLE = jsonObject.optString("title");
                                    URL = jsonObject.optString("url");
                                    URL_SETTINGS_PHP_FILENAME = jsonObject.optString("url_settings_php_filename");
                                    // optInt yields 0 for a missing or non-numeric key, and
                                    // optString yields an empty string for a missing key.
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

                                System.out.println("Alex Webview Settings : _ID:" + _ID);
                                System.out.println("Alex Webview Settings : VIEW_NAME:" + VIEW_NAME);
                                System.out.println("Alex Webview Settings : TITLE:" + TITLE);
                                System.out.println("Alex Webview Settings : URL:" + URL);
                                System.out.println("Alex Webview Settings : URL_SETTINGS_PHP_FILENAME:" + URL_SETTINGS_PHP_FILENAME);
                                System.out.println("Alex Webview Settings : ZOOM_ENABLED:" + ZOOM_ENABLED);
                                System.out.println("Alex Webview Settings : SCROLL_ENABLED:" + SCROLL_ENABLED);
                                System.out.println("Alex Webview Settings : CLICK_ENABLED:" + CLICK_ENABLED);
                                System.out.println("Alex Webview Settings : LONG_PRESS_ENABLED:" + LONG_PRESS_ENABLED);
                                System.out.println("Alex Webview Settings : PREV_PAGE_BTN_ENABLED:" + PREV_PAGE_BTN_ENABLED);
                                System.out.println("Alex Webview Settings : NEXT_PAGE_BTN_ENABLED:" + NEXT_PAGE_BTN_ENABLED);
                                System.out.println("Alex Webview Settings : RELOAD_PAGE_BTN_ENABLED:" + RELOAD_PAGE_BTN_ENABLED);
                                System.out.println("Alex Webview Settings : INITIAL_SCALE_ZOOM_VALUE:" + INITIAL_SCALE_ZOOM_VALUE);
                                System.out.println("Alex Webview Settings : INITIAL_SCROLL_VALUE_HORIZONTAL:" + INITIAL_SCROLL_VALUE_HORIZONTAL);
                                System.out.println("Alex Webview Settings : INITIAL_SCROLL_VALUE_VERTICAL:" + INITIAL_SCROLL_VALUE_VERTICAL);
                                System.out.println("Alex Webview Settings : DURATION:" + DURATION);

                                // All rows are deleted first, so the table afterwards holds
                                // exactly one row containing only the vertical scroll value.
                                mMainActivity.getContentResolver().delete(ITable.WEBVIEW_SETTINGS.URI, null, null);
                                ContentValues cv = new ContentValues();
                                cv.put("initial_scroll_value_vertical", INITIAL_SCROLL_VALUE_VERTICAL);
                                mMainActivity.getContentResolver().insert(ITable.WEBVIEW_SETTINGS.URI, cv);

                                // Dumps the table's current rows to the log.
                                Cursor cursor = mMainActivity.getContentResolver().query(ITable.WEBVIEW_SETTINGS.URI, null, null, null, null);
                                DatabaseUtils.dumpCursor(cursor);


                                // Removing before adding means the host ends up with the newly
                                // built webview fragment for this ad. DURATION is passed as its
                                // decimal string, for example 15 becomes "15".
                                mMainActivity.removeAdWebViewFragmentRight();
                                mMainActivity.addAdWebViewFragmentRight(banner_ad_uri_string, URL, banner_ad_name, banner_ad_view_mode, String.valueOf(DURATION), banner_ad_more_info, banner_ad_view_mode, banner_ad_view_name);

                                // Stops the host's quick-info timer once the webview fragment has
                                // been requested.
                                mMainActivity.stopQuickInfoTimer();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only logged, with no retry and no change on screen.
                Log.e("Volley", "Error");
            }
        }
        );
        // Uses the host's shared Volley queue; the listeners above are delivered on the main
        // thread.
        mMainActivity.getRequestQueue().add(request);
    }

    /**
     * Details must be gathered first, because both the saved row and the Firebase event read the
     * fields they set.
     */
    public void setAnalytics() {
        getDetailsForAnalytics();
        saveAdAnalytics();
        sendFirebaseAnalytics();
    }


    public void getDetailsForAnalytics() {
        // NAME is the image URI's last path segment, for example "promo.png".
        NAME = banner_ad_uri.getLastPathSegment().toString();
        System.out.println("Alex : ImageFragment : getDetailsForAnalytics : NAME :" + NAME);
        TAXI_NUMBER = mSharedPrefHandler.getTaxiNumber();
        DATE = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
        // The check fails only when mMainActivity is null, in which case LOCATION keeps whatever
        // it held before.
        if (mMainActivity instanceof MainActivity) {
            LOCATION = mMainActivity.getCurrentAddress();
        }
        // Snapshots which screen is current at click time into the shared static.
        ACTIVE_SCREEN = Constants.CURRENT_FRAG;
    }

    public void saveAdAnalytics() {
        ContentValues cv = new ContentValues();
        // The "_Click" suffix marks the row as a click, for example "promo.png" becomes
        // "promo.png_Click".
        cv.put("name", NAME + "_Click");
        cv.put("location", LOCATION);
        cv.put("taxi_number", TAXI_NUMBER);
        cv.put("date", DATE);
        cv.put("active_screen", ACTIVE_SCREEN);
        // Inserts one analytics row per qualifying tap, with no de-duplication of repeated taps.
        mMainActivity.getContentResolver().insert(ITable.ANALYTICS_BANNER_AD.URI, cv);
    }

    public void sendFirebaseAnalytics() {
        System.out.println("Alex : ImageFragment : sendFirebaseAnalytics :");
        Bundle bundle = new Bundle();
        bundle.putString("banner_name", NAME + "_Click");
        bundle.putString("location", LOCATION);
        bundle.putString("taxi_number", TAXI_NUMBER);
        bundle.putString("date", DATE);
        bundle.putString("active_screen", ACTIVE_SCREEN);
        // Logs a "banner_ads" event carrying the same five values as the stored row, under the key
        // banner_name instead of name.
        mFirebaseAnalytics.logEvent("banner_ads", bundle);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a garbage collection as the fragment is destroyed, which is only a
        // hint.
        System.gc();
    }

}
