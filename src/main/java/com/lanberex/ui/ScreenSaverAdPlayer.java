/*
 * Chooses which ad the screen saver activity shows next by querying the SCREEN_SAVER_ADS content
 * provider table, then passes the chosen ad's local file Uri and metadata to the activity through
 * setValues. Each selection run first sums ad durations into time_gap, a rotation length in
 * seconds. It then walks the location tiers and keeps the least recently played ad whose date
 * range covers today and whose last play is at least time_gap seconds old. The chosen row sits in
 * one of five cursor fields, which the next run closes, and playing it stamps last_played_time so
 * the next run passes over it. When the ad's file is absent from the app's external Movies
 * directory, a 5 s Timer reruns the selection on the main thread until something plays.
 */
package com.lanberex.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lanberex.R;
import com.lanberex.database.ITable;
import com.lanberex.utils.Constants;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Picks the next screen-saver ad for the device's location and hands it to ScreenSaverActivity.
 * Tiers are tried from narrowest outward: locality, city, state, country, then ads with the
 * default location values, and finally a bundled image.
 */
public class ScreenSaverAdPlayer {
    /**
     * Used only to locate the app's external Movies directory, where ad files are looked up; all
     * database and activity calls go through mScreenSaverActivity instead.
     */
    private Context mContext;
    /**
     * Set only when the constructor's context is a ScreenSaverActivity. Every query, update and
     * setValues call dereferences it, so the player needs that activity as its context.
     */
    private ScreenSaverActivity mScreenSaverActivity;
    /**
     * Rotation length in seconds: the summed duration of the ads in the matched tiers.
     * calculateTimeGap rebuilds it at the start of every populateCursors run, and each tier scan
     * reads it as the minimum wait since an ad's last play.
     */
    private long time_gap;
    /**
     * Each holds the one chosen row, re-queried by ad_id. After a populateCursors run at most one
     * of these is non-null, because querying stops at the first tier that yields an ad;
     * populateCursors closes all of them at the start of the next run.
     */
    private Cursor mCursorLocality, mCursorCity, mCursorState, mCursorCountry, mCursorForNullLocations;
    /**
     * timerAdChecker is the 5 s polling timer and is null whenever polling is stopped.
     */
    private Timer timerScreenSaverPlayer, timerAdChecker;
    /**
     * chkURL holds the url column of the row most recently read by getFileFromCursor.
     */
    private String ACTIVE_SCREEN, NAME, DATE, LOCATION, TAXI_NUMBER, chkURL;
    private SharedPrefHandler mSharedPrefHandler;
    private int numOfAds;
    /**
     * Kept in a field so the observer stays referenced for as long as it watches the Movies
     * directory.
     */
    private FileObserver mFileObserver;

    /**
     * The call order matters: selectActivity must assign mScreenSaverActivity before
     * populateCursors runs, because the first selection, and possibly the first setValues call on
     * the activity, happen before this constructor returns.
     */
    public ScreenSaverAdPlayer(Context argContext) {
        this.mContext = argContext;
        mSharedPrefHandler = SharedPrefHandler.getInstance(mContext);

        System.out.println("Kiran : ScreenSaverAdPlayer : Constructor : Start");

        selectActivity();
        addFileObserver();
        populateCursors();

        System.out.println("Kiran : ScreenSaverAdPlayer : Constructor : End");
    }

    /**
     * Leaves mScreenSaverActivity null for any other context type.
     */
    public void selectActivity() {
        if (mContext instanceof ScreenSaverActivity) {
            this.mScreenSaverActivity = (ScreenSaverActivity) mContext;
        }
    }

