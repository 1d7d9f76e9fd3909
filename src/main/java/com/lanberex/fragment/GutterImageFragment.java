/*
 * Displays one banner ad image passed in through the fragment arguments and reacts when it is
 * tapped. After onCreateView binds the views, callMethods creates a main-thread Handler, reads the
 * arguments into fields and posts message 1. Handling that message puts the image and its details
 * onto the ImageView as tags. A tap first records the click: it stores a row through the content
 * resolver and logs a Firebase event built from the same fields. Then, for the default view mode,
 * the tap either opens the host's offer popup or, once the host's popup flag is set, downloads web
 * view settings by view name and opens the host's center ad web view with the downloaded page
 * address.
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
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GutterImageFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach only when the host is a MainActivity; the setup, click and analytics paths
     * all call into it.
     */
    MainActivity mMainActivity;

    TextView test_tv;

    Uri banner_ad_uri;
    ImageView ad_iv;
    Handler handler;
    /**
     * Filled from the arguments in takeValuesFromLastScreen and read by the handler, the click
     * path and analytics.
     */
    String banner_ad_uri_string, banner_ad_url_normal, banner_ad_name, banner_ad_sms_content, banner_ad_sms_via,
            banner_ad_more_info, banner_ad_view_mode, banner_ad_view_name;

    /**
     * Overwritten by downloadWebviewSettings for each object of the downloaded array, so after the
     * loop these fields hold the last object's values. A missing key gives optString's empty
     * default and optInt's 0.
     */
    private String _ID, VIEW_NAME, TITLE, URL, URL_SETTINGS_PHP_FILENAME;
    private int ZOOM_ENABLED, SCROLL_ENABLED, CLICK_ENABLED, LONG_PRESS_ENABLED, PREV_PAGE_BTN_ENABLED, NEXT_PAGE_BTN_ENABLED, RELOAD_PAGE_BTN_ENABLED,
            INITIAL_SCALE_ZOOM_VALUE, INITIAL_SCROLL_VALUE_HORIZONTAL, INITIAL_SCROLL_VALUE_VERTICAL, DURATION;

    private SharedPrefHandler mSharedPrefHandler;

    /**
     * Static, so the screen name captured at the latest click is shared by every instance of this
     * fragment.
     */
    public static String ACTIVE_SCREEN;
    /**
     * Click details that getDetailsForAnalytics gathers and that both saveAdAnalytics and
     * sendFirebaseAnalytics reuse, so they must be gathered first.
     */
    private String NAME, TAXI_NUMBER, DATE, LOCATION;
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.activity_gutter_image_fragment, container, false);

        initializeVariables(view);
        callMethods();


        return view;
    }


    public void initializeVariables(View view) {

        // Uses mMainActivity as the context, so onAttach must already have run with a MainActivity
        // host.
        mSharedPrefHandler = SharedPrefHandler.getInstance(mMainActivity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);

        test_tv = (TextView) view.findViewById(R.id.test_tv);

        ad_iv = (ImageView) view.findViewById(R.id.ad_iv);
        ad_iv.setOnClickListener(this);

    }


    /**
     * Order matters. The handler must exist before setValues posts to it, and the arguments must
     * be read before message 1 is handled, because the handler reads banner_ad_uri.
     */
    public void callMethods() {
        setHandler();
        takeValuesFromLastScreen();
        setValues();
    }

    public void setHandler() {
        // Created without an explicit Looper, so it is bound to the thread running onCreateView,
        // the main thread. Message 1 is therefore handled after onCreateView returns, on a later
        // pass of the main loop.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    ad_iv.setImageURI(banner_ad_uri);

                    // This tag holds only the last path segment re-parsed as a Uri, not the full
                    // image URI; for example, a URI ending in /banner1.jpg is stored as
                    // banner1.jpg.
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
        // The arguments and BANNER_AD_URI must be present, since the string is parsed at once and
        // the resulting Uri is later dereferenced by the handler and by getDetailsForAnalytics.
        banner_ad_uri_string = getArguments().getString("BANNER_AD_URI");
        banner_ad_uri = Uri.parse(banner_ad_uri_string);
        banner_ad_url_normal = getArguments().getString("BANNER_AD_URL");
        banner_ad_name = getArguments().getString("BANNER_AD_NAME");
        banner_ad_more_info = getArguments().getString("BANNER_AD_MORE_INFO");
        banner_ad_view_mode = getArguments().getString("BANNER_AD_VIEW_MODE");
        banner_ad_view_name = getArguments().getString("BANNER_AD_VIEW_NAME");
        banner_ad_sms_content = getArguments().getString("BANNER_AD_SMS_CONTENT");
        banner_ad_sms_via = getArguments().getString("BANNER_AD_SMS_VIA");
        System.out.println("Alex : GutterImageFragment : takeValuesFromLastScreen : banner_ad_uri_string :" + banner_ad_uri_string);
        System.out.println("Alex : GutterImageFragment : takeValuesFromLastScreen : banner_ad_url_normal :" + banner_ad_url_normal);
        System.out.println("Alex : GutterImageFragment : takeValuesFromLastScreen : banner_ad_name :" + banner_ad_name);
        System.out.println("Alex : GutterImageFragment : takeValuesFromLastScreen : banner_ad_more_info :" + banner_ad_more_info);
        System.out.println("Alex : GutterImageFragment : takeValuesFromLastScreen : banner_ad_view_mode :" + banner_ad_view_mode);
        System.out.println("Alex : GutterImageFragment : takeValuesFromLastScreen : banner_ad_view_name :" + banner_ad_view_name);
        System.out.println("Alex : GutterImageFragment : takeValuesFromLastScreen : banner_ad_sms_content :" + banner_ad_sms_content);
        System.out.println("Alex : GutterImageFragment : takeValuesFromLastScreen : banner_ad_sms_via :" + banner_ad_sms_via);
    }

    public void setValues() {
        // Posts the message rather than applying values directly, so the image is set through the
        // handler on the main queue.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_iv:
                // The click is recorded before the mode check, so taps in every view mode are
                // counted.
                setAnalytics();

                // Only the default view mode reacts beyond analytics; taps in other modes only
                // record the click. A null view mode from absent arguments would throw here.
                if (banner_ad_view_mode.equalsIgnoreCase("default")) {


                    // On the first tap the host flag is clear, so this branch sets it and opens
                    // the offer popup. While the flag stays set, later taps skip the popup and
                    // fetch web view settings instead.
                    if (!mMainActivity.isPopupopenedGrabAdsOffer) {
                        mMainActivity.isPopupopenedGrabAdsOffer = true;

                        System.out.println("Sam : GutterImageFragment : onClick : ad_iv ");
                        mMainActivity.popup_layout.setVisibility(View.VISIBLE);

                        mMainActivity.openPopupGrabAdsOffer("is_section", banner_ad_name,
                                banner_ad_url_normal, "section_banner_ad", "", banner_ad_sms_content);
                    } else {
                        downloadWebviewSettings(banner_ad_view_name);
                    }
                }


                break;
        }
    }

    public void downloadWebviewSettings(String argViewName) {
        // The view name is appended as is to the base download address; for example, view name
        // menu gives the base address followed by menu.
        String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD + argViewName;
        System.out.println("Sam : GutterImageYoutubeFragment : downloadWebviewSettings : URL " + url);
        StringRequest obreq = new StringRequest(Request.Method.GET, url,
                // The third parameter Listener overrides the method onResponse() and passes new String object
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResult) {


                        System.out.println("Sam : GutterImageYoutubeFragment : downloadWebviewSettings : strResult : " + strResult);

                        // An empty or null body is ignored, leaving the screen and stored settings
                        // unchanged.
                        if (!TextUtils.isEmpty(strResult)) {
                            try {

                                // The body must be a JSON array of objects. A parse failure, or a
                                // non-object element for which optJSONObject yields null, ends in
                                // the catch below and skips the rest of this handler.
                                JSONArray jsonArray = new JSONArray(strResult);

                                for (int i = 0; i < jsonArray.length(); i++) {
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


                                // Clears the settings table through the content provider, then
                                // inserts a single row that holds only the vertical scroll value
                                // from the last downloaded object.
                                getActivity().getContentResolver().delete(ITable.WEBVIEW_SETTINGS.URI, null, null);

                                ContentValues cv = new ContentValues();
                                cv.put("initial_scroll_value_vertical", INITIAL_SCROLL_VALUE_VERTICAL);
                                getActivity().getContentResolver().insert(ITable.WEBVIEW_SETTINGS.URI, cv);

                                // Reads the table back and dumps the cursor to the log so the
                                // stored row can be inspected.
                                Cursor cursor = getActivity().getContentResolver().query(ITable.WEBVIEW_SETTINGS.URI, null, null, null, null);
                                DatabaseUtils.dumpCursor(cursor);



                                // Removes the current center ad web view before adding one for the
                                // downloaded URL. DURATION is passed as text, so 30 becomes "30".
                                // The click frame is then made visible.
                                mMainActivity.removeAdWebViewFragmentCenter();
                                mMainActivity.addAdWebViewFragmentCenter(banner_ad_uri_string, URL,
                                        banner_ad_name, banner_ad_view_mode, String.valueOf(DURATION),
                                        banner_ad_more_info, banner_ad_view_mode, banner_ad_view_name);
                                mMainActivity.ad_click_framelayout.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                // Any failure is only printed. A failure after the delete leaves
                                // the settings table cleared and no page opened.
                                e.printStackTrace();
                            }
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure is only logged; the screen and stored settings stay as
                        // they were.
                        Log.e("Volley", "Error");

                    }
                }
        );
        // The request runs asynchronously on the host's request queue, and Volley delivers the
        // listeners above back on the main thread.
        mMainActivity.getRequestQueue().add(obreq);
    }

    /**
     * The save and send steps read the fields that getDetailsForAnalytics fills, so these three
     * calls must stay in this order.
     */
    public void setAnalytics() {
        getDetailsForAnalytics();
        saveAdAnalytics();
        sendFirebaseAnalytics();
    }

    public void getDetailsForAnalytics() {
        // The ad name is the last path segment of the banner URI, for example banner1.jpg.
        NAME = banner_ad_uri.getLastPathSegment().toString();
        System.out.println("Alex : GutterImageFragment : getDetailsForAnalytics : NAME :" + NAME);
        TAXI_NUMBER = mSharedPrefHandler.getTaxiNumber();
        DATE = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
        // When mMainActivity is null, the instanceof test fails and LOCATION keeps its previous
        // value, which is null on the first tap.
        if (mMainActivity instanceof MainActivity) {
            LOCATION = mMainActivity.getCurrentAddress();
        }
        // Snapshots the screen name that other screens store in Constants.CURRENT_FRAG, such as
        // HomeActivity, which the food fragment's back control sets.
        ACTIVE_SCREEN = Constants.CURRENT_FRAG;
    }

    public void saveAdAnalytics() {
        ContentValues cv = new ContentValues();
        // The _Click suffix marks the row as a click, so banner1.jpg is stored as
        // banner1.jpg_Click. The same suffixed name is sent to Firebase.
        cv.put("name", NAME + "_Click");
        cv.put("location", LOCATION);
        cv.put("taxi_number", TAXI_NUMBER);
        cv.put("date", DATE);
        cv.put("active_screen", ACTIVE_SCREEN);
        mMainActivity.getContentResolver().insert(ITable.ANALYTICS_BANNER_AD.URI, cv);
    }

    public void sendFirebaseAnalytics() {

        System.out.println("Alex : GutterImageFragment : sendFirebaseAnalytics :");
        Bundle bundle = new Bundle();
        bundle.putString("banner_name", NAME + "_Click");
        bundle.putString("location", LOCATION);
        bundle.putString("taxi_number", TAXI_NUMBER);
        bundle.putString("date", DATE);
        bundle.putString("active_screen", ACTIVE_SCREEN);
        // Logged as a banner_ads event carrying the same values as the stored row, with the name
        // under the banner_name key.
        mFirebaseAnalytics.logEvent("banner_ads", bundle);
    }
}
