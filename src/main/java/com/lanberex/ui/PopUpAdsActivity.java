/*
 * Shows a run of pop-up ads and finishes itself once two have been shown. Each ad is either a
 * video or a still image. Each resume calls startPopupAdPlayer, which creates a PopupAdPlayer
 * bound to this activity or calls populateCursors on it. Ad details arrive through the public
 * setValues, which posts numbered messages to a main-thread Handler that swaps the views and sets
 * the skip button text. Two Timers tick off the UI thread, one counting down skip_after and one
 * ending an image ad, and all timers stop on finish and destroy. A tap on the ad opens an offer
 * form that sends contact details by GET, or a PopupAdClickWebView page.
 */
package com.lanberex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanberex.R;
import com.lanberex.fragment.PopupAdClickWebView;
import com.lanberex.locationhandler.LocationHandler;
import com.lanberex.main.AppStarterServiceHandler;
import com.lanberex.main.MyApp;
import com.lanberex.utils.Constants;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the starter-service callbacks: getRequestQueue hands out the Volley queue, and
 * setStarter records in shared preferences whether this screen is between onResume and onPause.
 */
public class PopUpAdsActivity extends FragmentActivity implements AppStarterServiceHandler.IAppStarterServiceHandler {

    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private MediaPlayer mediaPlayer;

    /**
     * Kept so anonymous listeners, timer tasks and runnables can pass this activity where the
     * keyword this would name the inner class.
     */
    public PopUpAdsActivity mPopUpAdsActivity;

    ImageView ad_iv;
    VideoView ad_video_view;
    Button skip_btn;
    Button interested_btn;
    RelativeLayout popup_layout;

    Uri popup_ad_uri;
    String popup_ad_uri_string;
    String popup_ad_more_info;
    String popup_ad_url;
    String popup_ad_name;
    String popup_ad_duration;
    String popup_ad_view_mode;
    String popup_ad_view_name;
    String popup_ad_skip_after;
    String popup_ad_sms_content;
    String popup_ad_sms_via;
    String popup_ad_is_filler_ad;

    /**
     * Overwritten by every setValues call. The handler's image branch multiplies it by 1000, so it
     * is read there as seconds: 10 gives a 10000 ms timer.
     */
    long ad_duration = 10 * 1000;
    /**
     * Decremented once a second on the skip timer's thread and read by the skip button on the UI
     * thread. A tap skips only when it is zero or less, and 1000 marks an ad that never counts
     * down.
     */
    long skip_after = 0 * 1;          // in seconds
    Timer timerPlayAd;
    Timer timerSkipAfter;

    public PopupAdPlayer mPopupAdPlayer;
    public PopupAdClickWebView mPopupAdClickWebView;

    /**
     * Counts ads put on screen by handler messages 1 and 2; startPopupAdPlayer finishes the
     * activity once it reaches 2.
     */
    int count_ads_played = 0;
    Handler handler;

    String mCurrentAddress;
    String mLocality;
    String mCity;
    String mState;
    String mCountry;

