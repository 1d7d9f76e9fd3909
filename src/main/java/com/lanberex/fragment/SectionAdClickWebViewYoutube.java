/*
 * Shows an ad page in a WebView inside a host YoutubeVideoActivity, then hands control back to the
 * video after a set time or when the user closes it. When its view is created, it reads the ad's
 * details from the fragment arguments. If a network is available, it then fetches the WebView
 * settings for the ad's view name through the activity's Volley queue. The response fills the
 * upper-case fields, is stored in the WEBVIEW_SETTINGS table, starts the auto-close timer, and
 * configures and loads the WebView. The timer and the close button both remove the ad view and
 * resume the video through the activity, and the timer is cancelled on close and on destroy.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.Utils;
import com.lanberex.webview_clients.AdWebviewClientYoutube;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionAdClickWebViewYoutube extends Fragment {
    View youtubeAdWebView;
    /**
     * Set only when the host is a YoutubeVideoActivity; the request queue, the timer task and the
     * close button all call through it, so any other host leaves it null and those calls fail.
     */
    private YoutubeVideoActivity mYoutubeVideoActivity;

    Context mContext;

    WebView youtube_ad_webview;
    TextView title_tv;

    ImageButton prev_page_btn;
    ImageButton next_page_btn;
    ImageButton reload_page_btn;
    ImageButton close_page_btn;

    /**
     * Parsed from the duration argument in setValues; the auto-close delay is taken from the
     * downloaded AFTER_CLICK_DURATION instead.
     */
    long duration;

    String sms_content;

    String youtube_ad_name;
    String youtube_ad_view_name;
    String youtube_ad_url;
    String youtube_ad_view_type;
    String youtube_ad_duration;
    String youtube_ad_more_info;
    String youtube_ad_view_mode;

    String youtube_ad_uri_string;
    Uri youtube_ad_uri;

    RelativeLayout lay;

    public ProgressBar mProgressBarYoutube;

    /**
     * Holds at most one pending timer; stopSectionAdClickWebviewTimer cancels it and clears the
     * reference.
     */
    Timer timerYoutubeAdWebview;

    Handler handler;
    SharedPreferences mSharedPreferences;

    private String URL_SETTINGS_PHP_FILENAME;


    /**
     * Seconds the ad stays on screen; it is multiplied by 1000 to get the timer delay in
     * milliseconds.
     */
    private int AFTER_CLICK_DURATION;
    private String URL;
    private String _ID;
    private String VIEW_NAME;
    private String TITLE;


    /**
     * These flags come from optInt, so a missing key reads as 0; most setters treat exactly 1 as
     * on, while scroll and long press act only on 0.
     */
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
    private int SINGLE_COLUMN_ENABLED;  // Adjust Content to fit Width on WebView

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The instanceof test keeps any other activity from reaching the cast, but it leaves
            // mYoutubeVideoActivity null for such a host.
            if (activity instanceof YoutubeVideoActivity) {
                mYoutubeVideoActivity = (YoutubeVideoActivity) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        youtubeAdWebView = inflater.inflate(R.layout.activity_ad_webview_fragment_youtube, container, false);

        // Preferences are loaded before callMethods sends the settings request, because setWebView
        // later reads the passenger number from them.
        mSharedPreferences=PreferenceManager.getDefaultSharedPreferences(mContext);
        initializeVariables();
        setListeners();
        callMethods();

        return youtubeAdWebView;
    }

    public void initializeVariables() {
        // Every view comes from the inflated fragment layout; this must run before setListeners
        // and setWebView, which use these fields without null checks.
        youtube_ad_webview = (WebView) youtubeAdWebView.findViewById(R.id.ad_webview);
        title_tv = (TextView) youtubeAdWebView.findViewById(R.id.title_tv);

        prev_page_btn = (ImageButton) youtubeAdWebView.findViewById(R.id.prev_page_ib);
        next_page_btn = (ImageButton) youtubeAdWebView.findViewById(R.id.next_page_ib);
        reload_page_btn = (ImageButton) youtubeAdWebView.findViewById(R.id.reload_page_ib);
        close_page_btn = (ImageButton) youtubeAdWebView.findViewById(R.id.close_page_ib);

        mProgressBarYoutube = (ProgressBar) youtubeAdWebView.findViewById(R.id.progressBar);

    }

    public void setHandler() {
        handler = new Handler() {
            public void handleMessage(Message message) {
            }
        };
    }

    /**
     * Without a network no settings request is sent, so the WebView is never loaded and no timer
     * starts; only the close button then returns to the video.
     */
    public void callMethods() {
        takeValuesFromLastScreen();
        setValues();

        if (Utils.isNetworkAvailable(mContext)) {
            downloadWebviewSettings(youtube_ad_view_name);
        }

    }

    public void takeValuesFromLastScreen() {
        // The caller must have set the arguments; a missing URI string makes Uri.parse fail here.
        youtube_ad_uri_string = getArguments().getString("SECTION_AD_YOUTUBE_URI");
        youtube_ad_uri = Uri.parse(youtube_ad_uri_string);

        youtube_ad_url = getArguments().getString("SECTION_AD_YOUTUBE_URL");
        youtube_ad_name = getArguments().getString("SECTION_AD_YOUTUBE_NAME");
        youtube_ad_view_type = getArguments().getString("SECTION_AD_YOUTUBE_VIEW_TYPE");
        youtube_ad_duration = getArguments().getString("SECTION_AD_YOUTUBE_DURATION");
        youtube_ad_more_info = getArguments().getString("SECTION_AD_YOUTUBE_MORE_INFO");
        youtube_ad_view_mode = getArguments().getString("SECTION_AD_YOUTUBE_VIEW_MODE");
        youtube_ad_view_name = getArguments().getString("SECTION_AD_YOUTUBE_VIEW_NAME");

        System.out.println("Alex : YoutubeAdWebViewFragment : takeValuesFromLastScreen : youtube_ad_uri_string :" + youtube_ad_uri_string);
        System.out.println("Alex : YoutubeAdWebViewFragment : takeValuesFromLastScreen : youtube_ad_url :" + youtube_ad_url);
        System.out.println("Alex : YoutubeAdWebViewFragment : takeValuesFromLastScreen : youtube_ad_name :" + youtube_ad_name);
        System.out.println("Alex : YoutubeAdWebViewFragment : takeValuesFromLastScreen : youtube_ad_view_type :" + youtube_ad_view_type);
        System.out.println("Alex : YoutubeAdWebViewFragment : takeValuesFromLastScreen : youtube_ad_duration :" + youtube_ad_duration);
        System.out.println("Alex : YoutubeAdWebViewFragment : takeValuesFromLastScreen : youtube_ad_more_info :" + youtube_ad_more_info);
        System.out.println("Alex : YoutubeAdWebViewFragment : takeValuesFromLastScreen : youtube_ad_view_mode :" + youtube_ad_view_mode);
        System.out.println("Alex : YoutubeAdWebViewFragment : takeValuesFromLastScreen : youtube_ad_view_name :" + youtube_ad_view_name);

    }

    public void setValues() {
        // The duration argument must be a decimal integer string such as "30"; null or text like
        // "30s" makes Long.valueOf throw, and nothing here catches it.
        duration = Long.valueOf(youtube_ad_duration);
    }


    public void downloadWebviewSettings(String argViewName) {
        // The view name is appended to the base address as is, so it must already be safe to place
        // in a URL.
        String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD + argViewName;
        StringRequest obreq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    // Volley delivers this listener on the main thread, which lets the code below
                    // touch views and the fragment's activity directly.
                    @Override
                    public void onResponse(String strResult) {
                        // An empty body is ignored, so the earlier settings, timer and page stay
                        // as they were.
                        if (!TextUtils.isEmpty(strResult)) {
                            try {
                                JSONArray jsonArray = new JSONArray(strResult);
                                // Each object overwrites the same fields, so with several objects
                                // only the last one counts; with an empty array the fields keep
                                // their earlier values, which are null and 0 on first load.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // optJSONObject returns null for an element that is not an
                                    // object; the next line then throws into the catch below, and
                                    // the rest of the response is skipped.
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                                    // optString and optInt do not throw on a missing key; they
                                    // return "" and 0, so an absent switch reads as disabled.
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
                                    AFTER_CLICK_DURATION = jsonObject.optInt("duration");
                                }
                                System.out.println("Alex Webview Settings : _ID:" + _ID);
                                System.out.println("Alex Webview Settings : VIEW_NAME:" + VIEW_NAME);
                                System.out.println("Alex Webview Settings : TITLE:" + TITLE);
                                System.out.println("Alex Webview Settings : URL:" + URL);
                                System.out.println("Alex Webview Settings : URL_SETTINGS_PHP_FILENAME:" + URL_SETTINGS_PHP_FILENAME);
                                System.out.println("Alex Webview Settings : ZOOM_ENABLED:" + ZOOM_ENABLED);
                                System.out.println("Alex Webview Settings : SCROLL_ENABLED:" + SCROLL_ENABLED);
                                System.out.println("Alex : Section : Webview Settings : CLICK_ENABLED:" + CLICK_ENABLED);
                                System.out.println("Alex : Section : Webview Settings : LONG_PRESS_ENABLED:" + LONG_PRESS_ENABLED);
                                System.out.println("Alex Webview Settings : PREV_PAGE_BTN_ENABLED:" + PREV_PAGE_BTN_ENABLED);
                                System.out.println("Alex Webview Settings : NEXT_PAGE_BTN_ENABLED:" + NEXT_PAGE_BTN_ENABLED);
                                System.out.println("Alex Webview Settings : RELOAD_PAGE_BTN_ENABLED:" + RELOAD_PAGE_BTN_ENABLED);
                                System.out.println("Alex Webview Settings : INITIAL_SCALE_ZOOM_VALUE:" + INITIAL_SCALE_ZOOM_VALUE);
                                System.out.println("Alex Webview Settings : INITIAL_SCROLL_VALUE_HORIZONTAL:" + INITIAL_SCROLL_VALUE_HORIZONTAL);
                                System.out.println("Alex Webview Settings : INITIAL_SCROLL_VALUE_VERTICAL:" + INITIAL_SCROLL_VALUE_VERTICAL);

                                // A delete with no selection asks the provider to drop every row,
                                // so after the insert below the table holds only this response's
                                // settings.
                                getActivity().getContentResolver().delete(ITable.WEBVIEW_SETTINGS.URI, null, null);

                                ContentValues cv = new ContentValues();
                                // Column names match the JSON keys, except that the id goes into
                                // "_id"; only the values from the last array object are stored.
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

                                // Cancelling first keeps a repeated response from leaving two
                                // timers pending.
                                stopSectionAdClickWebviewTimer();
                                // The delay is in milliseconds: a duration of 15 gives 15000, and
                                // 0 closes the ad at once. A negative value makes Timer.schedule
                                // throw into the catch, and setWebView is then skipped.
                                startSectionAdClickWebviewTimer(AFTER_CLICK_DURATION * 1000);

                                // Settings are applied only after they are stored and the timer is
                                // running, so the page loads with this response's values.
                                setWebView();
                            } catch (Exception e) {
                                // Any failure above is only printed; the steps after the failing
                                // one do not run.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, so no timer starts and no page loads unless an
                // earlier response already did so; the ad then stays until it is closed.
                Log.e("Volley", "Error");
            }
        });
        // Requires the host activity set in onAttach; the callbacks above run later, after
        // onCreateView has returned.
        mYoutubeVideoActivity.getRequestQueue().add(obreq);


    }

    //*********** Following two methods control how long the section ad webview remains visible on Screen ****************
    public void startSectionAdClickWebviewTimer(long argDuration) {
        // A java.util.Timer runs the task once, on the timer's own thread, after argDuration
        // milliseconds.
        timerYoutubeAdWebview = new Timer();
        timerYoutubeAdWebview.schedule(new TimerTask() {
            public void run() {
                // The ad view is removed before the video resumes, the same order the close button
                // uses.
                mYoutubeVideoActivity.removeSectionAdWebView();
                mYoutubeVideoActivity.resumeVideo();
            }
        }, argDuration);

    }

    public void stopSectionAdClickWebviewTimer() {
        // Does nothing when no timer is pending, so callers may call it unconditionally.
        System.out.println("Sam : stopSectionAdClickWebviewTimer :  ");
        if (timerYoutubeAdWebview != null) {
            // cancel() drops a task that has not run yet; clearing the field lets a later call see
            // there is nothing left to stop.
            timerYoutubeAdWebview.cancel();
            timerYoutubeAdWebview = null;
        }

    }


    public void setWebView() {
        // JavaScript and DOM storage are switched on for every ad page, whatever the downloaded
        // settings say.
        youtube_ad_webview.getSettings().setLoadsImagesAutomatically(true);
        youtube_ad_webview.getSettings().setJavaScriptEnabled(true);
        youtube_ad_webview.getSettings().setDomStorageEnabled(true);
        // Single-column layout is applied only when this flag is exactly 1.
        if (SINGLE_COLUMN_ENABLED == 1) {
            youtube_ad_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        // The mode comes from a shared constant, not from the downloaded settings, so every ad
        // view makes the same choice.
        if (Constants.BANNER_AD_WEBVIEW_MODE.equals("desktop")) {
            setDesktopMode(true);
        } else {
            setDesktopMode(false);
        }
        // These setters run before loadUrl below, so the first page already uses the zoom, scale
        // and user agent chosen here.
        setUrlSettingsPhpFilename(URL_SETTINGS_PHP_FILENAME);
        setZoomEnabled(ZOOM_ENABLED);
        setScrollEnabled(SCROLL_ENABLED);
        setClickEnabled(CLICK_ENABLED);
        setLongPressedEnabled(LONG_PRESS_ENABLED);
        setPrevPageBtnEnabled(PREV_PAGE_BTN_ENABLED);
        setNextPageBtnEnabled(NEXT_PAGE_BTN_ENABLED);
        setReloadPageBtnEnabled(RELOAD_PAGE_BTN_ENABLED);
        setInitialScaleZoomValue(INITIAL_SCALE_ZOOM_VALUE);

        youtube_ad_webview.setWebChromeClient(new WebChromeClient());


        // URL is trimmed here and again in loadUrl, so spaces around the server's value reach
        // neither the client nor the request.
        AdWebviewClientYoutube youtubeAdWebviewClient = new AdWebviewClientYoutube(URL.trim(), getActivity(), "youtube") {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page starts at the top once it has loaded, so the offsets are applied then.
                setInitialScrollValues(INITIAL_SCROLL_VALUE_HORIZONTAL, INITIAL_SCROLL_VALUE_VERTICAL);
            }
        };

        youtube_ad_webview.setWebViewClient(youtubeAdWebviewClient);
        // The number from preferences key "passenger_number" is appended, or an empty value if it
        // is unset, giving "<url>?mobile_number=". The parameter is joined with '?', so the URL is
        // expected to carry no query of its own.
        youtube_ad_webview.loadUrl(URL.trim()+"?mobile_number="+mSharedPreferences.getString("passenger_number","").toString());
    }


    public void setDesktopMode(boolean enabled) {
        WebSettings webSettings = youtube_ad_webview.getSettings();

        String newUserAgent = null;

        // Reversing the "Mobile"/"Android" tokens makes sites serve their desktop layout
        if (enabled) {
            // For example, a string containing "Android" and "Mobile Safari" becomes "diordnA" and
            // "eliboM Safari". The else branch swaps the tokens back, and calling with true twice
            // changes nothing more, since no plain token is left.
            newUserAgent = webSettings.getUserAgentString().replace("Mobile", "eliboM").replace("Android", "diordnA");
        } else {
            newUserAgent = webSettings.getUserAgentString().replace("eliboM", "Mobile").replace("diordnA", "Android");
        }

        webSettings.setUserAgentString(newUserAgent);
        // Wide viewport and overview mode follow the same flag, so a desktop page is laid out at
        // full width and then zoomed out to fit.
        webSettings.setUseWideViewPort(enabled);
        webSettings.setLoadWithOverviewMode(enabled);
    }

    public void setUrlSettingsPhpFilename(String urlSettingsPhpFilename) {
        // Stored in a static field, so the value outlives this fragment and is seen by any code
        // that reads Constants.
        Constants.AD_WEBVIEW_YOUTUBE_URL_SETTINGS_PHP_FILENAME = urlSettingsPhpFilename;
    }

    public void setZoomEnabled(int zoomEnabled) {
        // Zoom is on only for exactly 1; the zoom buttons are hidden in both branches, so zooming
        // is by pinch alone.
        if (zoomEnabled == 1) {
            youtube_ad_webview.getSettings().setSupportZoom(true);
            youtube_ad_webview.getSettings().setBuiltInZoomControls(true);
            youtube_ad_webview.getSettings().setDisplayZoomControls(false);
        } else {
            youtube_ad_webview.getSettings().setSupportZoom(false);
            youtube_ad_webview.getSettings().setBuiltInZoomControls(false);
            youtube_ad_webview.getSettings().setDisplayZoomControls(false);
        }
    }

    public void setScrollEnabled(int scrollEnabled) {
        // Only 0 blocks scrolling: the listener consumes every move event, while taps and other
        // actions still reach the WebView. Any other value leaves an earlier listener in place.
        if (scrollEnabled == 0) {
            youtube_ad_webview.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
        }
        // Scroll bars stay enabled even when drags are blocked.
        youtube_ad_webview.setVerticalScrollBarEnabled(true);
        youtube_ad_webview.setHorizontalScrollBarEnabled(true);
    }

    public void setClickEnabled(int clickEnabled) {
    }

    public void setLongPressedEnabled(int longPressedEnabled) {
        // Only 0 blocks long presses: the listener consumes them, and the view is also marked not
        // long-clickable.
        if (longPressedEnabled == 0) {
            youtube_ad_webview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            //for disabling All WebView Long Click
            youtube_ad_webview.setLongClickable(false);
        }

        //To remove haptic feedback and sound for long press on links
        youtube_ad_webview.setHapticFeedbackEnabled(false);
    }

    public void setPrevPageBtnEnabled(int prevPageBtnEnabled) {
        // Any value other than 1, including the 0 from a missing key, hides the button with GONE,
        // so it takes no space in the layout.
        if (prevPageBtnEnabled == 1) {
            prev_page_btn.setVisibility(View.VISIBLE);
        } else {
            prev_page_btn.setVisibility(View.GONE);
        }
    }

    public void setNextPageBtnEnabled(int nextPageBtnEnabled) {
        // Same rule as the previous-page button: exactly 1 shows it, anything else removes it from
        // the layout.
        if (nextPageBtnEnabled == 1) {
            next_page_btn.setVisibility(View.VISIBLE);
        } else {
            next_page_btn.setVisibility(View.GONE);
        }
    }

    public void setReloadPageBtnEnabled(int reloadPageBtnEnabled) {
        // Same rule again: exactly 1 shows the reload button, anything else removes it.
        if (reloadPageBtnEnabled == 1) {
            reload_page_btn.setVisibility(View.VISIBLE);
        } else {
            reload_page_btn.setVisibility(View.GONE);
        }
    }

    public void setInitialScaleZoomValue(int initialScaleZoomValue) {
        // The value is a percentage, so 150 shows the page at 150%; 0 or less keeps the WebView's
        // default scale.
        if (initialScaleZoomValue > 0) {
            youtube_ad_webview.setInitialScale(initialScaleZoomValue);
        }
    }

    /**
     * scrollTo takes absolute positions, so (0, 0) leaves the page at its top-left corner.
     */
    public void setInitialScrollValues(int initialScrollValueHorizontal, int initialScrollValueVertical) {
        // Both offsets are in pixels and are applied once a page has loaded.
        youtube_ad_webview.scrollTo(initialScrollValueHorizontal, initialScrollValueVertical);
    }


    public void setListeners() {
        // Back and forward first check the history, so a tap with nowhere to go does nothing.
        prev_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (youtube_ad_webview.canGoBack()) {
                    youtube_ad_webview.goBack();
                }
            }
        });

        next_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (youtube_ad_webview.canGoForward()) {
                    youtube_ad_webview.goForward();
                }
            }
        });

        reload_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads whatever page is current, which after navigation may no longer be the
                // URL first loaded.
                youtube_ad_webview.reload();
            }
        });

        close_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer here keeps it from removing the view and resuming the video a
                // second time later.
                mYoutubeVideoActivity.removeSectionAdWebView();
                mYoutubeVideoActivity.resumeVideo();
                stopSectionAdClickWebviewTimer();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page removed by its timer or replaced by another leaves no timer behind.
        stopSectionAdClickWebviewTimer();
    }




}
