/*
 * Shows an ad page in a WebView inside a fragment and removes the fragment again after a set
 * number of seconds. onCreateView reads the ad arguments and starts a GET request for WebView
 * settings keyed by the view name. A reply is stored in a content-provider table, restarts the
 * removal timer with the reply's duration, and then configures and loads the WebView. The parsed
 * settings live in instance fields that the setX methods read, so setWebView has to run after a
 * reply has filled them. The timer is cancelled on pause and restarted on resume, and the close
 * button removes the fragment at once through MainActivity.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.lanberex.webview_clients.AdWebviewClientRight;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Depends on MainActivity for the Volley request queue and for removing itself, so it has to be
 * attached to that activity.
 */
public class AdWebViewFragmentRight extends Fragment {

    View adWebView;
    private MainActivity mMainActivity;
    Handler handler;
    Context mContext;
    SharedPreferences mSharedPreferences;

    RelativeLayout lay;
    WebView ad_webview;
    ImageButton prev_page_btn,next_page_btn,reload_page_btn,close_page_btn;
    TextView title_tv;

    /**
     * Raw string arguments from the fragment's Bundle; ad_view_name selects which settings to
     * download and ad_duration sets the first timer length.
     */
    String uri_string,ad_url,ad_name,ad_view_type,ad_duration,ad_more_info,ad_view_mode,ad_view_name;
    Uri ad_uri;

    Timer timerAdWebview;
    /**
     * duration is in seconds; startAdWebviewTimer multiplies it by 1000 to get milliseconds.
     */
    long duration,onPauseAdd = 0;

    //webview click and scroll
    private int ZOOM_ENABLED,SCROLL_ENABLED,CLICK_ENABLED,LONG_PRESS_ENABLED,PREV_PAGE_BTN_ENABLED,NEXT_PAGE_BTN_ENABLED,RELOAD_PAGE_BTN_ENABLED,SINGLE_COLUMN_ENABLED,INITIAL_SCALE_ZOOM_VALUE, INITIAL_SCROLL_VALUE_HORIZONTAL, INITIAL_SCROLL_VALUE_VERTICAL,AFTER_CLICK_DURATION;
    /**
     * Together with the int flags above, these hold the settings from the last object of the
     * download reply; missing keys come back as empty strings or 0 because the opt getters are
     * used.
     */
    private String _ID, VIEW_NAME, TITLE, URL, URL_SETTINGS_PHP_FILENAME;

    public ProgressBar progressBar;


    //Values
    String ad_AdViewName,ad_url_settings_php_filename;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Any earlier timer is cancelled first so only one is pending; the new one runs for the
        // full argument duration, not the time that was left before the pause.
        stopAdWebviewTimer();
        startAdWebviewTimer(duration);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any other activity leaves mMainActivity null, and the timer, the request queue and
            // the close button all go through it.
            if (activity instanceof MainActivity) {
                mMainActivity = (MainActivity) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        System.out.println("Alex : CardAdWebViewFragmentRight : onPause : ");
        // Cancelling here keeps the fragment from being removed while it is paused; onResume
        // schedules a fresh timer.
        stopAdWebviewTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout has to be stored before initializeVariables, which looks up every child view
        // in it, and setListeners needs the buttons found there.
        adWebView = inflater.inflate(R.layout.activity_ad_webview_fragment_right, container, false);
        mContext = getActivity();
        initializeVariables();
        setListeners();
        callMethods();
        return adWebView;
    }

    public void initializeVariables() {
        // Default shared preferences supply the passenger_number that setWebView appends to the
        // loaded URL.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        ad_webview =(WebView)adWebView.findViewById(R.id.ad_webview);
        title_tv = (TextView) adWebView.findViewById(R.id.title_tv);
        prev_page_btn = (ImageButton) adWebView.findViewById(R.id.prev_page_ib);
        next_page_btn = (ImageButton) adWebView.findViewById(R.id.next_page_ib);
        reload_page_btn = (ImageButton) adWebView.findViewById(R.id.reload_page_ib);
        close_page_btn = (ImageButton) adWebView.findViewById(R.id.close_page_ib);
        progressBar = (ProgressBar) adWebView.findViewById(R.id.progressBar);

    }


