package com.lanberex.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanberex.R;
import com.lanberex.database.ITable;
import com.lanberex.fragment.YoutubeVideoActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Methods run both on the caller's thread and on Timer background threads, because both timer
 * tasks call populateCursors directly.
 */
public class BannerPlayerYoutube {
    /**
     * Each tier field holds null or a cursor re-queried by ad_id for the ad chosen in that tier;
     * after a populateCursors pass at most one of them has rows, and playBannerAd relies on that
     * to know which tier won.
     */
    private Cursor mCursorLocality;
    private Cursor mCursorCity;
    private Cursor mCursorState;
    private Cursor mCursorCountry;
    private Cursor mCursorForNullLocations;
    private Context mContext;
    private FileObserver mFileObserver;
    /**
     * Set by getFileFromCursor and getFileFromCursorGutter and read later by
     * getAndStartAdDurationTimer, so the duration timer always reflects the URL read most
     * recently, not necessarily the one of the cursor passed to it.
     */
    private String chkURL;
    /**
     * timerAdChecker reruns selection after a chosen image was missing; timerBannerPlayer fires
     * when the current ad's display time is over.
     */
    private Timer timerAdChecker, timerBannerPlayer, timerGutterAdChecker;
  public FirebaseAnalytics mFirebaseAnalytics;


    private YoutubeVideoActivity mActivity;
    /**
     * Fields of the ad now on screen, written by setMyVariables.
     */
    private String myCampName, myMoreInfo, myViewMode, myViewName, mySmsContent;

    private SharedPrefHandler mSharedPrefHandler;
    /**
     * Analytics values for the ad just shown; getDetailsForAnalytics fills them and
     * saveAdAnalytics and sendFirebaseAnalytics read them, so those calls must come after it.
     */
    private String NAME,TAXI_NUMBER,DATE,LOCATION;
 /**
  * Static, so one value is shared by every instance and holds the screen name from the most recent
  * shown ad.
  */
 public static String ACTIVE_SCREEN;


    /**
     * The context must be a YoutubeVideoActivity: selectActivity stores it as mActivity, and
     * addFileObserver and populateCursors dereference it straight away. Because the constructor
     * ends with populateCursors, creating the player already picks and shows the first ad when the
     * activity is being watched.
     */
    public BannerPlayerYoutube(Context argContext) {
        mContext = argContext;
        mSharedPrefHandler = SharedPrefHandler.getInstance(mContext);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        System.out.println("Morgan : BannerPlayer : Constructor : Start");
        // Must run first, since the two calls after it go through mActivity.
        selectActivity();
        addFileObserver();
        populateCursors();
        System.out.println("Morgan : BannerPlayer : Constructor : End");
    }

    /**
     * For any other context type mActivity keeps its previous value.
     */
    public void selectActivity() {
        if (mContext instanceof YoutubeVideoActivity) {
            mActivity = (YoutubeVideoActivity) mContext;
        }
    }

    /**
     * Schedules one populateCursors call 5,000 ms later on the Timer's background thread; it does
     * not repeat. A new Timer is made on each call, so callers stop the old one first, as
     * playBannerAd does, to keep a single pending retry.
     */
    public void startAdCheckerTimer() {
        System.out.println("Morgan : BannerPlayer : startAdCheckerTimer");
        timerAdChecker = new Timer();
        timerAdChecker.schedule(new TimerTask() {
            @Override
            public void run() {
                populateCursors();
            }
        }, 5 * 1000);
    }

    /**
     * Does nothing when no checker is pending; nulling the field lets later calls see it as
     * stopped.
     */
    public void stopAdCheckerTimer() {
        if (timerAdChecker != null) {
            timerAdChecker.cancel();
            timerAdChecker = null;
        }
    }

    /**
     * getExternalFilesDir returns null when external storage is not available, and then no
     * observer is created and mFileObserver stays null.
     */
    public void addFileObserver() {
        File file = mActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (file != null) {
            mFileObserver = new FileObserver(file.getPath(), FileObserver.ALL_EVENTS) { // set up a file observer to watch this directory
                @Override
                public void onEvent(int event, String path) {
                }
            };
            mFileObserver.startWatching();
        }
    }

