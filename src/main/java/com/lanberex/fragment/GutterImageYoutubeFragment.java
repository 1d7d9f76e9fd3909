/*
 * Shows a banner ad image whose details arrive in the fragment arguments, and on a tap records a
 * click and opens either a popup offer or a section web view in the host YoutubeVideoActivity.
 * onCreateView binds the views and singletons, then callMethods creates a main-thread Handler,
 * copies the arguments into fields and posts message 1, which puts the image and its details on
 * the ImageView as tags. On a tap, non-filler ads are logged to the banner-ad analytics table and
 * to Firebase. Then the "default" view mode opens the host popup once, and any other mode
 * downloads web view settings with Volley before asking the host to show a web view. The banner
 * fields and downloaded settings are instance state shared by these callbacks.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GutterImageYoutubeFragment extends Fragment implements View.OnClickListener {
    Handler handler;
    /**
     * Filled once by takeValuesFromLastScreen and read later by the handler, onClick and the
     * analytics methods.
     */
    String banner_ad_uri_string, banner_ad_more_info, banner_ad_name, banner_ad_url_normal,banner_ad_view_mode,banner_ad_view_name,banner_ad_sms_content, banner_ad_sms_via, banner_ad_is_filler_ad;
    /**
     * Static, so it is shared by every instance and holds the screen recorded at the most recent
     * counted click.
     */
    public static String ACTIVE_SCREEN;
    YoutubeVideoActivity mYoutubeVideoActivity;
    private SharedPrefHandler mSharedPrefHandler;
    Uri banner_ad_uri;
    TextView test_tv;
    ImageView ad_iv;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * _ID through LOCATION on this line hold the last downloaded settings row and the details
     * gathered for one analytics click.
     */
    private String _ID, VIEW_NAME, TITLE, URL, URL_SETTINGS_PHP_FILENAME,NAME, TAXI_NUMBER,DATE,LOCATION;
    /**
     * Ints parsed with optInt, so any key missing from the settings response leaves 0 here.
     */
    private int ZOOM_ENABLED, SCROLL_ENABLED, CLICK_ENABLED, LONG_PRESS_ENABLED, PREV_PAGE_BTN_ENABLED, NEXT_PAGE_BTN_ENABLED, RELOAD_PAGE_BTN_ENABLED, INITIAL_SCALE_ZOOM_VALUE, INITIAL_SCROLL_VALUE_HORIZONTAL, INITIAL_SCROLL_VALUE_VERTICAL, DURATION;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is stored only when it is a YoutubeVideoActivity; every later method reaches
        // the host through this field.
        if (activity instanceof YoutubeVideoActivity) {
            mYoutubeVideoActivity = (YoutubeVideoActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_gutter_image_youtube_fragment, container, false);


        // Views must be bound before callMethods, because the queued message 1 writes into ad_iv.
        initializeVariables(view);
        callMethods();

        return view;
    }

    public void initializeVariables(View view){
        mSharedPrefHandler = SharedPrefHandler.getInstance(mYoutubeVideoActivity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mYoutubeVideoActivity);
        test_tv = (TextView) view.findViewById(R.id.test_tv);
        ad_iv = (ImageView) view.findViewById(R.id.ad_iv);
        ad_iv.setOnClickListener(this);
    }

    public void callMethods(){
        // Order matters: the handler must exist before setValues posts to it, and the arguments
        // must be read before message 1 uses banner_ad_uri.
        setHandler();
        takeValuesFromLastScreen();
        setValues();
    }

    public void setHandler(){
        // The no-argument Handler binds to the looper of the creating thread, which is the main
        // thread in onCreateView, so handleMessage runs there after onCreateView returns.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1){
                    ad_iv.setImageURI(banner_ad_uri);
                    // Only the last path segment is kept as the tag; for an image path ending in
                    // /ad1.png the tag is the Uri "ad1.png".
                    ad_iv.setTag(R.id.TAG_BANNER_AD_URI, Uri.parse(banner_ad_uri.getLastPathSegment()));
                    ad_iv.setTag(R.id.TAG_BANNER_AD_URL_NORMAL, banner_ad_url_normal);
                    ad_iv.setTag(R.id.TAG_BANNER_AD_NAME, banner_ad_name);
                    ad_iv.setTag(R.id.TAG_BANNER_AD_MORE_INFO, banner_ad_more_info);
                    ad_iv.setTag(R.id.TAG_BANNER_AD_VIEW_MODE, banner_ad_view_mode);
                    ad_iv.setTag(R.id.TAG_BANNER_AD_VIEW_NAME, banner_ad_view_name);
                }
                else if(msg.what == 2){
                }
                else if(msg.what == 3){
                }
            }
        };
    }

    public void takeValuesFromLastScreen(){
        // The arguments Bundle must be set and contain BANNER_AD_URI, because the value is parsed
        // straight away.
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

        // Debug output of each argument value to standard output.
        System.out.println("Tomas : ImageFragment : takeValuesFromLastScreen : banner_ad_uri_string :"+banner_ad_uri_string );
        System.out.println("Tomas : ImageFragment : takeValuesFromLastScreen : banner_ad_url_normal :"+banner_ad_url_normal );
        System.out.println("Tomas : ImageFragment : takeValuesFromLastScreen : banner_ad_name :"+banner_ad_name );
        System.out.println("Tomas : ImageFragment : takeValuesFromLastScreen : banner_ad_more_info :"+banner_ad_more_info );
        System.out.println("Tomas : ImageFragment : takeValuesFromLastScreen : banner_ad_view_mode :"+banner_ad_view_mode );
        System.out.println("Tomas : ImageFragment : takeValuesFromLastScreen : banner_ad_view_name :"+banner_ad_view_name );
        System.out.println("Tomas : ImageFragment : takeValuesFromLastScreen : banner_ad_sms_content :"+banner_ad_sms_content );
        System.out.println("Tomas : ImageFragment : takeValuesFromLastScreen : banner_ad_sms_via :"+banner_ad_sms_via );
        System.out.println("Tomas : ImageFragment : takeValuesFromLastScreen : banner_ad_is_filler_ad :"+banner_ad_is_filler_ad );
    }

    public void setValues(){
        // Queues message 1 instead of setting the image directly, so the image and tags are
        // applied on the next pass of the main looper.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ad_iv:
                // The check uses trim and is case-sensitive, so " No " is counted but "no" is not;
                // BANNER_AD_IS_FILLER_AD must be present or the tap fails here.
                if(banner_ad_is_filler_ad.toString().trim().equals("No")) { // We dont show filler ad count in the analytics.
                    setAnalytics();
                }

                // Case-insensitive, so "Default" and "DEFAULT" also open the popup path.
                if(banner_ad_view_mode.equalsIgnoreCase("default")) {
                    // The host flag blocks a second popup while it is set; this fragment only sets
                    // it and never clears it.
                    if(!mYoutubeVideoActivity.isPopupopenedGrabAdsOffer){
                        mYoutubeVideoActivity.isPopupopenedGrabAdsOffer = true;
                        System.out.println("Elin : GutterImageFragment : onClick : ad_iv ");
                        mYoutubeVideoActivity. frameLayoutYoutube.setVisibility(View.VISIBLE);
                        // Opens the host popup with fixed labels, an empty fifth argument and this
                        // banner's name, URL and SMS content.
                        mYoutubeVideoActivity.openPopupGrabAdsOffer("is_section", banner_ad_name, banner_ad_url_normal, "section_banner_ad","" , banner_ad_sms_content);
                    }
                }else {
                    // Any mode other than default fetches the settings named by the view name
                    // before showing a web view.
                    downloadWebviewSettings(banner_ad_view_name);
                }
                break;
        }

    }

    public void downloadWebviewSettings(String argViewName){
        // The view name is appended as is, with no URL encoding.
        String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD + argViewName;
        System.out.println("Elin : GutterImageYoutubeFragment : downloadWebviewSettings : URL " + url);

        // Volley delivers both listeners on the main thread, so the host views can be changed
        // directly inside them.
        StringRequest obreq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String strResult) {
                        System.out.println("Elin : GutterImageYoutubeFragment : downloadWebviewSettings : strResult : " + strResult);
                        // A null or empty body is ignored, leaving the screen unchanged.
                        if (!TextUtils.isEmpty(strResult)) {

                                try {
                                    JSONArray jsonArray = new JSONArray(strResult);
                                    // Each array element overwrites the same fields, so the last
                                    // object wins; an empty array leaves the earlier values in
                                    // place.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // optJSONObject gives null for a non-object element, which
                                        // throws in the next line and is caught below.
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
                                    System.out.println("Tomas Webview Settings : _ID:" + _ID);
                                    System.out.println("Tomas Webview Settings : VIEW_NAME:" + VIEW_NAME);
                                    System.out.println("Tomas Webview Settings : TITLE:" + TITLE);
                                    System.out.println("Tomas Webview Settings : URL:" + URL);
                                    System.out.println("Tomas Webview Settings : URL_SETTINGS_PHP_FILENAME:" + URL_SETTINGS_PHP_FILENAME);
                                    System.out.println("Tomas Webview Settings : ZOOM_ENABLED:" + ZOOM_ENABLED);
                                    System.out.println("Tomas Webview Settings : SCROLL_ENABLED:" + SCROLL_ENABLED);
                                    System.out.println("Tomas Webview Settings : CLICK_ENABLED:" + CLICK_ENABLED);
                                    System.out.println("Tomas Webview Settings : LONG_PRESS_ENABLED:" + LONG_PRESS_ENABLED);
                                    System.out.println("Tomas Webview Settings : PREV_PAGE_BTN_ENABLED:" + PREV_PAGE_BTN_ENABLED);
                                    System.out.println("Tomas Webview Settings : NEXT_PAGE_BTN_ENABLED:" + NEXT_PAGE_BTN_ENABLED);
                                    System.out.println("Tomas Webview Settings : RELOAD_PAGE_BTN_ENABLED:" + RELOAD_PAGE_BTN_ENABLED);
                                    System.out.println("Tomas Webview Settings : INITIAL_SCALE_ZOOM_VALUE:" + INITIAL_SCALE_ZOOM_VALUE);
                                    System.out.println("Tomas Webview Settings : INITIAL_SCROLL_VALUE_HORIZONTAL:" + INITIAL_SCROLL_VALUE_HORIZONTAL);
                                    System.out.println("Tomas Webview Settings : INITIAL_SCROLL_VALUE_VERTICAL:" + INITIAL_SCROLL_VALUE_VERTICAL);
                                    System.out.println("Tomas Webview Settings : DURATION:" + DURATION);


                                    // Deleting every row before the insert leaves the settings
                                    // table with exactly one row, which stores only the vertical
                                    // scroll value.
                                    getActivity().getContentResolver().delete(ITable.WEBVIEW_SETTINGS.URI, null, null);
                                    ContentValues cv = new ContentValues();
                                    cv.put("initial_scroll_value_vertical", INITIAL_SCROLL_VALUE_VERTICAL);

                                    getActivity().getContentResolver().insert(ITable.WEBVIEW_SETTINGS.URI, cv);
                                    // Dump
                                    Cursor cursor = getActivity().getContentResolver().query(ITable.WEBVIEW_SETTINGS.URI, null, null, null, null);
                                    // Writes the table contents to the log for inspection.
                                    DatabaseUtils.dumpCursor(cursor);


                                    // The old section web view is removed first so only one is
                                    // shown.
                                    mYoutubeVideoActivity.removeSectionAdWebView();
                                    // DURATION is passed as text, so a response without a duration
                                    // sends "0".
                                    mYoutubeVideoActivity.addSectionAdWebView(banner_ad_uri_string, URL, banner_ad_name, banner_ad_view_mode,String.valueOf(DURATION), banner_ad_more_info, banner_ad_view_mode,banner_ad_view_name, banner_ad_sms_content);
                                    // Reveals the host overlay that holds the added web view.
                                    mYoutubeVideoActivity.ad_click_framelayout.setVisibility(View.VISIBLE);

                                } catch (Exception e) {
                                    // Any failure, such as malformed JSON, skips the storage and
                                    // web view steps, so nothing is shown.
                                    e.printStackTrace();
                                }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged, and the tap has no visible effect.
                        Log.e("Volley", "Error");
                    }
                }
        );

        // The request runs on the host's shared Volley queue, and the response arrives later.
        mYoutubeVideoActivity.getRequestQueue().add(obreq);
    }

    public void setAnalytics(){
        // Details must be gathered first, because both the save and the send read NAME,
        // TAXI_NUMBER, DATE, LOCATION and ACTIVE_SCREEN.
        getDetailsForAnalytics();
        saveAdAnalytics();
        sendFirebaseAnalytics();
    }

    public void getDetailsForAnalytics(){
        // Uses the image file name as the ad name; for a path ending in /ad1.png, NAME is
        // "ad1.png".
        NAME = banner_ad_uri.getLastPathSegment().toString();
        System.out.println("Tomas : GutterImageYoutubeFragment : getDetailsForAnalytics : NAME :"+NAME);
        TAXI_NUMBER = mSharedPrefHandler.getTaxiNumber();
        DATE = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
        // LOCATION is refreshed only here; when the check fails it keeps its earlier value.
        if(mYoutubeVideoActivity instanceof YoutubeVideoActivity){
            LOCATION = mYoutubeVideoActivity.getCurrentAddress();
        }
        // Copies the current fragment name from Constants into the shared static field.
        ACTIVE_SCREEN = Constants.CURRENT_FRAG;
    }

    public void saveAdAnalytics(){
        ContentValues cv = new ContentValues();
        // The suffix marks the row as a click, so "ad1.png" is stored as "ad1.png_Click".
        cv.put("name", NAME+"_Click");

        cv.put("location", LOCATION);
        cv.put("taxi_number", TAXI_NUMBER);
        cv.put("date", DATE);
        cv.put("active_screen", ACTIVE_SCREEN);
        // Adds a new row for each counted click; nothing is merged or deduplicated.
        mYoutubeVideoActivity.getContentResolver().insert(ITable.ANALYTICS_BANNER_AD.URI, cv);
    }

    public void sendFirebaseAnalytics() {
        System.out.println("Tomas : GutterImageYoutubeFragment : sendFirebaseAnalytics :");
        Bundle bundle = new Bundle();
        bundle.putString("banner_name", NAME+"_Click");


        bundle.putString("location", LOCATION);
        bundle.putString("taxi_number", TAXI_NUMBER);
        bundle.putString("date", DATE);
        bundle.putString("active_screen", ACTIVE_SCREEN);
        // Sends the same five values as the table row, under the Firebase event name "banner_ads".
        mFirebaseAnalytics.logEvent("banner_ads", bundle);
    }
}
