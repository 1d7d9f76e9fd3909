/*
 * Picks one location-targeted video ad from the VIDEO_ADS content provider table and plays it
 * through MainActivity, falling back to AdPlayer's banner ads when no ad is eligible.
 * populateCursors asks the getCursorFor* methods in turn, from locality up to the default
 * location. Each one leaves at most one single-row cursor in its field. playVideoAd reads
 * whichever field is filled, checks that the video file is in the app's movies directory, and
 * either plays it or starts a 5-second timer that repeats the whole pass. A successful play stamps
 * last_played_time, which the time-gap check reads on later passes, and non-filler plays are
 * recorded both in a local analytics table and as a Firebase event.
 */
package com.lanberex.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanberex.database.ITable;
import com.lanberex.main.MainActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps its MainActivity and AdPlayer for its whole life, and runs every ad pick: the one started
 * by the constructor and each later one from playNextVideo or the retry timer.
 */
public class VideoPlayer {

    private Context mContext;
    private MainActivity mMainActivity;

    /**
     * At most one of these five is non-null after a populateCursors pass, and it holds only the
     * row for the chosen ad. This class owns them and closes them at the start of the next pass.
     */
    private Cursor mCursorForNullLocations;
    private Cursor mCursorCountry;
    private Cursor mCursorState;
    private Cursor mCursorCity;
    private Cursor mCursorLocality;

    /**
     * Set only while a retry is pending after a chosen ad's file was missing. Its task runs
     * populateCursors every 5 seconds on the Timer's own thread until stopAdCheckerTimer cancels
     * it.
     */
    private Timer timerAdChecker;
    private TimerTask timerTaskAdChecker;

    /**
     * Kept in a field because an Android FileObserver only delivers events while something holds a
     * reference to it.
     */
    private FileObserver mFileObserver;

    private AdPlayer myAdPlayer;

    /**
     * Bound to the main looper, so banner visibility changes are applied on the UI thread even
     * when playVideo runs on the retry timer's thread.
     */
    Handler handler;

    private SharedPrefHandler mSharedPrefHandler;

    public FirebaseAnalytics mFirebaseAnalytics;

    //Variables used for firebase and ad analytics
    private String NAME;
    /**
     * Filled by getDetailsForAnalytics and then read by saveAdAnalytics and sendFirebaseAnalytics
     * in the same setAnalytics call, so the stored row and the Firebase event carry the same
     * values for one play.
     */
    private String LOCATION;
    private String TAXI_NUMBER;
    private String DATE;
    private String ACTIVE_SCREEN;

    /**
     * The cast below throws ClassCastException unless the context is a MainActivity, so this class
     * can only be built from that activity.
     */
    public VideoPlayer(Context argContext, AdPlayer argAdPlayer) {
        mContext = argContext;
        myAdPlayer = argAdPlayer;
        mMainActivity = (MainActivity) mContext;
        mSharedPrefHandler = SharedPrefHandler.getInstance(mContext);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        System.out.println("Jordan : VideoPlayer : Constructor : Start");
        // The handler must exist before populateCursors, because the first pass can reach
        // playVideo, which sends messages to it.
        selectActivity();
        setHandler();
        addFileObserver();
        // Starts the first ad pick right away, so building a VideoPlayer may show a video or
        // banner ads as a side effect.
        populateCursors();
        System.out.println("Jordan : VideoPlayer : Constructor : End");
    }


    /**
     * Assigns mMainActivity again only when the context is a MainActivity. Otherwise it leaves the
     * field as the constructor set it.
     */
    public void selectActivity() {
        if (mContext instanceof MainActivity) {
            mMainActivity = (MainActivity) mContext;
        }
    }