    /**
     * Runs one selection pass. A tier is queried only when every more specific tier produced
     * nothing, and the first non-empty tier cursor triggers playBannerAd and ends the pass. For
     * example, with no eligible locality or city ad but one eligible state ad, mCursorState gets
     * that row while mCursorCountry and mCursorForNullLocations stay null. When the activity is
     * not being watched, the pass only closes the old cursors and schedules nothing, so the
     * rotation stops until something calls this again.
     */
    public void populateCursors() {
        System.out.println("Morgan : BannerPlayer : populateCursors : Start");

        // All five cursors are closed and cleared first because playBannerAd picks the first
        // non-empty one in the same locality-to-default order. A cursor left over from an earlier
        // pass would otherwise win over this pass's choice.
        for (Cursor cursor : new Cursor[]{mCursorForNullLocations, mCursorCountry, mCursorState, mCursorCity, mCursorLocality}) {
            if (cursor != null) {
                cursor.close();
            }
        }
        // After this, every null check treats a tier as empty until its getCursorFor* method
        // refills it.
        mCursorForNullLocations = null;
        mCursorCountry = null;
        mCursorState = null;
        mCursorCity = null;
        mCursorLocality = null;


        boolean isActivityVisible = Utils.isMainAppBeingWatched(mActivity);
        if (isActivityVisible) {

            /* Get All Cursors*/

            /**** Locality Cursor****/
            getCursorForLocality();

            // Tested with getCount as well as null, so an empty result from the ad_id re-query
            // falls through to the next tier instead of stopping the pass.
            if (mCursorLocality != null && mCursorLocality.getCount() != 0) {
                System.out.println("Morgan : BannerPlayer : getCursorForLocality : playBannerAd");
                playBannerAd();
                return;
            }
            /***** City Cursor****/
            getCursorForCity();

            if (mCursorCity != null && mCursorCity.getCount() != 0) {
                System.out.println("Morgan : BannerPlayer : getCursorForCity : playBannerAd");
                playBannerAd();
                return;
            }
            /**** State Cursor *****/
            getCursorForState();

            if (mCursorState != null && mCursorState.getCount() != 0) {
                System.out.println("Morgan : BannerPlayer : getCursorForState : playBannerAd");
                playBannerAd();
                return;
            }
            /**** Country Cursor ****/
            getCursorForCountry();

            if (mCursorCountry != null && mCursorCountry.getCount() != 0) {
                System.out.println("Morgan : BannerPlayer : getCursorForCountry : playBannerAd");
                playBannerAd();
                return;
            }


            /**** Null values Cursor ****/
            getCursorForNullLocations();

            if (mCursorForNullLocations != null && mCursorForNullLocations.getCount() != 0) {
                System.out.println("Morgan : BannerPlayer : getCursorForNullLocations : playBannerAd");
                playBannerAd();
            } else {
                // No tier had an eligible ad. Any pending display timer is stopped before a new
                // 5,000 ms one is armed, because startBannerPlayerTimer always builds a new Timer
                // and a leftover one would fire an extra pass. The bundled default banner fills
                // the slot meanwhile.
                stopBannerPlayerTimer();
                startBannerPlayerTimer(5 * 1000);
                playRawImage();
            }
        }

    }

