/*
 * Shows a web page as a timed card in a WebView, with back, forward, reload and close buttons.
 * onCreateView finds the views and then callMethods runs. callMethods reads the fragment
 * arguments, turns the duration into a Timer that asks MainActivity to remove this fragment, and,
 * when the network is up, fetches view settings with Volley. The response fills the private
 * settings fields, replaces the rows of the WEBVIEW_SETTINGS content provider table, and is then
 * applied by setWebView, which finally loads the page. The timer, the download and the close
 * button all call through mMainActivity, so the host has to be a MainActivity.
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
import com.lanberex.webview_clients.CardAdWebviewClientRight;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardAdWebViewFragmentRight extends Fragment {

    /**
     * All are filled from the fragment arguments in takeValuesFromLastScreen, and ad_AdViewName
     * selects which settings the server returns. ad_duration holds seconds as decimal text, which
     * setValues parses into duration.
     */
    String uri_string, ad_url, ad_name, ad_view_type, ad_AdViewName, ad_duration, card_ad_url_settings_php_filename, ad_more_info, ad_view_mode, ad_view_name;
    Uri card_ad_uri;

    Context mContext;
    SharedPreferences mSharedPreferences;
    View cardAdWebView;
    private MainActivity mMainActivity;
    RelativeLayout lay;
    ImageButton prev_page_btn, next_page_btn, reload_page_btn, close_page_btn;
    WebView card_ad_webview;
    Handler handler;
    TextView title_tv;
    /**
     * Seconds the card stays up; every timer start multiplies it by 1000 because Timer delays are
     * in milliseconds, so "15" becomes 15000.
     */
    long duration;

    long onPauseAdd = 0;
    /**
     * Holds the pending removal timer, or null when none is armed. stopCardAdWebviewTimer nulls
     * it, so each start makes a new Timer, because a cancelled Timer cannot schedule again.
     */
    Timer timerCardAdWebview;

    /// Webview Settings
    private String _ID, VIEW_NAME, TITLE, URL, URL_SETTINGS_PHP_FILENAME;

    /**
     * optInt yields 0 for a missing key, so any flag absent from the response counts as off.
     */
    private int ZOOM_ENABLED;
    private int SCROLL_ENABLED;
    private int CLICK_ENABLED;
    private int LONG_PRESS_ENABLED;
    private int PREV_PAGE_BTN_ENABLED;
    private int NEXT_PAGE_BTN_ENABLED;
    private int RELOAD_PAGE_BTN_ENABLED;
    private int SINGLE_COLUMN_ENABLED;

    /**
     * Zero, which is also what optInt gives for a missing key, keeps the WebView's own scale. Only
     * positive values reach setInitialScale, which takes a percent.
     */
    private int INITIAL_SCALE_ZOOM_VALUE;
    /**
     * Pixel offsets passed to scrollTo each time a page finishes loading.
     */
    private int INITIAL_SCROLL_VALUE_HORIZONTAL;
    private int INITIAL_SCROLL_VALUE_VERTICAL;

    //ProgressBar
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause cancels the removal, so it is armed again here for the card's full duration.
        stopCardAdWebviewTimer();
        startCardAdWebviewTimer(duration * 1000);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The instanceof test leaves mMainActivity null for any other host instead of
            // throwing.
            if (activity instanceof MainActivity) {
                mMainActivity = (MainActivity) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Cancelling here keeps the card from being removed while the fragment is off screen. onResume
     * arms the timer again with the full duration, not the time that was left.
     */
    public void onPause() {
        super.onPause();
        System.out.println("Alex : CardAdWebViewFragmentRight : onPause : ");
        stopCardAdWebviewTimer();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before initializeVariables, setListeners and callMethods run,
        // because all three use them.
        cardAdWebView = inflater.inflate(R.layout.activity_card_ad_webview_fragment_left, container, false);
        // The activity serves as the context for the preferences lookup and the network check.
        mContext = getActivity();
        initializeVariables();

        //set listeners
        setListeners();

        callMethods();   //Call Methods

        return cardAdWebView;
    }

    public void initializeVariables() {

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        card_ad_webview = (WebView) cardAdWebView.findViewById(R.id.card_ad_webview);

        title_tv = (TextView) cardAdWebView.findViewById(R.id.title_tv);

        prev_page_btn = (ImageButton) cardAdWebView.findViewById(R.id.prev_page_ib);
        next_page_btn = (ImageButton) cardAdWebView.findViewById(R.id.next_page_ib);
        reload_page_btn = (ImageButton) cardAdWebView.findViewById(R.id.reload_page_ib);
        close_page_btn = (ImageButton) cardAdWebView.findViewById(R.id.close_page_ib);

        //ProgressBar
        progressBar = (ProgressBar) cardAdWebView.findViewById(R.id.progressBar);
    }

    public void setHandler() {
        // The no-argument Handler binds to the Looper of the thread that creates it, here the main
        // thread during onCreateView.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };
    }


    /**
     * The order matters: arguments must be read before setValues parses the duration, and the
     * duration must be set before the timer is armed.
     */
    public void callMethods() {
        setHandler();
        takeValuesFromLastScreen();   //takeValuesFromLastScreen
        setValues();
        // setOnClickListener replaces the listeners set in onCreateView, so each button keeps a
        // single handler.
        setListeners();   //Set Listeners


        // Stopping first ensures at most one removal timer is pending.
        stopCardAdWebviewTimer();
        startCardAdWebviewTimer(duration * 1000);


        // With no network the settings are not fetched, so setWebView never runs and the WebView
        // stays empty until the timer removes the card.
        if (Utils.isNetworkAvailable(mContext)) {
            //call webview settings
            downloadWebviewSettings(ad_AdViewName);
        }
    }

    public void takeValuesFromLastScreen() {
        // Every key carries the _RIGHT suffix, and getString returns null for any key the caller
        // did not set.
        uri_string = getArguments().getString("CARD_AD_URI_RIGHT");
        card_ad_uri = Uri.parse(uri_string);

        ad_url = getArguments().getString("CARD_AD_URL_RIGHT");
        ad_name = getArguments().getString("CARD_AD_NAME_RIGHT");
        ad_view_type = getArguments().getString("CARD_AD_VIEW_TYPE_RIGHT");
        ad_AdViewName = getArguments().getString("CARD_AD_ADVIEW_NAME_RIGHT");
        ad_duration = getArguments().getString("CARD_AD_DURATION_RIGHT");
        ad_more_info = getArguments().getString("CARD_AD_MORE_INFO_RIGHT");
        ad_view_mode = getArguments().getString("CARD_AD_VIEW_MODE_RIGHT");
        ad_view_name = getArguments().getString("CARD_AD_VIEW_NAME_RIGHT");

        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : uri_string :" + uri_string);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_url :" + ad_url);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_name :" + ad_name);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_view_type :" + ad_view_type);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : card_ad_AdViewName :" + ad_AdViewName);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_duration :" + ad_duration);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_more_info :" + ad_more_info);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_view_mode :" + ad_view_mode);
        System.out.println("Sam : CardAdWebViewFragment : takeValuesFromLastScreen : ad_view_name :" + ad_view_name);
    }

    public void downloadWebviewSettings(String argViewName) {
        // The view name is appended directly to the base settings address, so it must already be
        // in URL-safe form.
        String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD + argViewName;
        StringRequest obreq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResult) {

                // A null or empty body is ignored, which leaves the WebView unloaded.
                if (!TextUtils.isEmpty(strResult)) {

                    try {
                        JSONArray jsonArray = new JSONArray(strResult);
                        // Each element overwrites the same fields, so when the array holds several
                        // objects only the last one is saved and applied.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optJSONObject gives null for an element that is not an object. The
                            // exception that follows is caught below, and the save and the page
                            // load are both skipped.
                            JSONObject jsonObject = jsonArray.optJSONObject(i);

                            _ID = jsonObject.optString("id");
                            VIEW_NAME = jsonObject.optString("view_name");
                            TITLE = jsonObject.optString("title");
                            URL = jsonObject.optString("url");
                            URL_SETTINGS_PHP_FILENAME = jsonObject.optString("url_settings_php_filename");

                            //0= false , 1=true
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

                        // Every row is deleted before the insert, so the table holds one row: the
                        // latest settings.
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
                        getActivity().getContentResolver().insert(ITable.WEBVIEW_SETTINGS.URI, cv);

                        // setWebView runs inside the try, so any exception it throws is printed
                        // and swallowed as well.
                        setWebView();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, with no retry, so the card shows no page until it is
                // removed.
                Log.e("Volley", "Error");
            }
        });
        mMainActivity.getRequestQueue().add(obreq);
    }

    public void setValues() {
        // Long.valueOf throws NumberFormatException for null or non-numeric text; "30" gives 30.
        duration = Long.valueOf(ad_duration);
    }

    /**
     * java.util.Timer runs the task once, on its own background thread, after argDuration
     * milliseconds. A delay of 0 fires at once, and a negative delay throws
     * IllegalArgumentException.
     */
    public void startCardAdWebviewTimer(final long argDuration) {
        System.out.println("Alex : CardAdWebViewFragmentRight : startCardAdWebviewTimer : argDuration " + argDuration);
        timerCardAdWebview = new Timer();
        timerCardAdWebview.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("Alex : CardAdWebViewFragmentRight : startCardAdWebviewTimer : argDuration " + argDuration);
                mMainActivity.removeCardAdWebViewFragmentRight();
            }
        }, argDuration);
    }

    public void stopCardAdWebviewTimer() {
        System.out.println("Alex : CardAdWebViewFragmentRight : stopCardAdWebviewTimer ");
        // Does nothing when no timer is armed, so it can be called before any start.
        if (timerCardAdWebview != null) {
            timerCardAdWebview.cancel();
            timerCardAdWebview = null;
        }
    }

    /**
     * Images, JavaScript and DOM storage are enabled before the per-view settings are applied. The
     * page is loaded last, after every setting and both clients are in place.
     */
    public void setWebView() {

        card_ad_webview.getSettings().setLoadsImagesAutomatically(true);
        card_ad_webview.getSettings().setJavaScriptEnabled(true);
        card_ad_webview.getSettings().setDomStorageEnabled(true);

        if (SINGLE_COLUMN_ENABLED == 1) {
            //setSingleColumn
            card_ad_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        // The choice of desktop mode comes from a shared constant, not from the downloaded
        // settings.
        if (Constants.BANNER_AD_WEBVIEW_MODE.equals("desktop")) {
            setDesktopMode(true);
        } else {
            setDesktopMode(false);
        }

        // The filename is placed in a static field of Constants, where other code can read it.
        setUrlSettingsPhpFilename(URL_SETTINGS_PHP_FILENAME);

        setZoomEnabled(ZOOM_ENABLED);
        setScrollEnabled(SCROLL_ENABLED);
        setClickEnabled(CLICK_ENABLED);
        setLongPressedEnabled(LONG_PRESS_ENABLED);
        setPrevPageBtnEnabled(PREV_PAGE_BTN_ENABLED);
        setNextPageBtnEnabled(NEXT_PAGE_BTN_ENABLED);
        setReloadPageBtnEnabled(RELOAD_PAGE_BTN_ENABLED);

        setInitialScaleZoomValue(INITIAL_SCALE_ZOOM_VALUE);

        card_ad_webview.setWebChromeClient(new WebChromeClient());
        // The client receives the trimmed URL, the activity and the tag "card_right".
        CardAdWebviewClientRight cardAdWebviewClientRight = new CardAdWebviewClientRight(URL.trim(), getActivity(), "card_right") {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page starts at the top once it has loaded, so the offsets are applied then.
                setInitialScrollValues(INITIAL_SCROLL_VALUE_HORIZONTAL, INITIAL_SCROLL_VALUE_VERTICAL);
            }
        };
        card_ad_webview.setWebViewClient(cardAdWebviewClientRight);
        // The stored passenger number is added as a query parameter, defaulting to empty. For
        // example, URL "ad.php" with number "555" loads "ad.php?mobile_number=555".
        card_ad_webview.loadUrl(URL.trim()+"?mobile_number="+mSharedPreferences.getString("passenger_number","").toString());

    }

    /**
     * Wide viewport and overview mode follow the flag, so desktop pages are laid out at full width
     * and zoomed out to fit the view.
     */
    public void setDesktopMode(boolean enabled) {
        WebSettings webSettings = card_ad_webview.getSettings();

        String newUserAgent;
        if (enabled) {
            // Reverse the markers so sites don't detect a mobile browser
            newUserAgent = webSettings.getUserAgentString().replace("Mobile", "eliboM").replace("Android", "diordnA");
        } else {
            // This undoes the swap from an earlier desktop call. On a user agent that was never
            // swapped it changes nothing.
            newUserAgent = webSettings.getUserAgentString().replace("eliboM", "Mobile").replace("diordnA", "Android");
        }

        webSettings.setUserAgentString(newUserAgent);
        webSettings.setUseWideViewPort(enabled);
        webSettings.setLoadWithOverviewMode(enabled);
    }

    public void setUrlSettingsPhpFilename(String urlSettingsPhpFilename) {
        Constants.CARD_AD_WEBVIEW_RIGHT_URL_SETTINGS_PHP_FILENAME = urlSettingsPhpFilename;
    }

    public void setZoomEnabled(int zoomEnabled) {
        // On-screen zoom controls stay hidden in both branches, so pinch zoom works without
        // visible buttons.
        if (zoomEnabled == 1) {
            //Zoom Enabled Code
            card_ad_webview.getSettings().setSupportZoom(true);
            card_ad_webview.getSettings().setBuiltInZoomControls(true);
            card_ad_webview.getSettings().setDisplayZoomControls(false);
        } else {
            //Zoom Disabled Code
            card_ad_webview.getSettings().setSupportZoom(false);
            card_ad_webview.getSettings().setBuiltInZoomControls(false);
            card_ad_webview.getSettings().setDisplayZoomControls(false);
        }
    }

    public void setScrollEnabled(int scrollEnabled) {
        // Returning true for ACTION_MOVE consumes drags, so the page cannot be scrolled by touch
        // while taps still pass through. A value of 1 installs no listener, and scroll bars are
        // enabled in both cases.
        if (scrollEnabled == 0) {
            //Scrolling Disabled Code
            card_ad_webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
        }
        //Default scrollbar
        card_ad_webview.setVerticalScrollBarEnabled(true);
        card_ad_webview.setHorizontalScrollBarEnabled(true);
    }

    public void setClickEnabled(int clickEnabled) {
    }

    public void setLongPressedEnabled(int longPressedEnabled) {
        // Consuming the long click and clearing long-clickable together block long-press actions
        // on the page. Haptic feedback is turned off whatever the flag is.
        if (longPressedEnabled == 0) {
            card_ad_webview.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            card_ad_webview.setLongClickable(false);
        }
        card_ad_webview.setHapticFeedbackEnabled(false);
    }

    public void setPrevPageBtnEnabled(int prevPageBtnEnabled) {
        // GONE removes the button from the layout rather than just hiding it.
        if (prevPageBtnEnabled == 1) {
            //Prev button Enabled
            prev_page_btn.setVisibility(View.VISIBLE);
        } else {
            //Prev button Disabled
            prev_page_btn.setVisibility(View.GONE);
        }
    }

    public void setNextPageBtnEnabled(int nextPageBtnEnabled) {
        if (nextPageBtnEnabled == 1) {
            //Next button Enabled
            next_page_btn.setVisibility(View.VISIBLE);
        } else {
            //Next button Disabled
            next_page_btn.setVisibility(View.GONE);
        }
    }

    public void setReloadPageBtnEnabled(int reloadPageBtnEnabled) {
        if (reloadPageBtnEnabled == 1) {
            //Reload button Enabled
            reload_page_btn.setVisibility(View.VISIBLE);
        } else {
            //Reload button Disabled
            reload_page_btn.setVisibility(View.GONE);
        }
    }

    public void setInitialScaleZoomValue(int initialScaleZoomValue) {
        // Zero and negative values leave the WebView's default scale.
        if (initialScaleZoomValue > 0) {
            //Initial Scale Zoom Value
            card_ad_webview.setInitialScale(initialScaleZoomValue);
        }
    }

    /**
     * It runs from onPageFinished, so the offsets are applied again after every load, including
     * back, forward and reload.
     */
    public void setInitialScrollValues(int initialScrollValueHorizontal, int initialScrollValueVertical) {
        //Scroll Values
        card_ad_webview.scrollTo(initialScrollValueHorizontal, initialScrollValueVertical);
    }

    /* End WebView Settings */

    public void setListeners() {
        // The canGoBack and canGoForward checks leave these buttons inert at either end of the
        // history.
        prev_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card_ad_webview.canGoBack()) {
                    card_ad_webview.goBack();
                }
            }
        });

        next_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card_ad_webview.canGoForward()) {
                    card_ad_webview.goForward();
                }
            }
        });

        reload_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading calls onPageFinished again, which resets the scroll offsets.
                card_ad_webview.reload();
            }
        });

        close_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is removed at once instead of waiting for its timer, and MainActivity
                // is then told to start its quick info timer.
                mMainActivity.removeCardAdWebViewFragmentRight();
                mMainActivity.startQuickInfoTimer();
            }
        });

    }


}
