/*
 * Shows one timed web card and removes it through MainActivity once its time runs out. The
 * arguments bundle supplies the card's fields, and its duration in seconds starts a one-shot Timer
 * whose task calls removeCardsAndStartAds; the close button makes the same call. When a network is
 * available, a per-view settings JSON is fetched with Volley through MainActivity's request queue.
 * Its values go into the fields below and replace the rows of the WEBVIEW_SETTINGS table, and then
 * setWebView configures the WebView and the buttons from those fields and loads the URL. Without a
 * response the WebView stays blank, but the removal timer still runs.
 */
package com.lanberex.fragment;

import android.annotation.SuppressLint;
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
import com.lanberex.webview_clients.CardAdWebviewClientLeft;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardAdWebViewFragmentLeft extends Fragment {

    /**
     * Root view inflated in onCreateView; every findViewById in initializeVariables goes through
     * it, so it must be set first.
     */
    View cardAdWebView;

    public ProgressBar mProgressBar;
    ImageButton next_page_btn, prev_page_btn, reload_page_btn, close_page_btn;
    RelativeLayout lay;
    WebView card_ad_webview;
    TextView title_tv;

    Uri card_ad_uri;
    /**
     * Raw strings copied from the arguments bundle by takeValuesFromLastScreen; card_ad_duration
     * feeds duration, and card_ad_AdViewName picks which settings to download.
     */
    String card_ad_uri_string, card_ad_url, card_ad_name, card_ad_view_type, card_ad_more_info, card_ad_AdViewName, card_ad_duration, card_ad_view_mode, card_ad_view_name, card_ad_url_settings_php_filename;

    Context mContext;

    /**
     * Card lifetime in seconds, parsed by setValues and multiplied by 1000 for the Timer.
     */
    long duration;

    Handler handler;

    /**
     * Set only when the host is a MainActivity; it stays null for any other host, and the timer
     * task, close button and downloadWebviewSettings all call through it.
     */
    private MainActivity mMainActivity;


    /************ webView settings variable start ************/
    Timer timerCardAdWebview;

    /**
     * Settings from the downloaded JSON, shared between onResponse, which fills them and writes
     * them to the table, and setWebView, which applies them.
     */
    private String _ID, VIEW_NAME, TITLE, URL, URL_SETTINGS_PHP_FILENAME;

    /**
     * Flags are read as 1 = on and any other value = off; keys missing from the JSON read as 0, so
     * they hide buttons, block scrolling and long press, and leave the initial scale unset.
     */
    private int ZOOM_ENABLED, SCROLL_ENABLED, CLICK_ENABLED, LONG_PRESS_ENABLED, PREV_PAGE_BTN_ENABLED, NEXT_PAGE_BTN_ENABLED, RELOAD_PAGE_BTN_ENABLED, INITIAL_SCALE_ZOOM_VALUE, INITIAL_SCROLL_VALUE_HORIZONTAL, INITIAL_SCROLL_VALUE_VERTICAL, AFTER_CLICK_DURATION;
    private int SINGLE_COLUMN_ENABLED = 0;

    /************ webView settings variable end ************/


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A card removed or replaced before its time leaves no removal pending.
        stopCardAdWebviewTimer();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {

            // The instanceof check keeps the cast from failing, so a non-MainActivity host simply
            // leaves mMainActivity null.
            if (activity instanceof MainActivity) {
                mMainActivity = (MainActivity) activity;
            }

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        cardAdWebView = inflater.inflate(R.layout.activity_card_ad_webview_fragment_left, container, false);

        mContext = getActivity();

        // Views must be looked up before callMethods, since setListeners and later setWebView use
        // these references directly.
        initializeVariables();

        setListeners();

        callMethods();


        return cardAdWebView;
    }

    public void initializeVariables() {
        card_ad_webview = (WebView) cardAdWebView.findViewById(R.id.card_ad_webview);
        mProgressBar = (ProgressBar) cardAdWebView.findViewById(R.id.progressBar);

        title_tv = (TextView) cardAdWebView.findViewById(R.id.title_tv);
        prev_page_btn = (ImageButton) cardAdWebView.findViewById(R.id.prev_page_ib);
        next_page_btn = (ImageButton) cardAdWebView.findViewById(R.id.next_page_ib);
        reload_page_btn = (ImageButton) cardAdWebView.findViewById(R.id.reload_page_ib);
        close_page_btn = (ImageButton) cardAdWebView.findViewById(R.id.close_page_ib);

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
        // Arguments are read first because setValues parses card_ad_duration and the download uses
        // card_ad_AdViewName.
        takeValuesFromLastScreen();

        setValues();
        setListeners();

        // Cancelling any earlier timer first means at most one removal is pending per fragment.
        stopCardAdWebviewTimer();
        // Seconds to milliseconds: a duration argument of "30" gives 30 * 1000 = 30000 ms before
        // the card is removed.
        startCardAdWebviewTimer(duration * 1000);

        // With no network the settings are never fetched, so nothing is loaded into the WebView,
        // though the timer above is already running.
        if (Utils.isNetworkAvailable(mContext))
            downloadWebviewSettings(card_ad_AdViewName);

    }

    public void takeValuesFromLastScreen() {

        // The fragment must be created with an arguments bundle; the keys all end in _LEFT.
        card_ad_uri_string = getArguments().getString("CARD_AD_URI_LEFT");
        card_ad_uri = Uri.parse(card_ad_uri_string);

        card_ad_url = getArguments().getString("CARD_AD_URL_LEFT");
        card_ad_name = getArguments().getString("CARD_AD_NAME_LEFT");
        card_ad_view_type = getArguments().getString("CARD_AD_VIEW_TYPE_LEFT");
        card_ad_AdViewName = getArguments().getString("CARD_AD_ADVIEW_NAME_LEFT");
        card_ad_duration = getArguments().getString("CARD_AD_DURATION_LEFT");
        card_ad_more_info = getArguments().getString("CARD_AD_MORE_INFO_LEFT");
        card_ad_view_mode = getArguments().getString("CARD_AD_VIEW_MODE_LEFT");
        card_ad_view_name = getArguments().getString("CARD_AD_VIEW_NAME_LEFT");


        System.out.println("Robin : CardAdWebViewFragment : takeValuesFromLastScreen : card_ad_uri_string :" + card_ad_uri_string);
        System.out.println("Robin : CardAdWebViewFragment : takeValuesFromLastScreen : card_ad_url :" + card_ad_url);
        System.out.println("Robin : CardAdWebViewFragment : takeValuesFromLastScreen : card_ad_name :" + card_ad_name);
        System.out.println("Robin : CardAdWebViewFragment : takeValuesFromLastScreen : card_ad_view_type :" + card_ad_view_type);
        System.out.println("Robin : CardAdWebViewFragment : takeValuesFromLastScreen : card_ad_AdViewName :" + card_ad_AdViewName);
        System.out.println("Robin : CardAdWebViewFragment : takeValuesFromLastScreen : card_ad_duration :" + card_ad_duration);
        System.out.println("Robin : CardAdWebViewFragment : takeValuesFromLastScreen : card_ad_more_info :" + card_ad_more_info);
        System.out.println("Robin : CardAdWebViewFragment : takeValuesFromLastScreen : card_ad_view_mode :" + card_ad_view_mode);
        System.out.println("Robin : CardAdWebViewFragment : takeValuesFromLastScreen : card_ad_view_name :" + card_ad_view_name);
    }

    /************ webView settings methods start ************/

    public void downloadWebviewSettings(String argViewName) {

        final StringRequest obreq;
        // The view name is appended unencoded to the base address, so it must already be a valid
        // URL fragment.
        String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD + argViewName;
        obreq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String strResult) {

                        // An empty body does nothing: no table change and no page load.
                        if (!TextUtils.isEmpty(strResult)) {

                            try {

                                JSONArray jsonArray = new JSONArray(strResult);


                                // Each element overwrites the same fields, so only the last
                                // object's values survive; an empty array leaves the fields as
                                // they were.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                                    // optString yields an empty string and optInt yields 0 for a
                                    // missing key, so absent settings never throw here.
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


                                System.out.println("Robin Webview Settings : _ID:" + _ID);
                                System.out.println("Robin Webview Settings : VIEW_NAME:" + VIEW_NAME);
                                System.out.println("Robin Webview Settings : TITLE:" + TITLE);
                                System.out.println("Robin Webview Settings : URL:" + URL);
                                System.out.println("Robin Webview Settings : URL_SETTINGS_PHP_FILENAME:" + URL_SETTINGS_PHP_FILENAME);
                                System.out.println("Robin Webview Settings : ZOOM_ENABLED:" + ZOOM_ENABLED);
                                System.out.println("Robin Webview Settings : SCROLL_ENABLED:" + SCROLL_ENABLED);
                                System.out.println("Robin Webview Settings : CLICK_ENABLED:" + CLICK_ENABLED);
                                System.out.println("Robin Webview Settings : LONG_PRESS_ENABLED:" + LONG_PRESS_ENABLED);
                                System.out.println("Robin Webview Settings : PREV_PAGE_BTN_ENABLED:" + PREV_PAGE_BTN_ENABLED);
                                System.out.println("Robin Webview Settings : NEXT_PAGE_BTN_ENABLED:" + NEXT_PAGE_BTN_ENABLED);
                                System.out.println("Robin Webview Settings : RELOAD_PAGE_BTN_ENABLED:" + RELOAD_PAGE_BTN_ENABLED);
                                System.out.println("Robin Webview Settings : INITIAL_SCALE_ZOOM_VALUE:" + INITIAL_SCALE_ZOOM_VALUE);
                                System.out.println("Robin Webview Settings : INITIAL_SCROLL_VALUE_HORIZONTAL:" + INITIAL_SCROLL_VALUE_HORIZONTAL);
                                System.out.println("Robin Webview Settings : INITIAL_SCROLL_VALUE_VERTICAL:" + INITIAL_SCROLL_VALUE_VERTICAL);

                                // With null selection all rows are deleted, so the table keeps
                                // only the single row inserted below.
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

                                // The row mirrors the fields just parsed, keyed by the server's
                                // id.
                                getActivity().getContentResolver().insert(ITable.WEBVIEW_SETTINGS.URI, cv);

                                // Volley delivers responses on the main thread, so setWebView can
                                // touch the views from here.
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
                        // A failed request is only logged; no retry is made, and the WebView stays
                        // unloaded.
                        Log.e("Volley", "Error");
                    }
                }
        );

        // The request is queued on MainActivity's shared queue, so this needs mMainActivity set by
        // onAttach.
        mMainActivity.getRequestQueue().add(obreq);
    }

    public void setValues() {
        // Long.valueOf throws NumberFormatException for a null or non-numeric duration, which
        // would escape from onCreateView.
        duration = Long.valueOf(card_ad_duration);
    }
    //set timer for single session of onCreate : automatically remove card from wall
    public void startCardAdWebviewTimer(long argDuration) {
        // A new Timer starts its own background thread; the task runs there, once, after
        // argDuration ms.
        timerCardAdWebview = new Timer();

        timerCardAdWebview.schedule(new TimerTask() {

            @Override
            public void run() {
                // Called from the Timer thread, not the UI thread.
                mMainActivity.removeCardsAndStartAds();

            }
        }, argDuration);
    }


    //stop timer single session of onCreate for auto removing card from wall
    public void stopCardAdWebviewTimer() {

        // Clearing the reference makes a second call a no-op, so onDestroy and the close button
        // can both call this.
        if (timerCardAdWebview != null) {
            timerCardAdWebview.cancel();
            timerCardAdWebview = null;
        }
    }

    @SuppressLint("NewApi")
    public void setWebView() {


        // All settings but the scroll offsets are applied before loadUrl at the end, so the first
        // load already uses them.
        card_ad_webview.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript and DOM storage are on for every card regardless of the downloaded settings.
        card_ad_webview.getSettings().setJavaScriptEnabled(true);
        card_ad_webview.getSettings().setDomStorageEnabled(true);

        if (SINGLE_COLUMN_ENABLED == 1) {
            card_ad_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }



        // The mode comes from a shared static in Constants, not from this card's settings.
        if (Constants.BANNER_AD_WEBVIEW_MODE.equals("desktop")) {
            setDesktopMode(true);
        } else {
            setDesktopMode(false);
        }

        // Publishes this card's settings filename through a static, so any code reading it sees
        // the last value written.
        setUrlSettingsPhpFilename(URL_SETTINGS_PHP_FILENAME);
        setZoomEnabled(ZOOM_ENABLED);
        setScrollEnabled(SCROLL_ENABLED);
        setClickEnabled(CLICK_ENABLED);
        setLongPressedEnabled(LONG_PRESS_ENABLED);
        setPrevPageBtnEnabled(PREV_PAGE_BTN_ENABLED);
        setNextPageBtnEnabled(NEXT_PAGE_BTN_ENABLED);

        setReloadPageBtnEnabled(RELOAD_PAGE_BTN_ENABLED);



        // A value of 0 or less leaves the WebView's default scale.
        setInitialScaleZoomValue(INITIAL_SCALE_ZOOM_VALUE);


        // A plain WebChromeClient lets pages use JavaScript dialogs and progress callbacks with
        // default handling.
        card_ad_webview.setWebChromeClient(new WebChromeClient());


        // The client gets the same trimmed URL that is loaded below, plus the "card_left" tag.
        CardAdWebviewClientLeft cardAdWebviewClientLeft = new CardAdWebviewClientLeft(URL.trim(), getActivity(), "card_left") {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page starts at the top once it has loaded, so the offsets are applied then.
                setInitialScrollValues(INITIAL_SCROLL_VALUE_HORIZONTAL, INITIAL_SCROLL_VALUE_VERTICAL);
            }
        };
        card_ad_webview.setWebViewClient(cardAdWebviewClientLeft);
        card_ad_webview.loadUrl(URL.trim());

    }


    public void setDesktopMode(boolean enabled) {
        WebSettings webSettings = card_ad_webview.getSettings();

        String newUserAgent;
        // Swap the mobile markers in the user agent so pages serve their desktop layout
        if (enabled) {
            // For example "Linux; Android 9 ... Mobile Safari" becomes "Linux; diordnA 9 ...
            // eliboM Safari"; the false branch reverses the swap, and on an unmodified agent it
            // changes nothing.
            newUserAgent = webSettings.getUserAgentString().replace("Mobile", "eliboM").replace("Android", "diordnA");
        } else {
            newUserAgent = webSettings.getUserAgentString().replace("eliboM", "Mobile").replace("diordnA", "Android");
        }

        webSettings.setUserAgentString(newUserAgent);
        // A wide viewport with overview mode lays pages out at desktop width and zooms out to fit;
        // both are turned off in mobile mode.
        webSettings.setUseWideViewPort(enabled);
        webSettings.setLoadWithOverviewMode(enabled);
    }

    public void setUrlSettingsPhpFilename(String urlSettingsPhpFilename) {
        // A static field, so it outlives this fragment and is overwritten by each card that loads
        // settings.
        Constants.CARD_AD_WEBVIEW_LEFT_URL_SETTINGS_PHP_FILENAME = urlSettingsPhpFilename;
    }

    public void setZoomEnabled(int zoomEnabled) {

        // Zoom stays pinch-only: built-in controls are on, but the on-screen zoom buttons are
        // hidden in both branches.
        if (zoomEnabled == 1) {
            card_ad_webview.getSettings().setSupportZoom(true);
            card_ad_webview.getSettings().setBuiltInZoomControls(true);
            card_ad_webview.getSettings().setDisplayZoomControls(false);
        } else {
            card_ad_webview.getSettings().setSupportZoom(false);
            card_ad_webview.getSettings().setBuiltInZoomControls(false);
            card_ad_webview.getSettings().setDisplayZoomControls(false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setScrollEnabled(int scrollEnabled) {

        // Only 0 installs the blocking listener; any other value adds nothing and leaves an
        // earlier listener in place.
        if (scrollEnabled == 0) {
            // Consume move events so the page cannot be scrolled
            card_ad_webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Down and up events still reach the WebView, so taps and links keep working
                    // while drags are swallowed.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
        }

        // Scrollbars stay enabled either way, and scrollTo in setInitialScrollValues still works
        // when touch scrolling is blocked.
        card_ad_webview.setVerticalScrollBarEnabled(true);
        card_ad_webview.setHorizontalScrollBarEnabled(true);

    }

    public void setClickEnabled(int clickEnabled) {
    }

    public void setLongPressedEnabled(int longPressedEnabled) {

        // Consuming the long click and clearing long-clickable stops the WebView's text-selection
        // and context actions.
        if (longPressedEnabled == 0) {
            card_ad_webview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            card_ad_webview.setLongClickable(false);
        }

        // Haptic feedback is turned off whatever the setting.
        card_ad_webview.setHapticFeedbackEnabled(false);

    }

    public void setPrevPageBtnEnabled(int prevPageBtnEnabled) {

        // 1 shows the button; 0 or any other value removes it from the layout with GONE, so it
        // takes no space.
        if (prevPageBtnEnabled == 1) {
            prev_page_btn.setVisibility(View.VISIBLE);
        } else {
            prev_page_btn.setVisibility(View.GONE);
        }

    }

    public void setNextPageBtnEnabled(int nextPageBtnEnabled) {

        if (nextPageBtnEnabled == 1) {
            next_page_btn.setVisibility(View.VISIBLE);
        } else {
            next_page_btn.setVisibility(View.GONE);
        }

    }

    public void setReloadPageBtnEnabled(int reloadPageBtnEnabled) {

        if (reloadPageBtnEnabled == 1) {
            reload_page_btn.setVisibility(View.VISIBLE);
        } else {
            reload_page_btn.setVisibility(View.GONE);
        }

    }

    public void setInitialScaleZoomValue(int initialScaleZoomValue) {
        // setInitialScale takes a percentage, so 150 starts the page at 150%.
        if (initialScaleZoomValue > 0) {
            card_ad_webview.setInitialScale(initialScaleZoomValue);
        }

    }

    public void setInitialScrollValues(int initialScrollValueHorizontal, int initialScrollValueVertical) {
        // The values are pixel offsets applied to the view as it is now, once a page has loaded.
        card_ad_webview.scrollTo(initialScrollValueHorizontal, initialScrollValueVertical);
    }

    public void setListeners() {
        // Back and forward only move when the WebView has history in that direction, so extra taps
        // do nothing.
        prev_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (card_ad_webview.canGoBack()) {
                    card_ad_webview.goBack();
                }
            }
        });

        next_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (card_ad_webview.canGoForward()) {
                    card_ad_webview.goForward();
                }
            }
        });

        reload_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads whatever page is current, which may differ from the initial URL after
                // navigation.
                card_ad_webview.reload();
            }
        });

        close_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing does the same as the timer firing, but on the UI thread, and it cancels
                // that timer.
                stopCardAdWebviewTimer();
                mMainActivity.removeCardsAndStartAds();
            }
        });

    }


/************ webView settings methods end ************/

}