    /*Check for locality*/
    public void getCursorForLocality() {
        if (mCursorLocality != null) {
            mCursorLocality = null;
        }
        // All four location parts are needed; when any is null, mCursorLocality stays null and
        // populateCursors moves on to the city tier.
        String locality = null;
        String city = null;
        String state = null;
        String country = null;
        if (mActivity instanceof YoutubeVideoActivity) {
            locality = mActivity.getLocality();
            city = mActivity.getCity();
            state = mActivity.getState();
            country = mActivity.getCountry();
        }

        if (locality != null && city != null && state != null && country != null) {
            // Because locality is a String, the '%' and '#' chars are joined as text, giving a
            // LIKE pattern %value#%. It matches a column that lists names each ended by '#':
            // locality Baner gives %Baner#%, which matches Kothrud#Baner#. Country gets no
            // wildcards, so it must match the whole column.
            locality = '%' + locality + '#' + "%";
            city = '%' + city + '#' + "%";
            state = '%' + state + '#' + "%";

            /*Get Location based Ads*/
            Cursor cursorLocality = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
                    "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ", new String[]{locality, city, state, country}, "last_played_time ASC");

            // Check for last_played_time

            if (cursorLocality != null) {
                // Rows arrive sorted by last_played_time ascending, so the ad that has waited
                // longest is examined first and the loop keeps the first one that passes both
                // checks, which rotates through eligible ads. On an empty cursor, moveToFirst
                // leaves it after the last row and the loop body never runs.
                cursorLocality.moveToFirst();
                while (cursorLocality.isAfterLast() == false) {
                    String ad_id = cursorLocality.getString(cursorLocality.getColumnIndex("ad_id"));
                    String startDate = cursorLocality.getString(cursorLocality.getColumnIndex("start_date"));
                    String endDate = cursorLocality.getString(cursorLocality.getColumnIndex("end_date"));
                    // Ads outside their start_date to end_date window are skipped before the time
                    // gap is looked at.
                    boolean isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        String timeGap = cursorLocality.getString(cursorLocality.getColumnIndex("time_gap_normal"));
                        String lastPlayedTime = cursorLocality.getString(cursorLocality.getColumnIndex("last_played_time"));
                        boolean isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        // isTimeGapElaspsed is evaluated even for a null lastPlayedTime, but a
                        // never-played ad is accepted through the null test whatever that result
                        // is.
                        if (lastPlayedTime == null || isTimeGapExceeded == true) {
                            String whereClause = "ad_id = ? ";
                            String whereArgs[] = {ad_id};
                            // The winner is re-queried by ad_id so the tier field holds only that
                            // ad's row, which playBannerAd reads from the first row. The scan
                            // cursor is closed before returning.
                            mCursorLocality = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
                                    whereClause, whereArgs, null, null);
                            cursorLocality.close();
                            return;
                        }
                    }
                    cursorLocality.moveToNext();
                }
                // Reached when no row qualified; mCursorLocality stays null.
                cursorLocality.close();

            }


        }

    }

    /*Check for City*/
    public void getCursorForCity() {
        if (mCursorCity != null) {
            mCursorCity = null;
        }
        String city = null;
        String state = null;
        String country = null;
        if (mActivity instanceof YoutubeVideoActivity) {
            city = mActivity.getCity();
            state = mActivity.getState();
            country = mActivity.getCountry();
        }
        // City, state and country are needed; locality is not read here.
        if (city != null && state != null && country != null) {
            // The locality argument is "", and LIKE with an empty pattern matches only an empty
            // value, so only ads with an empty locality column reach this tier. City and state use
            // the same %value#% patterns as the locality tier.
            city = '%' + city + '#' + "%";
            state = '%' + state + '#' + "%";
            System.out.println("Morgan : BannerPlayer : getCursorForCity : city :" + city);
            /*Get Location based Ads*/
            Cursor cursorCity = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
                    "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ", new String[]{"", city, state, country}, "last_played_time ASC");

            // Same scan as the locality tier: oldest-played first, keeping the first ad inside its
            // date window whose gap has elapsed or that never played.
            if (cursorCity != null) {
                cursorCity.moveToFirst();
                while (cursorCity.isAfterLast() == false) {
                    String ad_id = cursorCity.getString(cursorCity.getColumnIndex("ad_id"));
                    String startDate = cursorCity.getString(cursorCity.getColumnIndex("start_date"));
                    String endDate = cursorCity.getString(cursorCity.getColumnIndex("end_date"));
                    boolean isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        String timeGap = cursorCity.getString(cursorCity.getColumnIndex("time_gap_normal"));
                        String lastPlayedTime = cursorCity.getString(cursorCity.getColumnIndex("last_played_time"));
                        boolean isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        if (lastPlayedTime == null || isTimeGapExceeded == true) {
                            String whereClause = "ad_id = ? ";
                            String whereArgs[] = {ad_id};
                            mCursorCity = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
                                    whereClause, whereArgs, null, null);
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

    /*Check for State*/
    public void getCursorForState() {
        if (mCursorState != null) {
            mCursorState = null;
        }
        String state = null;
        String country = null;
        if (mActivity instanceof YoutubeVideoActivity) {
            state = mActivity.getState();
            country = mActivity.getCountry();
        }
        // Locality and city arguments are both "", so only ads with both of those columns empty
        // qualify; state is wrapped as %value#% and country matched whole.
        if (state != null && country != null) {
            state = '%' + state + '#' + "%";
            /*Get Location based Ads*/
            Cursor cursorState = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
                    "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ", new String[]{"", "", state, country}, "last_played_time ASC");
            // Same selection loop as the other tiers; the extra output lines below print the gap,
            // the last play time and the gap result for each in-range state ad.
            if (cursorState != null) {
                cursorState.moveToFirst();
                while (cursorState.isAfterLast() == false) {
                    String ad_id = cursorState.getString(cursorState.getColumnIndex("ad_id"));
                    String startDate = cursorState.getString(cursorState.getColumnIndex("start_date"));
                    String endDate = cursorState.getString(cursorState.getColumnIndex("end_date"));
                    boolean isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        String timeGap = cursorState.getString(cursorState.getColumnIndex("time_gap_normal"));
                        String lastPlayedTime = cursorState.getString(cursorState.getColumnIndex("last_played_time"));
                        System.out.println("Morgan : BannerPlayer : getCursorForState : timeGap :" + timeGap);
                        System.out.println("Morgan : BannerPlayer : getCursorForState : lastPlayedTime :" + lastPlayedTime);
                        boolean isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        System.out.println("Morgan : BannerPlayer : getCursorForState : isTimeGapExceeded :" + isTimeGapExceeded);
                        if (lastPlayedTime == null || isTimeGapExceeded == true) {
                            String whereClause = "ad_id = ? ";
                            String whereArgs[] = {ad_id};
                            mCursorState = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
                                    whereClause, whereArgs, null, null);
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

    /* Check for country */
    public void getCursorForCountry() {
        if (mCursorCountry != null) {
            mCursorCountry = null;
        }
        String country = null;
        if (mActivity instanceof YoutubeVideoActivity) {
            country = mActivity.getCountry();
        }
        // Only country is compared, with no wildcards added, and the other three location columns
        // must be empty.
        if (country != null) {
            /*Get Country based Ads*/
            Cursor cursorCountry = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
                    "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ", new String[]{"", "", "", country}, "last_played_time ASC");
            // Same selection loop as the other tiers; when nothing qualifies, mCursorCountry stays
            // null.
            if (cursorCountry != null) {
                cursorCountry.moveToFirst();
                while (cursorCountry.isAfterLast() == false) {
                    String ad_id = cursorCountry.getString(cursorCountry.getColumnIndex("ad_id"));
                    String startDate = cursorCountry.getString(cursorCountry.getColumnIndex("start_date"));
                    String endDate = cursorCountry.getString(cursorCountry.getColumnIndex("end_date"));
                    boolean isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        String timeGap = cursorCountry.getString(cursorCountry.getColumnIndex("time_gap_normal"));
                        String lastPlayedTime = cursorCountry.getString(cursorCountry.getColumnIndex("last_played_time"));
                        boolean isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        if (lastPlayedTime == null || isTimeGapExceeded == true) {
                            String whereClause = "ad_id = ? ";
                            String whereArgs[] = {ad_id};
                            mCursorCountry = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
                                    whereClause, whereArgs, null, null);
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

    /** Null Values **/
    public void getCursorForNullLocations() {
        if (mCursorForNullLocations != null) {
            mCursorForNullLocations = null;
        }
        /*Get Null Ads*/

        Cursor cursorNullLocation = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[]{Constants.default_locality, Constants.default_city, Constants.default_state, Constants.default_country},
                "last_played_time ASC");
        // Uses the four Constants defaults as the LIKE arguments instead of the activity's
        // location, so this last tier can still find an ad when location lookup returned nulls.
        if (cursorNullLocation != null) {
            cursorNullLocation.moveToFirst();
            while (cursorNullLocation.isAfterLast() == false) {
                String ad_id = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("ad_id"));
                String startDate = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("start_date"));
                String endDate = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("end_date"));
                boolean isDateWithinRange = isDateWithinRange(startDate, endDate);
                if (isDateWithinRange) {
                    String timeGap = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("time_gap_normal"));
                    String lastPlayedTime = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("last_played_time"));
                    boolean isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                    if (lastPlayedTime == null || isTimeGapExceeded == true) {
                        String whereClause = "ad_id = ? ";
                        String whereArgs[] = {ad_id};
                        mCursorForNullLocations = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
                                whereClause, whereArgs, null, null);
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
     * Inclusive at both ends: one day is added to the parsed end date so the whole end day counts.
     * For an ad whose start and end strings are the same day, millisEndDate is millisStartDate
     * plus MILLIS_IN_A_DAY, and the check passes from the parsed start until one day later.
     */
    public boolean isDateWithinRange(String argStartDate, String argEndDate) {
        long millisStartDate = Utils.getMillisFromDateTime(argStartDate, Constants.DATE_FORMAT_YYYY_MM_DD);
        long millisEndDate = Utils.getMillisFromDateTime(argEndDate, Constants.DATE_FORMAT_YYYY_MM_DD);
        millisEndDate = millisEndDate + Constants.MILLIS_IN_A_DAY;
        long millisCurrent = System.currentTimeMillis();
        return (millisCurrent >= millisStartDate && millisCurrent <= millisEndDate);


    }

    /**
     * time_gap_normal is read as whole seconds. Integer.parseInt throws NumberFormatException for
     * a null or non-numeric gap, and that exception leaves the selection pass without showing an
     * ad.
     */
    public boolean isTimeGapElaspsed(String argLastPlayedTime, String argTimeGap) {
        long millisLastPlayed = Utils.getMillisFromDateTime(argLastPlayedTime, Constants.DATE_TIME_FORMAT);
        // The multiplication is done in int before widening to long, so a gap above 2,147,483
        // seconds wraps around.
        long millisTimeGap = Integer.parseInt(argTimeGap) * 1000;
        long millisCurrent = System.currentTimeMillis();
        // Example: gap "300" gives 300,000 ms; an ad last played 299 seconds ago gives 299,000 and
        // fails, one played 300 seconds ago passes.
        return ((millisCurrent - millisLastPlayed) >= millisTimeGap);


    }

    /**
     * Only last_played_time is written. Stamping the current time makes this ad sort last in the
     * next scan and restarts its time gap.
     */
    public void updateLastPlayedTimeAndImpressions(Cursor argCursor) {
        System.out.println("Morgan : BannerPlayer : playBannerAd : updateLastPlayedTimeAndImpressions :");
        ContentValues cv = new ContentValues();
        // Written with Constants.DATE_TIME_FORMAT, the same pattern isTimeGapElaspsed parses it
        // with, so the stored value reads back consistently.
        cv.put("last_played_time", getCurrentDateTime());
        updateRow(argCursor, cv);
    }

    /**
     * The row is identified by the ad_id of the cursor's first row, so the cursor must be
     * non-empty; playBannerAd checks getCount before calling.
     */
    public void updateRow(Cursor argCursor, ContentValues argCV) {
        argCursor.moveToFirst();
        String ad_id = argCursor.getString(argCursor.getColumnIndex("ad_id"));
        mActivity.getContentResolver().update(ITable.BANNER_ADS_NORMAL.URI, argCV, "ad_id = ? ", new String[]{ad_id});
    }

    /**
     * Shows the ad from the first non-empty tier field, checked in the same order as
     * populateCursors. On success the order matters: getAndStartAdDurationTimer needs chkURL from
     * getFileFromCursorGutter, last_played_time is stamped before display, and old fragments are
     * removed before the new one is added. When the image is not on disk, nothing is shown and a
     * 5-second checker reruns the whole selection.
     */
    public void playBannerAd() {
        // Cancels any pending retry so it cannot start a second pass while this ad is being shown.
        stopAdCheckerTimer();
        boolean isActivityVisible = Utils.isMainAppBeingWatched(mActivity);
        if (isActivityVisible) {
            Uri uri;
            String url;
            String camp_name;
            String more_info;
            String view_mode;
            String view_name;
            String sms_content;
            String sms_via;
            String is_filler_ad;

            /** Locality Cursor**/
            if (mCursorLocality != null && mCursorLocality.getCount() > 0) {
                // Besides mapping url_gutter to a local file URI, this moves the cursor to its
                // first row, which every getString call below relies on.
                uri = getFileFromCursorGutter(mCursorLocality);
                url = mCursorLocality.getString(mCursorLocality.getColumnIndex("url_gutter"));
                camp_name = mCursorLocality.getString(mCursorLocality.getColumnIndex("ad_name"));
                more_info = mCursorLocality.getString(mCursorLocality.getColumnIndex("more_info"));
                view_mode = mCursorLocality.getString(mCursorLocality.getColumnIndex("view_mode"));
                view_name = mCursorLocality.getString(mCursorLocality.getColumnIndex("view_name"));
                sms_content = mCursorLocality.getString(mCursorLocality.getColumnIndex("sms_content"));
                sms_via = (mCursorLocality.getString(mCursorLocality.getColumnIndex("sms_via")));
                is_filler_ad = mCursorLocality.getString(mCursorLocality.getColumnIndex("is_filler_ad"));
                // Looks up only the file name in the Movies directory; a null uri from an empty
                // url_gutter counts as missing.
                if (checkFileExists(uri)) {
                    getAndStartAdDurationTimer(mCursorLocality);
                    updateLastPlayedTimeAndImpressions(mCursorLocality);
                    mActivity.removeOldFragments();
                    setMyVariables(mCursorLocality, uri, url, camp_name, more_info, view_mode, view_name, sms_content);
                    System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorLocality");

                    /** Play image **/
                    System.out.println("Morgan : BannerPlayer : playBannerAd : playImage : start :");
                    playImage(mCursorLocality, uri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
                    System.out.println("Morgan : BannerPlayer : playBannerAd : playImage : end :");
                } else {
                    System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorLocality : 4");
                    // Stop before start keeps a single pending checker, because
                    // startAdCheckerTimer always creates a new Timer.
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
            }

            /** City Cursor **/
            else if (mCursorCity != null && mCursorCity.getCount() > 0) {
                // Same steps as the locality branch, reached only when the locality tier found
                // nothing.
                uri = getFileFromCursorGutter(mCursorCity);
                url = mCursorCity.getString(mCursorCity.getColumnIndex("url_gutter"));
                System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorCity : 2");
                camp_name = mCursorCity.getString(mCursorCity.getColumnIndex("ad_name"));
                more_info = mCursorCity.getString(mCursorCity.getColumnIndex("more_info"));
                view_mode = mCursorCity.getString(mCursorCity.getColumnIndex("view_mode"));
                view_name = mCursorCity.getString(mCursorCity.getColumnIndex("view_name"));
                sms_content = mCursorCity.getString(mCursorCity.getColumnIndex("sms_content"));
                sms_via = (mCursorCity.getString(mCursorCity.getColumnIndex("sms_via")));
                is_filler_ad = mCursorCity.getString(mCursorCity.getColumnIndex("is_filler_ad"));
                if (checkFileExists(uri)) {
                    System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorCity : 3");
                    getAndStartAdDurationTimer(mCursorCity);
                    updateLastPlayedTimeAndImpressions(mCursorCity);
                    mActivity.removeOldFragments();
                    setMyVariables(mCursorCity, uri, url, camp_name, more_info, view_mode, view_name, sms_content);
                    System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorCity");

                    /** Play image **/
                    System.out.println("Morgan : BannerPlayer : playBannerAd : playImage : start :");
                    playImage(mCursorCity, uri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
                    System.out.println("Morgan : BannerPlayer : playBannerAd : playImage : end :");
                } else {
                    System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorCity : 4");
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
            }

            /** State Cursor **/
            else if (mCursorState != null && mCursorState.getCount() > 0) {
                uri = getFileFromCursorGutter(mCursorState);
                url = mCursorState.getString(mCursorState.getColumnIndex("url_gutter"));
                camp_name = mCursorState.getString(mCursorState.getColumnIndex("ad_name"));
                more_info = mCursorState.getString(mCursorState.getColumnIndex("more_info"));
                view_mode = mCursorState.getString(mCursorState.getColumnIndex("view_mode"));
                view_name = mCursorState.getString(mCursorState.getColumnIndex("view_name"));
                sms_content = mCursorState.getString(mCursorState.getColumnIndex("sms_content"));
                sms_via = (mCursorState.getString(mCursorState.getColumnIndex("sms_via")));
                is_filler_ad = mCursorState.getString(mCursorState.getColumnIndex("is_filler_ad"));
                if (checkFileExists(uri)) {
                    getAndStartAdDurationTimer(mCursorState);
                    updateLastPlayedTimeAndImpressions(mCursorState);
                    mActivity.removeOldFragments();
                    setMyVariables(mCursorState, uri, url, camp_name, more_info, view_mode, view_name, sms_content);
                    System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorState");

                    /**  Play image  **/
                    System.out.println("Morgan : BannerPlayer : playBannerAd : playImage : start :");
                    playImage(mCursorState, uri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
                    System.out.println("Morgan : BannerPlayer : playBannerAd : playImage : end :");
                } else {
                    System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorState : 4");
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
            }

            /** Country Cursor **/
            else if (mCursorCountry != null && mCursorCountry.getCount() > 0) {
                uri = getFileFromCursorGutter(mCursorCountry);
                url = mCursorCountry.getString(mCursorCountry.getColumnIndex("url_gutter"));
                camp_name = mCursorCountry.getString(mCursorCountry.getColumnIndex("ad_name"));
                more_info = mCursorCountry.getString(mCursorCountry.getColumnIndex("more_info"));
                view_mode = mCursorCountry.getString(mCursorCountry.getColumnIndex("view_mode"));
                view_name = mCursorCountry.getString(mCursorCountry.getColumnIndex("view_name"));
                sms_content = mCursorCountry.getString(mCursorCountry.getColumnIndex("sms_content"));
                sms_via = (mCursorCountry.getString(mCursorCountry.getColumnIndex("sms_via")));
                is_filler_ad = mCursorCountry.getString(mCursorCountry.getColumnIndex("is_filler_ad"));
                if (checkFileExists(uri)) {
                    getAndStartAdDurationTimer(mCursorCountry);
                    updateLastPlayedTimeAndImpressions(mCursorCountry);
                    mActivity.removeOldFragments();
                    setMyVariables(mCursorCountry, uri, url, camp_name, more_info, view_mode, view_name, sms_content);
                    System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorCountry");

                    /**  Play image **/
                    System.out.println("Morgan : BannerPlayer : playBannerAd : playImage : start :");
                    playImage(mCursorCountry, uri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
                    System.out.println("Morgan : BannerPlayer : playBannerAd : playImage : end :");
                } else {
                    System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorCountry : 4");
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
            }
            /* Null Cursor*/
            else if (mCursorForNullLocations != null && mCursorForNullLocations.getCount() > 0) {
                // Reached only when every location-based tier came up empty and the
                // default-location tier supplied the ad.
                uri = getFileFromCursorGutter(mCursorForNullLocations);
                url = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("url_gutter"));
                camp_name = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("ad_name"));
                more_info = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("more_info"));
                view_mode = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("view_mode"));
                view_name = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("view_name"));
                sms_content = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("sms_content"));
                sms_via = (mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("sms_via")));
                is_filler_ad = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("is_filler_ad"));
                if (checkFileExists(uri)) {
                    getAndStartAdDurationTimer(mCursorForNullLocations);
                    updateLastPlayedTimeAndImpressions(mCursorForNullLocations);
                    mActivity.removeOldFragments();
                    setMyVariables(mCursorForNullLocations, uri, url, camp_name, more_info, view_mode, view_name, sms_content);
                    System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorForNullLocations");

                    /** Play Image **/
                    System.out.println("Morgan : BannerPlayer : playBannerAd : playImage : start :");
                    playImage(mCursorForNullLocations, uri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
                    System.out.println("Morgan : BannerPlayer : playBannerAd : playImage : end :");
                } else {
                    System.out.println("Morgan : BannerPlayer : playBannerAd : mCursorForNullLocations : 4");
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
            }
        }
    }

    /**
     * Keeps the chosen ad's fields on the instance. The log lines call toString on the uri and
     * url, so those two must be non-null.
     */
    public void setMyVariables(Cursor argCursor, Uri argUri, String argUrl, String argCampName, String argMoreInfo, String argViewMode, String argViewName, String argSmsContent) {
        myCampName = argCampName;
        myMoreInfo = argMoreInfo;
        myViewMode = argViewMode;
        myViewName = argViewName;
        mySmsContent = argSmsContent;
        System.out.println("Morgan : BannerPlayer : setMyVariables : argUri :" + argUri.toString());
        System.out.println("Morgan : BannerPlayer : setMyVariables : argUrl :" + argUrl.toString());
        System.out.println("Morgan : BannerPlayer : setMyVariables : myCampName :" + myCampName);
        System.out.println("Morgan : BannerPlayer : setMyVariables : myMoreInfo :" + myMoreInfo);
        System.out.println("Morgan : BannerPlayer : setMyVariables : myViewMode :" + myViewMode);
        System.out.println("Morgan : BannerPlayer : setMyVariables : myViewName :" + myViewName);
        System.out.println("Morgan : BannerPlayer : setMyVariables : mySmsContent :" + mySmsContent);

    }

    /**
     * argUri and argUrl are dereferenced for logging, so neither may be null. A missing filler flag
     * counts as a regular ad.
     */
    public void playImage(Cursor argCursor, Uri argUri, String argUrl, String argCampName, String argMoreInfo, String argViewMode, String argViewName, String argSmsContents, String argSmsVia, String argIsFillerAd) {
        if (argIsFillerAd == null) {
            argIsFillerAd = "No";
        }
        System.out.println("Morgan : BannerPlayer : playImage : argUri :" + argUri.toString());
        System.out.println("Morgan : BannerPlayer : playImage : argUrl :" + argUrl.toString());

        // The local file URI goes to the fragment as a string, with the remote url passed along
        // separately.
        mActivity.addGutterImageViewFragment(argUri.toString(), argUrl, argCampName, argMoreInfo, argViewMode, argViewName, argSmsContents, argSmsVia, argIsFillerAd);
        /*Send Analytics*/

        if (argIsFillerAd.toString().trim().equals("No")) {
      setAnalytics(argUri);
        }
    }
    /**
     * The analytics name is the image's file name, the last segment of the local URI. The three
     * calls must stay in this order, because the two savers read the fields getDetailsForAnalytics
     * fills.
     */
    public void setAnalytics(Uri argUri) {

      /** set AdAnalytics **/
      getDetailsForAnalytics(argUri.getLastPathSegment().toString());

      /** Save Analytics in Db **/
      saveAdAnalytics();
      /** Send Firbase Analytics **/
      sendFirebaseAnalytics();
   }

    /**
     * Shows the default_banner raw resource through an android.resource URI, which needs no file
     * in external storage. It is flagged as a filler and goes straight to
     * addGutterImageViewFragment, so no analytics are recorded and no last_played_time is written.
     */
    public void playRawImage() {
        System.out.println("Morgan : BannerPlayer : playRawImage :");
        String path = "android.resource://" + mActivity.getPackageName() + "/" + R.raw.default_banner;
        Uri uri = Uri.parse(path);
        mActivity.removeOldFragments();
        mActivity.addGutterImageViewFragment(uri.toString(), "justap_default_url", "justap_default_ad_name",
                "Your feedback is valuable for us", "default", "default", "none","","Yes");

    }

    /**
     * A null or empty URI gives false without touching the filesystem. Only the last path segment
     * is used, which matches where getUriFromUrl places the file.
     */
    public boolean checkFileExists(Uri argUrl) {
        boolean exists = false;
        if (argUrl != null && !TextUtils.isEmpty(argUrl.toString())) {
            File file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), argUrl.getLastPathSegment());
            if (file != null) {

                exists = file.exists();
            }

        }


        return exists;

    }

    /**
     * Formats a given epoch-millisecond instant with an android.text.format.DateFormat pattern.
     */
    public static String getDateTime(long dateInMilliseconds, String dateFormat) {
        return DateFormat.format(dateFormat, dateInMilliseconds).toString();
    }

    public static String getCurrentDateTime(String format) {
        return DateFormat.format(format, System.currentTimeMillis()).toString();
    }

    /**
     * Uses Constants.DATE_TIME_FORMAT, the pattern that last_played_time is stored and parsed in.
     */
    public static String getCurrentDateTime() {
        return DateFormat.format(Constants.DATE_TIME_FORMAT, System.currentTimeMillis()).toString();
    }

    /**
     * Reads url_normal where getFileFromCursorGutter reads url_gutter. chkURL is overwritten
     * before the empty check, so a null or empty URL also reaches getAndStartAdDurationTimer and
     * stops it from starting a timer.
     */
    public Uri getFileFromCursor(Cursor argCursor) {
        Uri uri = null;

        if (argCursor != null) {
            argCursor.moveToFirst();
            chkURL = argCursor.getString(argCursor.getColumnIndex("url_normal"));
            if (!TextUtils.isEmpty(chkURL)) {
                uri = getUriFromUrl(chkURL);
            }


        }
        return uri;
    }

    /**
     * Leaves the cursor on its first row and returns null when url_gutter is empty, which
     * checkFileExists then treats as missing.
     */
    public Uri getFileFromCursorGutter(Cursor argCursor) {
        Uri uri = null;

        if (argCursor != null) {
            argCursor.moveToFirst();
            chkURL = argCursor.getString(argCursor.getColumnIndex("url_gutter"));
            if (!TextUtils.isEmpty(chkURL)) {
                uri = getUriFromUrl(chkURL);
            }


        }
        return uri;
    }

    /**
     * Starts the display timer only when the last URL read was non-empty. duration_normal is in
     * seconds: 15 gives a 15,000 ms timer, after which populateCursors picks the next ad. The
     * cursor must already be on its row, as getFileFromCursorGutter leaves it.
     */
    public void getAndStartAdDurationTimer(Cursor argCursor) {

        if (!TextUtils.isEmpty(chkURL)) {
            int duration = argCursor.getInt(argCursor.getColumnIndex("duration_normal"));

            /**  banner Player timer**/
            stopBannerPlayerTimer();
            startBannerPlayerTimer(duration * 1000);
            System.out.println("Morgan : BannerPlayer : playBannerAd : getAndStartAdDurationTimer : duration :" + duration);
        }
    }

    /**
     * One-shot timer whose task runs on the Timer's background thread. If it fires while the
     * activity is not being watched, it cancels itself instead of selecting, which ends the
     * rotation.
     */
    public void startBannerPlayerTimer(long argDuration) {
        timerBannerPlayer = new Timer();
        timerBannerPlayer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean isActivityVisible = Utils.isMainAppBeingWatched(mActivity);
                if(isActivityVisible) {
                    populateCursors();
                }else{
                    // Cancels the same Timer from inside its own task, so this run is its last and
                    // its thread can finish.
                    stopBannerPlayerTimer();
                }
            }
        }, argDuration);
    }

    /**
     * A null field means no display timer is pending, which the stop-then-start calls elsewhere
     * depend on.
     */
    public void stopBannerPlayerTimer() {
        if (timerBannerPlayer != null) {
            System.out.println("Morgan : BannerPlayer : stopBannnerPlayerTimer :");
            timerBannerPlayer.cancel();
            timerBannerPlayer = null;
        }
    }

    /**
     * Keeps only the last path segment of the download URL and places it in the app's external
     * Movies directory: a URL ending in /ads/spring.jpg becomes a file URI for Movies/spring.jpg.
     * Two ads whose URLs end in the same file name therefore point at one local file.
     */
    public Uri getUriFromUrl(String url) {
        File file = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getLastPathSegment();
            file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), path);


        }
        return Uri.fromFile(file);
    }

    /**
     * LOCATION is assigned only when mActivity is a YoutubeVideoActivity; otherwise it keeps the
     * previous ad's value. DATE uses Constants.DATE_TIME_FORMAT_2, a different constant from the
     * one used for last_played_time.
     */
    public void getDetailsForAnalytics(String fileName) {
        NAME = fileName;
        TAXI_NUMBER = mSharedPrefHandler.getTaxiNumber();
        DATE = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
        if (mActivity instanceof YoutubeVideoActivity) {
            LOCATION = mActivity.getCurrentAddress();
        }

      ACTIVE_SCREEN = Constants.CURRENT_FRAG;

    }

    /**
     * Inserts one row per shown ad, then reads the whole analytics table and prints it with
     * DatabaseUtils.dumpCursor, which writes to System.out, so each call reads every row stored so
     * far.
     */
    public void saveAdAnalytics() {
        ContentValues cv = new ContentValues();
        cv.put("name", NAME);
        cv.put("location", LOCATION);
        cv.put("taxi_number", TAXI_NUMBER);
        cv.put("date", DATE);
      cv.put("active_screen", ACTIVE_SCREEN);
        mActivity.getContentResolver().insert(ITable.ANALYTICS_BANNER_AD.URI, cv);

        Cursor cursor = mActivity.getContentResolver().query(ITable.ANALYTICS_BANNER_AD.URI, null, null, null, null);
        DatabaseUtils.dumpCursor(cursor);
        cursor.close();
    }
    /**
     * Logs a banner_ads event carrying the same five values saveAdAnalytics stored; a field that
     * is still null goes into the Bundle as null.
     */
    public void  sendFirebaseAnalytics() {
        System.out.println("Morgan : BannerPlayerYoutube : sendFirebaseAnalytics :");
      Bundle bundle = new Bundle();
        bundle.putString("banner_name",NAME);
        bundle.putString("location",LOCATION);
        bundle.putString("taxi_number",TAXI_NUMBER);
        bundle.putString("date",DATE);
        bundle.putString("active_screen",ACTIVE_SCREEN);
      mFirebaseAnalytics.logEvent("banner_ads",bundle);
    }
}