    /**
     * Rebuilds the selection from scratch. It is called from the constructor and then every 5 s by
     * the checker timer, on the main thread, while a chosen ad's file is missing.
     */
    public void populateCursors() {
        // calculateTimeGap has to run before the tier scans, because each getCursorFor method
        // compares last plays against time_gap.
        calculateTimeGap();
        System.out.println("Kiran : ScreenSaverAdPlayer : populateCursors : Start");
        // All five are closed and cleared before any tier is queried because playScreenSaverAd
        // plays the first non-empty cursor in tier order. A cursor left over from an earlier run
        // would override the new choice.
        for (Cursor cursor : new Cursor[] { mCursorForNullLocations, mCursorCountry, mCursorState, mCursorCity, mCursorLocality }) {
            if (cursor != null) {
                cursor.close();
            }
        }
        mCursorForNullLocations = null;
        mCursorCountry = null;
        mCursorState = null;
        mCursorCity = null;
        mCursorLocality = null;

        boolean isActivityVisible;
        // When this is false, no tier is queried and nothing plays. populateCursors does not stop
        // the checker timer, so a running timer keeps retrying every 5 s until the app is being
        // watched again.
        isActivityVisible = Utils.isMainAppBeingWatched(mScreenSaverActivity);

        if (isActivityVisible) {
            // The chain stops at the first tier whose method leaves a non-empty cursor, so later
            // tiers are not even queried; playScreenSaverAd then finds that single cursor.
            getCursorForLocality();
            if (mCursorLocality != null && mCursorLocality.getCount() != 0) {
                System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForLocality : playScreenSaverAd");
                playScreenSaverAd();
            } else {
                getCursorForCity();
                if (mCursorCity != null && mCursorCity.getCount() != 0) {
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCity : playScreenSaverAd");
                    playScreenSaverAd();
                } else {
                    getCursorForState();
                    if (mCursorState != null && mCursorState.getCount() != 0) {
                        System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForState : playScreenSaverAd");
                        playScreenSaverAd();
                    } else {
                        getCursorForCountry();
                        if (mCursorCountry != null && mCursorCountry.getCount() != 0) {
                            System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCountry : playScreenSaverAd");
                            playScreenSaverAd();
                        } else {
                            getCursorForNullLocations();
                            if (mCursorForNullLocations != null && mCursorForNullLocations.getCount() != 0) {
                                System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForNullLocations : playScreenSaverAd");
                                playScreenSaverAd();
                            }else{
                                System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForAll : null : playRawScreenSaverAd");
                                // Reached only when no tier has an in-range ad whose gap has
                                // elapsed. The bundled image keeps the screen saver from showing
                                // nothing.
                                playRawScreenSaverAd();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sums the duration column over four tier queries into time_gap, and only if that total is
     * zero or less does it add the ads with the default location values. Example: locality ads of
     * 10 and 15, city ads of 20, no state ads and country ads of 5 give time_gap = 50, so any ad
     * must wait 50 s after its last play. The total covers all tiers, not just the tier that later
     * plays.
     */
    public void calculateTimeGap() {
        // Reset first because every helper below adds to time_gap rather than assigning it;
        // without this, totals from earlier runs would pile up.
        time_gap = 0;
        String locality = null, city = null, state = null, country = null;
        if (mScreenSaverActivity instanceof ScreenSaverActivity) {
            locality = mScreenSaverActivity.getLocality();
            city = mScreenSaverActivity.getCity();
            state = mScreenSaverActivity.getState();
            country = mScreenSaverActivity.getCountry();
        }
        // Each name becomes a LIKE pattern that matches any stored value containing the name
        // followed by '#'; a city Pune gives %Pune#%, which matches a stored Mumbai#Pune#. The
        // names are not null-checked here, so a null name becomes the text null inside the
        // pattern.
        locality = "%"+locality+"#%";
        city = "%"+city+"#%";
        state = "%"+state+"#%";
        System.out.println("Kiran : ScreenSaverAdPlayer : calculateTimeGap : loc,city,state,country :" + locality + "," + city + "," + state + "," + country + ",End");

        // country is used unwrapped, so it must match the whole stored country value. Each call
        // only adds to time_gap, so the call order does not change the total.
        getDurationOfAdsInLocality(locality, city, state, country);
        getDurationOfAdsInCity(locality, city, state, country);
        getDurationOfAdsInState(locality, city, state, country);
        getDurationOfAdsInCountry(locality, city, state, country);

        // The default-location ads count toward the gap only when no location tier contributed a
        // positive total.
        if (time_gap <= 0) {
            getDurationOfAdsInNullLocations();
        }
        try {
            System.out.println("Kiran : ScreenSaverAdPlayer : calculateTimeGap : time_gap :" + time_gap + " sec");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the summed duration of ads that match all four location patterns to time_gap. This is
     * the same filter getCursorForLocality uses.
     */
    public void getDurationOfAdsInLocality(String locality,
                                           String city, String state, String country) {
        Cursor c = mScreenSaverActivity.getContentResolver().query(
                ITable.SCREEN_SAVER_ADS.URI,
                new String[] {"SUM(duration)"},
                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[] { locality, city, state, country }, null);

        // The single aggregate value is read with getInt and added to the running total that the
        // other tier sums share.
        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {
                System.out.println("Kiran : ScreenSaverAdPlayer : getDurationOfAdsInLocality : " + c.getInt(0));
                time_gap = time_gap + c.getInt(0);
            }
            c.close();
        }
    }

    /**
     * Sums durations for the city tier. The empty string passed for locality matches only rows
     * whose locality is empty, which mirrors getCursorForCity; the locality argument is not used.
     */
    public void getDurationOfAdsInCity(String locality,
                                       String city, String state, String country) {
        Cursor c = mScreenSaverActivity.getContentResolver().query(
                ITable.SCREEN_SAVER_ADS.URI,
                new String[] {"SUM(duration)"},
                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[] { "", city, state, country }, null);

        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {
                System.out.println("Kiran : ScreenSaverAdPlayer : getDurationOfAdsInCity : " + c.getInt(0));
                time_gap = time_gap + c.getInt(0);
            }
            c.close();
        }
    }

    /**
     * Sums durations for the state tier: locality and city must both be empty, and state and
     * country must match.
     */
    public void getDurationOfAdsInState(String locality,
                                        String city, String state, String country) {
        Cursor c = mScreenSaverActivity.getContentResolver().query(
                ITable.SCREEN_SAVER_ADS.URI,
                new String[] {"SUM(duration)"},
                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[] { "", "", state, country }, null);

        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {
                time_gap = time_gap + c.getInt(0);
                System.out.println("Kiran : ScreenSaverAdPlayer : getDurationOfAdsInState : " + c.getInt(0));
            }
            c.close();
        }
    }

    /**
     * Sums durations for the country tier: locality, city and state must all be empty, and only
     * country is compared.
     */
    public void getDurationOfAdsInCountry(String locality,
                                          String city, String state, String country) {
        Cursor c = mScreenSaverActivity.getContentResolver().query(
                ITable.SCREEN_SAVER_ADS.URI,
                new String[] {"SUM(duration)"},
                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[] { "", "", "", country }, null);

        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {
                System.out.println("Kiran : ScreenSaverAdPlayer : getDurationOfAdsInCountry : " + c.getInt(0));
                time_gap = time_gap + c.getInt(0);
            }
            c.close();
        }
    }

    /**
     * Sums durations of ads whose four location columns match the Constants default values, the
     * same rows getCursorForNullLocations picks from.
     */
    public void getDurationOfAdsInNullLocations() {
        Cursor c = mScreenSaverActivity.getContentResolver().query(
                ITable.SCREEN_SAVER_ADS.URI,
                new String[] {"SUM(duration)"},
                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[] { Constants.default_locality, Constants.default_city, Constants.default_state, Constants.default_country }, null);

        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {
                System.out.println("Kiran : ScreenSaverAdPlayer : getDurationOfAdsInNullLocations : " + c.getInt(0));
                time_gap = time_gap + c.getInt(0);
            }
            c.close();
        }
    }

    /**
     * Scans ads matching all four location patterns from least to most recently played. It keeps,
     * in mCursorLocality, a fresh query of the first ad whose date range covers today and whose
     * last play is at least time_gap seconds old. If no row qualifies, mCursorLocality stays null
     * and populateCursors moves on to the city tier.
     */
    public void getCursorForLocality() {
        // Only drops the reference; when called from populateCursors, this cursor was already
        // closed there.
        if (mCursorLocality != null) {
            mCursorLocality = null;
        }
        String locality = null, city = null, state = null, country = null;
        if (mScreenSaverActivity instanceof ScreenSaverActivity) {
            locality = mScreenSaverActivity.getLocality();
            city = mScreenSaverActivity.getCity();
            state = mScreenSaverActivity.getState();
            country = mScreenSaverActivity.getCountry();
        }
        // This tier needs all four names; a null in any of them skips the query.
        if (locality != null && city != null && state != null && country != null) {
            locality = "%"+locality+"#%";
            city = "%"+city+"#%";
            state = "%"+state+"#%";
            System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForLocality : locality :" + locality);

            // Sorting by last_played_time ascending makes the loop reach the least recently played
            // ads first, which rotates play among the eligible ads.
            Cursor cursorLocality = mScreenSaverActivity.getContentResolver().query(
                    ITable.SCREEN_SAVER_ADS.URI,
                    null,
                    "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                    new String[] { locality, city, state, country }, "last_played_time ASC");

            if (cursorLocality != null) {
                String ad_id, startDate, endDate, timeGap, lastPlayedTime;
                boolean isTimeGapExceeded, isDateWithinRange;
                // On an empty result moveToFirst leaves the cursor past the end, so the loop body
                // does not run.
                cursorLocality.moveToFirst();
                while (!cursorLocality.isAfterLast()) {
                    ad_id = cursorLocality.getString(cursorLocality.getColumnIndex("ad_id"));
                    startDate = cursorLocality.getString(cursorLocality.getColumnIndex("start_date"));
                    endDate = cursorLocality.getString(cursorLocality.getColumnIndex("end_date"));
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForLocality : ad_id :" + ad_id);
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForLocality : startDate :" + startDate);
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForLocality : endDate :" + endDate);
                    // Rows outside their start and end dates are skipped without looking at their
                    // play history.
                    isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        // time_gap is passed as text and parsed back into an int by
                        // isTimeGapElaspsed.
                        timeGap = time_gap + "";
                        lastPlayedTime = cursorLocality.getString(cursorLocality.getColumnIndex("last_played_time"));
                        System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForLocality : timeGap :" + timeGap);
                        System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForLocality : lastPlayedTime :" + lastPlayedTime);
                        isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        // A row that was never played has a null last_played_time and qualifies
                        // whatever the gap check returned.
                        if (lastPlayedTime == null || isTimeGapExceeded) {
                            // Re-queries by ad_id so the kept cursor holds only the chosen ad. The
                            // scan cursor is then closed and the search ends at this first match.
                            mCursorLocality = mScreenSaverActivity.getContentResolver().query(
                                    ITable.SCREEN_SAVER_ADS.URI,
                                    null,
                                    "ad_id = ? ",
                                    new String[] { ad_id }, null, null);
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
     * Runs the same scan as getCursorForLocality, but for ads with an empty locality whose city,
     * state and country match. It does not read the locality, so this tier still runs when the
     * locality is null.
     */
    public void getCursorForCity() {
        if (mCursorCity != null) {
            mCursorCity = null;
        }
        String city = null, state = null, country = null;
        if (mScreenSaverActivity instanceof ScreenSaverActivity) {
            city = mScreenSaverActivity.getCity();
            state = mScreenSaverActivity.getState();
            country = mScreenSaverActivity.getCountry();
        }
        if (city != null && state != null && country != null) {
            city = "%"+city+"#%";
            state = "%"+state+"#%";
            System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCity : city :" + city);

            Cursor cursorCity = mScreenSaverActivity.getContentResolver().query(
                    ITable.SCREEN_SAVER_ADS.URI,
                    null,
                    "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                    new String[] { "", city, state, country }, "last_played_time ASC");

            if (cursorCity != null) {
                String ad_id, startDate, endDate, timeGap, lastPlayedTime;
                boolean isTimeGapExceeded, isDateWithinRange;
                cursorCity.moveToFirst();
                while (!cursorCity.isAfterLast()) {
                    ad_id = cursorCity.getString(cursorCity.getColumnIndex("ad_id"));
                    startDate = cursorCity.getString(cursorCity.getColumnIndex("start_date"));
                    endDate = cursorCity.getString(cursorCity.getColumnIndex("end_date"));
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCity : ad_id :" + ad_id);
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCity : startDate :" + startDate);
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCity : endDate :" + endDate);
                    isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        timeGap = time_gap + "";
                        lastPlayedTime = cursorCity.getString(cursorCity.getColumnIndex("last_played_time"));
                        System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCity : timeGap :" + timeGap);
                        System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCity : lastPlayedTime :" + lastPlayedTime);
                        isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        if (lastPlayedTime == null || isTimeGapExceeded) {
                            mCursorCity = mScreenSaverActivity.getContentResolver().query(
                                    ITable.SCREEN_SAVER_ADS.URI,
                                    null,
                                    "ad_id = ? ",
                                    new String[] { ad_id }, null, null);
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
     * Scans ads with an empty locality and city whose state pattern and country match. Only state
     * and country have to be known.
     */
    public void getCursorForState() {
        if (mCursorState != null) {
            mCursorState = null;
        }

        String state = null, country = null;
        if (mScreenSaverActivity instanceof ScreenSaverActivity) {
            state = mScreenSaverActivity.getState();
            country = mScreenSaverActivity.getCountry();
        }

        if (state != null && country != null) {
            state = "%"+state+"#%";
            Cursor cursorState = mScreenSaverActivity.getContentResolver().query(
                    ITable.SCREEN_SAVER_ADS.URI,
                    null,
                    "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                    new String[] { "", "", state, country }, "last_played_time ASC");

            if (cursorState != null) {
                String ad_id, startDate, endDate, timeGap, lastPlayedTime;
                boolean isTimeGapExceeded, isDateWithinRange;
                cursorState.moveToFirst();
                while (!cursorState.isAfterLast()) {
                    ad_id = cursorState.getString(cursorState.getColumnIndex("ad_id"));
                    startDate = cursorState.getString(cursorState.getColumnIndex("start_date"));
                    endDate = cursorState.getString(cursorState.getColumnIndex("end_date"));
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForState : ad_id :" + ad_id);
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForState : startDate :" + startDate);
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForState : endDate :" + endDate);
                    isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        timeGap = time_gap + "";
                        lastPlayedTime = cursorState.getString(cursorState.getColumnIndex("last_played_time"));
                        System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForState : timeGap :" + timeGap);
                        System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForState : lastPlayedTime :" + lastPlayedTime);
                        isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForState : isTimeGapExceeded :" + isTimeGapExceeded);
                        if (lastPlayedTime == null || isTimeGapExceeded) {
                            mCursorState = mScreenSaverActivity.getContentResolver().query(
                                    ITable.SCREEN_SAVER_ADS.URI,
                                    null,
                                    "ad_id = ? ",
                                    new String[] { ad_id }, null, null);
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
     * Scans ads with an empty locality, city and state. country is compared without wildcards, so
     * only a stored value equal to it as a LIKE pattern matches.
     */
    public void getCursorForCountry() {
        if (mCursorCountry != null) {
            mCursorCountry = null;
        }
        String country = null;
        if (mScreenSaverActivity instanceof ScreenSaverActivity) {
            country = mScreenSaverActivity.getCountry();
        }
        if (country != null) {
            Cursor cursorCountry = mScreenSaverActivity.getContentResolver().query(
                    ITable.SCREEN_SAVER_ADS.URI,
                    null,
                    "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                    new String[] { "", "", "", country }, "last_played_time ASC");

            if (cursorCountry != null) {
                String ad_id, startDate, endDate, timeGap, lastPlayedTime;
                boolean isTimeGapExceeded, isDateWithinRange;
                cursorCountry.moveToFirst();
                while (!cursorCountry.isAfterLast()) {
                    ad_id = cursorCountry.getString(cursorCountry.getColumnIndex("ad_id"));
                    startDate = cursorCountry.getString(cursorCountry.getColumnIndex("start_date"));
                    endDate = cursorCountry.getString(cursorCountry.getColumnIndex("end_date"));
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCountry : ad_id :" + ad_id);
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCountry : startDate :" + startDate);
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCountry : endDate :" + endDate);
                    isDateWithinRange = isDateWithinRange(startDate, endDate);
                    if (isDateWithinRange) {
                        timeGap = time_gap + "";
                        lastPlayedTime = cursorCountry.getString(cursorCountry.getColumnIndex("last_played_time"));
                        System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCountry : timeGap :" + timeGap);
                        System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCountry : lastPlayedTime :" + lastPlayedTime);
                        isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForCountry : isTimeGapExceeded :" + isTimeGapExceeded);
                        if (lastPlayedTime == null || isTimeGapExceeded) {
                            mCursorCountry = mScreenSaverActivity.getContentResolver().query(
                                    ITable.SCREEN_SAVER_ADS.URI,
                                    null,
                                    "ad_id = ? ",
                                    new String[] { ad_id }, null, null);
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
     * Scans ads whose location columns match the Constants default values. It needs no location
     * from the activity, so this tier runs even when every name is null.
     */
    public void getCursorForNullLocations() {
        if (mCursorForNullLocations != null) {
            mCursorForNullLocations = null;
        }

        Cursor cursorNullLocation = mScreenSaverActivity.getContentResolver().query(
                ITable.SCREEN_SAVER_ADS.URI,
                null,
                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[] { Constants.default_locality, Constants.default_city, Constants.default_state, Constants.default_country }, "last_played_time ASC");

        if (cursorNullLocation != null) {
            String ad_id, startDate, endDate, timeGap, lastPlayedTime;
            boolean isTimeGapExceeded, isDateWithinRange;
            cursorNullLocation.moveToFirst();
            while (!cursorNullLocation.isAfterLast()) {
                ad_id = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("ad_id"));
                startDate = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("start_date"));
                endDate = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("end_date"));
                System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForNullLocations : ad_id :" + ad_id);
                System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForNullLocations : startDate :" + startDate);
                System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForNullLocations : endDate :" + endDate);
                isDateWithinRange = isDateWithinRange(startDate, endDate);
                if (isDateWithinRange) {
                    timeGap = time_gap + "";
                    lastPlayedTime = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("last_played_time"));
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForNullLocations : timeGap :" + timeGap);
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForNullLocations : lastPlayedTime :" + lastPlayedTime);
                    isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                    System.out.println("Kiran : ScreenSaverAdPlayer : getCursorForNullLocations : isTimeGapExceeded :" + isTimeGapExceeded);
                    if (lastPlayedTime == null || isTimeGapExceeded) {
                        mCursorForNullLocations = mScreenSaverActivity.getContentResolver().query(
                                ITable.SCREEN_SAVER_ADS.URI,
                                null,
                                "ad_id = ? ",
                                new String[] { ad_id }, null, null);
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
     * Both bounds are inclusive. The end date is parsed with the same day format and moved one day
     * later, so if the parser returns the start of that day, the ad stays eligible through its
     * whole last day. An ad that starts and ends on the same day is then in range for that one
     * day.
     */
    public boolean isDateWithinRange(String argStartDate, String argEndDate) {
        boolean isDateWithinRange = false;
        long millisStartDate, millisEndDate, millisCurrent;

        millisStartDate = Utils.getMillisFromDateTime(argStartDate, Constants.DATE_FORMAT_YYYY_MM_DD);
        millisEndDate = Utils.getMillisFromDateTime(argEndDate, Constants.DATE_FORMAT_YYYY_MM_DD);
        millisEndDate = millisEndDate + Constants.MILLIS_IN_A_DAY;
        millisCurrent = System.currentTimeMillis();

        if (millisCurrent >= millisStartDate && millisCurrent <= millisEndDate) {
            isDateWithinRange = true;
        }
        return isDateWithinRange;
    }

    /**
     * argTimeGap is a whole number of seconds as text. With time_gap 50 the gap is 50000 ms, so an
     * ad last played 40 s ago is rejected and one played 60 s ago is accepted. argLastPlayedTime
     * must be in Constants.DATE_TIME_FORMAT, the format getCurrentDateTime writes. With a gap of
     * 0, any stamp not in the future passes.
     */
    public boolean isTimeGapElaspsed(String argLastPlayedTime, String argTimeGap) {
        boolean isTimeGapElapsed = false;
        long millisLastPlayedTime, millisTimeGap, millisCurrent, millisTimeDifference;

        millisLastPlayedTime = Utils.getMillisFromDateTime(argLastPlayedTime, Constants.DATE_TIME_FORMAT);
        millisTimeGap = Integer.parseInt(argTimeGap) * 1000;
        millisCurrent = System.currentTimeMillis();
        millisTimeDifference = millisCurrent - millisLastPlayedTime;

        if (millisTimeDifference >= millisTimeGap) {
            isTimeGapElapsed = true;
        }
        return isTimeGapElapsed;
    }

    /**
     * Formats a millisecond timestamp with android.text.format.DateFormat using the given pattern.
     */
    public static String getDateTime(long dateInMilliseconds, String dateFormat) {
        return DateFormat.format(dateFormat, dateInMilliseconds).toString();
    }

    /**
     * Formats the current time with the given pattern.
     */
    public static String getCurrentDateTime(String format) {
        return DateFormat.format(format, System.currentTimeMillis()).toString();
    }

    /**
     * This default format is the one isTimeGapElaspsed parses, so last_played_time stamps written
     * through it can be read back.
     */
    public static String getCurrentDateTime() {
        return DateFormat.format(Constants.DATE_TIME_FORMAT, System.currentTimeMillis()).toString();
    }

    /**
     * Plays the ad in the first non-empty cursor, in tier order. The checker timer is stopped up
     * front so a successful play ends the 5 s polling. If the ad's local file is missing, the ad is
     * stamped as played, polling restarts and populateCursors moves on to the next ad after 5 s.
     */
    public void playScreenSaverAd() {
        stopAdCheckerTimer();
        boolean isActivityVisble;
        // Visibility is checked again here. If it is now false, nothing plays, and because the
        // timer was just stopped, polling ends.
        isActivityVisble = Utils.isMainAppBeingWatched(mScreenSaverActivity);

        if (isActivityVisble) {
            // After populateCursors only one of these cursors can be non-empty, but the chain
            // still checks them in tier order.
            if (mCursorLocality != null && mCursorLocality.getCount() > 0) {
                String camp_name = "", url = "", more_info = "", view_mode = "", is_filler_ad = "", view_name = "", duration = "";
                // getFileFromCursor must run before the getString calls, because its moveToFirst
                // places the cursor on the row they read.
                Uri uri = getFileFromCursor(mCursorLocality);
                url = mCursorLocality.getString(mCursorLocality.getColumnIndex("url"));
                camp_name = mCursorLocality.getString(mCursorLocality.getColumnIndex("ad_name"));
                more_info = mCursorLocality.getString(mCursorLocality.getColumnIndex("more_info"));
                view_mode = mCursorLocality.getString(mCursorLocality.getColumnIndex("view_mode"));
                view_name = mCursorLocality.getString(mCursorLocality.getColumnIndex("view_name"));
                duration = mCursorLocality.getString(mCursorLocality.getColumnIndex("duration"));
                is_filler_ad = mCursorLocality.getString(mCursorLocality.getColumnIndex("is_filler_ad"));
                // A missing filler flag is treated as No.
                if (is_filler_ad == null) {is_filler_ad = "No";}

                // The ad plays only if its file is already in the Movies directory; an empty url
                // gives a null Uri and counts as missing.
                if (checkFileExists(uri)) {
                    playScreenSaver(mCursorLocality, uri, url, camp_name, more_info, view_mode, view_name, duration, is_filler_ad);
                } else {
                    // Stamping the ad as played makes the next run skip it until time_gap seconds
                    // pass, so the 5 s retry can reach another ad. Stopping before starting keeps
                    // a single Timer alive, because startAdCheckerTimer replaces the field without
                    // cancelling the old timer.
                    updateLastPlayedTimeAndImpressions(mCursorLocality);
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
                // Returning here means at most one ad is handled per call.
                return;
            } else if (mCursorCity != null && mCursorCity.getCount() > 0) {
                String camp_name = "", url = "", more_info = "", view_mode = "", is_filler_ad = "", view_name, duration;
                Uri uri = getFileFromCursor(mCursorCity);
                url = mCursorCity.getString(mCursorCity.getColumnIndex("url"));
                camp_name = mCursorCity.getString(mCursorCity.getColumnIndex("ad_name"));
                more_info = mCursorCity.getString(mCursorCity.getColumnIndex("more_info"));
                view_mode = mCursorCity.getString(mCursorCity.getColumnIndex("view_mode"));
                view_name = mCursorCity.getString(mCursorCity.getColumnIndex("view_name"));
                System.out.println("Kiran : ScreenSaverAdPlayer : playScreenSaverAd : mCursorCity : camp_name :" + camp_name);
                duration = mCursorCity.getString(mCursorCity.getColumnIndex("duration"));
                is_filler_ad = mCursorCity.getString(mCursorCity.getColumnIndex("is_filler_ad"));
                if (is_filler_ad == null) {is_filler_ad = "No";}

                if (checkFileExists(uri)) {
                    playScreenSaver(mCursorCity, uri, url, camp_name, more_info, view_mode, view_name, duration, is_filler_ad);
                } else {
                    updateLastPlayedTimeAndImpressions(mCursorCity);
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
                return;
            } else if (mCursorState != null && mCursorState.getCount() > 0) {
                String camp_name = "", url = "", more_info = "", view_mode = "", is_filler_ad = "", view_name, duration;
                Uri uri = getFileFromCursor(mCursorState);
                url = mCursorState.getString(mCursorState.getColumnIndex("url"));
                camp_name = mCursorState.getString(mCursorState.getColumnIndex("ad_name"));
                more_info = mCursorState.getString(mCursorState.getColumnIndex("more_info"));
                view_mode = mCursorState.getString(mCursorState.getColumnIndex("view_mode"));
                view_name = mCursorState.getString(mCursorState.getColumnIndex("view_name"));
                System.out.println("Kiran : ScreenSaverAdPlayer : playScreenSaverAd : mCursorState : camp_name :" + camp_name);
                duration = mCursorState.getString(mCursorState.getColumnIndex("duration"));
                is_filler_ad = mCursorState.getString(mCursorState.getColumnIndex("is_filler_ad"));
                if (is_filler_ad == null) {is_filler_ad = "No";}

                if (checkFileExists(uri)) {
                    playScreenSaver(mCursorState, uri, url, camp_name, more_info, view_mode, view_name, duration, is_filler_ad);
                } else {
                    updateLastPlayedTimeAndImpressions(mCursorState);
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
                return;
            } else if (mCursorCountry != null && mCursorCountry.getCount() > 0) {
                String camp_name = "", url = "", more_info = "", view_mode = "", is_filler_ad = "", view_name, duration;
                Uri uri = getFileFromCursor(mCursorCountry);
                url = mCursorCountry.getString(mCursorCountry.getColumnIndex("url"));
                camp_name = mCursorCountry.getString(mCursorCountry.getColumnIndex("ad_name"));
                more_info = mCursorCountry.getString(mCursorCountry.getColumnIndex("more_info"));
                view_mode = mCursorCountry.getString(mCursorCountry.getColumnIndex("view_mode"));
                view_name = mCursorCountry.getString(mCursorCountry.getColumnIndex("view_name"));
                System.out.println("Kiran : ScreenSaverAdPlayer : playScreenSaverAd : mCursorCountry : camp_name :" + camp_name);
                duration = mCursorCountry.getString(mCursorCountry.getColumnIndex("duration"));
                is_filler_ad = mCursorCountry.getString(mCursorCountry.getColumnIndex("is_filler_ad"));
                if (is_filler_ad == null) {is_filler_ad = "No";}

                if (checkFileExists(uri)) {
                    playScreenSaver(mCursorCountry, uri, url, camp_name, more_info, view_mode, view_name, duration, is_filler_ad);
                } else {
                    updateLastPlayedTimeAndImpressions(mCursorCountry);
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
                return;
            } else if (mCursorForNullLocations != null && mCursorForNullLocations.getCount() > 0) {
                String camp_name = "", url = "", more_info = "", view_mode = "", is_filler_ad = "", view_name, duration;
                Uri uri = getFileFromCursor(mCursorForNullLocations);
                url = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("url"));
                camp_name = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("ad_name"));
                more_info = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("more_info"));
                view_mode = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("view_mode"));
                view_name = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("view_name"));
                System.out.println("Kiran : ScreenSaverAdPlayer : playScreenSaverAd : mCursorForNullLocations : camp_name :" + camp_name);
                duration = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("duration"));
                is_filler_ad = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("is_filler_ad"));
                if (is_filler_ad == null) {is_filler_ad = "No";}

                if (checkFileExists(uri)) {
                    playScreenSaver(mCursorForNullLocations, uri, url, camp_name, more_info, view_mode, view_name, duration, is_filler_ad);
                } else {
                    updateLastPlayedTimeAndImpressions(mCursorForNullLocations);
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
                return;
            }
        }
    }

    /**
     * Writes only last_played_time, in the format isTimeGapElaspsed parses. That stamp is what
     * moves the ad to the back of the ascending last_played_time order.
     */
    public void updateLastPlayedTimeAndImpressions(Cursor argCursor) {
        ContentValues cv = new ContentValues();
        cv.put("last_played_time", getCurrentDateTime());
        updateRow(argCursor, cv);
    }

    /**
     * Moves the cursor to its first row to read ad_id, then updates every row with that ad_id. The
     * change of cursor position is a side effect the caller keeps.
     */
    public void updateRow(Cursor argCursor, ContentValues argCV) {
        argCursor.moveToFirst();
        String ad_id = argCursor.getString(argCursor.getColumnIndex("ad_id"));
        mScreenSaverActivity.getContentResolver().update(
                ITable.SCREEN_SAVER_ADS.URI,
                argCV, "ad_id = ? ",
                new String[] { ad_id });
    }

    /**
     * Records the play before handing the values to the activity. argUrl and argIsFillerAd must be
     * non-null, since toString is called on each; a missing duration shows the ad for 10 s.
     */
    public void playScreenSaver(Cursor argCursor, Uri argUri, String argUrl, String argCampName, String argMoreInfo, String argViewMode, String argViewName, String argDuration, String argIsFillerAd) {
        if (argDuration == null) {
            argDuration = "10";
        }

        System.out.println("Kiran : ScreenSaverAdPlayer : playScreenSaver : argUri :" + argUri.toString());
        System.out.println("Kiran : ScreenSaverAdPlayer : playScreenSaver : argUrl :" + argUrl.toString());
        System.out.println("Kiran : ScreenSaverAdPlayer : playScreenSaver : duration :" + argDuration.toString());
        System.out.println("Kiran : ScreenSaverAdPlayer : playScreenSaver : is_filler_ad :" + argIsFillerAd.toString());
        // The play is stamped before setValues, so the ad already counts as played when the
        // activity receives it.
        updateLastPlayedTimeAndImpressions(argCursor);
        // The local file Uri goes in as text in the first argument, with the remote url passed
        // next to it.
        mScreenSaverActivity.setValues(argUri.toString(), argUrl, argCampName, argMoreInfo, argViewMode, argViewName, argDuration, argIsFillerAd);
    }

    /**
     * Shows the bundled raw resource with fixed metadata, a 10 s duration and the filler flag Yes.
     * It writes nothing to the ad table, so choosing it does not affect later rotations.
     */
    public void playRawScreenSaverAd() {
        // As in playScreenSaverAd, a pending checker would otherwise show this ad again every 5 s.
        stopAdCheckerTimer();
        System.out.println("Kiran : ScreenSaverAdPlayer : playRawScreenSaverAd : ");
        // An android.resource Uri built from the package name and resource id addresses the file
        // inside the app package, so it needs no copy in the Movies directory.
        String path = "android.resource://" + mScreenSaverActivity.getPackageName() + "/" + R.raw.default_ad_25;
        Uri uri = Uri.parse(path);
        System.out.println("Kiran : ScreenSaverAdPlayer : playRawScreenSaverAd : uri :" + uri.toString());
        mScreenSaverActivity.setValues(uri.toString(), "justap_default_url", "justap_default_ad_name", "Your feedback is valuable for us", "default", "default", "10", "Yes");
    }

    /**
     * Looks only at the last path segment of the Uri and checks for a file of that name in the
     * app's external Movies directory; the rest of the path is ignored. Null or empty input
     * returns false.
     */
    public boolean checkFileExists(Uri argUrl) {
        boolean exists = false;
        System.out.println("Kiran : ScreenSaverAdPlayer : playScreenSaverAd : checkFileExists : argUrl :" + argUrl);
        if (argUrl != null && !TextUtils.isEmpty(argUrl.toString())) {
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), argUrl.getLastPathSegment());
            if (file != null) {
                exists = file.exists();
            }
        }
        return exists;
    }

    /**
     * Reads the url column of the first row, stores it in chkURL and maps it to a local file Uri.
     * An empty or null url returns null, which playScreenSaverAd treats as a missing file. It also
     * leaves the cursor on its first row for the caller's reads.
     */
    public Uri getFileFromCursor(Cursor argCursor) {
        Uri uri = null;
        if (argCursor != null) {
            argCursor.moveToFirst();
            chkURL = argCursor.getString(argCursor.getColumnIndex("url"));
            if(TextUtils.isEmpty(chkURL)){
                return uri;
            }else{
                uri = getUriFromUrl(chkURL);
            }
        }
        return uri;
    }

    /**
     * Keeps only the file name from the remote url: a url whose path ends in /ads/promo.mp4 maps
     * to promo.mp4 in the external Movies directory. A query string is dropped because it is not
     * part of the path. Two urls that end in the same file name map to the same local file.
     */
    public Uri getUriFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getLastPathSegment();         //Getting File name without parsing whole url
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), path);
        return Uri.fromFile(file);
    }

    /**
     * Starts watching the external Movies directory, where ad files are looked up, for every event
     * type. When getExternalFilesDir returns null, no observer is created and mFileObserver stays
     * null.
     */
    public void addFileObserver() {
        File file = mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (file != null) {
            mFileObserver = new FileObserver(file.getPath(), FileObserver.ALL_EVENTS) {
                @Override
                public void onEvent(int event, String path) {
                }
            };
            mFileObserver.startWatching();
        }
    }

    /**
     * The first check runs 5000 ms after scheduling and then every 5000 ms, on the main thread,
     * until stopAdCheckerTimer cancels it.
     */
    public void startAdCheckerTimer() {
        System.out.println("Kiran : ScreenSaverAdPlayer : startAdCheckerTimer");
        // Each call creates a new Timer and overwrites the field, so callers stop any previous
        // timer first.
        timerAdChecker = new Timer();
        timerAdChecker.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread. populateCursors queries through
                // the activity and may call setValues, so the call is posted to the UI thread.
                mScreenSaverActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateCursors();
                    }
                });
            }
        }, 5000, 5000);
    }

    /**
     * Cancelling discards the scheduled runs, but a populateCursors call already posted to the UI
     * thread can still run. Setting the field to null makes repeated calls do nothing.
     */
    public void stopAdCheckerTimer() {
        if (timerAdChecker != null) {
            timerAdChecker.cancel();
            timerAdChecker = null;
        }
    }
}
