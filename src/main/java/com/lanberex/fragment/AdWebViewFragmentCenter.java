/*
 * Shows an ad page in a WebView inside a fragment and removes the fragment when a timer runs out.
 * The fragment arguments give a view name and a duration in seconds. onCreateView reads them,
 * wires the buttons and, when the network is up, fetches settings for that view from a server
 * through Volley. The response replaces the stored settings row through a content provider,
 * restarts the close timer with the server's duration, and then configures and loads the WebView.
 * onPause cancels the timer and onResume starts it again; when it fires, or when the close button
 * is tapped, MainActivity is asked to remove the fragment.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanberex.R;
import com.lanberex.database.ITable;
import com.lanberex.main.MainActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.Utils;
import com.lanberex.webview_clients.AdWebviewClientCenter;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on being attached to MainActivity: the timer task, the close button and the Volley queue
 * all go through mMainActivity.
 */
public class AdWebViewFragmentCenter extends Fragment {

    /**
     * Activity context taken in onCreateView; the views below are looked up in
     * initializeVariables, which must run before setListeners or setWebView touch them.
     */
    Context mContext;
    private MainActivity mMainActivity;
    public ProgressBar progressBar;
    WebView ad_webview;
    RelativeLayout lay;
    TextView title_tv;
    ImageButton prev_page_btn, next_page_btn, reload_page_btn, close_page_btn;

    Uri ad_uri;
    /**
     * Copied from the fragment arguments; ad_duration becomes the timer delay and ad_view_name
     * selects which settings the server returns.
     */
    String uri_string, ad_url, ad_name, ad_view_type, ad_AdViewName, ad_duration, ad_more_info, ad_view_mode, ad_view_name;
    long onPauseAdd = 0;

    View AdWebView;
    /**
     * Pending close timer, or null when none is scheduled, so stopAdWebviewTimer can be called any
     * number of times.
     */
    Timer timerAdWebview;
    /**
     * Close delay in seconds parsed from the ad_duration argument; onResume schedules with it.
     */
    long duration;
    Handler handler;

