/*
 * Shows an ad's web page inside a popup screen, configured by settings fetched from a server and
 * closed automatically after a server-given number of seconds. Creating the view reads the launch
 * arguments and, when a network is available, requests a JSON settings array keyed by the view
 * name. The response fills the settings fields, replaces the stored settings row, restarts the
 * close timer and only then configures and loads the WebView. The close timer and the close button
 * both ask the hosting PopUpAdsActivity to remove this fragment, so the fragment depends on that
 * host being attached.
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
import com.lanberex.ui.PopUpAdsActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.Utils;
import com.lanberex.webview_clients.AdWebviewClientPopup;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupAdClickWebView extends Fragment 
{

	/**
	 * Set only in onAttach and only when the host is a PopUpAdsActivity; it supplies the Volley
	 * request queue and the removal call used by the timer and the close button.
	 */
	private PopUpAdsActivity mPopUpAdsActivity;	
	
	//------------
	
	View popupAdWebView;
	//------------
	String popup_ad_uri_string;
	Uri popup_ad_uri;
	String popup_ad_url;
	String popup_ad_name;
	String popup_ad_view_type;
	String popup_ad_duration;
	String popup_ad_more_info;
	String popup_ad_view_mode;
	String popup_ad_view_name;
	
	//------------
	
	long duration;
	
	/**
	 * Its handleMessage does nothing, so any message sent to it is dropped.
	 */
	Handler handler;
	
	Context mContext;
	//------------	
	
	WebView popup_ad_webview;
	ImageButton close_page_btn;
	ImageButton prev_page_btn;
	ImageButton next_page_btn;
	ImageButton reload_page_btn;
	TextView title_tv;
	
	public ProgressBar mProgressBarPopUp;
	
	RelativeLayout lay;
	
	//--------------------------
	
	private String _ID;
	/**
	 * Settings copied from the last JSON entry and read later by setWebView. The int flags come
	 * from optInt, so a missing key gives 0: with every key absent, zoom is off, scrolling and
	 * long press are blocked, all three page buttons are hidden and the page closes at once.
	 */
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
	/**
	 * Seconds before the popup closes; multiplied by 1000 for the timer.
	 */
	private int AFTER_CLICK_DURATION;
	
	/**
	 * Holds at most one pending close task, since the response path stops any old timer before
	 * starting a new one.
	 */
	Timer timerPopupAdWebview;
	
	private int SINGLE_COLUMN_ENABLED;
	//--------------------------
	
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
		// A page that goes with its screen leaves no close timer behind.
		stopPopupAdWebviewTimer();
	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity); 
		
		try 
		{   
			// For any other host the field stays null, so this fragment is only usable inside a
			// PopUpAdsActivity.
			if(activity instanceof PopUpAdsActivity)
			{
				mPopUpAdsActivity = (PopUpAdsActivity) activity;
			}			
		} 
		catch (ClassCastException e) 
		{
			throw new ClassCastException(activity.toString()+ " must implement OnHeadlineSelectedListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) 
	{	
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		popupAdWebView = inflater.inflate(R.layout.activity_ad_webview_fragment_popup, container, false);
		
		// Must be set before callMethods, whose network check reads it.
		mContext = getActivity();
	
		// Views are looked up first because setListeners and the later setup steps dereference the
		// buttons and the WebView.
		initializeVariables();	
		setListeners();
		callMethods();
		
		return popupAdWebView;
	}
	
	public void initializeVariables()
	{	
		popup_ad_webview = (WebView) popupAdWebView.findViewById(R.id.ad_webview);
		title_tv = (TextView) popupAdWebView.findViewById(R.id.title_tv);
		prev_page_btn=(ImageButton)popupAdWebView.findViewById(R.id.prev_page_ib);
		next_page_btn=(ImageButton)popupAdWebView.findViewById(R.id.next_page_ib);
		reload_page_btn=(ImageButton)popupAdWebView.findViewById(R.id.reload_page_ib);
		close_page_btn=(ImageButton)popupAdWebView.findViewById(R.id.close_page_ib);
		mProgressBarPopUp=(ProgressBar)popupAdWebView.findViewById(R.id.progressBar);
	}
	
	public void setHandler()
	{
		handler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) { 
			}
		};	
	}
	
	/**
	 * takeValuesFromLastScreen has to run before setValues, which parses the duration it reads.
	 * Without a network the settings request is never sent, so the WebView is never configured or
	 * loaded and no close timer starts.
	 */
	public void callMethods()
	{		
		setHandler();
		takeValuesFromLastScreen();
		setValues();
		setListeners();
		
		if(Utils.isNetworkAvailable(mContext))
		{	
			//---------------		
			downloadWebviewSettings(popup_ad_view_name);
			//---------------
		}
	}
	
	/**
	 * getArguments must be non-null and carry POPUP_AD_URI, since Uri.parse fails on a null
	 * string.
	 */
	public void takeValuesFromLastScreen()
	{
		//---------------
		popup_ad_uri_string = getArguments().getString("POPUP_AD_URI");
		popup_ad_uri = Uri.parse(popup_ad_uri_string);
		popup_ad_url = getArguments().getString("POPUP_AD_URL");
		popup_ad_name = getArguments().getString("POPUP_AD_NAME");
		popup_ad_view_type = getArguments().getString("POPUP_AD_NAME");
		popup_ad_duration = getArguments().getString("POPUP_AD_DURATION");
		popup_ad_more_info = getArguments().getString("POPUP_AD_MORE_INFO");
		popup_ad_view_mode = getArguments().getString("POPUP_AD_VIEW_MODE");
		popup_ad_view_name = getArguments().getString("POPUP_AD_VIEW_NAME");
		//---------------		
		
		System.out.println("Robin : PopupAdWebViewFragment : takeValuesFromLastScreen : popup_ad_uri_string :" + popup_ad_uri_string);
		System.out.println("Robin : PopupAdWebViewFragment : takeValuesFromLastScreen : popup_ad_url :" + popup_ad_url);
		System.out.println("Robin : PopupAdWebViewFragment : takeValuesFromLastScreen : popup_ad_name :" + popup_ad_name);
		System.out.println("Robin : PopupAdWebViewFragment : takeValuesFromLastScreen : popup_ad_view_type :" + popup_ad_view_type);
		System.out.println("Robin : PopupAdWebViewFragment : takeValuesFromLastScreen : popup_ad_duration :" + popup_ad_duration);
		System.out.println("Robin : PopupAdWebViewFragment : takeValuesFromLastScreen : popup_ad_more_info :" + popup_ad_more_info);
		System.out.println("Robin : PopupAdWebViewFragment : takeValuesFromLastScreen : popup_ad_view_mode :" + popup_ad_view_mode);
		System.out.println("Robin : PopupAdWebViewFragment : takeValuesFromLastScreen : popup_ad_view_name :" + popup_ad_view_name);
	}
	
	//-------------------------------------------------------------------------------------------------------------
	
	public void downloadWebviewSettings(String argViewName)
	{			
		// The view name is appended to the base address unencoded, e.g. a name "home" is joined
		// directly onto the end of WEBVIEW_SETTINGS_DOWNLOAD.
		String url = Defines.WEBVIEW_SETTINGS_DOWNLOAD+argViewName;
		
		StringRequest obreq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String strResult) 
			{  						                      
                // Null or empty bodies are ignored, leaving the page unloaded and no timer
                // running.
                if (strResult!=null && !TextUtils.isEmpty(strResult)) 
                {
                	try 
                	{
                		// Any parsing failure, a non-object array element (optJSONObject then
                		// returns null) or a failure in the later steps jumps to the catch,
                		// skipping everything after the failing step in this block.
                		JSONArray jsonArray=new JSONArray(strResult);
                		
                		// The last entry of the array wins
                		for(int i=0;i<jsonArray.length();i++)
                		{
                			JSONObject jsonObject = jsonArray.optJSONObject(i);
                			
                			//---------------------------------------------------------------------------------------
                			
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
                			
                		//---------------------------------------------------------------------------------------           	            	
                		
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
                		
                		//---------------------------------------------------------------------------------------
                		
                        getActivity().getContentResolver().delete(ITable.WEBVIEW_SETTINGS.URI,null ,null);
                		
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
                		cv.put("prev_page_btn_enabled", PREV_PAGE_BTN_ENABLED );
                		cv.put("next_page_btn_enabled", NEXT_PAGE_BTN_ENABLED );
                		cv.put("reload_page_btn_enabled", RELOAD_PAGE_BTN_ENABLED );
                		cv.put("initial_scale_zoom_value", INITIAL_SCALE_ZOOM_VALUE );
                		cv.put("initial_scroll_value_horizontal", INITIAL_SCROLL_VALUE_HORIZONTAL );
                		cv.put("initial_scroll_value_vertical", INITIAL_SCROLL_VALUE_VERTICAL );
                		cv.put("duration" , AFTER_CLICK_DURATION );
                		
                		getActivity().getContentResolver().insert(ITable.WEBVIEW_SETTINGS.URI, cv);
                		
                		//---------------------------------------------------------------------------------------
                		
                		stopPopupAdWebviewTimer();
                		// The product is an int computed before widening to long, so durations
                		// above 2147483 seconds overflow. Example: 15 gives 15000 ms; 0 closes the
                		// popup immediately; a negative value makes Timer.schedule throw, the
                		// catch takes it, and setWebView does not run.
                		startPopupAdWebviewTimer(AFTER_CLICK_DURATION * 1000);
                		
                		//---------------------------------------------------------------------------------------
                		
                		setWebView();
                	} 
                	catch (Exception e) 
                	{
                	  e.printStackTrace();
                	}
                }                
			}
		}, 
		new Response.ErrorListener()
      	{     
      	    @Override
      	    public void onErrorResponse(VolleyError error) 
      	    {
      	    	// Failures are only logged; no timer starts and no page loads.
      	    	Log.e("Volley", "Error");
      	    }
      	}); 
		
		// Volley delivers onResponse on the main thread, which is what lets the callback touch
		// views.
		mPopUpAdsActivity.getRequestQueue().add(obreq);	
	}
	
	//-------------------------------------------------------------------------------------------------------------
	
	public void setValues()
	{
		// Throws NumberFormatException when POPUP_AD_DURATION is missing or not a whole number;
		// "30" gives 30.
		duration = Long.valueOf(popup_ad_duration);
	}
	
	
	
	/**
	 * Each call creates a new Timer; calling it twice without stopping the first would leave two
	 * pending closes. The task runs on the Timer's own background thread, not the main thread.
	 */
	public void startPopupAdWebviewTimer(long argDuration)
	{					
		timerPopupAdWebview = new Timer();
		timerPopupAdWebview.schedule(new TimerTask() 
		{
			 @Override
			 public void run() 
			 {
				 mPopUpAdsActivity.removePopupAdClickWebView();
			 }
		 }, argDuration );
	}
	
	/**
	 * The null check lets this be called when no timer exists, as onDestroy does.
	 */
	public void stopPopupAdWebviewTimer()
	{
		if(timerPopupAdWebview!=null)
		{
			timerPopupAdWebview.cancel();
	        timerPopupAdWebview = null;
		}
	}
	
	//-------------------------------------------------------------------------------------------
	
	public void setWebView()
	{
		// JavaScript and DOM storage are switched on before any load so the first page gets them.
		popup_ad_webview.getSettings().setLoadsImagesAutomatically(true);
		popup_ad_webview.getSettings().setJavaScriptEnabled(true);
		popup_ad_webview.getSettings().setDomStorageEnabled(true);
		
		//==============================================================================
		
		if(SINGLE_COLUMN_ENABLED==1)
		{
			popup_ad_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		
		//==============================================================================
		
		if(Constants.BANNER_AD_WEBVIEW_MODE.equals("desktop"))
        {
			setDesktopMode(true);
        }
        else
        {
        	setDesktopMode(false);
        }	
		
		//==============================================================================
		
		setUrlSettingsPhpFilename(URL_SETTINGS_PHP_FILENAME);	
		setZoomEnabled(ZOOM_ENABLED);	
		setScrollEnabled(SCROLL_ENABLED);	
		setClickEnabled(CLICK_ENABLED);	
		setLongPressedEnabled(LONG_PRESS_ENABLED);	
		setPrevPageBtnEnabled(PREV_PAGE_BTN_ENABLED);
		setNextPageBtnEnabled(NEXT_PAGE_BTN_ENABLED);	
		setReloadPageBtnEnabled(RELOAD_PAGE_BTN_ENABLED);	
		setInitialScaleZoomValue(INITIAL_SCALE_ZOOM_VALUE);	
		
		//==============================================================================				 		
		
		popup_ad_webview.setWebChromeClient(new WebChromeClient());
		
		// The client is installed before loadUrl so the first load already goes through it; trim
		// drops surrounding whitespace, and a null URL throws into the response's catch.
		AdWebviewClientPopup adWebviewClientPopup = new AdWebviewClientPopup(URL.trim(), getActivity(), "popup") {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A page starts at the top once it has loaded, so the offsets are applied then.
				setInitialScrollValues(INITIAL_SCROLL_VALUE_HORIZONTAL, INITIAL_SCROLL_VALUE_VERTICAL);
			}
		};
		popup_ad_webview.setWebViewClient(adWebviewClientPopup);
		
		popup_ad_webview.loadUrl(URL.trim());			
	}
	
	//==============================================================================
	
	public void setDesktopMode(boolean enabled) {

        WebSettings webSettings = popup_ad_webview.getSettings();

        // Reversing the mobile tokens in the user agent makes sites serve their desktop layout
        String newUserAgent;
        if (enabled)
        {
            // Example: "Linux; Android 10; Mobile Safari" becomes "Linux; diordnA 10; eliboM
            // Safari", and the else branch turns it back.
            newUserAgent = webSettings.getUserAgentString().replace("Mobile", "eliboM").replace("Android", "diordnA");
        }
        else
        {
            newUserAgent = webSettings.getUserAgentString().replace("eliboM", "Mobile").replace("diordnA", "Android");
        }

        webSettings.setUserAgentString(newUserAgent);
        // Wide viewport and overview mode follow the same flag, so desktop pages are laid out wide
        // and zoomed out to fit.
        webSettings.setUseWideViewPort(enabled);
        webSettings.setLoadWithOverviewMode(enabled);
    }
	
	//==============================================================================
	
	public void setUrlSettingsPhpFilename(String urlSettingsPhpFilename)
	{
		// Writes an app-wide static, so the last fragment to receive settings sets the value every
		// reader of that constant sees.
		Constants.AD_WEBVIEW_POPUP_URL_SETTINGS_PHP_FILENAME = urlSettingsPhpFilename;
	}
	
	public void setZoomEnabled(int zoomEnabled)
	{
		// Only 1 enables pinch zoom; on-screen zoom controls stay hidden in both branches.
		if(zoomEnabled==1)
		{
			popup_ad_webview.getSettings().setSupportZoom(true);
			popup_ad_webview.getSettings().setBuiltInZoomControls(true);
			popup_ad_webview.getSettings().setDisplayZoomControls(false);
		}
		else
		{
			popup_ad_webview.getSettings().setSupportZoom(false);
			popup_ad_webview.getSettings().setBuiltInZoomControls(false);
			popup_ad_webview.getSettings().setDisplayZoomControls(false);
		}
	}
	
	public void setScrollEnabled(int scrollEnabled)
	{
		// Only 0 installs the blocking listener; any other value leaves the default touch handling
		// in place.
		if(scrollEnabled==0)
		{
			// Consuming move events keeps the page from scrolling
			popup_ad_webview.setOnTouchListener(new View.OnTouchListener() {

	            @Override
	            public boolean onTouch(View v, MotionEvent event) {

	                if (event.getAction() == MotionEvent.ACTION_MOVE) {
	                    return true;
	                }
	                // Returning false for taps and other actions passes them on to the WebView, so
	                // links still respond.
	                return false;
	            }
	        });
		}
		
		// Scroll bars are shown even when scrolling is blocked.
		popup_ad_webview.setVerticalScrollBarEnabled(true);
		popup_ad_webview.setHorizontalScrollBarEnabled(true);
	}
	
	public void setClickEnabled(int clickEnabled)
	{
	}
	
	public void setLongPressedEnabled(int longPressedEnabled)
	{
		if(longPressedEnabled==0)
		{
			// Returning true marks the long press as handled, so the WebView does not show its own
			// long-press behaviour.
			popup_ad_webview.setOnLongClickListener(new View.OnLongClickListener() {
				
	            @Override
	            public boolean onLongClick(View v) {
	                return true;
	            }
	        });
			//--------------
	        popup_ad_webview.setLongClickable(false);
		}
		
		// Haptic feedback is turned off whatever the flag is.
		popup_ad_webview.setHapticFeedbackEnabled(false);
	}
	
	public void setPrevPageBtnEnabled(int prevPageBtnEnabled)
	{
		// Only the value 1 shows the button; 0, a missing key or any other number hides it with
		// GONE, which also frees its layout space.
		if(prevPageBtnEnabled==1)
		{
			prev_page_btn.setVisibility(View.VISIBLE);
		}
		else
		{
			prev_page_btn.setVisibility(View.GONE);
		}
	}
	
	public void setNextPageBtnEnabled(int nextPageBtnEnabled)
	{
		if(nextPageBtnEnabled==1)
		{
			next_page_btn.setVisibility(View.VISIBLE);
		}
		else
		{
			next_page_btn.setVisibility(View.GONE);
		}
	}
	
	public void setReloadPageBtnEnabled(int reloadPageBtnEnabled)
	{
		if(reloadPageBtnEnabled==1)
		{
			reload_page_btn.setVisibility(View.VISIBLE);
		}
		else
		{
			reload_page_btn.setVisibility(View.GONE);
		}
	}	

	public void setInitialScaleZoomValue(int initialScaleZoomValue)
	{
		// The value is a percentage, e.g. 100 shows the page at 100 percent; 0 or a negative value
		// keeps the WebView's default scale.
		if(initialScaleZoomValue>0)
		{
			popup_ad_webview.setInitialScale(initialScaleZoomValue);
		}
	}
	
	public void setInitialScrollValues(int initialScrollValueHorizontal, int initialScrollValueVertical)
	{
	    // Offsets are in pixels and are applied once a page has loaded.
	    popup_ad_webview.scrollTo(initialScrollValueHorizontal, initialScrollValueVertical);
	}
	
	
	public void setListeners()
	{
		// setListeners runs twice on each view creation; a second setOnClickListener replaces the
		// first listener, so each button still has one handler.
		prev_page_btn.setOnClickListener(new View.OnClickListener() 
    	{  	
  			@Override
  			public void onClick(View v) 
  			{
  				// The history check keeps a tap on the first page from doing anything.
  				if(popup_ad_webview.canGoBack())
  				{
  					popup_ad_webview.goBack();
  				}
  			}
    	});
		
		next_page_btn.setOnClickListener(new View.OnClickListener() 
    	{  	
  			@Override
  			public void onClick(View v) 
  			{
  				if(popup_ad_webview.canGoForward())
				{
  					popup_ad_webview.goForward();
				}
  			}
    	});
		
		reload_page_btn.setOnClickListener(new View.OnClickListener() 
    	{  	
  			@Override
  			public void onClick(View v) 
  			{
  				// Reloads the current page, which may differ from URL after navigation.
  				popup_ad_webview.reload();
  			}
    	});
		
		close_page_btn.setOnClickListener(new View.OnClickListener() 
    	{  	
  			@Override
  			public void onClick(View v) 
  			{
  				// Closes on demand through the same host call the timer uses; the pending timer
  				// itself is cancelled when the fragment is destroyed.
  				mPopUpAdsActivity.removePopupAdClickWebView();
  			}
    	});
	}
}