    /**
     * Replaces any earlier handler. Messages already queued on the old one still run against the
     * same mMainActivity.
     */
    public void setHandler() {
        // Message codes: 5 and 7 clear old fragments, 9 shows and 10 hides the Facebook banner
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 5) {
                    mMainActivity.removeOldFragments();
                } else if (msg.what == 6) {
                } else if (msg.what == 7) {
                    mMainActivity.removeOldFragments();
                } else if (msg.what == 8) {
                } else if (msg.what == 9) {
                    mMainActivity.facebookHomeBanerLayout.setVisibility(View.VISIBLE);
                } else if (msg.what == 10) {
                    mMainActivity.facebookHomeBanerLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    // Tries the most specific location first, widening the area step by step, and falls back to banner ads
    public void populateCursors() {
        System.out.println("Jordan : VideoPlayer : populateCursors : Start");
        // All five are closed and cleared first because playVideoAd takes the first non-empty
        // cursor, going from locality to default. A cursor left from an earlier pass would
        // otherwise beat this pass's choice.
        for (Cursor cursor : new Cursor[]{mCursorForNullLocations, mCursorCountry, mCursorState, mCursorCity, mCursorLocality}) {
            if (cursor != null) {
                cursor.close();
            }
        }
        mCursorForNullLocations = null;
        mCursorCountry = null;
        mCursorState = null;
        mCursorCity = null;
        mCursorLocality = null;

        // When the main app is not being watched, the pass stops here with all five fields null.
        // It neither plays anything nor cancels a running retry timer, so that timer keeps
        // polling.
        boolean isActivityVisible = Utils.isMainAppBeingWatched(mMainActivity);
        if (isActivityVisible) {
            getCursorForLocality();
            // A getCount of zero and a null field both mean that level had no eligible ad, so the
            // search widens to the next level.
            if (mCursorLocality != null && mCursorLocality.getCount() != 0) {
                System.out.println("Jordan : VideoPlayer : getCursorForLocality : playVideoAd");
                playVideoAd();
            } else {
                getCursorForCity();
                if (mCursorCity != null && mCursorCity.getCount() != 0) {
                    System.out.println("Jordan : VideoPlayer : getCursorForCity : playVideoAd");
                    playVideoAd();
                } else {
                    getCursorForState();
                    if (mCursorState != null && mCursorState.getCount() != 0) {
                        System.out.println("Jordan : VideoPlayer : getCursorForState : playVideoAd");
                        playVideoAd();
                    } else {
                        getCursorForCountry();
                        if (mCursorCountry != null && mCursorCountry.getCount() != 0) {
                            System.out.println("Jordan : VideoPlayer : getCursorForCountry : playVideoAd");
                            playVideoAd();
                        } else {
                            getCursorForNullLocations();
                            if (mCursorForNullLocations != null && mCursorForNullLocations.getCount() != 0) {
                                System.out.println("Jordan : VideoPlayer : getCursorForNullLocations : playVideoAd");
                                playVideoAd();
                            } else {
                                // Reached only when no level had an ad that is in its date range
                                // and past its time gap. Banner ads are shown and no retry timer
                                // is started from this branch.
                                System.out.println("Jordan : VideoPlayer : getCursorForAll : null : playRawVideo");
                                playRawVideo();
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Used to move to the next ad. Because the previous ad's last_played_time was just stamped, it
     * usually fails the gap check, and a different ad wins this pass.
     */
    public void playNextVideo() {
        populateCursors();
    }

    /**
     * Looks for the least recently played ad that targets this exact locality, city, state and
     * country, is inside its date range and has waited out its time_gap. On a match,
     * mCursorLocality holds a one-row cursor for that ad. Otherwise the field stays null.
     */
    public void getCursorForLocality() {
        // Drops the reference so a pass with no match leaves the field null, which populateCursors
        // reads as "try the next level". Closing is done by populateCursors.
        if (mCursorLocality != null) {
            mCursorLocality = null;
        }
        String locality = null;
        String city = null;
        String state = null;
        String country = null;
        // instanceof is false when mMainActivity is null, so every value stays null and the query
        // below is skipped.
        if (mMainActivity instanceof MainActivity) {
            locality = mMainActivity.getLocality();
            city = mMainActivity.getCity();
            state = mMainActivity.getState();
            country = mMainActivity.getCountry();
        }


        // The query runs only when all four location parts are known. A missing part sends the
        // caller on to the wider levels.
        if (locality != null && city != null && state != null && country != null) {
            // Stored location columns are matched as substrings ending in '#'. For example,
            // locality Foo becomes the pattern %Foo#%, which matches any stored value containing
            // "Foo#".
            locality = "%" + locality + "#%";
            city = "%" + city + "#%";
            state = "%" + state + "#%";

            System.out.println("Jordan : VideoPlayer : getCursorForLocality : locality :" + locality);
            // Country is passed without wildcards, so it must match the whole column. Rows come
            // back ordered by last_played_time ascending, so the loop reaches less recently played
            // ads first.
            Cursor cursorLocality = mMainActivity.getContentResolver().query(ITable.VIDEO_ADS.URI, null, "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ", new String[]{locality, city, state, country}, "last_played_time ASC");
            if (cursorLocality != null) {
                cursorLocality.moveToFirst();
                while (!cursorLocality.isAfterLast()) {
                    String ad_id = cursorLocality.getString(cursorLocality.getColumnIndex("ad_id"));

                    String startDate = cursorLocality.getString(cursorLocality.getColumnIndex("start_date"));
                    String endDate = cursorLocality.getString(cursorLocality.getColumnIndex("end_date"));
                    System.out.println("Jordan : VideoPlayer : getCursorForLocality : ad_id :" + ad_id);
                    System.out.println("Jordan : VideoPlayer : getCursorForLocality : startDate :" + startDate);
                    System.out.println("Jordan : VideoPlayer : getCursorForLocality : endDate :" + endDate);
                    // Rows outside their start/end window are skipped before the time gap is
                    // looked at.
                    boolean isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        String timeGap = cursorLocality.getString(cursorLocality.getColumnIndex("time_gap"));
                        String lastPlayedTime = cursorLocality.getString(cursorLocality.getColumnIndex("last_played_time"));
                        System.out.println("Jordan : VideoPlayer : getCursorForLocality : timeGap :" + timeGap);
                        System.out.println("Jordan : VideoPlayer : getCursorForLocality : lastPlayedTime :" + lastPlayedTime);
                        boolean isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        // A null last_played_time means the ad has never been recorded as played,
                        // and it qualifies at once whatever the gap check returned.
                        if (lastPlayedTime == null || isTimeGapExceeded) {
                            // The chosen ad is queried again by ad_id, so the field holds only
                            // that ad's rows. playVideoAd and updateRow then read it from its
                            // first row.
                            mCursorLocality = mMainActivity.getContentResolver().query(ITable.VIDEO_ADS.URI, null, "ad_id = ? ", new String[]{ad_id}, null, null);
                            // The scan cursor is closed before the early return. The loop's own
                            // close below is reached only when no row qualified.
                            cursorLocality.close();
                            return;
                        }
                    }
                    cursorLocality.moveToNext();
                }
                cursorLocality.close();
            }
        }

    }


    /**
     * Same scan as the locality level, but only for ads whose locality column is empty, meaning
     * the ad targets the whole city.
     */
    public void getCursorForCity() {
        if (mCursorCity != null) {
            mCursorCity = null;
        }
        String city = null;
        String state = null;
        String country = null;
        if (mMainActivity instanceof MainActivity) {
            city = mMainActivity.getCity();
            state = mMainActivity.getState();
            country = mMainActivity.getCountry();
        }

        if (city != null && state != null && country != null) {
            city = "%" + city + "#%";
            state = "%" + state + "#%";

            System.out.println("Jordan : VideoPlayer : getCursorForCity : city :" + city);

            // A LIKE pattern of "" has no wildcards, so it matches only an empty locality value.
            // City and state use the same '#'-suffixed substring patterns as the locality level.
            Cursor cursorCity = mMainActivity.getContentResolver().query(ITable.VIDEO_ADS.URI, null, "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ", new String[]{"", city, state, country}, "last_played_time ASC");
            if (cursorCity != null) {
                cursorCity.moveToFirst();
                while (!cursorCity.isAfterLast()) {
                    String ad_id = cursorCity.getString(cursorCity.getColumnIndex("ad_id"));

                    String startDate = cursorCity.getString(cursorCity.getColumnIndex("start_date"));
                    String endDate = cursorCity.getString(cursorCity.getColumnIndex("end_date"));
                    System.out.println("Jordan : VideoPlayer : getCursorForCity : ad_id :" + ad_id);
                    System.out.println("Jordan : VideoPlayer : getCursorForCity : startDate :" + startDate);
                    System.out.println("Jordan : VideoPlayer : getCursorForCity : endDate :" + endDate);
                    boolean isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        String timeGap = cursorCity.getString(cursorCity.getColumnIndex("time_gap"));
                        String lastPlayedTime = cursorCity.getString(cursorCity.getColumnIndex("last_played_time"));
                        System.out.println("Jordan : VideoPlayer : getCursorForCity : timeGap :" + timeGap);
                        System.out.println("Jordan : VideoPlayer : getCursorForCity : lastPlayedTime :" + lastPlayedTime);
                        boolean isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        if (lastPlayedTime == null || isTimeGapExceeded) {
                            mCursorCity = mMainActivity.getContentResolver().query(ITable.VIDEO_ADS.URI, null, "ad_id = ? ", new String[]{ad_id}, null, null);
                            cursorCity.close();
                            return;
                        }
                    }
                    cursorCity.moveToNext();
                }
                cursorCity.close();
            }
        }
    }

    /**
     * State-level scan: locality and city must be empty, state is matched as a '#'-suffixed
     * substring and country as a whole value.
     */
    public void getCursorForState() {
        if (mCursorState != null) {
            mCursorState = null;
        }
        String state = null;
        String country = null;

        if (mMainActivity instanceof MainActivity) {
            state = mMainActivity.getState();
            country = mMainActivity.getCountry();
        }

        if (state != null && country != null) {
            state = "%" + state + "#%";

            // The two empty patterns keep ads that target a city or locality out of the state
            // level, so each ad is offered only at the level it was written for.
            Cursor cursorState = mMainActivity.getContentResolver().query(ITable.VIDEO_ADS.URI, null, "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ", new String[]{"", "", state, country}, "last_played_time ASC");
            if (cursorState != null) {
                cursorState.moveToFirst();
                while (!cursorState.isAfterLast()) {
                    String ad_id = cursorState.getString(cursorState.getColumnIndex("ad_id"));

                    String startDate = cursorState.getString(cursorState.getColumnIndex("start_date"));
                    String endDate = cursorState.getString(cursorState.getColumnIndex("end_date"));
                    System.out.println("Jordan : VideoPlayer : getCursorForState : ad_id :" + ad_id);
                    System.out.println("Jordan : VideoPlayer : getCursorForState : startDate :" + startDate);
                    System.out.println("Jordan : VideoPlayer : getCursorForState : endDate :" + endDate);
                    boolean isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        String timeGap = cursorState.getString(cursorState.getColumnIndex("time_gap"));
                        String lastPlayedTime = cursorState.getString(cursorState.getColumnIndex("last_played_time"));

                        System.out.println("Jordan : VideoPlayer : getCursorForState : timeGap :" + timeGap);
                        System.out.println("Jordan : VideoPlayer : getCursorForState : lastPlayedTime :" + lastPlayedTime);
                        boolean isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        System.out.println("Jordan : VideoPlayer : getCursorForState : isTimeGapExceeded :" + isTimeGapExceeded);
                        if (lastPlayedTime == null || isTimeGapExceeded) {
                            mCursorState = mMainActivity.getContentResolver().query(ITable.VIDEO_ADS.URI, null, "ad_id = ? ", new String[]{ad_id}, null, null);
                            cursorState.close();
                            return;
                        }
                    }
                    cursorState.moveToNext();
                }
                cursorState.close();
            }
        }
    }

    /**
     * Country-level scan: locality, city and state must all be empty, and the country is matched
     * as a whole value with no added wildcards.
     */
    public void getCursorForCountry() {
        if (mCursorCountry != null) {
            mCursorCountry = null;
        }
        String country = null;
        if (mMainActivity instanceof MainActivity) {
            country = mMainActivity.getCountry();
        }

        if (country != null) {
            Cursor cursorCountry = mMainActivity.getContentResolver().query(ITable.VIDEO_ADS.URI, null, "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ", new String[]{"", "", "", country}, "last_played_time ASC");
            if (cursorCountry != null) {
                cursorCountry.moveToFirst();
                while (!cursorCountry.isAfterLast()) {
                    String ad_id = cursorCountry.getString(cursorCountry.getColumnIndex("ad_id"));

                    String startDate = cursorCountry.getString(cursorCountry.getColumnIndex("start_date"));
                    String endDate = cursorCountry.getString(cursorCountry.getColumnIndex("end_date"));
                    System.out.println("Jordan : VideoPlayer : getCursorForCountry : ad_id :" + ad_id);
                    System.out.println("Jordan : VideoPlayer : getCursorForCountry : startDate :" + startDate);
                    System.out.println("Jordan : VideoPlayer : getCursorForCountry : endDate :" + endDate);
                    boolean isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        String timeGap = cursorCountry.getString(cursorCountry.getColumnIndex("time_gap"));
                        String lastPlayedTime = cursorCountry.getString(cursorCountry.getColumnIndex("last_played_time"));
                        System.out.println("Jordan : VideoPlayer : getCursorForCountry : timeGap :" + timeGap);
                        System.out.println("Jordan : VideoPlayer : getCursorForCountry : lastPlayedTime :" + lastPlayedTime);
                        boolean isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        System.out.println("Jordan : VideoPlayer : getCursorForCountry : isTimeGapExceeded :" + isTimeGapExceeded);
                        if (lastPlayedTime == null || isTimeGapExceeded) {
                            mCursorCountry = mMainActivity.getContentResolver().query(ITable.VIDEO_ADS.URI, null, "ad_id = ? ", new String[]{ad_id}, null, null);
                            cursorCountry.close();
                            return;
                        }
                    }
                    cursorCountry.moveToNext();
                }
                cursorCountry.close();
            }
        }
    }

    /**
     * Last level before banners. It needs no detected location at all, so it runs whenever the
     * four narrower levels found nothing.
     */
    public void getCursorForNullLocations() {
        if (mCursorForNullLocations != null) {
            mCursorForNullLocations = null;
        }

        // Matches only rows whose four location columns equal the Constants default values, that
        // is, ads stored for the default location.
        Cursor cursorNullLocation = mMainActivity.getContentResolver().query(ITable.VIDEO_ADS.URI, null, "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ", new String[]{Constants.default_locality, Constants.default_city, Constants.default_state, Constants.default_country}, "last_played_time ASC");
        if (cursorNullLocation != null) {
            cursorNullLocation.moveToFirst();
            while (!cursorNullLocation.isAfterLast()) {
                String ad_id = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("ad_id"));

                String startDate = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("start_date"));
                String endDate = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("end_date"));
                System.out.println("Jordan : VideoPlayer : getCursorForNullLocations : ad_id :" + ad_id);
                System.out.println("Jordan : VideoPlayer : getCursorForNullLocations : startDate :" + startDate);
                System.out.println("Jordan : VideoPlayer : getCursorForNullLocations : endDate :" + endDate);
                boolean isDateWithinRange = isDateWithinRange(startDate, endDate);
                if (isDateWithinRange) {
                    String timeGap = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("time_gap"));
                    String lastPlayedTime = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("last_played_time"));
                    System.out.println("Jordan : VideoPlayer : getCursorForNullLocations : timeGap :" + timeGap);
                    System.out.println("Jordan : VideoPlayer : getCursorForNullLocations : lastPlayedTime :" + lastPlayedTime);
                    boolean isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                    System.out.println("Jordan : VideoPlayer : getCursorForNullLocations : isTimeGapExceeded :" + isTimeGapExceeded);
                    if (lastPlayedTime == null || isTimeGapExceeded) {
                        mCursorForNullLocations = mMainActivity.getContentResolver().query(ITable.VIDEO_ADS.URI, null, "ad_id = ? ", new String[]{ad_id}, null, null);
                        cursorNullLocation.close();
                        return;
                    }
                }
                cursorNullLocation.moveToNext();
            }
            cursorNullLocation.close();
        }
    }


    /**
     * Returns true when now lies between the parsed start date and one day past the parsed end
     * date, both ends included. How a null or unparsable date behaves is up to
     * Utils.getMillisFromDateTime.
     */
    public boolean isDateWithinRange(String argStartDate, String argEndDate) {
        long millisStartDate = Utils.getMillisFromDateTime(argStartDate, Constants.DATE_FORMAT_YYYY_MM_DD);
        long millisEndDate = Utils.getMillisFromDateTime(argEndDate, Constants.DATE_FORMAT_YYYY_MM_DD);
        // Adding a day lets an end value given only as a date count through that day, not just up
        // to the parsed instant.
        millisEndDate = millisEndDate + Constants.MILLIS_IN_A_DAY;
        long millisCurrent = System.currentTimeMillis();

        return (millisCurrent >= millisStartDate && millisCurrent <= millisEndDate) ? true : false;
    }

    /**
     * time_gap is a count of seconds. A null or non-numeric time_gap makes Integer.parseInt throw
     * NumberFormatException, which ends the calling scan.
     */
    public boolean isTimeGapElaspsed(String argLastPlayedTime, String argTimeGap) {
        long millisLastPlayed = Utils.getMillisFromDateTime(argLastPlayedTime, Constants.DATE_TIME_FORMAT);
        long millisTimeGap = Integer.parseInt(argTimeGap) * 1000;
        long millisCurrent = System.currentTimeMillis();
        // Example: a time_gap of "300" gives 300000 ms. If the ad was played 240000 ms ago, 240000
        // >= 300000 is false, so the ad is skipped this pass.
        return (millisCurrent - millisLastPlayed >= millisTimeGap) ? true : false;
    }

    /**
     * Formats with android.text.format.DateFormat, so the pattern uses that class's letters and
     * the device's default time zone.
     */
    public static String getDateTime(long dateInMilliseconds, String dateFormat) {
        return android.text.format.DateFormat.format(dateFormat, dateInMilliseconds).toString();
    }


    public static String getCurrentDateTime(String format) {
        return getDateTime(System.currentTimeMillis(), format);
    }

    /**
     * Writes last_played_time in Constants.DATE_TIME_FORMAT, the same format isTimeGapElaspsed
     * parses it back with.
     */
    public static String getCurrentDateTime() {
        return getDateTime(System.currentTimeMillis(), Constants.DATE_TIME_FORMAT);
    }

    /**
     * Plays from the first non-empty cursor field, checked in the order locality, city, state,
     * country, default. After populateCursors only one field can be non-empty, so this order only
     * matters if the method is called another way.
     */
    public void playVideoAd() {
        // Cancels any pending retry first. The missing-file branches start a new one, so at most
        // one timer is referenced at a time.
        stopAdCheckerTimer();
        // Checked again because the timer can call in after the app stops being watched. In that
        // case nothing is played and the retry is not restarted.
        boolean isActivityVisible = Utils.isMainAppBeingWatched(mMainActivity);
        if (isActivityVisible) {
            if (mCursorLocality != null && mCursorLocality.getCount() > 0) {
                // getFileFromCursor returns null for an empty url, and checkFileExists returns
                // false for a null Uri. So playVideo is only reached with a non-null local Uri and
                // a non-empty url.
                Uri uri = getFileFromCursor(mCursorLocality);
                String url = mCursorLocality.getString(mCursorLocality.getColumnIndex("url"));
                String camp_name = mCursorLocality.getString(mCursorLocality.getColumnIndex("ad_name"));
                String more_info = mCursorLocality.getString(mCursorLocality.getColumnIndex("more_info"));
                String view_mode = mCursorLocality.getString(mCursorLocality.getColumnIndex("view_mode"));
                String view_name = mCursorLocality.getString(mCursorLocality.getColumnIndex("view_name"));
                String sms_content = mCursorLocality.getString(mCursorLocality.getColumnIndex("sms_content"));
                String sms_via = mCursorLocality.getString(mCursorLocality.getColumnIndex("sms_via"));
                String is_filler_ad = mCursorLocality.getString(mCursorLocality.getColumnIndex("is_filler_ad"));

                // A missing is_filler_ad counts as "No", so such ads are recorded in analytics.
                // sms_via falls back to a fixed script name.
                if (is_filler_ad == null) {
                    is_filler_ad = "No";
                }

                if (sms_via == null) {
                    sms_via = "ads_offer_sms.php";
                }

                System.out.println("Jordan : CrashTest : VideoPlayer : playVideoAd : Locality : camp_name :" + camp_name);
                if (checkFileExists(uri)) {
                    playVideo(mCursorLocality, uri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
                    // Analytics are recorded only when the flag, after trimming, is exactly "No"
                    // (case-sensitive). Filler ads and any other value are played without a
                    // record.
                    if (is_filler_ad.toString().trim().equals("No")) {
                        setAnalytics(uri);
                    }
                } else {
                    // The video file is not downloaded yet, so the whole pass is retried every 5
                    // seconds until a chosen ad's file exists or some other path stops the timer.
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
            } else if (mCursorCity != null && mCursorCity.getCount() > 0) {
                Uri uri = getFileFromCursor(mCursorCity);
                String url = mCursorCity.getString(mCursorCity.getColumnIndex("url"));
                String camp_name = mCursorCity.getString(mCursorCity.getColumnIndex("ad_name"));
                String more_info = mCursorCity.getString(mCursorCity.getColumnIndex("more_info"));
                String view_mode = mCursorCity.getString(mCursorCity.getColumnIndex("view_mode"));
                String view_name = mCursorCity.getString(mCursorCity.getColumnIndex("view_name"));
                String sms_content = mCursorCity.getString(mCursorCity.getColumnIndex("sms_content"));
                String sms_via = mCursorCity.getString(mCursorCity.getColumnIndex("sms_via"));
                String is_filler_ad = mCursorCity.getString(mCursorCity.getColumnIndex("is_filler_ad"));

                if (is_filler_ad == null) {
                    is_filler_ad = "No";
                }

                if (sms_via == null) {
                    sms_via = "ads_offer_sms.php";
                }
                System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorCity : camp_name :" + camp_name);
                if (checkFileExists(uri)) {
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorCity : 1 :");
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorCity : 2 :");
                    playVideo(mCursorCity, uri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
                    if (is_filler_ad.toString().trim().equals("No")) {
                        setAnalytics(uri);
                    }
                } else {
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorCity : 3 :");
                    stopAdCheckerTimer();
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorCity : 4 :");
                    startAdCheckerTimer();
                }
            } else if (mCursorState != null && mCursorState.getCount() > 0) {
                Uri uri = getFileFromCursor(mCursorState);
                String url = mCursorState.getString(mCursorState.getColumnIndex("url"));
                String camp_name = mCursorState.getString(mCursorState.getColumnIndex("ad_name"));
                String more_info = mCursorState.getString(mCursorState.getColumnIndex("more_info"));
                String view_mode = mCursorState.getString(mCursorState.getColumnIndex("view_mode"));
                String view_name = mCursorState.getString(mCursorState.getColumnIndex("view_name"));
                String sms_content = mCursorState.getString(mCursorState.getColumnIndex("sms_content"));
                String sms_via = mCursorState.getString(mCursorState.getColumnIndex("sms_via"));
                String is_filler_ad = mCursorState.getString(mCursorState.getColumnIndex("is_filler_ad"));

                if (is_filler_ad == null) {
                    is_filler_ad = "No";
                }

                if (sms_via == null) {
                    sms_via = "ads_offer_sms.php";
                }
                System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorState : camp_name :" + camp_name);
                if (checkFileExists(uri)) {
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorState : 1 :");
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorState : 2 :");
                    playVideo(mCursorState, uri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
                    if (is_filler_ad.toString().trim().equals("No")) {
                        setAnalytics(uri);
                    }
                } else {
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorState : 3 :");
                    stopAdCheckerTimer();
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorState : 4 :");
                    startAdCheckerTimer();
                }
            } else if (mCursorCountry != null && mCursorCountry.getCount() > 0) {
                Uri uri = getFileFromCursor(mCursorCountry);
                String url = mCursorCountry.getString(mCursorCountry.getColumnIndex("url"));
                String camp_name = mCursorCountry.getString(mCursorCountry.getColumnIndex("ad_name"));
                String more_info = mCursorCountry.getString(mCursorCountry.getColumnIndex("more_info"));
                String view_mode = mCursorCountry.getString(mCursorCountry.getColumnIndex("view_mode"));
                String view_name = mCursorCountry.getString(mCursorCountry.getColumnIndex("view_name"));
                String sms_content = mCursorCountry.getString(mCursorCountry.getColumnIndex("sms_content"));
                String sms_via = mCursorCountry.getString(mCursorCountry.getColumnIndex("sms_via"));
                String is_filler_ad = mCursorCountry.getString(mCursorCountry.getColumnIndex("is_filler_ad"));

                if (is_filler_ad == null) {
                    is_filler_ad = "No";
                }

                if (sms_via == null) {
                    sms_via = "ads_offer_sms.php";
                }
                System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorCountry : camp_name :" + camp_name);
                if (checkFileExists(uri)) {
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorCountry : 1 :");
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorCountry : 2 :");
                    playVideo(mCursorCountry, uri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
                    if (is_filler_ad.toString().trim().equals("No")) {
                        setAnalytics(uri);
                    }
                } else {
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorCountry : 3 :");
                    stopAdCheckerTimer();
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorCountry : 4 :");
                    startAdCheckerTimer();
                }
            } else if (mCursorForNullLocations != null && mCursorForNullLocations.getCount() > 0) {
                Uri uri = getFileFromCursor(mCursorForNullLocations);
                String url = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("url"));
                String camp_name = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("ad_name"));
                String more_info = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("more_info"));
                String view_mode = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("view_mode"));
                String view_name = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("view_name"));
                String sms_content = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("sms_content"));
                String sms_via = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("sms_via"));
                String is_filler_ad = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("is_filler_ad"));

                if (is_filler_ad == null) {
                    is_filler_ad = "No";
                }

                if (sms_via == null) {
                    sms_via = "ads_offer_sms.php";
                }
                System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorForNullLocations : camp_name :" + camp_name);
                if (checkFileExists(uri)) {
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorForNullLocations : 1 :");
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorForNullLocations : 2 :");
                    playVideo(mCursorForNullLocations, uri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
                    if (is_filler_ad.toString().trim().equals("No")) {
                        setAnalytics(uri);
                    }
                } else {
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorForNullLocations : 3 :");
                    stopAdCheckerTimer();
                    System.out.println("Jordan : VideoPlayer : playVideoAd : mCursorForNullLocations : 4 :");
                    startAdCheckerTimer();
                }
            }
        }
    }


    /**
     * Writes only last_played_time. This timestamp is what the gap check on later passes measures
     * from.
     */
    public void updateLastPlayedTimeAndImpressions(Cursor argCursor) {
        ContentValues cv = new ContentValues();
        cv.put("last_played_time", getCurrentDateTime());
        updateRow(argCursor, cv);
    }

    /**
     * Moves to the first row and updates every row in VIDEO_ADS that shares its ad_id. An empty
     * cursor would fail on getString, but callers only pass cursors that have rows.
     */
    public void updateRow(Cursor argCursor, ContentValues argCV) {
        argCursor.moveToFirst();
        String ad_id = argCursor.getString(argCursor.getColumnIndex("ad_id"));
        mMainActivity.getContentResolver().update(ITable.VIDEO_ADS.URI, argCV, "ad_id = ? ", new String[]{ad_id});
    }


    /**
     * Hides the banner every time, then starts the video fragment only if MainActivity reports no
     * video ad running. When one is already running, the ad is not stamped, so it stays eligible
     * for the next pass.
     */
    public void playVideo(Cursor argCursor, Uri argUri, String argUrl, String argCampName, String argMoreInfo, String argViewMode, String argViewName, String argSmsContent, String argSmsVia,String argIsFillerAd) {
        System.out.println("Jordan : VideoPlayer : playVideo : argUri :" + argUri.toString());
        System.out.println("Jordan : VideoPlayer : playVideo : argUrl :" + argUrl.toString());
        System.out.println("Jordan : VideoPlayer : playVideo : isVideoAdRunningAlready :" + isVideoRunningAlready());
        // Message 10 is queued to the main looper, so the banner is hidden asynchronously, even
        // when this runs on the timer thread.
        handler.sendEmptyMessage(10);
        if (!isVideoRunningAlready()) {
            // The play is stamped before the fragment is added, so a pass that runs while this
            // video is showing already sees the new last_played_time.
            updateLastPlayedTimeAndImpressions(argCursor);
            mMainActivity.removeOldFragments();
            handler.sendEmptyMessage(6);
            handler.sendEmptyMessage(8);
            // The local file Uri is passed as a string, while the remote url and the ad's display
            // and SMS fields are passed through unchanged.
            mMainActivity.addVideoViewFragment(argUri.toString(), argUrl, argCampName, argMoreInfo, argViewMode, argViewName, argSmsContent, argSmsVia, argIsFillerAd);
        }
    }


    /**
     * Only shows AdPlayer's banner ads. No bundled video is played here.
     */
    public void playRawVideo() {
        System.out.println("Jordan : VideoPlayer : playRawVideo");
        playBannerAds();
    }

    /**
     * Looks only at the file named by the Uri's last path segment inside the app's external movies
     * directory, whatever the rest of the Uri holds.
     */
    public boolean checkFileExists(Uri argUrl) {
        System.out.println("Jordan : VideoPlayer : playVideoAd : checkFileExists : argUrl :" + argUrl);
        boolean exists = false;
        if (argUrl != null && !TextUtils.isEmpty(argUrl.toString())) {
            // If getExternalFilesDir returns null, java.io.File treats the segment as a path
            // relative to the process's working directory.
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), argUrl.getLastPathSegment());
            if (file != null) {
                exists = file.exists();
            }
        }

        return exists;
    }

    /**
     * Reads url from the cursor's first row and maps it to the local copy. It returns null for a
     * null cursor or an empty url.
     */
    public Uri getFileFromCursor(Cursor argCursor) {
        Uri uri = null;
        if (argCursor != null) {
            argCursor.moveToFirst();
            String url = argCursor.getString(argCursor.getColumnIndex("url"));
            if (!TextUtils.isEmpty(url)) {
                uri = getUriFromUrl(url);
            }
        }

        return uri;
    }

    public Uri getUriFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getLastPathSegment();
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), path);
        return Uri.fromFile(file);
    }

    /**
     * Watches the app's external movies directory for every event type, but only when that
     * directory is available.
     */
    public void addFileObserver() {
        File file = mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (file != null) {
            mFileObserver = new FileObserver(file.getPath(), FileObserver.ALL_EVENTS) {
                @Override
                public void onEvent(int event, String file) {
                }
            };
            mFileObserver.startWatching();
        }
    }

    public void startAdCheckerTimer() {
        System.out.println("Jordan : VideoPlayer : startAdCheckerTimer");
        timerAdChecker = new Timer();
        // First run after 5000 ms, then every 5000 ms. Each run calls populateCursors on the Timer
        // thread, and a run that reaches playVideoAd cancels this timer.
        timerAdChecker.schedule(new TimerTask() {
            @Override
            public void run() {
                populateCursors();
            }
        }, 5000, 5000);
    }

    /**
     * Cancelling stops later runs but does not interrupt a run already in progress. Calling it
     * with no timer does nothing.
     */
    public void stopAdCheckerTimer() {
        if (timerAdChecker != null) {
            timerAdChecker.cancel();
            timerAdChecker = null;
        }
    }

    /**
     * Delegates to MainActivity, whose answer decides whether playVideo adds a new fragment.
     */
    public boolean isVideoRunningAlready() {
        return mMainActivity.isVideoAdRunningAlready();
    }


    /**
     * Delegates the fallback display to the AdPlayer given to the constructor.
     */
    public void playBannerAds() {
        System.out.println("Jordan : VideoPlayer : playBannerAds");
        myAdPlayer.playBannerAds();
    }


    /**
     * The name recorded is the local file name from the Uri's last segment. The details must be
     * gathered before the save and the send, because both read the fields getDetailsForAnalytics
     * sets.
     */
    public void setAnalytics(Uri argUri) {
        getDetailsForAnalytics(argUri.getLastPathSegment().toString());
        saveAdAnalytics();
        sendFirebaseAnalytics();
    }


    /**
     * Collects the taxi number from shared preferences, the current time in DATE_TIME_FORMAT_2,
     * MainActivity's current address and the current fragment name from Constants.
     */
    public void getDetailsForAnalytics(String fileName) {
        NAME = fileName;
        TAXI_NUMBER = mSharedPrefHandler.getTaxiNumber();
        DATE = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
        // When mMainActivity is null, LOCATION is not touched and keeps the value from the
        // previous play.
        if (mMainActivity instanceof MainActivity) {
            LOCATION = mMainActivity.getCurrentAddress();
        }
        ACTIVE_SCREEN = Constants.CURRENT_FRAG;
    }

    /**
     * Inserts one row per recorded play, then reads back the whole analytics table and prints it
     * to standard output with DatabaseUtils.dumpCursor.
     */
    public void saveAdAnalytics() {
        ContentValues cv = new ContentValues();
        cv.put("name", NAME);
        cv.put("location", LOCATION);
        cv.put("taxi_number", TAXI_NUMBER);
        cv.put("date", DATE);
        cv.put("active_screen", ACTIVE_SCREEN);
        mMainActivity.getContentResolver().insert(ITable.ANALYTICS_VIDEO_AD.URI, cv);

        Cursor cursor = mMainActivity.getContentResolver().query(ITable.ANALYTICS_VIDEO_AD.URI, null, null, null, null);
        DatabaseUtils.dumpCursor(cursor);
        cursor.close();
    }

    /**
     * Sends the same five values as the stored row, under the event name video_ads, with
     * video_name holding the file name.
     */
    public void sendFirebaseAnalytics() {
        System.out.println("Jordan : VideoPlayer : sendFirebaseAnalytics :");
        Bundle bundle = new Bundle();
        bundle.putString("video_name", NAME);
        bundle.putString("location", LOCATION);
        bundle.putString("taxi_number", TAXI_NUMBER);
        bundle.putString("date", DATE);
        bundle.putString("active_screen", ACTIVE_SCREEN);
        mFirebaseAnalytics.logEvent("video_ads", bundle);
    }
}