    public void setHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {

            }
        };
    }

    public void callMethods()
    {
        // setValues needs ad_duration from the arguments, so the arguments are read first. Without
        // a network the settings are not requested, so this method neither configures nor loads
        // the WebView.
        setHandler();
        takeValuesFromLastScreen();
        setValues();
        if(Utils.isNetworkAvailable(mContext)) {
            downloadWebviewSettings(ad_view_name);
        }
    }


    public void takeValuesFromLastScreen() {
        // Each key carries the _RIGHT suffix and is read as a string; getArguments() is
        // dereferenced for every key, so it must not be null.
        uri_string = getArguments().getString("ADS_CLICK_URI_RIGHT");
        ad_uri = Uri.parse(uri_string);
        ad_url = getArguments().getString("ADS_CLICK_URL_RIGHT");
        ad_name = getArguments().getString("ADS_CLICK_NAME_RIGHT");
        ad_view_type = getArguments().getString("ADS_CLICK_VIEW_TYPE_RIGHT");
        ad_duration = getArguments().getString("ADS_CLICK_DURATION_RIGHT");
        ad_more_info = getArguments().getString("ADS_CLICK_MORE_INFO_RIGHT");
        ad_view_mode = getArguments().getString("ADS_CLICK_VIEW_MODE_RIGHT");
        ad_view_name = getArguments().getString("ADS_CLICK_VIEW_NAME_RIGHT");

        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : uri_string :"+uri_string);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_url :"+ad_url);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_name :"+ad_name);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_view_type :"+ad_view_type);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_duration :"+ad_duration);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_more_info :"+ad_more_info);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_view_mode :"+ad_view_mode);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_view_name :"+ad_view_name);
    }



    public void downloadWebviewSettings(String argViewName) {
        // The view name is concatenated straight onto the base address from Defines to form the
        // request URL.
        String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD + argViewName;

        // Volley delivers both callbacks on the main thread, which lets onResponse touch the
        // WebView and the other views directly.
        StringRequest obreq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResult) {


                        // An empty or null reply is ignored: no table write, no timer change and
                        // no page load.
                        if (!TextUtils.isEmpty(strResult)) {
                            try {
                                JSONArray jsonArray = new JSONArray(strResult);
                                // Every element overwrites the same fields, so with several
                                // objects the last one wins; with an empty array the fields keep
                                // whatever they held before.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A non-object element gives null here, and the exception from
                                    // the next line ends the whole update in the catch below.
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
                                    // The reply's duration key is treated as seconds, like the
                                    // argument duration, because both pass through
                                    // startAdWebviewTimer.
                                    AFTER_CLICK_DURATION = jsonObject.optInt("duration");
                                }

                                System.out.println("Sam Webview Settings : _ID:"+_ID);
                                System.out.println("Sam Webview Settings : VIEW_NAME:"+VIEW_NAME);
                                System.out.println("Sam Webview Settings : TITLE:"+TITLE);
                                System.out.println("Sam Webview Settings : URL:"+URL);
                                System.out.println("Sam Webview Settings : URL_SETTINGS_PHP_FILENAME:"+URL_SETTINGS_PHP_FILENAME);
                                System.out.println("Sam Webview Settings : ZOOM_ENABLED:"+ZOOM_ENABLED);
                                System.out.println("Sam Webview Settings : SCROLL_ENABLED:"+SCROLL_ENABLED);
                                System.out.println("Sam : Right : Webview Settings : CLICK_ENABLED:"+CLICK_ENABLED);
                                System.out.println("Sam : Right : Webview Settings : LONG_PRESS_ENABLED:"+LONG_PRESS_ENABLED);
                                System.out.println("Sam Webview Settings : PREV_PAGE_BTN_ENABLED:"+PREV_PAGE_BTN_ENABLED);
                                System.out.println("Sam Webview Settings : NEXT_PAGE_BTN_ENABLED:"+NEXT_PAGE_BTN_ENABLED);
                                System.out.println("Sam Webview Settings : RELOAD_PAGE_BTN_ENABLED:"+RELOAD_PAGE_BTN_ENABLED);
                                System.out.println("Sam Webview Settings : INITIAL_SCALE_ZOOM_VALUE:"+INITIAL_SCALE_ZOOM_VALUE);
                                System.out.println("Sam Webview Settings : INITIAL_SCROLL_VALUE_HORIZONTAL:"+INITIAL_SCROLL_VALUE_HORIZONTAL);
                                System.out.println("Sam Webview Settings : INITIAL_SCROLL_VALUE_VERTICAL:"+INITIAL_SCROLL_VALUE_VERTICAL);

                                //database operations
                                getActivity().getContentResolver().delete(ITable.WEBVIEW_SETTINGS.URI, null, null);
                                // The delete above has a null selection and clears every row, so
                                // after the insert the table holds only this one settings row.
                                ContentValues cv = new ContentValues();
                                cv.put("_id",_ID);
                                cv.put("view_name",VIEW_NAME);
                                cv.put("title",TITLE);
                                cv.put("url",URL);
                                cv.put("url_settings_php_filename",URL_SETTINGS_PHP_FILENAME);
                                cv.put("zoom_enabled",ZOOM_ENABLED);
                                cv.put("scroll_enabled",SCROLL_ENABLED);
                                cv.put("click_enabled",CLICK_ENABLED);
                                cv.put("long_press_enabled",LONG_PRESS_ENABLED);
                                cv.put("prev_page_btn_enabled",PREV_PAGE_BTN_ENABLED);
                                cv.put("next_page_btn_enabled",NEXT_PAGE_BTN_ENABLED);
                                cv.put("reload_page_btn_enabled",RELOAD_PAGE_BTN_ENABLED);
                                cv.put("initial_scale_zoom_value",INITIAL_SCALE_ZOOM_VALUE);
                                cv.put("initial_scroll_value_horizontal",INITIAL_SCROLL_VALUE_HORIZONTAL);
                                cv.put("initial_scroll_value_vertical",INITIAL_SCROLL_VALUE_VERTICAL);
                                cv.put("duration",AFTER_CLICK_DURATION);

                                getActivity().getContentResolver().insert(ITable.WEBVIEW_SETTINGS.URI, cv);

                                // The argument-based timer is replaced with one using the
                                // downloaded duration; for example, a duration of 20 removes the
                                // fragment 20000 ms from now, and a missing key gives 0, which
                                // schedules removal at once.
                                stopAdWebviewTimer();
                                // A page paused meanwhile gets its timer from onResume, as onPause
                                // cancels it.
                                if (isResumed()) {
                                    startAdWebviewTimer(AFTER_CLICK_DURATION);
                                }

                                // Runs last so the WebView is built from the fields just filled.
                                setWebView();
                            } catch (Exception e) {
                                // Any parse, provider or WebView failure is only printed; a
                                // failure before the timer step leaves the argument-based timer
                                // running.
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error nothing else happens, so the page stays unloaded
                // and the argument duration still removes the fragment.
                Log.e("Volley", "Error");

            }
        });

        // Needs mMainActivity, set in onAttach, for the shared Volley queue.
        mMainActivity.getRequestQueue().add(obreq);
    }



    public void setValues() {
        // ad_duration must be a whole number of seconds as text, such as "15"; a null or
        // non-numeric value makes Long.valueOf throw NumberFormatException.
        duration = Long.valueOf(ad_duration);
    }

    public void startAdWebviewTimer(final long argDuration) {
        System.out.println("Alex : CardAdWebViewFragmentRight : startAdWebviewTimer : argDuration " + argDuration);

        // java.util.Timer runs the task on its own background thread, so
        // removeAdWebViewFragmentRight is called off the main thread.
        timerAdWebview = new Timer();
        // The delay is argDuration seconds in milliseconds: 15 gives 15000.
        timerAdWebview.schedule(new TimerTask() {

            @Override
            public void run() {

                System.out.println("Alex : CardAdWebViewFragmentRight : startAdWebviewTimer : argDuration " + argDuration);
               mMainActivity.removeAdWebViewFragmentRight();

            }
        }, 1000*argDuration);

    }

    /**
     * A cancelled Timer cannot be scheduled again, so it is dropped here and
     * startAdWebviewTimer always builds a new one. Safe to call when no timer is running.
     */
    public void stopAdWebviewTimer() {
        System.out.println("Alex : CardAdWebViewFragmentRight : stopAdWebviewTimer ");

        if (timerAdWebview != null) {
            timerAdWebview.cancel();
            timerAdWebview = null;
        }
    }



    public void setWebView()
    {
        // JavaScript and DOM storage are on for every ad page, whatever the downloaded flags say.
        ad_webview.getSettings().setLoadsImagesAutomatically(true);
        ad_webview.getSettings().setJavaScriptEnabled(true);
        ad_webview.getSettings().setDomStorageEnabled(true);

        if(SINGLE_COLUMN_ENABLED == 1)
        {
            ad_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        // Desktop or mobile layout follows the app-wide Constants value, not the downloaded
        // settings; any value other than "desktop" selects mobile.
        if(Constants.BANNER_AD_WEBVIEW_MODE.equals("desktop")) {
            setDesktopMode(true);
        }else{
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
        // The client gets the trimmed URL and the tag "ad_right"; onPageFinished is overridden so
        // the downloaded scroll offsets are applied after every finished load, including back,
        // forward and reload.
        AdWebviewClientRight adWebviewClientRight = new AdWebviewClientRight(URL.trim(),getActivity(),"ad_right") {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page starts at the top once it has loaded, so the offsets are applied then.
                setInitialScrollValues(INITIAL_SCROLL_VALUE_HORIZONTAL,INITIAL_SCROLL_VALUE_VERTICAL);
            }
        };
        ad_webview.setWebViewClient(adWebviewClientRight);
        // The stored passenger_number is appended as a mobile_number query parameter, or an empty
        // string if none is saved; for example, a URL of "ad.php " with number 555 loads
        // "ad.php?mobile_number=555".
        ad_webview.loadUrl(URL.trim()+"?mobile_number="+mSharedPreferences.getString("passenger_number","").toString());
    }

    public void setDesktopMode(boolean enabled) {
        String newUserAgent = null;

        WebSettings webSettings = ad_webview.getSettings();

        // Reversing the "Mobile"/"Android" tokens makes sites serve their desktop layout
        if (enabled) {
            // Switching back with false only undoes this reversal, so a user agent that was never
            // changed stays as it is.
            newUserAgent = webSettings.getUserAgentString().replace("Mobile", "eliboM").replace("Android", "diordnA");
        } else {
            newUserAgent = webSettings.getUserAgentString().replace("eliboM", "Mobile").replace("diordnA", "Android");
        }

        webSettings.setUserAgentString(newUserAgent);
        // Wide viewport and overview mode follow the flag, so desktop pages are laid out at full
        // width and zoomed out to fit the screen.
        webSettings.setUseWideViewPort(enabled);
        webSettings.setLoadWithOverviewMode(enabled);
    }

    public void setUrlSettingsPhpFilename(String urlSettingsPhpFilename)
    {
        // The value goes into a static field shared across the app, not into this fragment, so any
        // later write to it replaces it.
        Constants.AD_WEBVIEW_RIGHT_URL_SETTINGS_PHP_FILENAME = urlSettingsPhpFilename;
    }

    public void setZoomEnabled(int zoomEnabled)
    {
        // Only 1 turns zoom on; 0, a missing key or any other value turns it off.
        if(zoomEnabled == 1)
        {
            ad_webview.getSettings().setSupportZoom(true); //set double tap zoom in/out, multi-touch zoom also enabled
            ad_webview.getSettings().setBuiltInZoomControls(true);  //Set zoom option ON
            ad_webview.getSettings().setDisplayZoomControls(false);  //Set zoom in/out buttons OFF

        }else{
            ad_webview.getSettings().setSupportZoom(false); //disable double tap and multi-touch zoom
            ad_webview.getSettings().setBuiltInZoomControls(false);  //Set zoom option OFF
            ad_webview.getSettings().setDisplayZoomControls(false);  //Set zoom in/out buttons OFF
        }
    }

    public void setScrollEnabled(int scrollEnabled)
    {
        // With 0, the listener consumes every ACTION_MOVE so drags never reach the WebView, while
        // down and up events pass through and taps still work. Any other value leaves the touch
        // listener as it was.
        if(scrollEnabled == 0)
        {
            //disable scrolling
            ad_webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

        }

        // Scrollbars are enabled in both cases.
        ad_webview.setVerticalScrollBarEnabled(true);
        ad_webview.setHorizontalScrollBarEnabled(true);
    }

    public void setClickEnabled(int clickEnabled)
    {
    }


    public void setLongPressedEnabled(int longPressedEnabled)
    {
        // With 0, the long-click is consumed by returning true, so the WebView's own long-press
        // handling does not start; haptic feedback is turned off whatever the flag.
        if(longPressedEnabled == 0)
        {
            ad_webview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            ad_webview.setLongClickable(false);
        }
        ad_webview.setHapticFeedbackEnabled(false);
    }

    public void setPrevPageBtnEnabled(int prevPageBtnEnabled)
    {
        // Only 1 shows the button; GONE also takes it out of the layout. The next and reload
        // buttons follow the same rule.
        if(prevPageBtnEnabled == 1){
            prev_page_btn.setVisibility(View.VISIBLE);
        }else{
            prev_page_btn.setVisibility(View.GONE);
        }
    }

    public void setNextPageBtnEnabled(int nextPageBtnEnabled)
    {
        if(nextPageBtnEnabled == 1){
            next_page_btn.setVisibility(View.VISIBLE);
        }else{
            next_page_btn.setVisibility(View.GONE);
        }
    }

    public void setReloadPageBtnEnabled(int reloadPageBtnEnabled)
    {
        if(reloadPageBtnEnabled == 1){
            reload_page_btn.setVisibility(View.VISIBLE);
        }else{
            reload_page_btn.setVisibility(View.GONE);
        }
    }

    public void setInitialScaleZoomValue(int initialScaleZoomValue)
    {
        // A value of 0, which a missing key gives, or below keeps the WebView's own default scale;
        // a value such as 150 starts the page at 150 percent.
        if(initialScaleZoomValue > 0) {
            ad_webview.setInitialScale(initialScaleZoomValue);
        }
    }

    public void setInitialScrollValues(int initialScrollValueHorizontal, int initialScrollValueVertical)
    {
        // The offsets are in pixels and are applied at once. The client calls this when a page
        // has loaded.
        ad_webview.scrollTo(initialScrollValueHorizontal,initialScrollValueVertical);
    }

    /**
     * Each button works on the WebView's own history, so it needs no state from the download.
     */
    public void setListeners() {

        prev_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back and forward are guarded, so a tap with no history does nothing.
                if (ad_webview.canGoBack()) {
                    ad_webview.goBack();
                }
            }
        });

        next_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ad_webview.canGoForward()) {
                    ad_webview.goForward();
                }
            }
        });

        reload_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload fetches the current page again, and the overridden onPageFinished then
                // scrolls it to the initial offsets once more.
                ad_webview.reload();
            }
        });

        close_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment is removed first, and then the activity's quick info timer is
                // started.
                mMainActivity.removeAdWebViewFragmentRight();
                mMainActivity.startQuickInfoTimer();
            }
        });
    }
}