    String ad_url_settings_php_filename;
    /**
     * Settings from the last object in the server's JSON array. The setters compare the int flags
     * with 1 or 0, and optInt yields 0 for a missing key, so an absent flag hides its button,
     * turns zoom off, blocks scrolling and blocks long press.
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
    private int AFTER_CLICK_DURATION;
    private int SINGLE_COLUMN_ENABLED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancelling first keeps a pending Timer from being lost when a new one is created. The
        // full delay then starts over from the argument duration, even after the server has
        // supplied AFTER_CLICK_DURATION.
        stopAdWebviewTimer();
        startAdWebviewTimer(duration);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // With any other activity, mMainActivity stays null.
            if (activity instanceof MainActivity) {
                mMainActivity = (MainActivity) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("Alex : AdWebViewFragmentRight : onPause : ");
        // Cancels the close timer so it cannot remove the fragment while it is paused; onResume
        // schedules a new one.
        stopAdWebviewTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the returned view to container
        // itself.
        AdWebView = inflater.inflate(R.layout.activity_ad_webview_fragment_center, container, false);
        mContext = getActivity();

        // Order matters: the views must be found before listeners are set, and callMethods reads
        // the arguments and may start the download that later configures those views.
        initializeVariables();
        setListeners();
        callMethods();

        return AdWebView;
    }

    public void initializeVariables() {
        ad_webview = (WebView) AdWebView.findViewById(R.id.ad_webview);
        title_tv = (TextView) AdWebView.findViewById(R.id.title_tv);

        prev_page_btn = (ImageButton) AdWebView.findViewById(R.id.prev_page_ib);
        next_page_btn = (ImageButton) AdWebView.findViewById(R.id.next_page_ib);
        reload_page_btn = (ImageButton) AdWebView.findViewById(R.id.reload_page_ib);
        close_page_btn = (ImageButton) AdWebView.findViewById(R.id.close_page_ib);
        
        progressBar = (ProgressBar) AdWebView.findViewById(R.id.progressBar);

    }

    public void setHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
    }

    public void callMethods() {
        setHandler();
        takeValuesFromLastScreen();
        setValues();
        setListeners();

        /**
         * Download Webview Settings
         */
        if (Utils.isNetworkAvailable(mContext)) {
            // Without a network the settings are not fetched, so the WebView is never configured
            // or loaded, and only the argument timer closes the fragment.
            downloadWebviewSettings(ad_view_name);
        }
    }

    public void takeValuesFromLastScreen() {

        // getArguments() must be non-null and carry this key, because Uri.parse throws on a null
        // string.
        uri_string = getArguments().getString("ADS_CLICK_URI_CENTER");
        ad_uri = Uri.parse(uri_string);
        ad_url = getArguments().getString("ADS_CLICK_URL_CENTER");
        ad_name = getArguments().getString("ADS_CLICK_NAME_CENTER");
        ad_view_type = getArguments().getString("ADS_CLICK_VIEW_TYPE_CENTER");
        ad_AdViewName = getArguments().getString("ADS_CLICKVIEW_NAME_CENTER");
        // Must hold a whole number of seconds as text; setValues parses it.
        ad_duration = getArguments().getString("ADS_CLICK_DURATION_CENTER");
        ad_more_info = getArguments().getString("ADS_CLICK_MORE_INFO_CENTER");
        ad_view_mode = getArguments().getString("ADS_CLICK_VIEW_MODE_CENTER");
        // Appended to the settings URL in downloadWebviewSettings.
        ad_view_name = getArguments().getString("ADS_CLICK_VIEW_NAME_CENTER");

        System.out.println("Sam : AdWebViewFragment : takeValuesFromLastScreen : uri_string :" + uri_string);
        System.out.println("Sam : AdWebViewFragment : takeValuesFromLastScreen : ad_url :" + ad_url);
        System.out.println("Sam : AdWebViewFragment : takeValuesFromLastScreen : ad_name :" + ad_name);
        System.out.println("Sam : AdWebViewFragment : takeValuesFromLastScreen : ad_view_type :" + ad_view_type);
        System.out.println("Sam : AdWebViewFragment : takeValuesFromLastScreen : ad_duration :" + ad_duration);
        System.out.println("Sam : AdWebViewFragment : takeValuesFromLastScreen : ad_more_info :" + ad_more_info);
        System.out.println("Sam : AdWebViewFragment : takeValuesFromLastScreen : ad_view_mode :" + ad_view_mode);
        System.out.println("Sam : AdWebViewFragment : takeValuesFromLastScreen : ad_view_name :" + ad_view_name);
    }

    public void downloadWebviewSettings(String argViewName) {
        // The name is appended as given: a view name "center" gives the WEBVIEW_SETTINGS_DOWNLOAD
        // base followed directly by "center".
        String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD + argViewName;
        StringRequest obreq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResult) {
                        // An empty body skips everything below, so the stored settings, the timer
                        // and the page stay as they are.
                        if (!TextUtils.isEmpty(strResult)) {
                            try {
                                JSONArray jsonArray = new JSONArray(strResult);
                                // Each object overwrites the same fields, so with several objects
                                // only the last one's values are kept. An empty array keeps the
                                // previous values (null strings and zero flags on the first
                                // response) and still goes on to store them.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // optJSONObject returns null for an element that is not an
                                    // object; the NullPointerException that follows is caught
                                    // below and skips the rest of the handler.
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
                                    // The server's "duration" key replaces the argument-based
                                    // close delay below.
                                    AFTER_CLICK_DURATION = jsonObject.optInt("duration");
                                }
                                System.out.println("Sam Webview Settings : _ID:" + _ID);
                                System.out.println("Sam Webview Settings : VIEW_NAME:" + VIEW_NAME);
                                System.out.println("Sam Webview Settings : TITLE:" + TITLE);
                                System.out.println("Sam Webview Settings : URL:" + URL);
                                System.out.println("Sam Webview Settings : URL_SETTINGS_PHP_FILENAME:" + URL_SETTINGS_PHP_FILENAME);
                                System.out.println("Sam Webview Settings : ZOOM_ENABLED:" + ZOOM_ENABLED);
                                System.out.println("Sam Webview Settings : SCROLL_ENABLED:" + SCROLL_ENABLED);
                                System.out.println("Sam Webview Settings : CLICK_ENABLED:" + CLICK_ENABLED);
                                System.out.println("Sam Webview Settings : LONG_PRESS_ENABLED:" + LONG_PRESS_ENABLED);
                                System.out.println("Sam Webview Settings : PREV_PAGE_BTN_ENABLED:" + PREV_PAGE_BTN_ENABLED);
                                System.out.println("Sam Webview Settings : NEXT_PAGE_BTN_ENABLED:" + NEXT_PAGE_BTN_ENABLED);
                                System.out.println("Sam Webview Settings : RELOAD_PAGE_BTN_ENABLED:" + RELOAD_PAGE_BTN_ENABLED);
                                System.out.println("Sam Webview Settings : INITIAL_SCALE_ZOOM_VALUE:" + INITIAL_SCALE_ZOOM_VALUE);
                                System.out.println("Sam Webview Settings : INITIAL_SCROLL_VALUE_HORIZONTAL:" + INITIAL_SCROLL_VALUE_HORIZONTAL);
                                System.out.println("Sam Webview Settings : INITIAL_SCROLL_VALUE_VERTICAL:" + INITIAL_SCROLL_VALUE_VERTICAL);
                                
                                // Deletes all rows of the settings table, so after the insert it
                                // holds only this view's row.
                                getActivity().getContentResolver().delete(ITable.WEBVIEW_SETTINGS.URI, null, null);

                                ContentValues cv = new ContentValues();
                                cv.put("_id", _ID);
                                cv.put("view_name", VIEW_NAME);
                                cv.put("title", TITLE);
                                cv.put("url", URL);
                                cv.put("url_settings_php_filename", URL_SETTINGS_PHP_FILENAME);
                                cv.put("zoom_enabled", ZOOM_ENABLED);
                                cv.put("scroll_enabled", SCROLL_ENABLED);
                                cv.put("click_enabled", CLICK_ENABLED);
                                cv.put("long_press_enabled", LONG_PRESS_ENABLED);
                                cv.put("prev_page_btn_enabled", PREV_PAGE_BTN_ENABLED);
                                cv.put("next_page_btn_enabled", NEXT_PAGE_BTN_ENABLED);
                                cv.put("reload_page_btn_enabled", RELOAD_PAGE_BTN_ENABLED);
                                cv.put("initial_scale_zoom_value", INITIAL_SCALE_ZOOM_VALUE);
                                cv.put("initial_scroll_value_horizontal", INITIAL_SCROLL_VALUE_HORIZONTAL);
                                cv.put("initial_scroll_value_vertical", INITIAL_SCROLL_VALUE_VERTICAL);
                                cv.put("duration", AFTER_CLICK_DURATION);
                                getActivity().getContentResolver().insert(ITable.WEBVIEW_SETTINGS.URI, cv);
                                
                                // Cancelled first so the earlier argument-based timer cannot fire
                                // after the new one is scheduled.
                                stopAdWebviewTimer();
                                // startAdWebviewTimer takes seconds. A page paused meanwhile gets
                                // its timer from onResume, as onPause cancels it.
                                if (isResumed()) {
                                    startAdWebviewTimer(AFTER_CLICK_DURATION);
                                }
                                // Runs after the timer restart; an exception while configuring or
                                // loading the page lands in the same catch.
                                setWebView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged; nothing is retried and the page
                        // is not loaded.
                        Log.e("Volley", "Error");
                    }
                }
        );
        // Uses MainActivity's request queue, so the fragment must be attached to MainActivity by
        // this point.
        mMainActivity.getRequestQueue().add(obreq);
    }

    public void setValues() {
        // Long.valueOf("15") gives 15, which becomes a 15000 ms timer; a null or non-numeric
        // argument throws NumberFormatException out of onCreateView.
        duration = Long.valueOf(ad_duration);
    }

    public void startAdWebviewTimer(final long argDuration) {
        System.out.println("Alex : AdWebViewFragmentRight : startAdWebviewTimer : argDuration " + argDuration);
        // Each call makes a new Timer, so callers cancel the old one first through
        // stopAdWebviewTimer; otherwise the old one would stay scheduled with no reference left to
        // cancel it.
        timerAdWebview = new Timer();
        // One-shot task with a delay of 1000 * argDuration ms: 30 gives 30000 ms, 0 fires at once,
        // and a negative value makes schedule throw IllegalArgumentException.
        timerAdWebview.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("Alex : AdWebViewFragmentRight : startAdWebviewTimer : argDuration " + argDuration);
                // Runs on the Timer's own background thread, not the main thread.
                mMainActivity.removeAdWebViewFragmentCenter();
            }
        }, 1000 * argDuration);
    }

    public void stopAdWebviewTimer() {
        System.out.println("Alex : AdWebViewFragmentRight : stopAdWebviewTimer ");
        if (timerAdWebview != null) {
            // cancel drops the pending task and ends the Timer's thread; a cancelled Timer cannot
            // be scheduled again, so the reference is cleared.
            timerAdWebview.cancel();
            timerAdWebview = null;
        }
    }

    public void setWebView() {
        // These settings affect the loads that follow, which is why they are all applied before
        // loadUrl at the end.
        ad_webview.getSettings().setLoadsImagesAutomatically(true);
        ad_webview.getSettings().setJavaScriptEnabled(true);
        ad_webview.getSettings().setDomStorageEnabled(true);
        if(SINGLE_COLUMN_ENABLED == 1) {
            ad_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        // The mode comes from a global constant, not from the downloaded settings, and only the
        // exact string "desktop" selects it.
        if(Constants.BANNER_AD_WEBVIEW_MODE.equals("desktop")) {
            setDesktopMode(true);
        } else {
            setDesktopMode(false);
        }

        setUrlSettingsPhpFilename(URL_SETTINGS_PHP_FILENAME);
        setZoomEnabled(ZOOM_ENABLED);
        setScrollEnabled(SCROLL_ENABLED);
        setClickEnabled(CLICK_ENABLED);
        setLongPressedEnabled(LONG_PRESS_ENABLED);
        setPrevPageBtnEnabled(PREV_PAGE_BTN_ENABLED);
        setNextPageBtnEnabled(NEXT_PAGE_BTN_ENABLED);
        setReloadPageBtnEnabled(RELOAD_PAGE_BTN_ENABLED);
        setInitialScaleZoomValue(INITIAL_SCALE_ZOOM_VALUE);

        ad_webview.setWebChromeClient(new WebChromeClient());
        // The client receives the same trimmed URL that is loaded below, along with the tag
        // "ad_center".
        AdWebviewClientCenter AdWebviewClient = new AdWebviewClientCenter(URL.trim(), getActivity(), "ad_center") {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page starts at the top once it has loaded, so the offsets are applied then.
                setInitialScrollValues(INITIAL_SCROLL_VALUE_HORIZONTAL, INITIAL_SCROLL_VALUE_VERTICAL);
            }
        };
        ad_webview.setWebViewClient(AdWebviewClient);
        // Loading starts only after every setting and both clients are in place, so the first page
        // already uses them.
        ad_webview.loadUrl(URL.trim());
    }

    // Using this method we can either set mobile mode enabled or desktop mode enabled to webview
    public void setDesktopMode(boolean enabled) {
        WebSettings webSettings = ad_webview.getSettings();
        String newUserAgent = webSettings.getUserAgentString();
        if (enabled) {
            // Reversing the tokens hides them from servers that check the user agent: "Linux;
            // Android 12) ... Mobile Safari" becomes "Linux; diordnA 12) ... eliboM Safari". The
            // other branch reverses them back, so the switch can be undone.
            newUserAgent = newUserAgent.replace("Mobile", "eliboM").replace("Android", "diordnA");
        } else {
            newUserAgent = newUserAgent.replace("eliboM", "Mobile").replace("diordnA", "Android");
        }
        webSettings.setUserAgentString(newUserAgent);
        // A wide viewport with overview mode lays the page out at its full width and zooms out to
        // fit the screen; mobile mode turns both off.
        webSettings.setUseWideViewPort(enabled);
        webSettings.setLoadWithOverviewMode(enabled);
    }

    public void setUrlSettingsPhpFilename(String urlSettingsPhpFilename) {
        // Stored in a static field of Constants, so the value outlives this fragment and can be
        // read by other code in the process.
        Constants.AD_WEBVIEW_CENTER_URL_SETTINGS_PHP_FILENAME = urlSettingsPhpFilename;
    }

    public void setZoomEnabled(int zoomEnabled) {
        if (zoomEnabled == 1) {
            // Pinch zoom works through the built-in controls, while the on-screen zoom buttons
            // stay hidden; any value other than 1 turns zoom off.
            ad_webview.getSettings().setSupportZoom(true);
            ad_webview.getSettings().setBuiltInZoomControls(true);
            ad_webview.getSettings().setDisplayZoomControls(false);
        } else {
            ad_webview.getSettings().setSupportZoom(false);
            ad_webview.getSettings().setBuiltInZoomControls(false);
            ad_webview.getSettings().setDisplayZoomControls(false);
        }
    }

    public void setScrollEnabled(int scrollEnabled) {
        if (scrollEnabled == 0) {
            // Consuming move events keeps the webview from scrolling
            ad_webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_MOVE is consumed, so down, up and tap events still reach the
                    // WebView and links stay clickable.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
        }
        // Scroll bars are enabled whatever the flag is; a value other than 0 installs no listener.
        ad_webview.setVerticalScrollBarEnabled(true);
        ad_webview.setHorizontalScrollBarEnabled(true);
    }

    public void setClickEnabled(int clickEnabled) {

    }

    public void setLongPressedEnabled(int longPressedEnabled) {
        if (longPressedEnabled == 0) {
            ad_webview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the WebView's own long-press
                    // handling does not run.
                    return true;
                }
            });
            ad_webview.setLongClickable(false);
        }
        // Haptic feedback is turned off for every value of the flag.
        ad_webview.setHapticFeedbackEnabled(false);
    }
    
    public void setPrevPageBtnEnabled(int prevPageBtnEnabled) {
        if(prevPageBtnEnabled == 1) {
            prev_page_btn.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the layout; any
            // value other than 1 hides it.
            prev_page_btn.setVisibility(View.GONE);
        }
    }
    
    public void setNextPageBtnEnabled(int nextPageBtnEnabled) {
        if(nextPageBtnEnabled == 1) {
            next_page_btn.setVisibility(View.VISIBLE);
        } else {
            next_page_btn.setVisibility(View.GONE);
        }
    }
    
    public void setReloadPageBtnEnabled(int reloadPageBtnEnabled) {
        if(reloadPageBtnEnabled == 1) {
            reload_page_btn.setVisibility(View.VISIBLE);
        } else {
            reload_page_btn.setVisibility(View.GONE);
        }
    }
    
    public void setInitialScaleZoomValue(int initialScaleZoomValue) {
        // setInitialScale takes a percentage, so 150 shows the page at 150%; 0 or less leaves the
        // WebView's default scale.
        if (initialScaleZoomValue > 0) {
            ad_webview.setInitialScale(initialScaleZoomValue);
        }
    }

    public void setInitialScrollValues(int initialScrollValueHorizontal, int initialScrollValueVertical) {
        // These are pixel offsets from the top-left corner. The client calls this when a page has
        // loaded.
        ad_webview.scrollTo(initialScrollValueHorizontal, initialScrollValueVertical);
    }

    public void setListeners() {
        prev_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no history a tap does nothing.
                if (ad_webview.canGoBack()) {
                    ad_webview.goBack();
                }
            }
        });

        next_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad_webview.canGoForward()) {
                    ad_webview.goForward();
                }
            }
        });

        reload_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_webview.reload();
            }
        });

        close_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.removeAdWebViewFragmentCenter();
                // Closing by hand also starts MainActivity's quick-info timer, which the
                // timer-driven close in startAdWebviewTimer does not do.
                mMainActivity.startQuickInfoTimer();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references to the activity and the handler when the fragment is destroyed;
        // System.gc only requests a collection.
        mMainActivity = null;
        handler = null;
        System.gc();
    }
}
