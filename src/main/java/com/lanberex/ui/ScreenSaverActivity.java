/*
 * Shows full-screen screen-saver ads, one at a time, and closes the passenger session after a set
 * time. A ScreenSaverAdPlayer built with this activity feeds each ad through setValues. setValues
 * posts a message to the Handler, which shows the ad in the video or image view and arranges for
 * the player to be asked for the next ad. Lifecycle callbacks record in shared preferences whether
 * the screen is up, run a repeating timer that adds to a per-date uptime row in a content provider
 * while the car runs, and on pause may schedule the task to come back to the front. A tap on the
 * image, or the logout timer, goes through logoutMethod, which either ends the passenger session
 * and opens LoginActivity or just finishes back to the previous screen.
 */
package com.lanberex.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanberex.R;
import com.lanberex.database.ITable;
import com.lanberex.locationhandler.LocationHandler;
import com.lanberex.main.AppStarterServiceHandler;
import com.lanberex.main.MyApp;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the app-starter callback interface; setStarter is called from onCreate, onStart,
 * onResume and onPause, so the stored flag follows whether this screen is showing.
 */
public class ScreenSaverActivity extends Activity implements AppStarterServiceHandler.IAppStarterServiceHandler{

    ImageView screen_saver_iv;
    VideoView screen_saver_video_view;
    /**
     * Fields of the ad now on screen; setValues overwrites all of them before posting to the
     * handler, and the handler copies them onto the visible view as tags.
     */
    String screen_saver_ad_uri_string;
    String screen_saver_ad_url;
    String screen_saver_ad_name;
    String screen_saver_ad_more_info;
    String screen_saver_ad_view_mode;
    String screen_saver_ad_view_name;
    String screen_saver_ad_duration;
    String screen_saver_ad_is_filler_ad;
    /**
     * Captured in onPrepared of the video view.
     */
    private MediaPlayer mediaPlayer;



    /**
     * Replaced by setValues with the ad's own duration in seconds; the handler multiplies it by
     * 1000 for the image timer, so the default only stands until the first ad arrives.
     */
    long ad_duration   = 10000;
    /**
     * Shown in the skip button text when message 3 is handled.
     */
    long skip_after      = 0;

    /**
     * Reused by the uptime timer thread on each tick, set to now before every read.
     */
    public Time mCurrentTime;

    Button skip_btn;
    Button interested_btn;
    RelativeLayout sleepModeRel;
    TextView text_tawtc;

    Uri screen_saver_ad_uri;
    Handler handler;

    /**
     * Each start method creates a fresh Timer and each stop method cancels and nulls it; callers
     * stop before starting so that only one of each is pending.
     */
    Timer timerSkipAfter;
    Timer timerPlayAd;
    Timer activityForegroundTimer;
    Timer timerCalculationUptime;

    String mLocality;
    String mCity;
    String mState;
    String mCountry;
    String mCurrentAddress;

    /**
     * Reference to this activity, used as the Context inside anonymous listeners and timer tasks.
     */
    public ScreenSaverActivity mScreenSaverActivity;
    public ImageView btn_volume;


    private SeekBar sbVolume, sbBrightness;
    public SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditorR;

    private SharedPrefHandler mSharedPrefHandler;

    /**
     * Created on the first startScreenSaverAdPlayer call and kept, so later calls only ask it for
     * the next ad.
     */
    public ScreenSaverAdPlayer mScreenSaverAdPlayer;

    /**
     * Incremented once per ad shown, video or image.
     */
    int count_ads_played = 0;


    /**
     * Set once in initializeVariables; logoutMethod compares the time since this moment with the
     * passenger session length.
     */
    long entryTimeStamp;

    private RequestQueue mRequestQueue;
    Timer logoutTimer;

    /**
     * Static, so the last active screen recorded for analytics is shared by every instance.
     */
    public static String ACTIVE_SCREEN;

    /**
     * Analytics fields filled by getDetailsForAnalytics just before each save; NAME is set by the
     * caller first.
     */
    private String  NAME;
    private String LOCATION;
    private String  TAXI_NUMBER;
    private String DATE;
    public FirebaseAnalytics mFirebaseAnalytics;

