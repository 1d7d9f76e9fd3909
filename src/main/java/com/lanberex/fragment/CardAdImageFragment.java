/*
 * Shows one card ad image, built from the fragment's arguments, and hands control back to
 * MainActivity once the ad's duration has passed. onAttach keeps the host activity. onCreateView
 * binds the views, then callMethods builds a Handler, reads the arguments and posts message 1.
 * That message shows the image, tags the view with the ad metadata and starts a Timer that calls
 * removeCardsAndStartAds. Tapping the image records analytics for non-filler ads. It then opens
 * the host's offer popup, or downloads web view settings, stores one of them through the content
 * resolver and swaps in a web view fragment.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.content.ContentValues;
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

@SuppressWarnings("deprecation")
public class CardAdImageFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set only when the host is a MainActivity; nearly every method below dereferences it, so
	 * hosting this fragment elsewhere leaves it null.
	 */
	MainActivity mMainActivity;
	TextView test_tv;
	ImageView ad_iv;
	private SharedPrefHandler mSharedPrefHandler;
	Handler handler;
	Uri card_ad_uri;
	String card_ad_uri_string;
	String card_ad_url;
	String card_ad_name;
	/**
	 * Whole seconds as text; message 1 parses it with Long.valueOf and multiplies by 1000, so "15"
	 * becomes a 15000 ms timer.
	 */
	String card_ad_duration;
	String card_ad_more_info;
	String card_ad_view_mode;
	String card_ad_view_name;
	String card_ad_sms_content;
	String card_ad_sms_via;
	/**
	 * Analytics are recorded only when this value, trimmed, equals exactly "No".
	 */
	String card_ad_is_filler_ad;
	

	/**
	 * At most one countdown is pending, because message 1 cancels the old timer before creating a
	 * new one.
	 */
	Timer timerCardImageAd;

	/*** Analytics Variables ***/
	public FirebaseAnalytics mFirebaseAnalytics;

	GifImageView ad_gif_view;

	/*** Webview Settings Variables ***/
	private String DATE;
	/**
	 * These, together with DATE above, are filled by getDetailsForAnalytics and then read by
	 * saveAdAnalytics and sendFirebaseAnalytics, so that call order must hold.
	 */
	private String LOCATION;
	private String TAXI_NUMBER;
	private String NAME;
	private int HOME_PAGE_BTN_ENABLED;
	/**
	 * This field and the settings fields after it are overwritten for each element of the
	 * downloaded array, so only the last element's values survive.
	 */
	private String _ID;
	private String VIEW_NAME;
	private String TITLE;
	private String URL_SETTINGS_PHP_FILENAME;
	private String URL;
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
	/**
	 * Static, so every instance shares it; each click copies Constants.CURRENT_FRAG into it.
	 */
	public static String ACTIVE_SCREEN;
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof MainActivity){
			mMainActivity = (MainActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_card_ad_image_fragment,
				container, false);

		// Views must be bound first, because the handler uses ad_gif_view and setListeners uses
		// test_tv.
		initializeVariables(view);
		callMethods();

		return view;
	}

	public void initializeVariables(View view) {
		// Uses the activity stored in onAttach, which the framework runs before onCreateView.
		mSharedPrefHandler = SharedPrefHandler.getInstance(mMainActivity);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);

		test_tv = (TextView) view.findViewById(R.id.test_tv);
		ad_gif_view = (GifImageView) view.findViewById(R.id.ad_gif_view);
		ad_gif_view.setOnClickListener(this);

	}

	/**
	 * setValues must come last: it posts the message whose handling reads the fields that
	 * takeValuesFromLastScreen fills.
	 */
	public void callMethods() {
		setHandler();
		setListeners();
		takeValuesFromLastScreen();
		setValues();
	}

	public void setHandler() {
		// The no-argument Handler binds to the looper of the creating thread, here the main
		// thread, so the view updates in handleMessage run on the UI thread.
		handler = new Handler() {
			@SuppressWarnings("resource")
			public void handleMessage(Message msg) {
				// Message 1 cancels any running countdown before starting a new one, so sending it
				// again restarts the full duration; messages 2 and 3 do nothing.
				if (msg.what == 1) {

					stopCardImageAdTimer();

					// Throws NumberFormatException if the duration is missing or not an integer
					// string; "10" gives 10000 ms.
					long dur = Long.valueOf(card_ad_duration);
					startCardImageAdTimer(1000*dur);
					ad_gif_view.setImageURI(card_ad_uri);
					// The URI tag keeps only the last path segment; for example, a URI ending in
					// /ads/promo.gif is tagged as "promo.gif".
					ad_gif_view.setTag(R.id.TAG_CARD_AD_URI,Uri.parse(card_ad_uri.getLastPathSegment()));
					ad_gif_view.setTag(R.id.TAG_CARD_AD_URL,card_ad_url);
					ad_gif_view.setTag(R.id.TAG_CARD_AD_NAME,card_ad_name);
					ad_gif_view.setTag(R.id.TAG_CARD_AD_DURATION,card_ad_duration);
					ad_gif_view.setTag(R.id.TAG_CARD_AD_MORE_INFO,card_ad_more_info);
					ad_gif_view.setTag(R.id.TAG_CARD_AD_VIEW_MODE,card_ad_view_mode);
					ad_gif_view.setTag(R.id.TAG_CARD_AD_VIEW_NAME,card_ad_view_name);

				} else if (msg.what == 2) {

				} else if (msg.what == 3) {

				}

			};
		};
	}

	public void setListeners() {
		// Tapping the test text ends the card at once instead of waiting for the timer.
		test_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMainActivity.removeCardsAndStartAds();
			}
		});
	}

	public void takeValuesFromLastScreen() {
		
		// Requires arguments to be set, with CARD_AD_URI present, since that URI is displayed by
		// message 1 and named in analytics; any other missing key simply leaves its field null.
		card_ad_uri_string =getArguments().getString("CARD_AD_URI");
		card_ad_uri = Uri.parse(card_ad_uri_string);
		card_ad_url = getArguments().getString("CARD_AD_URL");
		card_ad_name = getArguments().getString("CARD_AD_NAME");
		card_ad_duration = getArguments().getString("CARD_AD_DURATION");
		card_ad_more_info = getArguments().getString("CARD_AD_MORE_INFO");
		card_ad_view_mode = getArguments().getString("CARD_AD_VIEW_MODE");
		card_ad_view_name = getArguments().getString("CARD_AD_VIEW_NAME");
		card_ad_sms_content = getArguments().getString("CARD_AD_SMS_CONTENT");
		card_ad_sms_via = getArguments().getString("CARD_AD_SMS_VIA");
		card_ad_is_filler_ad = getArguments().getString("CARD_AD_IS_FILLER_AD");
		
		
		System.out.println("Alex : CardAdImageFragment : takeValuesFromLastScreen : card_ad_uri_string :"+card_ad_uri_string);
		System.out.println("Alex : CardAdImageFragment : takeValuesFromLastScreen : card_ad_url :"+card_ad_url);
		System.out.println("Alex : CardAdImageFragment : takeValuesFromLastScreen : card_ad_name :"+card_ad_name);
		System.out.println("Alex : CardAdImageFragment : takeValuesFromLastScreen : card_ad_duration :"+card_ad_duration);
		System.out.println("Alex : CardAdImageFragment : takeValuesFromLastScreen : card_ad_more_info :"+card_ad_more_info);
		System.out.println("Alex : CardAdImageFragment : takeValuesFromLastScreen : card_ad_view_mode :"+card_ad_view_mode);
		System.out.println("Alex : CardAdImageFragment : takeValuesFromLastScreen : card_ad_view_name :"+card_ad_view_name);
		System.out.println("Alex : CardAdImageFragment : takeValuesFromLastScreen : card_ad_sms_content :"+card_ad_sms_content);
		System.out.println("Alex : CardAdImageFragment : takeValuesFromLastScreen : card_ad_sms_via :"+card_ad_sms_via);
		System.out.println("Alex : CardAdImageFragment : takeValuesFromLastScreen : card_ad_is_filler_ad :"+card_ad_is_filler_ad);

	}

	public void setValues() {
		// Posting the message instead of calling the code directly defers the display until the
		// main looper handles the message.
		handler.sendEmptyMessage(1);

	}

	public void startCardImageAdTimer(long argDuration) {
		// The Timer runs its task on its own background thread, not the UI thread, once after
		// argDuration milliseconds.
		timerCardImageAd = new Timer();
		timerCardImageAd.schedule(new TimerTask() {

			@Override
			public void run() {
				mMainActivity.removeCardsAndStartAds();
			}
		}, argDuration);

	}

	public void stopCardImageAdTimer() {
		// Calling this before any start, or twice, does nothing; clearing the field lets a later
		// start create a fresh Timer.
		if (timerCardImageAd != null) {
			timerCardImageAd.cancel();
			timerCardImageAd = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A card removed before its time leaves no removal pending.
		stopCardImageAdTimer();
	}

	@Override
	public void onClick(View v) {
		// Only the GIF ad view is handled; test_tv has its own listener.
		switch (v.getId()) {

		case R.id.ad_gif_view:
			
			//Call Analytics
			if(card_ad_is_filler_ad.toString().trim().equals("No")){
				// Runs before the view-mode branch, so a non-filler click is recorded even when
				// the popup is already open.
				setAnalytics();
			}
			
			// "default", in any letter case, opens the offer popup; any other mode loads the web
			// view named by card_ad_view_name.
			if(card_ad_view_mode.equalsIgnoreCase("default")){
				
				// While this flag is true, further taps open no second popup; it is set to true
				// just below.
				if(!mMainActivity.isPopupopenedGrabAdsOffer){
					System.out.println("Sam : CardAdImageFragment : onClick : ad_card_view : sms_content :"+card_ad_sms_content);
					
					mMainActivity.popup_layout.setVisibility(View.VISIBLE);
					mMainActivity.isPopupopenedGrabAdsOffer = true;
					
					mMainActivity.openPopupGrabAdsOffer("is_home_ads", card_ad_name, card_ad_url,
							"card_ad", "", card_ad_sms_content);
				}
				
			}else{
				/*** Download Webview Settings ***/
				downloadWebviewSettings(card_ad_view_name);
			}

			break;

		}
	}

	public void downloadWebviewSettings(final String argViewName) {
		// The view name is appended unencoded to the base download address.
		String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD + argViewName;
		System.out.println("Sam : VideoFragment  : downloadWebviewSettings : URL " + url);

		// Volley delivers both callbacks on the main thread, so the fragment work in onResponse
		// runs on the UI thread.
		StringRequest obreq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String strResult) {

				System.out.println("Sam : VideoFragment : downloadWebviewSettings : strResult : " + strResult);

				// A null or empty body is ignored and the current screen stays as it is.
				if (!TextUtils.isEmpty(strResult)) {

					try {
						// The body must be a JSON array; any parse failure lands in the catch
						// below.
						JSONArray jsonArray = new JSONArray(strResult);

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);

							_ID = jsonObject.optString("id");
							VIEW_NAME = jsonObject.optString("view_name");
							TITLE = jsonObject.optString("title");
							URL = jsonObject.optString("url");
							URL_SETTINGS_PHP_FILENAME = jsonObject
									.optString("url_settings_php_filename");

							// optInt yields 0 and optString yields "" for absent keys, so missing
							// settings become 0 or empty rather than failing.
							ZOOM_ENABLED = jsonObject.optInt("zoom_enabled");
							SCROLL_ENABLED = jsonObject.optInt("scroll_enabled");
							CLICK_ENABLED = jsonObject.optInt("click_enabled");
							LONG_PRESS_ENABLED = jsonObject
									.optInt("long_press_enabled");

							PREV_PAGE_BTN_ENABLED = jsonObject
									.optInt("prev_page_btn_enabled");
							NEXT_PAGE_BTN_ENABLED = jsonObject
									.optInt("next_page_btn_enabled");
							RELOAD_PAGE_BTN_ENABLED = jsonObject
									.optInt("reload_page_btn_enabled");
							INITIAL_SCALE_ZOOM_VALUE = jsonObject
									.optInt("initial_scale_zoom_value");
							INITIAL_SCROLL_VALUE_HORIZONTAL = jsonObject
									.optInt("initial_scroll_value_horizontal");
							INITIAL_SCROLL_VALUE_VERTICAL = jsonObject
									.optInt("initial_scroll_value_vertical");
							DURATION = jsonObject
									.optInt("duration");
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

						// Deletes every settings row and then inserts one row that holds only
						// initial_scroll_value_vertical, so the table keeps a single row.
						mMainActivity.getContentResolver().delete(ITable.WEBVIEW_SETTINGS.URI, null, null);

						ContentValues cv = new ContentValues();
						cv.put("initial_scroll_value_vertical",INITIAL_SCROLL_VALUE_VERTICAL);

						mMainActivity.getContentResolver().insert(ITable.WEBVIEW_SETTINGS.URI, cv);

						// The existing right-hand web view fragment is removed first. The new one
						// gets the downloaded URL, with DURATION passed as text; the view mode is
						// passed in two argument positions.
						mMainActivity.removeAdWebViewFragmentRight();
						mMainActivity.addAdWebViewFragmentRight(card_ad_uri_string, URL, card_ad_name,
								card_ad_view_mode, String.valueOf(DURATION), card_ad_more_info,
								card_ad_view_mode, card_ad_view_name);
						
						mMainActivity.stopQuickInfoTimer();

					} catch (Exception e) {
						// Any exception, including a non-object array element, is only printed,
						// and no fragment swap happens.
						e.printStackTrace();
					}

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only logged; the request is not retried.
				Log.e("Volley", "Error");
			}

		});

		// The request joins the host's shared queue and completes asynchronously, after onClick
		// has returned.
		mMainActivity.getRequestQueue().add(obreq);

	}
	
	/************************************** Analytics *************************************/
	
	public void setAnalytics(){
		/*** Create all the details for analytics ***/
		getDetailsForAnalytics();

		/*** Save to local database ***/
		saveAdAnalytics();
		
		/*** Save to Firebase ***/
		sendFirebaseAnalytics();
		
	}
	
	public void getDetailsForAnalytics(){
		
		// The ad name is the URI's last path segment; "banner.gif" is later stored as
		// "banner.gif_Click".
		NAME = card_ad_uri.getLastPathSegment().toString();
		
		System.out.println("Alex : CardAdImageFragment : getDetailsForAnalytics : NAME :"+NAME);
		
		TAXI_NUMBER = mSharedPrefHandler.getTaxiNumber();
		DATE = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
		// If the host is not a MainActivity, LOCATION keeps whatever value it held before.
		if (mMainActivity instanceof MainActivity) {
			LOCATION = mMainActivity.getCurrentAddress();
		}
		ACTIVE_SCREEN = Constants.CURRENT_FRAG;
		
	}
	
	public void saveAdAnalytics(){
		
		ContentValues cv = new ContentValues();
		// The "_Click" suffix marks the row as a click event, not a view.
		cv.put("name", NAME + "_Click");
		cv.put("location", LOCATION);
		cv.put("taxi_number", TAXI_NUMBER);
		cv.put("date", DATE);
		cv.put("active_screen", ACTIVE_SCREEN);
		// One row is inserted per recorded click; nothing here removes earlier rows.
		mMainActivity.getContentResolver().insert(ITable.ANALYTICS_CARD_AD.URI,cv);
		
	}
	
	public void sendFirebaseAnalytics(){
		
		System.out.println("Alex : CardAdImageFragment : sendFirebaseAnalytics :");
		
		Bundle bundle = new Bundle();
		// Holds the same values as the local row, but the name goes under "card_ad_name" instead
		// of "name".
		bundle.putString("card_ad_name",NAME + "_Click");
		bundle.putString("location", LOCATION);
		bundle.putString("taxi_number", TAXI_NUMBER);
		bundle.putString("date",DATE);
		bundle.putString("active_screen",ACTIVE_SCREEN);
		// Every click is logged as a "card_ads" event, with these five string parameters.
		mFirebaseAnalytics.logEvent("card_ads", bundle);
		
	}
	
	/************************************** Analytics *************************************/
	
	
	

}