    private LocationHandler mLocationHandler;
    PopupWindow mPopupWindowAds;
    SharedPreferences mSharedPreferences;
    private RequestQueue mRequestQueue;
    /**
     * True while the offer form is open; it is set when the form opens and cleared only by the
     * form's close button.
     */
    boolean isPopupopenedGrabAdsOffer;
    Button grab_reward_popup_ads_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popupads);
        mPopUpAdsActivity = this;

        // Its settings check runs on every resume and its updates are stopped in onDestroy.
        mLocationHandler = new LocationHandler(this);

        // Order matters: views must be looked up before listeners attach to them, and callMethods
        // creates the Handler that setValues posts to.
        initializeVariables();
        setListeners();
        callMethods();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results from the location settings request are taken here with no further action,
        // whether accepted or cancelled.
        if (requestCode == mLocationHandler.REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            return;
        }
        if (requestCode == mLocationHandler.REQUEST_CHECK_SETTINGS && resultCode == RESULT_CANCELED) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as running before an ad is requested; onPause clears the same flag.
        setStarter(true);
        mLocationHandler.checkLocationSettings();
        // Each resume requests an ad, so coming back to this screen moves the run forward and can
        // finish the activity if two ads have already been shown.
        startPopupAdPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setStarter(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Every timer is cancelled here so no TimerTask posts to the handler or calls
        // startPopupAdPlayer after the activity is gone.
        mLocationHandler.stopLocationUpdates();
        stopPlayAdTimer();
        stopSkipAfterTimer();
        if (mPopupAdPlayer!=null) {
            mPopupAdPlayer.stopAdCheckerTimer();
        }
        super.onDestroy();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    public void initializeVariables() {
        // Default preferences hold the login details that prefill the offer form.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The application object supplies the Volley queue used by sendSmsThroughServerOnce and
        // returned by getRequestQueue.
        mRequestQueue = ((MyApp) getApplication()).getGlobalVolleyQueue();

        ad_iv = (ImageView) findViewById(R.id.popup_iv);
        ad_video_view = (VideoView) findViewById(R.id.ad_video_view);
        skip_btn = (Button) findViewById(R.id.skip_btn);
        interested_btn = (Button) findViewById(R.id.interested_btn);
        popup_layout = (RelativeLayout) findViewById(R.id.popup_layout);
    }

    public void setListeners() {
        skip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive skip_after means the countdown is still running or is the 1000
                // no-skip marker, so the tap is ignored. Otherwise the video and the image timer
                // are stopped before the next ad is requested, so the old ad cannot trigger a
                // second advance.
                if (skip_after<=0){
                    stopVideo();
                    stopPlayAdTimer();
                    startPopupAdPlayer();
                }
            }
        });
        interested_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A tap on the ad, image or video, acts as in the app's other ad fragments: view mode
        // "default" opens the offer form, any other mode opens the ad's page.
        View.OnClickListener popupAdClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No ad has been set before the first setValues, so such a tap does nothing.
                if (popup_ad_view_mode == null) {
                    return;
                }
                // Only the first tap opens a form; the flag keeps a second form from opening while
                // one is still shown.
                if (popup_ad_view_mode.equalsIgnoreCase("default")) {
                    if (!isPopupopenedGrabAdsOffer) {
                        openPopupGrabPopupAdsOffer();
                    }
                } else {
                    // The tap arrives on the UI thread, where runOnUiThread runs its task at once.
                    // The previous page is therefore removed before the new one is added and
                    // replaces mPopupAdClickWebView.
                    removePopupAdClickWebView();
                    addPopupAdClickWebView(popup_ad_uri_string, popup_ad_url, popup_ad_name, popup_ad_duration, popup_ad_more_info, popup_ad_view_mode, popup_ad_view_name);
                }
            }
        };
        ad_iv.setOnClickListener(popupAdClickListener);
        ad_video_view.setOnClickListener(popupAdClickListener);
    }
    public void callMethods() {
        // The video listeners and the Handler must exist before the first onResume calls
        // startPopupAdPlayer, which is why they are set up during onCreate.
        initializeVideoPlayer();
        setHandler();
        takeValuesFromLastScreen();
    }

    public void setHandler() {
        // Handler() binds to the looper of the thread that creates it, here the main thread in
        // onCreate. Messages sent from timer threads or setValues are therefore handled on the UI
        // thread, in the order they were sent. Codes: 1 shows a video, 2 shows an image, 3 shows
        // the skip countdown, 4 enables skipping and 5 shows the no-skip notice.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    // Video ads get no play timer; they advance through the completion listener or
                    // the skip button.
                    ad_iv.setVisibility(View.GONE);
                    ad_video_view.setVisibility(View.VISIBLE);

                    count_ads_played = count_ads_played + 1;

                    System.out.println("Alex : PopUpAdsActivity : handler : popup_ad_uri :"+popup_ad_uri);
                    ad_video_view.setVideoURI(popup_ad_uri);
                    // The tags keep only the last path segment of the ad's uri, for example x.mp4
                    // for a uri ending in /ads/x.mp4, alongside the ad's other fields.
                    ad_video_view.setTag(R.id.TAG_POPUP_AD_URI, Uri.parse(popup_ad_uri.getLastPathSegment()));
                    ad_video_view.setTag(R.id.TAG_POPUP_AD_URL, popup_ad_url);
                    ad_video_view.setTag(R.id.TAG_POPUP_AD_NAME, popup_ad_name);
                    ad_video_view.setTag(R.id.TAG_POPUP_AD_MORE_INFO, popup_ad_more_info);
                    ad_video_view.setTag(R.id.TAG_POPUP_AD_VIEW_MODE, popup_ad_view_mode);
                    ad_video_view.setTag(R.id.TAG_POPUP_AD_VIEW_NAME, popup_ad_view_name);

                    ad_video_view.start();

                } else if (msg.what == 2) {
                    ad_video_view.setVisibility(View.GONE);
                    ad_iv.setVisibility(View.VISIBLE);

                    count_ads_played = count_ads_played + 1;

                    // Any earlier image timer is cancelled first, so only one advance is pending.
                    // With ad_duration 10, the next ad is requested after 10000 ms.
                    stopPlayAdTimer();
                    startPlayAdTimer(ad_duration * 1000);

                    ad_iv.setImageURI(popup_ad_uri);
                    ad_iv.setTag(R.id.TAG_POPUP_AD_URI, Uri.parse(popup_ad_uri.getLastPathSegment()));
                    ad_iv.setTag(R.id.TAG_POPUP_AD_URL, popup_ad_url);
                    ad_iv.setTag(R.id.TAG_POPUP_AD_NAME, popup_ad_name);
                    ad_iv.setTag(R.id.TAG_POPUP_AD_MORE_INFO, popup_ad_more_info);
                    ad_iv.setTag(R.id.TAG_POPUP_AD_VIEW_MODE, popup_ad_view_mode);
                    ad_iv.setTag(R.id.TAG_POPUP_AD_VIEW_NAME, popup_ad_view_name);

                } else if (msg.what == 3) {
                    // Shows the seconds left in skip_after, for example Skip after: (3 sec).
                    skip_btn.setText("Skip after: (" + skip_after + " sec)");

                } else if (msg.what == 4) {
                    skip_btn.setText("Skip Now");
                } else if (msg.what == 5) {
                    skip_btn.setText("JUSTAP will resume after Ad");
                }
            }
        };


    }
    public void takeValuesFromLastScreen(){
        // Location details passed by the launching intent; getStringExtra gives null for any extra
        // the intent did not carry.
        mLocality = getIntent().getStringExtra("KEY_LOCALITY");
        mCity = getIntent().getStringExtra("KEY_CITY");
        mState = getIntent().getStringExtra("KEY_STATE");
        mCountry = getIntent().getStringExtra("KEY_COUNTRY");
        mCurrentAddress = getIntent().getStringExtra("KEY_CURRENT_ADDRESS");
    }
    public void initializeVideoPlayer() {
        // The prepared MediaPlayer is kept in a field; playback itself is driven through the
        // VideoView.
        ad_video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
            }
        });


        ad_video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the video ends, the next ad is requested only if
                // Utils.isMainAppBeingWatched returns true; otherwise nothing advances from here.
                if (Utils.isMainAppBeingWatched(mPopUpAdsActivity)){
                    System.out.println("Alex : PopUpAdsActivity : initializeVideoPlayer : OnCompletionListener :");
                    startPopupAdPlayer();
                }
            }
        });

    }
    public void stopVideo(){
        if (ad_video_view!=null) {
            ad_video_view.stopPlayback();
        }
    }
    public void startPopupAdPlayer(){
        System.out.println("Alex : PopUpAdsActivity : startPopupAdPlayer : count_ads_played :"+count_ads_played);
        // Trace: the first call creates the player, and the ad it shows makes the count 1. The
        // next call asks for another ad, which makes it 2. The call after that resets the count to
        // 0 and finishes instead of loading a third ad.
        if (count_ads_played>=2) {
            System.out.println("Alex : PopUpAdsActivity : startPopupAdPlayer : Setting count to 0");
            count_ads_played = 0;
            finishPopUpAdsActivity();
        } else {
            // The player is created once, with this activity, on the first call; later calls reuse
            // it through populateCursors.
            if  (mPopupAdPlayer==null){
                System.out.println("Alex : PopUpAdsActivity : startPopupAdPlayer : creating New PopupAdPlayer");
                mPopupAdPlayer = new PopupAdPlayer(mPopUpAdsActivity);
            } else {
                System.out.println("Alex : PopUpAdsActivity : startPopupAdPlayer : start PlayingPopupAd Next");
                mPopupAdPlayer.populateCursors();
            }
        }
    }
    public void finishPopUpAdsActivity(){
        // The video view and finish() are handled on the UI thread, whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("Alex : PopUpAdsActivity : finishPopUpAdsActivity() :");
                // Stopping the video and every timer before finish() keeps a completion callback
                // or timer task from requesting another ad during shutdown.
                stopVideo();
                stopPlayAdTimer();
                stopSkipAfterTimer();
                if (mPopupAdPlayer!=null) {
                    mPopupAdPlayer.stopAdCheckerTimer();
                }
                finish();
            }
        });
    }

    /**
     * Takes one ad's fields as strings and stores them, then posts to the handler: first the
     * skip-button state, then the ad display. Duration and skip-after must be whole numbers.
     * Otherwise Long.valueOf throws NumberFormatException after the string fields are stored and
     * before any message is sent.
     */
    public void setValues(String argPopupAdUri, String argPopupAdUrl, String argPopupAdName, String argPopupAdMoreInfo, String argPopupAdViewMode, String argPopupAdViewName, String argPopupAdDuration, String argPopupAdSkipAfter, String argPopupAdSmsContent, String argPopupAdSmsVia, String argPopupAdIsFillerAd) {
        popup_ad_uri_string = argPopupAdUri;
        // Parsed once here; the handler shows popup_ad_uri, while the ad page is given the
        // original string.
        popup_ad_uri = Uri.parse(popup_ad_uri_string);
        popup_ad_url = argPopupAdUrl;
        popup_ad_name = argPopupAdName;
        popup_ad_more_info = argPopupAdMoreInfo;
        popup_ad_view_mode = argPopupAdViewMode;
        popup_ad_view_name = argPopupAdViewName;
        popup_ad_duration = argPopupAdDuration;
        popup_ad_skip_after = argPopupAdSkipAfter;
        popup_ad_sms_content = argPopupAdSmsContent;
        popup_ad_sms_via = argPopupAdSmsVia;
        popup_ad_is_filler_ad = argPopupAdIsFillerAd;
        ad_duration = Long.valueOf(popup_ad_duration);
        skip_after = Long.valueOf(popup_ad_skip_after);

        System.out.println("Alex : PopUpAdsActivity : setValues : ad_duration :"+ad_duration);

        // skip_after 1000 shows the resume notice and starts no countdown. A positive value such
        // as 5 shows Skip after: (5 sec) and restarts the countdown timer. Zero or less shows Skip
        // Now at once.
        if (skip_after==1000){
            handler.sendEmptyMessage(5);
        } else if (skip_after > 0){
            handler.sendEmptyMessage(3);
            stopSkipAfterTimer();
            startSkipAfterTimer();
        } else {
            handler.sendEmptyMessage(4);
        }

        // A zero duration means a video ad, and a positive one means an image ad shown for that
        // many seconds. A negative one shows neither and only repeats the skip countdown text.
        if (ad_duration==0){
            handler.sendEmptyMessage(1);
        } else if (ad_duration>0){
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(3);
        }

    }
    /*
    SKIP AFTER TIMER
     */
    public void startSkipAfterTimer(){
        // Runs on the Timer's own thread: the first tick comes one second after start, then one
        // every second. With skip_after 3, the ticks give 2, then 1, then 0, which cancels the
        // timer and posts Skip Now.
        timerSkipAfter = new Timer();
        timerSkipAfter.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("Alex : PopUpAdsActivity : startSkipAfterTimer :");
                skip_after = skip_after - 1;

                if (skip_after>0){
                    handler.sendEmptyMessage(3);
                } else {
                    // Cancelling from inside the task makes the current run the last one.
                    stopSkipAfterTimer();
                    handler.sendEmptyMessage(4);
                }
             }
        }, 1000, 1000);
    }
    public void stopSkipAfterTimer(){
        // A cancelled java.util.Timer cannot schedule again, so it is dropped and the next start
        // makes a new one. The null check makes repeated calls harmless.
        if (timerSkipAfter!=null) {
            timerSkipAfter.cancel();
            timerSkipAfter = null;
        }
    }
    /*
    PLAY AD TIMER
     */
    public void startPlayAdTimer(long argDuration){
        timerPlayAd = new Timer();
        // One-shot task that fires argDuration ms after scheduling; the next ad is chosen on the
        // UI thread.
        timerPlayAd.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("Alex : PopUpAdsActivity : startPlayAdTimer :");
                        ad_duration = -1;
                        startPopupAdPlayer();
                    }
                });
            }
        }, argDuration);
    }
    public void stopPlayAdTimer(){
        // Same pattern as stopSkipAfterTimer. It is called before every start, so at most one
        // image timer is pending.
        if (timerPlayAd!=null) {
            timerPlayAd.cancel();
            timerPlayAd = null;
        }
    }

    /**
     * These getters return the intent extras read in takeValuesFromLastScreen, or null where an
     * extra was absent.
     */
    public String getLocality(){
        return mLocality;
    }
    public String getCity(){
        return mCity;
    }
    public String getState(){
        return mState;
    }
    public String getCountry(){
        return mCountry;
    }
    public String getCurrentAddress(){
        return mCurrentAddress;
    }
    @Override
    public RequestQueue getRequestQueue(){
        return mRequestQueue;
    }

    @Override
    public void setStarter(boolean argStatus) {
        // commit() writes synchronously, so the flag is stored before onResume or onPause goes on.
        SharedPrefHandler.getInstance(this).getEditor().putBoolean("APP_RUNNING_FOR_APP_STARTER", argStatus).commit();
    }

    /**
     * Shows the popup ad's page over the ad. The fragment downloads its settings by view name and
     * closes itself through removePopupAdClickWebView.
     */
    public void addPopupAdClickWebView(String argPopupAdUri, String argPopupAdUrl, String argPopupAdName, String argPopupAdDuration, String argPopupAdMoreInfo, String argPopupAdViewMode, String argPopupAdViewName) {
        // The uri is passed as the full string, unlike the views' tags, which keep only its last
        // segment.
        Bundle bundle = new Bundle();
        bundle.putString("POPUP_AD_URI", argPopupAdUri);
        bundle.putString("POPUP_AD_URL", argPopupAdUrl);
        bundle.putString("POPUP_AD_NAME", argPopupAdName);
        bundle.putString("POPUP_AD_DURATION", argPopupAdDuration);
        bundle.putString("POPUP_AD_MORE_INFO", argPopupAdMoreInfo);
        bundle.putString("POPUP_AD_VIEW_MODE", argPopupAdViewMode);
        bundle.putString("POPUP_AD_VIEW_NAME", argPopupAdViewName);

        mPopupAdClickWebView = new PopupAdClickWebView();
        mPopupAdClickWebView.setArguments(bundle);
        // The container is made visible before the fragment is added; removePopupAdClickWebView
        // hides it again.
        findViewById(R.id.popup_ad_click_framelayout).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().add(R.id.popup_ad_click_framelayout, mPopupAdClickWebView).commit();
    }

    /**
     * Called by the page's close button and from its close timer's thread, so the removal runs on
     * the UI thread. The page's pending close timer is cancelled so it cannot remove a later page.
     * State loss is allowed because the timer can fire after this activity has stopped.
     */
    public void removePopupAdClickWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPopupAdClickWebView != null) {
                    mPopupAdClickWebView.stopPopupAdWebviewTimer();
                    getSupportFragmentManager().beginTransaction().remove(mPopupAdClickWebView).commitAllowingStateLoss();
                    findViewById(R.id.popup_ad_click_framelayout).setVisibility(View.GONE);
                }
            }
        });
    }

    public void openPopupGrabPopupAdsOffer() {

        // The flag is set first, so taps on the ad cannot open a second form while this one is
        // built and shown.
        isPopupopenedGrabAdsOffer = true;

        // One-element arrays let the anonymous listeners below assign values, since captured
        // locals cannot be reassigned.
        final String[] gender = new String[1];

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View customView = inflater.inflate(R.layout.grab_ads_offer_popup,null);

        mPopupWindowAds = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow.setElevation exists only from API 21, so older devices get no elevation.
        if (Build.VERSION.SDK_INT>=21){
            mPopupWindowAds.setElevation(5.0f);
        }

        mPopupWindowAds.setAnimationStyle(R.style.Animation);
        // Focusable, so the form's text fields can take input from the soft keyboard.
        mPopupWindowAds.setFocusable(true);
        mPopupWindowAds.update();

        ImageView closeButton = (ImageView) customView.findViewById(R.id.closeButton_ads);

        final EditText customer_name = (EditText) customView.findViewById(R.id.passenger_name_popup_ads);
        EditText mobile_number = (EditText) customView.findViewById(R.id.passenger_mobile_number_popup_ads);
        EditText email_id = (EditText) customView.findViewById(R.id.passenger_email_id_popup_ads);
        ImageView offerImageTop = (ImageView) customView.findViewById(R.id.offer_image_ads_top);
        ImageView offerImageRight = (ImageView) customView.findViewById(R.id.offer_image_ads_right);

        final RadioButton radio_btn_male_adss = (RadioButton) customView.findViewById(R.id.radio_btn_male_ads);
        RadioButton radio_btn_female_adss = (RadioButton) customView.findViewById(R.id.radio_btn_female_ads);

        // Prefill the form with the logged-in passenger's stored details
        if( mSharedPreferences != null && mSharedPreferences.getString("is_login", "").equalsIgnoreCase("yes")) {
            customer_name.setText(mSharedPreferences.getString("passenger_name", "").toString());
            mobile_number.setText(mSharedPreferences.getString("passenger_number", "").toString());
            email_id.setText(mSharedPreferences.getString("passenger_email", "").toString());
            // Any stored gender other than male, including an empty one, checks the female button.
            if(mSharedPreferences.getString("gender", "").toString().equalsIgnoreCase("male")){
                radio_btn_male_adss.setChecked(true);
            } else {
                radio_btn_female_adss.setChecked(true);
            }
        }
        final RadioGroup radioGroup = (RadioGroup) customView.findViewById(R.id.gender_radiogroup_ads);
        final RadioButton[] radioButtonSelected = new RadioButton[1];

        // These checks only log the label of the pre-selected button.
        if ((radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_male_ads)){
            RadioButton radioButtonChecked = (RadioButton) customView.findViewById(R.id.radio_btn_male_ads);
            System.out.println("Sam : PopupWindow :" + radioButtonChecked.getText().toString());
        }
        if ((radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_female_ads)){
            RadioButton radioButtonChecked = (RadioButton) customView.findViewById(R.id.radio_btn_female_ads);
            System.out.println("Sam : PopupWindow :" + radioButtonChecked.getText().toString());
        }

        grab_reward_popup_ads_activity = (Button) customView.findViewById(R.id.grab_reward_popup_ads);
        grab_reward_popup_ads_activity.setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open and focus is put on the name field, so typing can start at
        // once.
        imm.toggleSoftInputFromWindow(customer_name.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        customer_name.requestFocus();

        grab_reward_popup_ads_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself on the first tap, so one form sends at most one request;
                // only closing and reopening the form brings it back.
                grab_reward_popup_ads_activity.setVisibility(View.GONE);

                // getCheckedRadioButtonId returns -1 when nothing is checked; findViewById then
                // gives null and gender stays null.
                radioButtonSelected[0] = (RadioButton) customView.findViewById(radioGroup.getCheckedRadioButtonId());
                if (radioButtonSelected[0] != null) {
                    System.out.println("Sam : MainActivideo : radioButtonSelected : "+radioButtonSelected[0].getText().toString());
                    gender[0] = radioButtonSelected[0].getText().toString();
                }
                // The fields are read at tap time, and the taxi number comes from
                // SharedPrefHandler.
                sendSmsThroughServerOnce(mobile_number.getText().toString(), customer_name.getText().toString(), email_id.getText().toString(), SharedPrefHandler.getInstance(mPopUpAdsActivity).getTaxiNumber());
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag lets the next tap on the ad open a new form.
                isPopupopenedGrabAdsOffer = false;
                mPopupWindowAds.dismiss();
            }
        });

        // Shown over popup_layout's window at the top; the offsets are in pixels.
        mPopupWindowAds.showAtLocation(popup_layout, Gravity.TOP, -60, -100);

    }
    public void sendSmsThroughServerOnce(String argShareNumber, String passenger_name, String passenger_emailid, String taxi_number){
        // Current time in the DATE_TIME_FORMAT_2 pattern, sent as the datentime parameter.
        String datentime = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);

        // With no network nothing is sent, and because the grab button has already hidden itself,
        // the form must be reopened to try again.
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            try {
                // Each value goes through String.valueOf and URLEncoder with UTF-8. A null
                // therefore becomes the text null, and A B becomes A+B.
                String urlOnce = "https://sms.example/v2/otp/ads_offer_sms.php?mobile=" + URLEncoder.encode(String.valueOf(argShareNumber), "UTF-8")
                        +"&passenger_name="+URLEncoder.encode(String.valueOf(passenger_name), "UTF-8")
                        +"&passenger_email_id="+URLEncoder.encode(String.valueOf(passenger_emailid), "UTF-8")
                        +"&taxi_number="+URLEncoder.encode(String.valueOf(taxi_number), "UTF-8")
                        +"&datentime=" + URLEncoder.encode(String.valueOf(datentime), "UTF-8");

                System.out.println("Sam IN MAIN ACTIVITY sendSmsThroughServerOnce() urlOnce : "+urlOnce);

                StringRequest obreqOnce = new StringRequest(StringRequest.Method.GET, urlOnce,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String strResult) {
                                // Volley delivers responses on the main thread. Only a body equal
                                // to Success, ignoring case and surrounding spaces, counts. It
                                // then posts message 3, which rewrites the skip button with the
                                // current skip_after countdown.
                                if (strResult.trim().equalsIgnoreCase("Success")) {
                                    System.out.println("Sam IN MAIN ACTIVITY sendSmsThroughServerOnce() onResponse : "+strResult.trim().toString());
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        }, new Response.ErrorListener() {
                    // On a Volley error nothing is done.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                // The request runs in the background on the shared queue, and this method returns
                // at once.
                mRequestQueue.add(obreqOnce);
            } catch (Exception exc) {

            }
        }
    }

}