    private LocationHandler mLocationHandler;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_saver);

        // Marks the app as running for the app starter as soon as the screen is created.
        setStarter(true);

        mScreenSaverActivity = this;

        // Created before callMethods, which asks it to check the location settings.
        mLocationHandler = new LocationHandler(this);

        initializeVariables();
        setListeners();
        callMethods();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setStarter(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setStarter(true);

        // Stopped first so that repeated resumes never leave two uptime timers running.
        stopCalculationUptimeTimer();
        startCalculationUptimeTimer();

        mLocationHandler.checkLocationSettings();

        // On the first resume this creates the player; on later resumes it asks the existing
        // player for the next ad.
        startScreenSaverAdPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopTimers();

        setStarter(false);


        // May schedule this task to be brought back to the front after the app is left.
        autoLaunchAppAfterSquareButton();

    }

    @Override
    protected void onDestroy() {

        mLocationHandler.stopLocationUpdates();

        super.onDestroy();


        stopAllTimersOnDestroy();

    }

    /**
     * Cancels the uptime, play-ad and skip timers and the player's ad checker; the logout and
     * foreground timers have their own stop methods.
     */
    public void stopAllTimersOnDestroy() {
        stopCalculationUptimeTimer();
        stopPlayAdTimer();
        stopSkipAfterTimer();
        if (mScreenSaverAdPlayer != null) {
            mScreenSaverAdPlayer.stopAdCheckerTimer();
        }
    }


    /**
     * Used by onPause; it cancels the same timers as stopAllTimersOnDestroy.
     */
    public void stopTimers() {
        stopCalculationUptimeTimer();
        stopPlayAdTimer();
        stopSkipAfterTimer();
        if (mScreenSaverAdPlayer != null) {
            mScreenSaverAdPlayer.stopAdCheckerTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Utils.isActivityOpening = false;

        System.out.println("Alex : Sam : Testing : ScreenSaverActivity : onStop : Utils.isActivityOpening : " + Utils.isActivityOpening);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == mLocationHandler.REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case RESULT_OK:
                    break;
                case RESULT_CANCELED:
                    // The user was asked to change settings, but chose not to
                    mLocationHandler.checkLocationSettings();


                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Only when the auto-launch constant is 1; the timer is restarted so that only one return to
     * the front is pending.
     */
    public void autoLaunchAppAfterSquareButton() {

        System.out.println("Alex Tablet : ScreenSaverActivity: Constants.AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON:" +
                Constants.AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON);

        System.out.println("Alex Tablet : ScreenSaverActivity: Constants.AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON_TIMER:" +
                Constants.AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON_TIMER);

        if (Constants.AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON == 1) {
            stopActivityForegroundTimer();
            startActivityForegroundTimer();
        }
    }

    public void stopActivityForegroundTimer() {
        if (activityForegroundTimer != null) {
            activityForegroundTimer.cancel();
            activityForegroundTimer = null;
        }
    }

    /**
     * One-shot timer firing after AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON_TIMER milliseconds; the task
     * runs on the Timer's own thread, not the UI thread.
     */
    public void startActivityForegroundTimer() {

        activityForegroundTimer = new Timer();
        activityForegroundTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                bringActivityToForeground();

            }
        }, Constants.AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON_TIMER);
    }


    /**
     * Moves the task that holds this activity to the front with no extra flags, through the system
     * activity manager.
     */
    public void bringActivityToForeground() {
        // Initialize activity manager
        ActivityManager activityManager;
        activityManager = (ActivityManager) this.getApplicationContext()
                .getSystemService(ACTIVITY_SERVICE);

        // Open or show activity
        activityManager.moveTaskToFront(getTaskId(), 0);
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout.
     */
    public void initializeVariables() {

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mScreenSaverActivity);

        mSharedPrefHandler = SharedPrefHandler.getInstance(mScreenSaverActivity);

        mEditorR = mSharedPreferences.edit();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mScreenSaverActivity);

        mRequestQueue = ((MyApp)getApplication())
                .getGlobalVolleyQueue();

        mCurrentTime = new Time();


        screen_saver_iv       = (ImageView) findViewById(R.id.screen_saver_iv);
        screen_saver_video_view       = (VideoView) findViewById(R.id.screen_saver_video_view);
        skip_btn = (Button) findViewById(R.id.skip_btn);
        interested_btn = (Button) findViewById(R.id.interested_btn);
        sleepModeRel = (RelativeLayout) findViewById(R.id.sleepModeRel);


        // Start of the time window that logoutMethod checks.
        entryTimeStamp = System.currentTimeMillis();

        text_tawtc = (TextView) findViewById(R.id.text_tawtc);

        setActivityInFullScreenMode();


        // The sleep overlay follows the shared flag at creation; handler message 6 hides it later,
        // and logoutMethod clears the flag.
        if (Constants.isSleepFrameActive) {
            sleepModeRel.setVisibility(View.VISIBLE);


        } else {
            Constants.isSleepFrameActive = false;
            sleepModeRel.setVisibility(View.GONE);

        }
    }

    /**
     * One-shot timer that fires after LOGIN_PASSENGER_SESSION milliseconds. Because entryTimeStamp
     * is set before this timer starts, the elapsed time has usually passed the session length when
     * it fires, so logoutMethod normally takes its log-out branch.
     */
    public void startLogoutTimer() {
        logoutTimer = new Timer();

        logoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                System.out.println("Sam : ScreenSaverActivity : startLogoutTimer :");
                logoutMethod();
                // Cancelling the Timer from inside its own task is allowed, and it also nulls the
                // field for the next start.
                stopLogoutTimer();
            }
        }, Constants.LOGIN_PASSENGER_SESSION);
    }


    public void stopLogoutTimer() {
        if (logoutTimer != null) {
            logoutTimer.cancel();
            logoutTimer = null;
        }
    }


    /**
     * On API 19 and above the same system UI visibility value is set on the decor view, and the
     * listener sets it again whenever the fullscreen bit is cleared, so the bars cannot stay
     * visible. Keeping the screen on applies to all versions.
     */
    public void setActivityInFullScreenMode() {

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894); // will work here hiding nav bar
                    }
                }
            });
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }


    /**
     * A tap on the image ad records a click and then goes through logoutMethod. This relies on
     * setValues having set the ad URI and filler flag first.
     */
    public void setListeners() {


        SharedPrefHandler.getInstance(this);


        screen_saver_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For an ad URI ending in promo.jpg the recorded name is promo.jpg_Click; plain
                // views record the segment without the suffix.
                NAME = screen_saver_ad_uri.getLastPathSegment().toString() + "_Click";

                // Only ads whose filler flag is exactly No after trimming are counted in
                // analytics.
                if(screen_saver_ad_is_filler_ad.toString().trim().equals("No")){
                    setAnalytics();
                }

                logoutMethod();
            }
        });

        interested_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });

    }

    /**
     * Restarts the logout timer, wires the video listeners, creates the handler, reads the intent
     * extras and checks location settings, in that order.
     */
    public void callMethods() {
        //stop logout Timer
        stopLogoutTimer();

        //start logout Timer
        startLogoutTimer();
        initializeVideoPlayer();
        setHandler();
        takeValuesFromLastScreen();


        mLocationHandler.checkLocationSettings();



        if (Constants.isSleepFrameActive) {

        }
    }

    /**
     * Every SAVE_UPTIME_TIMER milliseconds, with the first tick after the same delay, it adds one
     * period to today's uptime row while the car runs. format3339(true) gives a date-only string,
     * so one row per day is kept. If the latest stored date is today, the row is updated; if there
     * is no row yet or the latest date is older, a new row is inserted.
     */
    public void startCalculationUptimeTimer() {
        System.out.println("Alex : Uptime New Testing : ScreenSaverActivity : startCalculationUptimeTimer :");
        timerCalculationUptime = new Timer();
        timerCalculationUptime.schedule(new TimerTask() {

            @Override
            public void run() {
                if (Utils.isCarRunning) {

                    System.out.println("Alex : Uptime New Testing : ScreenSaverActivity : startCalculationUptimeTimer : call inside");

                    // An aggregate query, so it returns one row holding the latest date, or null
                    // when the table is empty.
                    Cursor uptime_new_cursor =  getContentResolver().query(ITable.UPTIME_NEW.URI, new String[]{"MAX(date) AS max_date"}, null, null, null);

                    if(uptime_new_cursor != null) {
                        uptime_new_cursor.moveToFirst();
                        String max_date = uptime_new_cursor.getString(uptime_new_cursor.getColumnIndex("max_date"));
                        uptime_new_cursor.close();
                        System.out.println("Alex : Uptime New Testing : ScreenSaverActivity : startCalculationUptimeTimer : max_date :" + max_date );
                        mCurrentTime.setToNow();
                        System.out.println("Alex : Uptime New Testing : ScreenSaverActivity : startCalculationUptimeTimer : currentDate :" + mCurrentTime.format3339(true));


                        if (max_date != null && !max_date.equals("")) {
                            System.out.println("Alex : Uptime New Testing : ScreenSaverActivity : startCalculationUptimeTimer : else 1 : max_date :" + max_date );

                            // The date strings are compared as text; they match only when the
                            // latest row is today's.
                            if (max_date.trim().equals(mCurrentTime.format3339(true).toString().trim())) {
                                try {
                                    // Parsing the stored duration can throw, so the update is
                                    // wrapped here and a failure skips this tick only.
                                    updateUptimeValue(mCurrentTime.format3339(true));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                insertUptimeValue(mCurrentTime.format3339(true));
                            }

                        } else {
                            insertUptimeValue(mCurrentTime.format3339(true));
                        }
                    } else {
                        System.out.println("Alex : Uptime New Testing : ScreenSaverActivity : startCalculationUptimeTimer : else 2: ");

                    }
                } else {
                    System.out.println("Alex : Uptime New Testing : ScreenSaverActivity : startCalculationUptimeTimer : isCarRunning : false");
                }
            }
        }, Constants.SAVE_UPTIME_TIMER, Constants.SAVE_UPTIME_TIMER);
    }

    public void stopCalculationUptimeTimer() {
        System.out.println("Alex : Uptime New Testing : ScreenSaverActivity : stopCalculationUptimeTimer :");
        if (timerCalculationUptime != null) {
            timerCalculationUptime.cancel();
            timerCalculationUptime = null;
        }
    }


    /**
     * Inserts today's row with one period already counted, in seconds; a period of 60000 ms stores
     * 60. The table is then dumped to the log.
     */
    public void insertUptimeValue(String argCurrentDate) {
        long uptime_duration = Constants.SAVE_UPTIME_TIMER / 1000;

        ContentValues cv = new ContentValues();
        cv.put("date", argCurrentDate);
        cv.put("device_id", mSharedPrefHandler.getTaxiNumber());
        cv.put("uptime_duration", uptime_duration);
        getContentResolver().insert(ITable.UPTIME_NEW.URI, cv);
        Cursor cursor = getContentResolver().query(ITable.UPTIME_NEW.URI, null, null, null, null);
        DatabaseUtils.dumpCursor(cursor);
        cursor.close();
    }

    /**
     * Reads the stored duration for the date and writes it back plus one period; a row holding 120
     * with a 60000 ms period becomes 180. If no row matches the date, nothing is written.
     */
    public void updateUptimeValue(String argCurrentDate) {
        ContentValues cv = new ContentValues();
        cv.put("date", argCurrentDate);
        cv.put("device_id", mSharedPrefHandler.getTaxiNumber());

        Cursor cursor = getContentResolver().query(ITable.UPTIME_NEW.URI, null,"date = ? ", new String[]{argCurrentDate}, null);
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                String uptime_duration_str =  cursor.getString(cursor.getColumnIndex("uptime_duration"));

                long uptime_duration = Long.parseLong(uptime_duration_str);

                cv.put("uptime_duration", uptime_duration + (Constants.SAVE_UPTIME_TIMER /1000));
                getContentResolver().update(ITable.UPTIME_NEW.URI, cv, "date = ? ", new String[]{argCurrentDate});
                Cursor cursor1 = getContentResolver().query(ITable.UPTIME_NEW.URI, null, null, null, null);
                DatabaseUtils.dumpCursor(cursor1);
                cursor1.close();
            }
            cursor.close();
        } else {
            System.out.println("Alex : Uptime New Testing : ScreenSaverActivity : updateUptimeValue : CURSOR NULL :");
        }
    }


    /**
     * Can run on the UI thread from a tap or on the logout timer's thread. If the session length
     * has passed since entry, it marks the user as logged out, reports the session, finishes and
     * opens LoginActivity. Otherwise it restarts the popup-ad and screen-saver timers, finishes
     * and stops the logout timer. Both paths clear the sleep overlay and reset the volume to 50
     * and the brightness to 80.
     */
    public void logoutMethod() {
        String mobile_number = "guest";
        long session_duration = 0;

        long userInteractionTS = System.currentTimeMillis();
        System.out.println("Sam : ScreenSaverActivity : onClickListener : userInteractionTS : " + (userInteractionTS - entryTimeStamp));
        System.out.println("Sam : ScreenSaverActivity : onClickListener : LOGIN_PASSENGER_SESSION : " + Constants.LOGIN_PASSENGER_SESSION);

        if (userInteractionTS - entryTimeStamp > Constants.LOGIN_PASSENGER_SESSION) {

            System.out.println("Sam : ScreenSaverActivity :onClickListener :userInteractionTs : if and log out");

            SharedPreferences.Editor mEditor = mSharedPrefHandler.getEditor();

            mEditor.putString(Constants.ISLOGIN, "no");

            mEditor.apply();

            // Read before calculateLoginSession resets the stored value to 0, so updateLoginBook
            // still receives the real login time.
            long sessionStart = mSharedPreferences.getLong("sessionStart", 0);


            // Session duration is only reported for a non-guest user with a stored passenger
            // number; guests keep the number guest and a duration of 0.
            if (!mSharedPreferences.getString("usertype", "").toString().equalsIgnoreCase("guestlogin") &&
                    !mSharedPreferences.getString("passenger_number", "").toString().equalsIgnoreCase("")) {
                mobile_number = mSharedPreferences.getString("passenger_number", "");

//                last_login
                String last_login = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);

                System.out.println("Sam : ScreenSaverActivity : logoutConfiration : last_login " + last_login);

//                session_duration
                session_duration = calculateLoginSession();

                updateLoginSession(mobile_number, session_duration, last_login);

            }


            // The login book entry is sent only in the default or debug tablet modes, for guests
            // too.
            if (Constants.TABLET_MODE.equals("default") || Constants.TABLET_MODE.equals("debug")) {
                updateLoginBook(mobile_number, session_duration, sessionStart);

            }

            finishScreenSaverAdsActivity();


            // Stays true until onStop of this activity clears it.
            Utils.isActivityOpening = true;

            System.out.println("Alex : Sam : Testing : ScreenSaverActivity : screen_saver_iv.setOnClickListener : Utils.isActivityOpening : " + Utils.isActivityOpening);

            startActivity(new Intent(ScreenSaverActivity.this, LoginActivity.class));

        } else {
            System.out.println("Sam : ScreenSaverActivity :onClickListener :userInteractionTs : else ");
            Utils.callPopupAdsAndScreenSaverTimer();
            finishScreenSaverAdsActivity();
            stopLogoutTimer();
        }

        Constants.isSleepFrameActive = false;
        // Hides the sleep overlay and its text through the handler, which runs the change on the
        // handler's thread.
        handler.sendEmptyMessage(6);

        Utils.progressVolume = 50;
        Utils.progressBright = 80;
        Utils.adjustVolume(Utils.progressVolume, mScreenSaverActivity);
        Utils.adjustBrightness(Utils.progressBright, mScreenSaverActivity);

    }


    /**
     * Elapsed time since sessionStart, in whole seconds; a start of 1000000 ms and a stop of
     * 1095500 ms gives 95500 ms, which toSeconds truncates to 95. The stored start is then reset
     * to 0, so a second call measures from the epoch.
     */
    long calculateLoginSession() {
        long sessionStart = mSharedPreferences.getLong("sessionStart", 0);
        long stopLoginSession = System.currentTimeMillis();

        System.out.println("Sam : ScreenSaverActivity : session : calculateLoginSession :stopLoginSession : " + stopLoginSession);

        long total_session = stopLoginSession - sessionStart; // Milliseconds

        System.out.println("Sam : ScreenSaverActivity : session : calculateLoginSession :total_session 1: " + total_session);

        total_session = TimeUnit.MILLISECONDS.toSeconds(total_session);
        System.out.println("Sam : ScreenSaverActivity : session : calculateLoginSession :total_session 2: " + total_session);

        // Reset after reading, so the same session is not measured again from the old start.
        mEditorR.putLong("sessionStart", 0);
        mEditorR.apply();

        return total_session;
    }

    /**
     * Sends the passenger number, session seconds and last-online time as a GET query through the
     * shared Volley queue, only when a network is available. Only spaces are encoded as %20; the
     * response is only logged.
     */
    public void updateLoginSession(String mobile_number, long session_duration, String last_login) {


        if (Utils.isNetworkAvailable(mScreenSaverActivity)) {
            try {

                Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);

                String url = "http://api.example/v2/update_logout_session_duration.php?" +
                        "passenger_number=" + mobile_number +
                        "&session_duration=" + session_duration +
                        "&last_online=" + last_login;

                url = url.replaceAll(" ", "%20");

                System.out.println("Sam : ScreenSaverActivity : updateLoginSession() query : " + url);


                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        url, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("LoginActivity", response.toString());
                                System.out.println("Sam : ScreenSaverActivity : updateLoginSession : response : " + response.toString());

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("LoginActivity", "Error: " + error.getMessage());

                    }
                });

                mRequestQueue.add(jsonObjReq);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Sends one login-book record with the login time formatted from argSessionStart, the logout
     * time as now, the session seconds, the taxi number and the app version. Rating and comments
     * are sent empty, and the request is queued only when a network is available.
     */
    public void updateLoginBook(String argMobileNumber, long argSessionDuration, final long argSessionStart) {

        if (Utils.isNetworkAvailable(mScreenSaverActivity)) {
            try {

                mSharedPrefHandler = SharedPrefHandler.getInstance(mScreenSaverActivity);

                String mobile_number = argMobileNumber;
                String taxi_number = mSharedPrefHandler.getTaxiNumber().toString();
                String login_time = Utils.getDateTime(argSessionStart, Constants.DATE_TIME_FORMAT_2);
                String logout_time = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
                long session_duration = argSessionDuration;
                String app_version = mSharedPrefHandler.getAppVersion().toString();


                String url = Defines.UPDATE_LOGIN_BOOK +
                        "mobile_number=" + mobile_number +
                        "&taxi_number=" + taxi_number +
                        "&login_time=" + login_time +
                        "&logout_time=" + logout_time +
                        "&session_duration=" + session_duration +
                        "&app_version=" + app_version +
                        "&rating=" + "" +
                        "&comments=" + "";

                // Spaces in the formatted date-times are the characters replaced here; other
                // characters are left as they are.
                url = url.replaceAll(" ", "%20");

                System.out.println("Alex : updateLoginBook : url : " + url);

                JsonArrayRequest req = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                try {
                                    if (response.equals(getResources().getString(R.string.success))) {

                                    } else if (!response.equals("Fail")) {


                                    } else {

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("ScreenSaverActivity", "Error: " + error.getMessage());
                    }
                });
                mRequestQueue.add(req);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Created on the UI thread in onCreate, so messages from timer threads are handled on that
     * thread. Message 1 shows a video ad, 2 an image ad, 3 to 5 set the skip button text and 6
     * hides the sleep overlay.
     */
    public void setHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {

                    // Video ads advance through the completion listener rather than a timer, so
                    // none is started on this path.
                    screen_saver_iv.setVisibility(View.GONE);
                    screen_saver_video_view.setVisibility(View.VISIBLE);

                    count_ads_played = count_ads_played + 1;

                    System.out.println("Alex : ScreenSaverAdsActivity : handler : screen_saver_ad_uri :" + screen_saver_ad_uri);

                    screen_saver_video_view.setVideoURI(screen_saver_ad_uri);


                    // Only the last path segment of the URI is kept in the tag, not the full URI.
                    screen_saver_video_view.setTag(R.id.TAG_SCREEN_SAVER_AD_URI, Uri.parse(screen_saver_ad_uri.getLastPathSegment()));
                    screen_saver_video_view.setTag(R.id.TAG_SCREEN_SAVER_AD_URL, screen_saver_ad_url);
                    screen_saver_video_view.setTag(R.id.TAG_SCREEN_SAVER_AD_NAME, screen_saver_ad_name);
                    screen_saver_video_view.setTag(R.id.TAG_SCREEN_SAVER_AD_MORE_INFO, screen_saver_ad_more_info);
                    screen_saver_video_view.setTag(R.id.TAG_SCREEN_SAVER_AD_VIEW_MODE, screen_saver_ad_view_mode);
                    screen_saver_video_view.setTag(R.id.TAG_SCREEN_SAVER_AD_VIEW_NAME, screen_saver_ad_view_name);

                    screen_saver_video_view.start();


                    NAME = screen_saver_ad_uri.getLastPathSegment().toString();

                    if(screen_saver_ad_is_filler_ad.toString().trim().equals("No")){
                        setAnalytics();
                    }

                } else if (msg.what == 2) {

                    screen_saver_video_view.setVisibility(View.GONE);
                    screen_saver_iv.setVisibility(View.VISIBLE);

                    count_ads_played = count_ads_played + 1;


                    // An image ad with duration 15 schedules the next ad after 15 × 1000 = 15000
                    // ms.
                    startPlayAdTimer(ad_duration * 1000);
                    screen_saver_iv.setImageURI(screen_saver_ad_uri);

                    screen_saver_iv.setTag(R.id.TAG_SCREEN_SAVER_AD_URI, Uri.parse(screen_saver_ad_uri.getLastPathSegment()));
                    screen_saver_iv.setTag(R.id.TAG_SCREEN_SAVER_AD_URL, screen_saver_ad_url);
                    screen_saver_iv.setTag(R.id.TAG_SCREEN_SAVER_AD_NAME, screen_saver_ad_name);
                    screen_saver_iv.setTag(R.id.TAG_SCREEN_SAVER_AD_MORE_INFO, screen_saver_ad_more_info);
                    screen_saver_iv.setTag(R.id.TAG_SCREEN_SAVER_AD_VIEW_MODE, screen_saver_ad_view_mode);
                    screen_saver_iv.setTag(R.id.TAG_SCREEN_SAVER_AD_VIEW_NAME, screen_saver_ad_view_name);

                    NAME = screen_saver_ad_uri.getLastPathSegment().toString();

                    if(screen_saver_ad_is_filler_ad.toString().trim().equals("No")){
                        setAnalytics();
                    }

                } else if (msg.what == 3) {
                    skip_btn.setText("Skip after: (" + skip_after + " sec)");
                } else if (msg.what == 4) {
                    skip_btn.setText("Skip Now");
                } else if (msg.what == 5) {
                    skip_btn.setText("JUSTAP will resume after Ad");
                }  else if (msg.what == 6) {
                    sleepModeRel.setVisibility(View.GONE);
                    text_tawtc.setVisibility(View.GONE);

                }
            }
        };
    }


    /**
     * After a video ends, the next ad is requested only if Utils reports that the main app is
     * being watched; otherwise playback stops at the last frame.
     */
    public void initializeVideoPlayer() {

        screen_saver_video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
            }
        });

        screen_saver_video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                if (Utils.isMainAppBeingWatched(mScreenSaverActivity)) {
                    System.out.println("Alex : ScreenSaverAdsActivity : initializeVideoPlayer : OnCompletionListener :");
                    startScreenSaverAdPlayer();
                }
            }
        });
    }


    /**
     * Extras missing from the intent come back as null; the address later becomes the analytics
     * location.
     */
    public void takeValuesFromLastScreen() {
        mLocality = getIntent().getStringExtra("KEY_LOCALITY");

        mCity = getIntent().getStringExtra("KEY_CITY");

        mState = getIntent().getStringExtra("KEY_STATE");

        mCountry = getIntent().getStringExtra("KEY_COUNTRY");

        mCurrentAddress = getIntent().getStringExtra("KEY_CURRENT_ADDRESS");


    }

    /**
     * The constructor receives this activity, and later calls ask the same player to repopulate
     * its cursors for the next ad.
     */
    public void startScreenSaverAdPlayer() {
        System.out.println("Alex : ScreenSaverAdsActivity : startScreenSaverAdPlayer :");
        if (mScreenSaverAdPlayer == null) {

            System.out.println("Alex : ScreenSaverAdsActivity : startScreenSaverAdPlayer : creating New ScreenSaverAdPlayer");
            mScreenSaverAdPlayer = new ScreenSaverAdPlayer(mScreenSaverActivity);

        } else {
            System.out.println("Alex : ScreenSaverAdsActivity : startScreenSaverAdPlayer : start PlayingScreenSaverAd Next");
            mScreenSaverAdPlayer.populateCursors();
        }
    }

    /**
     * Stops the ad and uptime timers before finishing so that none of them fire on a finished
     * activity.
     */
    public void finishScreenSaverAdsActivity() {
        System.out.println("Alex : ScreenSaverAdsActivity : finishScreenSaverAdsActivity() :");
        stopAllTimersOnDestroy();
        finish();



    }

    /**
     * Receives the next ad's fields as strings and picks the view from the duration. For example,
     * 0 selects the video view, 12 shows the image for 12 seconds, and a negative value only
     * updates the skip text. A duration that is not a number makes Long.valueOf throw a
     * NumberFormatException.
     */
    public void setValues(String argScreenSaverAdUri,
                          String argScreenSaverAdUrl,
                          String argScreenSaverAdName,
                          String argScreenSaverAdMoreInfo,
                          String argScreenSaverAdViewMode,
                          String argScreenSaverAdViewName,
                          String argScreenSaverAdDuration,
                          String argScreenSaverAdIsFillerAd) {


        screen_saver_ad_uri_string = argScreenSaverAdUri;
        screen_saver_ad_uri = Uri.parse(screen_saver_ad_uri_string);
        screen_saver_ad_url = argScreenSaverAdUrl;
        screen_saver_ad_name = argScreenSaverAdName;
        screen_saver_ad_more_info = argScreenSaverAdMoreInfo;
        screen_saver_ad_view_mode = argScreenSaverAdViewMode;
        screen_saver_ad_view_name = argScreenSaverAdViewName;
        screen_saver_ad_duration = argScreenSaverAdDuration;
        screen_saver_ad_is_filler_ad = argScreenSaverAdIsFillerAd;

        ad_duration = Long.valueOf(screen_saver_ad_duration); // actual seconds

        System.out.println("Alex : ScreenSaverAdsActivity : setValues : ad_duration :" + ad_duration);
        if (ad_duration == 0) {
            handler.sendEmptyMessage(1);
        } else if (ad_duration > 0) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(3);
        }


    }


    public void stopSkipAfterTimer() {
        if (timerSkipAfter != null) {
            timerSkipAfter.cancel();
            timerSkipAfter = null;
        }
    }

    /**
     * One-shot timer; its task moves to the UI thread with runOnUiThread before asking the player
     * for the next ad.
     */
    public void startPlayAdTimer(long argDuration) {
        timerPlayAd = new Timer();
        timerPlayAd.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("Alex : ScreenSaverAdsActivity : startPlayAdTimer :");

                        startScreenSaverAdPlayer();
                    }
                });
            }
        }, argDuration);
    }

    public void stopPlayAdTimer() {
        if (timerPlayAd != null) {
            timerPlayAd.cancel();
            timerPlayAd = null;
        }

    }

    /**
     * Expose the location extras read in takeValuesFromLastScreen.
     */
    public String getLocality() {
        return mLocality;
    }

    public String getCity() {
        return mCity;
    }

    public String getState() {
        return mState;
    }

    public String getCountry() {
        return mCountry;
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        System.out.println("Alex : Sam : Testing : ScreenSaverActivity : onUserInteraction : Utils.isActivityOpening :" + Utils.isActivityOpening);


        if (!Utils.isActivityOpening) {
        }
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Disabled", Toast.LENGTH_SHORT).show();

    }

    @Override
    public RequestQueue getRequestQueue() {
        return null;
    }

    @Override
    public void setStarter(boolean argStatus) {

        mSharedPrefHandler = SharedPrefHandler.getInstance(this);

        SharedPreferences.Editor editor = mSharedPrefHandler.getEditor();
        editor.putBoolean("APP_RUNNING_FOR_APP_STARTER", argStatus);
        editor.commit();
    }


    /**
     * Details are gathered first because both the local save and the Firebase event read the
     * fields they set.
     */
    public void setAnalytics() {
        getDetailsForAnalytics();
        saveAdAnalytics();
        sendFirebaseAnalytics();
    }

    /**
     * The location comes from the address extra, so it is null when the launching intent did not
     * supply one.
     */
    public void getDetailsForAnalytics() {
        TAXI_NUMBER = mSharedPrefHandler.getTaxiNumber();
        DATE = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
        LOCATION = mCurrentAddress;
        ACTIVE_SCREEN = Constants.CURRENT_FRAG;
    }

    /**
     * Inserts one row per counted view or click into the screen-saver analytics table through the
     * content resolver.
     */
    public void saveAdAnalytics() {

        ContentValues cv = new ContentValues();

        cv.put("name", NAME);
        cv.put("location", LOCATION);
        cv.put("taxi_number", TAXI_NUMBER);
        cv.put("date", DATE);
        cv.put("active_screen", ACTIVE_SCREEN);


        mScreenSaverActivity.getContentResolver().insert(ITable.ANALYTICS_SCREEN_SAVER_AD.URI, cv);

    }


    /**
     * Logs the same five fields as the local row under the event name screensaver_ads.
     */
    public void sendFirebaseAnalytics() {

        System.out.println("Alex : ScreenSaverActivity : sendFirebaseAnalytics :");

        Bundle bundle = null;


        bundle = new Bundle();
        bundle.putString("screensaver_ad_name", NAME);
        bundle.putString("location", LOCATION);
        bundle.putString("taxi_number", TAXI_NUMBER);
        bundle.putString("date", DATE);
        bundle.putString("active_screen", ACTIVE_SCREEN);

        mFirebaseAnalytics.logEvent("screensaver_ads", bundle);
    }


}
