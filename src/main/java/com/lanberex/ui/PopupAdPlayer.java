/*
 * Picks the next popup ad from the POPUP_ADS content provider and hands it to PopUpAdsActivity. A
 * pass, populateCursors, first sets time_gap from how many ads match the activity's location. It
 * then tries tiers from most to least specific (locality, city, state, country, default-location
 * rows), taking the first ad in ascending last_played_time order that is inside its date range and
 * due again. That row sits alone in one of five cursor fields, which playPopupAd reads. A locally
 * stored ad is stamped and passed to setValues; a missing file is stamped and a 5-second timer
 * reruns the pass; no ad finishes the activity.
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

public class PopupAdPlayer {

    /**
     * Used for the external Movies directory lookups in checkFileExists, getUriFromUrl and
     * addFileObserver.
     */
    private Context mContext;
    private SharedPrefHandler mSharedPrefHandler;
    /**
     * Set only when the constructor's context is a PopUpAdsActivity and null otherwise; every
     * provider query, visibility check and playback call goes through it.
     */
    private PopUpAdsActivity mPopUpAdsActivity;
    private FileObserver mFileObserver;
    /**
     * Non-null only between startAdCheckerTimer and the next stopAdCheckerTimer; each start makes
     * a new Timer.
     */
    private Timer timerAdChecker;

    /**
     * After a pass at most one of these holds a row: populateCursors nulls all five, then stops at
     * the first tier whose getter finds a due ad. Each cursor is a single-ad re-query by ad_id,
     * not the tier scan.
     */
    private Cursor mCursorLocality, mCursorCity, mCursorState, mCursorCountry, mCursorForNullLocations;
    private String DATE;
    private String NAME;
    private String LOCATION;
    private String TAXI_NUMBER;
    private String ACTIVE_SCREEN;

    /**
     * Minimum wait in seconds before the same ad is due again, rebuilt at the start of each pass;
     * the getCursorFor* methods hand it to isTimeGapElaspsed as a string.
     */
    private long time_gap;
    /**
     * Running total of matching ads, reset to zero and summed by the getNumOfAdsIn* methods within
     * calculateTimeGap.
     */
    private int numOfAds;

    public PopupAdPlayer(Context argContext) {
        mContext = argContext;
        mSharedPrefHandler = SharedPrefHandler.getInstance(mContext);

        System.out.println("Sam : PopupAdPlayer : Constructor : Start");

        // The order matters: populateCursors and everything it calls read mPopUpAdsActivity, which
        // selectActivity sets. Constructing the player therefore starts the first selection pass
        // at once.
        selectActivity();
        addFileObserver();
        // This first pass may already call setValues on the activity or finish it.
        populateCursors();

        System.out.println("Sam : PopupAdPlayer : Constructor : End");
    }

    /**
     * Casts only when the context is a PopUpAdsActivity; for any other context the field keeps its
     * previous value, which is null right after construction.
     */
    public void selectActivity() {
        if (mContext instanceof PopUpAdsActivity) {
            mPopUpAdsActivity = (PopUpAdsActivity) mContext;
        }
    }

    /**
     * Runs one full selection pass; it is also the body of the retry timer, which runs it on the
     * main thread too.
     */
    public void populateCursors() {

        // The gap is computed before any tier is searched because each getCursorFor* method
        // compares an ad's last play against time_gap.
        calculateTimeGap();

        System.out.println("Sam : PopupAdPlayer : populateCursors : Start");

        // Closed and cleared first so playPopupAd, which takes the first non-empty cursor in tier
        // order, never sees a row left from an earlier pass.
        for (Cursor cursor : new Cursor[]{mCursorForNullLocations, mCursorCountry, mCursorState, mCursorCity, mCursorLocality}) {
            if (cursor != null) {
                cursor.close();
            }
        }
        mCursorForNullLocations = null;
        mCursorCountry = null;
        mCursorState  = null;
        mCursorCity = null;
        mCursorLocality = null;

        // When the activity isn't watched the pass ends here with all cursors empty, and this
        // method starts no timer. A timer that is already running keeps repeating the pass every 5
        // seconds, because only playPopupAd stops it.
        boolean isActivityVisible = Utils.isMainAppBeingWatched(mPopUpAdsActivity);

        if (isActivityVisible) {

            // Each getter fills its cursor only with a due ad, so a non-empty result means the
            // search can stop; otherwise the next, broader tier is tried.
            getCursorForLocality();
            if (mCursorLocality != null && mCursorLocality.getCount() != 0) {
                System.out.println("Sam : PopupAdPlayer : getCursorForLocality : playPopupAd");
                playPopupAd();
            } else {
                getCursorForCity();
                if (mCursorCity != null && mCursorCity.getCount() != 0) {
                    System.out.println("Sam : PopupAdPlayer : getCursorForCity : playPopupAd");
                    playPopupAd();
                } else {
                    getCursorForState();
                    if (mCursorState != null && mCursorState.getCount() != 0) {
                        System.out.println("Sam : PopupAdPlayer : getCursorForState : playPopupAd");
                        playPopupAd();
                    } else {
                        getCursorForCountry();
                        if (mCursorCountry != null && mCursorCountry.getCount() != 0) {
                            System.out.println("Sam : PopupAdPlayer : getCursorForCountry : playPopupAd");
                            playPopupAd();
                        } else {
                            getCursorForNullLocations();
                            if (mCursorForNullLocations != null && mCursorForNullLocations.getCount() != 0) {
                                System.out.println("Sam : PopupAdPlayer : getCursorForNullLocations : playPopupAd");
                                playPopupAd();
                            } else {
                                System.out.println("Sam : PopupAdPlayer : getCursorForAll : null : playRawPopupAd");
                                // Reached only when all five tiers came back empty, and it ends
                                // the activity rather than showing anything.
                                playRawPopupAd();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs a full fresh pass. Because playPopup stamped the previous ad's last_played_time, that
     * ad is not due again until time_gap has passed, unless time_gap is zero.
     */
    public void playNextPopupAd() {
        populateCursors();
    }



    /**
     * Sets time_gap to the number of ads matching the current location times a per-ad share of
     * POPUP_ADS_TIMER.
     */
    public void calculateTimeGap() {

        // Reset each pass because the getNumOfAdsIn* methods only add to it.
        numOfAds = 0;

        String locality = null;
        String city = null;
        String state = null;
        String country = null;

        // Also false when the field is null, which leaves all four names null.
        if (mPopUpAdsActivity instanceof PopUpAdsActivity) {

            locality = mPopUpAdsActivity.getLocality();
            city = mPopUpAdsActivity.getCity();
            state = mPopUpAdsActivity.getState();
            country = mPopUpAdsActivity.getCountry();

        }

        // Wrapping makes each name match anywhere inside a '#'-separated column value: a city
        // column holding 'A#B#' matches both '%A#%' and '%B#%'. A null name becomes the pattern
        // '%null#%'. Country is left unwrapped, so it must match the whole column value.
        locality = '%' + locality + "#%";
        city = '%' + city + "#%";
        state = '%' + state + "#%";

        System.out.println("Sam : PopupAdPlayer : calculateTimeGap : loc,city,state,country :" + locality + "," + city + "," + state + "," + country + "," + "End");

        // The four counts use the same tier filters as the getCursorFor* methods but ignore dates
        // and last_played_time, so expired or recently played ads still add to the total. Ads in
        // every tier are summed, even though a pass plays from one tier only.
        getNumOfAdsInLocality(locality, city, state, country);
        getNumOfAdsInCity(locality, city, state, country);
        getNumOfAdsInState(locality, city, state, country);
        getNumOfAdsInCountry(locality, city, state, country);
        // Default-location ads are counted only when no location tier has any ad, just as a pass
        // reaches that tier last.
        if (numOfAds <= 0) {
            getNumOfAdsInNullLocations();
        }

        try {
            System.out.println("Sam : PopupAdPlayer : calculateTimeGap : numOfAds :" + numOfAds);
            // POPUP_ADS_TIMER / 2000L is long division and truncates first: with a constant of
            // 5000 each ad adds 2 seconds, so 3 matching ads give a 6-second gap. Zero ads give a
            // zero gap.
            time_gap = (numOfAds * (Constants.POPUP_ADS_TIMER / 2000L));
            System.out.println("Sam : PopupAdPlayer : calculateTimeGap : time_gap :" + time_gap + " sec");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts ads targeted at this exact locality, city, state and country, and adds the single
     * COUNT value to numOfAds.
     */
    public void getNumOfAdsInLocality(String locality, String city, String state, String country) {

        Cursor c = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI,
                new String[]{"COUNT(_id)"},
                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[]{locality, city, state, country}, null);

        // The COUNT query yields one row; these checks skip the add when the provider returns no
        // cursor or no row, and the cursor is closed either way.
        if (c != null) {
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    System.out.println("Sam : PopupAdPlayer : getNumOfAdsInLocality : " + c.getInt(0));
                    numOfAds += c.getInt(0);
                }
            }
            c.close();
        }
    }

    /**
     * Counts city-level ads. The empty pattern bound for locality matches only an empty locality,
     * never NULL or a named one, so ads tied to a particular locality are not counted again here.
     */
    public void getNumOfAdsInCity(String locality, String city, String state, String country) {

        Cursor c = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI,
                new String[]{"COUNT(_id)"},

                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[]{"", city, state, country}, null);

        if (c != null) {
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    System.out.println("Sam : PopupAdPlayer : getNumOfAdsInCity : " + c.getInt(0));
                    numOfAds += c.getInt(0);
                }
            }
            c.close();
        }
    }

    /**
     * Counts state-level ads, whose locality and city are both empty.
     */
    public void getNumOfAdsInState(String locality, String city, String state, String country) {

        Cursor c = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI,
                new String[]{"COUNT(_id)"},

                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[]{"", "", state, country}, null);

        if (c != null) {
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    numOfAds += c.getInt(0);
                    System.out.println("Sam : PopupAdPlayer : getNumOfAdsInState : " + c.getInt(0));
                }
            }
            c.close();
        }
    }

    /**
     * Counts country-level ads, whose locality, city and state are all empty; country is matched
     * as a whole value.
     */
    public void getNumOfAdsInCountry(String locality, String city, String state, String country) {

        Cursor c = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI,
                new String[]{"COUNT(_id)"},

                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[]{"", "", "", country}, null);

        if (c != null) {
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    System.out.println("Sam : PopupAdPlayer : getNumOfAdsInCountry : " + c.getInt(0));
                    numOfAds += c.getInt(0);
                }
            }
            c.close();
        }
    }

    /**
     * Counts rows whose four columns match the default-location constants used as LIKE patterns,
     * the same rows that getCursorForNullLocations searches.
     */
    public void getNumOfAdsInNullLocations() {

        Cursor c = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI,
                new String[]{"COUNT(_id)"},

                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[]{Constants.default_locality, Constants.default_city, Constants.default_state, Constants.default_country}, null);

        if (c != null) {
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    System.out.println("Sam : PopupAdPlayer : getNumOfAdsInNullLocations : " + c.getInt(0));
                    numOfAds += c.getInt(0);
                }
            }
            c.close();
        }
    }

    /**
     * Fills mCursorLocality with a due ad targeted at the exact locality. It leaves the field null
     * when any location name is missing, no row matches, or no row is both in range and due.
     */
    public void getCursorForLocality() {

        if (mCursorLocality != null) {
            mCursorLocality = null;
        }

        String locality = null;
        String city = null;
        String state = null;
        String country = null;

        if (mPopUpAdsActivity instanceof PopUpAdsActivity) {
            locality = mPopUpAdsActivity.getLocality();
            city = mPopUpAdsActivity.getCity();
            state = mPopUpAdsActivity.getState();
            country = mPopUpAdsActivity.getCountry();
        }

        // All four names are required because the query binds each one.
        if (locality != null) {
            if (city != null) {
                if (state != null) {
                    if (country != null) {

                        // Same '#'-list patterns as in calculateTimeGap, so counts and selection
                        // see the same rows.
                        locality = '%' + locality + "#%";
                        city = '%' + city + "#%";
                        state = '%' + state + "#%";

                        System.out.println("Sam : PopupAdPlayer : getCursorForLocality : locality :" + locality);

                        // Rows arrive in ascending last_played_time order, so the first due row
                        // wins. On a cursor with no rows, moveToFirst leaves it after the last row
                        // and the loop body never runs.
                        Cursor cursorLocality = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI, null,
                                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                                new String[]{locality, city, state, country}, "last_played_time ASC");

                        if (cursorLocality != null) {
                            cursorLocality.moveToFirst();
                            while (!cursorLocality.isAfterLast()) {

                                String ad_id = cursorLocality.getString(cursorLocality.getColumnIndex("ad_id"));
                                String startDate = cursorLocality.getString(cursorLocality.getColumnIndex("start_date"));
                                String endDate = cursorLocality.getString(cursorLocality.getColumnIndex("end_date"));

                                System.out.println("Sam : PopupAdPlayer : getCursorForLocality : ad_id :" + ad_id);
                                System.out.println("Sam : PopupAdPlayer : getCursorForLocality : startDate :" + startDate);
                                System.out.println("Sam : PopupAdPlayer : getCursorForLocality : endDate :" + endDate);

                                // Parse end date and add 1 more day to it so that last day will be included to play the ads for that day.
                                boolean isDateWithinRange = isDateWithinRange(startDate, endDate);

                                // Out-of-range rows are passed over without checking the gap.
                                if (isDateWithinRange) {

                                    String timeGap = time_gap + "";
                                    boolean isTimeGapExceeded;
                                    String lastPlayedTime = cursorLocality.getString(cursorLocality.getColumnIndex("last_played_time"));

                                    System.out.println("Sam : PopupAdPlayer : getCursorForLocality : timeGap :" + timeGap);
                                    System.out.println("Sam : PopupAdPlayer : getCursorForLocality : lastPlayedTime :" + lastPlayedTime);

                                    // With a gap of 6, an ad last played 4 seconds ago is skipped,
                                    // and one played 6 or more seconds ago is taken.
                                    isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);

                                    // A row never played counts as due whatever isTimeGapElaspsed
                                    // returned.
                                    if (lastPlayedTime == null || isTimeGapExceeded) {
                                        // The chosen ad is re-queried by ad_id into its own
                                        // cursor, because the scanning cursor is closed here and
                                        // playPopupAd and updateRow later read the ad from this
                                        // cursor's first row.
                                        mCursorLocality = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI, null, "ad_id = ? ", new String[]{ad_id}, null, null);
                                        cursorLocality.close();
                                        return;
                                    }
                                }

                                cursorLocality.moveToNext();
                            }
                            // Reached when the scan ends without a pick; mCursorLocality stays
                            // null, so the pass falls through to the city tier.
                            cursorLocality.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same scan as getCursorForLocality, but over city-level rows whose locality is empty.
     */
    public void getCursorForCity() {

        if (mCursorCity != null) {
            mCursorCity = null;
        }

        String city = null;
        String state = null;
        String country = null;

        if (mPopUpAdsActivity instanceof PopUpAdsActivity) {
            city = mPopUpAdsActivity.getCity();
            state = mPopUpAdsActivity.getState();
            country = mPopUpAdsActivity.getCountry();
        }

        // The activity's locality is not read, so this tier is tried even when the locality is
        // null.
        if (city != null) {
            if (state != null) {
                if (country != null) {

                    city = '%' + city + "#%";
                    state = '%' + state + "#%";

                    System.out.println("Sam : PopupAdPlayer : getCursorForCity : city :" + city);

                    // Only city and state are wrapped as '#' list patterns; country is bound as it
                    // is.
                    Cursor cursorCity = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI, null,
                            "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                            new String[]{"", city, state, country}, "last_played_time ASC");

                    if (cursorCity != null) {
                        cursorCity.moveToFirst();
                        while (!cursorCity.isAfterLast()) {

                            String ad_id = cursorCity.getString(cursorCity.getColumnIndex("ad_id"));
                            String startDate = cursorCity.getString(cursorCity.getColumnIndex("start_date"));
                            String endDate = cursorCity.getString(cursorCity.getColumnIndex("end_date"));

                            System.out.println("Sam : PopupAdPlayer : getCursorForCity : ad_id :" + ad_id);
                            System.out.println("Sam : PopupAdPlayer : getCursorForCity : startDate :" + startDate);
                            System.out.println("Sam : PopupAdPlayer : getCursorForCity : endDate :" + endDate);

                            // Parse end date and add 1 more day to it so that last day will be included to play the ads for that day.
                            boolean isDateWithinRange = isDateWithinRange(startDate, endDate);

                            if (isDateWithinRange) {

                                String timeGap = time_gap + "";
                                boolean isTimeGapExceeded;
                                String lastPlayedTime = cursorCity.getString(cursorCity.getColumnIndex("last_played_time"));

                                System.out.println("Sam : PopupAdPlayer : getCursorForCity : timeGap :" + timeGap);
                                System.out.println("Sam : PopupAdPlayer : getCursorForCity : lastPlayedTime :" + lastPlayedTime);

                                isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);

                                if (lastPlayedTime == null || isTimeGapExceeded) {
                                    mCursorCity = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI, null, "ad_id = ? ", new String[]{ad_id}, null, null);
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
        }
    }

    /**
     * Scans state-level rows, with locality and city bound as empty patterns, using the same date
     * and gap tests as the other tiers.
     */
    public void getCursorForState() {

        if (mCursorState != null) {
            mCursorState = null;
        }

        String state = null;
        String country = null;

        if (mPopUpAdsActivity instanceof PopUpAdsActivity) {
            state = mPopUpAdsActivity.getState();
            country = mPopUpAdsActivity.getCountry();
        }

        // Only state and country are required here.
        if (state != null) {
            if (country != null) {

                state = '%' + state + "#%";

                Cursor cursorState = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI, null,
                        "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                        new String[]{"", "", state, country}, "last_played_time ASC");

                if (cursorState != null) {
                    cursorState.moveToFirst();
                    while (!cursorState.isAfterLast()) {

                        String ad_id = cursorState.getString(cursorState.getColumnIndex("ad_id"));
                        String startDate = cursorState.getString(cursorState.getColumnIndex("start_date"));
                        String endDate = cursorState.getString(cursorState.getColumnIndex("end_date"));

                        System.out.println("Sam : PopupAdPlayer : getCursorForState : ad_id :" + ad_id);
                        System.out.println("Sam : PopupAdPlayer : getCursorForState : startDate :" + startDate);
                        System.out.println("Sam : PopupAdPlayer : getCursorForState : endDate :" + endDate);

                        // Parse end date and add 1 more day to it so that last day will be included to play the ads for that day.
                        boolean isDateWithinRange = isDateWithinRange(startDate, endDate);

                        if (isDateWithinRange) {

                            String timeGap = time_gap + "";
                            boolean isTimeGapExceeded;
                            String lastPlayedTime = cursorState.getString(cursorState.getColumnIndex("last_played_time"));

                            System.out.println("Sam : PopupAdPlayer : getCursorForState : timeGap :" + timeGap);
                            System.out.println("Sam : PopupAdPlayer : getCursorForState : lastPlayedTime :" + lastPlayedTime);

                            isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                            System.out.println("Sam : PopupAdPlayer : getCursorForState : isTimeGapExceeded :" + isTimeGapExceeded);

                            if (lastPlayedTime == null || isTimeGapExceeded) {
                                mCursorState = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI, null, "ad_id = ? ", new String[]{ad_id}, null, null);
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
    }

    /**
     * Scans country-level rows; only the country name is required, and it is matched as a whole
     * column value.
     */
    public void getCursorForCountry() {

        if (mCursorCountry != null) {
            mCursorCountry = null;
        }

        String country = null;

        if (mPopUpAdsActivity instanceof PopUpAdsActivity) {
            country = mPopUpAdsActivity.getCountry();
        }

        if (country != null) {
            Cursor cursorCountry = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI, null,
                    "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                    new String[]{"", "", "", country}, "last_played_time ASC");

            if (cursorCountry != null) {
                cursorCountry.moveToFirst();
                while (!cursorCountry.isAfterLast()) {

                    String ad_id = cursorCountry.getString(cursorCountry.getColumnIndex("ad_id"));
                    String startDate = cursorCountry.getString(cursorCountry.getColumnIndex("start_date"));
                    String endDate = cursorCountry.getString(cursorCountry.getColumnIndex("end_date"));

                    System.out.println("Sam : PopupAdPlayer : getCursorForCountry : ad_id :" + ad_id);
                    System.out.println("Sam : PopupAdPlayer : getCursorForCountry : startDate :" + startDate);
                    System.out.println("Sam : PopupAdPlayer : getCursorForCountry : endDate :" + endDate);

                    // Parse end date and add 1 more day to it so that last day will be included to play the ads for that day.
                    boolean isDateWithinRange = isDateWithinRange(startDate, endDate);

                    if (isDateWithinRange) {

                        String timeGap = time_gap + "";
                        boolean isTimeGapExceeded;
                        String lastPlayedTime = cursorCountry.getString(cursorCountry.getColumnIndex("last_played_time"));

                        System.out.println("Sam : PopupAdPlayer : getCursorForCountry : timeGap :" + timeGap);
                        System.out.println("Sam : PopupAdPlayer : getCursorForCountry : lastPlayedTime :" + lastPlayedTime);

                        isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                        System.out.println("Sam : PopupAdPlayer : getCursorForCountry : isTimeGapExceeded :" + isTimeGapExceeded);

                        if (lastPlayedTime == null || isTimeGapExceeded) {
                            mCursorCountry = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI, null, "ad_id = ? ", new String[]{ad_id}, null, null);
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
     * Last tier: scans rows matching the default-location constants. It does not depend on the
     * activity's location, so it runs even when every name is null.
     */
    public void getCursorForNullLocations() {

        if (mCursorForNullLocations != null) {
            mCursorForNullLocations = null;
        }

        Cursor cursorNullLocation = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI, null,
                "locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
                new String[]{Constants.default_locality, Constants.default_city, Constants.default_state, Constants.default_country}, "last_played_time ASC");

        if (cursorNullLocation != null) {
            cursorNullLocation.moveToFirst();
            while (!cursorNullLocation.isAfterLast()) {

                String ad_id = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("ad_id"));
                String startDate = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("start_date"));
                String endDate = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("end_date"));

                System.out.println("Sam : PopupAdPlayer : getCursorForNullLocations : ad_id :" + ad_id);
                System.out.println("Sam : PopupAdPlayer : getCursorForNullLocations : startDate :" + startDate);
                System.out.println("Sam : PopupAdPlayer : getCursorForNullLocations : endDate :" + endDate);

                // Parse end date and add 1 more day to it so that last day will be included to play the ads for that day.
                boolean isDateWithinRange = isDateWithinRange(startDate, endDate);

                if (isDateWithinRange) {

                    String timeGap = time_gap + "";
                    boolean isTimeGapExceeded;
                    String lastPlayedTime = cursorNullLocation.getString(cursorNullLocation.getColumnIndex("last_played_time"));

                    System.out.println("Sam : PopupAdPlayer : getCursorForNullLocations : timeGap :" + timeGap);
                    System.out.println("Sam : PopupAdPlayer : getCursorForNullLocations : lastPlayedTime :" + lastPlayedTime);

                    isTimeGapExceeded = isTimeGapElaspsed(lastPlayedTime, timeGap);
                    System.out.println("Sam : PopupAdPlayer : getCursorForNullLocations : isTimeGapExceeded :" + isTimeGapExceeded);

                    if (lastPlayedTime == null || isTimeGapExceeded) {
                        mCursorForNullLocations = mPopUpAdsActivity.getContentResolver().query(ITable.POPUP_ADS.URI, null, "ad_id = ? ", new String[]{ad_id}, null, null);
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
     * Returns whether now lies between the parsed start and one day past the parsed end, with both
     * ends inclusive. For example, with start and end both parsing to instant T, any now from T
     * through T + MILLIS_IN_A_DAY passes.
     */
    public boolean isDateWithinRange(String argStartDate, String argEndDate) {

        long millisStartDate = Utils.getMillisFromDateTime(argStartDate, Constants.DATE_FORMAT_YYYY_MM_DD);
        long millisEndDate = Utils.getMillisFromDateTime(argEndDate, Constants.DATE_FORMAT_YYYY_MM_DD);

        millisEndDate += Constants.MILLIS_IN_A_DAY;

        long millisCurrent = System.currentTimeMillis();

        if (millisCurrent >= millisStartDate && millisCurrent <= millisEndDate) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whether at least argTimeGap seconds have passed since argLastPlayedTime. That time
     * is parsed with DATE_TIME_FORMAT, the same format getCurrentDateTime writes.
     */
    public boolean isTimeGapElaspsed(String argLastPlayedTime, String argTimeGap) {

        long millisLastPlayed = Utils.getMillisFromDateTime(argLastPlayedTime, Constants.DATE_TIME_FORMAT);
        // Seconds become milliseconds: a gap of 6 becomes 6000.
        long millisTimeGap = Integer.parseInt(argTimeGap) * 1000;

        long millisCurrent = System.currentTimeMillis();

        // With a gap of zero, any last play that is not in the future counts as elapsed, so every
        // in-range ad is due.
        if ((millisCurrent - millisLastPlayed) >= millisTimeGap) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Formats a millisecond timestamp with Android's DateFormat pattern syntax.
     */
    public static String getDateTime(long dateInMilliseconds, String dateFormat) {
        return DateFormat.format(dateFormat, dateInMilliseconds).toString();
    }

    public static String getCurrentDateTime(String format) {
        return DateFormat.format(format, System.currentTimeMillis()).toString();
    }

    /**
     * Produces the stamp written to last_played_time, in the format isTimeGapElaspsed parses back.
     */
    public static String getCurrentDateTime() {
        return DateFormat.format(Constants.DATE_TIME_FORMAT, System.currentTimeMillis()).toString();
    }

    /**
     * Shows the ad held in the first non-empty tier cursor; populateCursors calls it right after a
     * tier getter has filled its cursor.
     */
    public void playPopupAd() {

        // Cancelled first so a running timer cannot start another pass while this ad is handled;
        // only the missing-file branches below start it again.
        stopAdCheckerTimer();

        // Visibility is checked again; when the activity isn't watched, nothing is shown and the
        // timer stays stopped.
        boolean isActivityVisible = Utils.isMainAppBeingWatched(mPopUpAdsActivity);

        if (isActivityVisible) {

            // Tiers are read in the same order populateCursors fills them, so the cursor found
            // here is the one just filled.
            if (mCursorLocality != null && mCursorLocality.getCount() > 0) {

                // getFileFromCursor runs first because its moveToFirst puts the cursor on the row
                // that the getString calls below read. Without it they would read from before the
                // first row.
                Uri uri = getFileFromCursor(mCursorLocality);
                String url = mCursorLocality.getString(mCursorLocality.getColumnIndex("url"));
                String camp_name = mCursorLocality.getString(mCursorLocality.getColumnIndex("ad_name"));
                String more_info = mCursorLocality.getString(mCursorLocality.getColumnIndex("more_info"));
                String view_mode = mCursorLocality.getString(mCursorLocality.getColumnIndex("view_mode"));
                String view_name = mCursorLocality.getString(mCursorLocality.getColumnIndex("view_name"));
                String sms_content = mCursorLocality.getString(mCursorLocality.getColumnIndex("sms_content"));
                String duration = mCursorLocality.getString(mCursorLocality.getColumnIndex("duration"));
                String skip_after = mCursorLocality.getString(mCursorLocality.getColumnIndex("skip_after"));
                String sms_via = mCursorLocality.getString(mCursorLocality.getColumnIndex("sms_via"));
                String is_filler_ad = mCursorLocality.getString(mCursorLocality.getColumnIndex("is_filler_ad"));

                // Missing is_filler_ad and sms_via get defaults here, so playPopup can log and
                // pass them without null checks.
                if (is_filler_ad == null) {
                    is_filler_ad = "No";
                }

                if (sms_via == null) {
                    sms_via = "ads_offer_sms.php";
                }

                // The ad plays only once its media file is already stored locally; otherwise it is
                // stamped as played, so the retry moves on to the next ad in order.
                if (checkFileExists(uri)) {
                    playPopup(mCursorLocality, uri, url, camp_name, more_info, view_mode, view_name, duration, skip_after, sms_content, sms_via, is_filler_ad);
                } else {
                    updateLastPlayedTimeAndImpressions(mCursorLocality);
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
            } else if (mCursorCity != null && mCursorCity.getCount() > 0) {

                // Same handling as the locality branch, for a city-level ad.
                Uri uri = getFileFromCursor(mCursorCity);
                String url = mCursorCity.getString(mCursorCity.getColumnIndex("url"));
                String camp_name = mCursorCity.getString(mCursorCity.getColumnIndex("ad_name"));
                String more_info = mCursorCity.getString(mCursorCity.getColumnIndex("more_info"));
                String view_mode = mCursorCity.getString(mCursorCity.getColumnIndex("view_mode"));
                String view_name = mCursorCity.getString(mCursorCity.getColumnIndex("view_name"));
                String sms_content = mCursorCity.getString(mCursorCity.getColumnIndex("sms_content"));
                System.out.println("Sam : PopupAdPlayer : playVideoAd : mCursorCity : camp_name :" + camp_name);
                String duration = mCursorCity.getString(mCursorCity.getColumnIndex("duration"));
                String skip_after = mCursorCity.getString(mCursorCity.getColumnIndex("skip_after"));
                String sms_via = mCursorCity.getString(mCursorCity.getColumnIndex("sms_via"));
                String is_filler_ad = mCursorCity.getString(mCursorCity.getColumnIndex("is_filler_ad"));

                if (is_filler_ad == null) {
                    is_filler_ad = "No";
                }

                if (sms_via == null) {
                    sms_via = "ads_offer_sms.php";
                }

                if (checkFileExists(uri)) {
                    playPopup(mCursorCity, uri, url, camp_name, more_info, view_mode, view_name, duration, skip_after, sms_content, sms_via, is_filler_ad);
                } else {
                    updateLastPlayedTimeAndImpressions(mCursorCity);
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
            } else if (mCursorState != null && mCursorState.getCount() > 0) {

                // Same handling as the locality branch, for a state-level ad.
                Uri uri = getFileFromCursor(mCursorState);
                String url = mCursorState.getString(mCursorState.getColumnIndex("url"));
                String camp_name = mCursorState.getString(mCursorState.getColumnIndex("ad_name"));
                String more_info = mCursorState.getString(mCursorState.getColumnIndex("more_info"));
                String view_mode = mCursorState.getString(mCursorState.getColumnIndex("view_mode"));
                String view_name = mCursorState.getString(mCursorState.getColumnIndex("view_name"));
                String sms_content = mCursorState.getString(mCursorState.getColumnIndex("sms_content"));
                System.out.println("Sam : PopupAdPlayer : playVideoAd : mCursorState : camp_name :" + camp_name);
                String duration = mCursorState.getString(mCursorState.getColumnIndex("duration"));
                String skip_after = mCursorState.getString(mCursorState.getColumnIndex("skip_after"));
                String sms_via = mCursorState.getString(mCursorState.getColumnIndex("sms_via"));
                String is_filler_ad = mCursorState.getString(mCursorState.getColumnIndex("is_filler_ad"));

                if (is_filler_ad == null) {
                    is_filler_ad = "No";
                }

                if (sms_via == null) {
                    sms_via = "ads_offer_sms.php";
                }

                if (checkFileExists(uri)) {
                    playPopup(mCursorState, uri, url, camp_name, more_info, view_mode, view_name, duration, skip_after, sms_content, sms_via, is_filler_ad);
                } else {
                    updateLastPlayedTimeAndImpressions(mCursorState);
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
            } else if (mCursorCountry != null && mCursorCountry.getCount() > 0) {

                // Same handling as the locality branch, for a country-level ad.
                Uri uri = getFileFromCursor(mCursorCountry);
                String url = mCursorCountry.getString(mCursorCountry.getColumnIndex("url"));
                String camp_name = mCursorCountry.getString(mCursorCountry.getColumnIndex("ad_name"));
                String more_info = mCursorCountry.getString(mCursorCountry.getColumnIndex("more_info"));
                String view_mode = mCursorCountry.getString(mCursorCountry.getColumnIndex("view_mode"));
                String view_name = mCursorCountry.getString(mCursorCountry.getColumnIndex("view_name"));
                String sms_content = mCursorCountry.getString(mCursorCountry.getColumnIndex("sms_content"));
                System.out.println("Sam : PopupAdPlayer : playVideoAd : mCursorCountry : camp_name :" + camp_name);
                String duration = mCursorCountry.getString(mCursorCountry.getColumnIndex("duration"));
                String skip_after = mCursorCountry.getString(mCursorCountry.getColumnIndex("skip_after"));
                String sms_via = mCursorCountry.getString(mCursorCountry.getColumnIndex("sms_via"));
                String is_filler_ad = mCursorCountry.getString(mCursorCountry.getColumnIndex("is_filler_ad"));

                if (is_filler_ad == null) {
                    is_filler_ad = "No";
                }

                if (sms_via == null) {
                    sms_via = "ads_offer_sms.php";
                }

                if (checkFileExists(uri)) {
                    playPopup(mCursorCountry, uri, url, camp_name, more_info, view_mode, view_name, duration, skip_after, sms_content, sms_via, is_filler_ad);
                } else {
                    updateLastPlayedTimeAndImpressions(mCursorCountry);
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
            } else if (mCursorForNullLocations != null && mCursorForNullLocations.getCount() > 0) {

                // Same handling as the locality branch, for a default-location ad.
                Uri uri = getFileFromCursor(mCursorForNullLocations);
                String url = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("url"));
                String camp_name = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("ad_name"));
                String more_info = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("more_info"));
                String view_mode = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("view_mode"));
                String view_name = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("view_name"));
                String sms_content = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("sms_content"));
                System.out.println("Sam : PopupAdPlayer : playVideoAd : mCursorForNullLocations : camp_name :" + camp_name);
                String duration = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("duration"));
                String skip_after = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("skip_after"));
                String sms_via = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("sms_via"));
                String is_filler_ad = mCursorForNullLocations.getString(mCursorForNullLocations.getColumnIndex("is_filler_ad"));

                if (is_filler_ad == null) {
                    is_filler_ad = "No";
                }

                if (sms_via == null) {
                    sms_via = "ads_offer_sms.php";
                }

                if (checkFileExists(uri)) {
                    playPopup(mCursorForNullLocations, uri, url, camp_name, more_info, view_mode, view_name, duration, skip_after, sms_content, sms_via, is_filler_ad);
                } else {
                    updateLastPlayedTimeAndImpressions(mCursorForNullLocations);
                    stopAdCheckerTimer();
                    startAdCheckerTimer();
                }
            }
        }
    }

    /**
     * Writes only last_played_time, as the current time from getCurrentDateTime. This stamp makes
     * the ad sort later and fail the gap test in the next pass.
     */
    public void updateLastPlayedTimeAndImpressions(Cursor argCursor) {
        ContentValues cv = new ContentValues();
        cv.put("last_played_time", getCurrentDateTime());
        updateRow(argCursor, cv);
    }

    /**
     * Updates every row that shares the first row's ad_id with the given values.
     */
    public void updateRow(Cursor argCursor, ContentValues argCV) {
        // Repositions to the first row so ad_id is read from a valid position wherever the cursor
        // was left.
        argCursor.moveToFirst();
        String ad_id = argCursor.getString(argCursor.getColumnIndex("ad_id"));
        mPopUpAdsActivity.getContentResolver().update(ITable.POPUP_ADS.URI, argCV, "ad_id = ? ", new String[]{ad_id});
    }

    public void sendAnalytics(Uri argUri) {
        if (argUri != null) {

            String popupAdName;

            if (argUri.toString().startsWith("/storage/emulated")) {
                popupAdName = argUri.getLastPathSegment().toString();
            } else if (argUri.toString().startsWith("android.resource://")) {
                popupAdName = mPopUpAdsActivity.getResources().getString(R.string.in_built_video);
            } else {
                popupAdName = argUri.toString();
            }

            if (popupAdName.equals(mPopUpAdsActivity.getResources().getString(R.string.in_built_video))) {
            }
        }
    }

    /**
     * argUri and argUrl must be non-null, because each is logged with toString before use. A
     * missing duration shows the ad for 10 seconds, a missing skip_after lets it be skipped at
     * once.
     */
    public void playPopup(Cursor argCursor, Uri argUri, String argUrl, String argCampName, String argMoreInfo, String argViewMode, String argViewName, String argDuration, String argSkipAfter, String argSmsContent, String argSmsVia, String argIsFillerAd) {

        if (argDuration == null) {
            argDuration = "10";
        }

        if (argSkipAfter == null) {
            argSkipAfter = "0";
        }

        if (argSmsContent == null) {
            argSmsContent = "";
        }

        System.out.println("Sam : PopupAdPlayer : playPopup : argUri :" + argUri.toString());
        System.out.println("Sam : PopupAdPlayer : playPopup : argUrl :" + argUrl.toString());
        System.out.println("Sam : PopupAdPlayer : playPopup : duration :" + argDuration.toString());
        System.out.println("Sam : PopupAdPlayer : playPopup : skip_after :" + argSkipAfter.toString());
        System.out.println("Sam : PopupAdPlayer : playPopup : argSmsContent :" + argSmsContent.toString());
        System.out.println("Sam : PopupAdPlayer : playPopup : argSmsVia :" + argSmsVia.toString());
        System.out.println("Sam : PopupAdPlayer : playPopup : argIsFillerAd :" + argIsFillerAd.toString());

        // Stamped before the hand-off to the activity, so the ad already counts as just played
        // when the next pass runs.
        updateLastPlayedTimeAndImpressions(argCursor);
        // The URI is passed as a string; the other values go through as they are, after the
        // defaults above.
        mPopUpAdsActivity.setValues(argUri.toString(), argUrl, argCampName, argMoreInfo, argViewMode, argViewName, argDuration, argSkipAfter, argSmsContent, argSmsVia, argIsFillerAd);
    }

    /**
     * Called when no tier has a due ad; the activity is closed instead of showing a fallback.
     */
    public void playRawPopupAd() {

        System.out.println("Sam : PopupAdPlayer : playRawPopupAd");
        mPopUpAdsActivity.finishPopUpAdsActivity();
    }

    /**
     * Returns true only for a non-empty URI whose last path segment names an existing file in the
     * app's external Movies directory.
     */
    public boolean checkFileExists(Uri argUrl) {

        System.out.println("Sam : PopupAdPlayer : playVideoAd : checkFileExists : argUrl :" + argUrl);

        boolean exists = false;

        if (!(argUrl == null || TextUtils.isEmpty(argUrl.toString()))) {
            // If getExternalFilesDir returns null, File(File, String) treats the name as a path
            // relative to the working directory.
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), argUrl.getLastPathSegment());
            if (file != null) {
                exists = file.exists();
            }
        }
        return exists;
    }

    /**
     * Returns a file URI in the Movies directory built from the row's url column, or null when the
     * cursor is null or url is null or empty. It leaves the cursor on its first row.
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


    /**
     * Keeps only the URL's last path segment, dropping folders and any query string:
     * '.../media/clip.mp4?v=2' maps to clip.mp4 in the app's external Movies directory.
     */
    public Uri getUriFromUrl(String url) {

        Uri uri = Uri.parse(url);
        String path = uri.getLastPathSegment();
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), path);
        return Uri.fromFile(file);
    }

    /**
     * Starts watching the Movies directory for all event types when external storage yields a
     * directory; onEvent takes no action.
     */
    public void addFileObserver() {
        File file = mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);

        if (file != null) {
            mFileObserver = new FileObserver(file.getPath(), FileObserver.ALL_EVENTS) {
                @Override
                public void onEvent(int event, String path) {
                }
            };
            // The observer is held in mFileObserver, so it stays reachable while watching.
            mFileObserver.startWatching();
        }
    }

    /**
     * The first run comes 5 seconds after the call and then repeats every 5 seconds on the Timer's
     * own thread until stopAdCheckerTimer cancels it. While the activity is watched, the pass it
     * triggers cancels it in playPopupAd, so it fires once per restart.
     */
    public void startAdCheckerTimer() {
        System.out.println("Sam : PopupAdPlayer : startAdCheckerTimer");
        // A new Timer on each call; the only caller stops the previous one first, so at most one
        // timer is referenced at a time.
        timerAdChecker = new Timer();
        timerAdChecker.schedule(new TimerTask() {
            @Override
            public void run() {

                // The pass runs on the main thread, as every other pass does.
                mPopUpAdsActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PopupAdPlayer.this.populateCursors();
                    }
                });
            }
        }, 5000, 5000);
    }

    /**
     * Calling it with no timer does nothing. The field is nulled so the next start builds a fresh
     * Timer, since a cancelled Timer cannot schedule again.
     */
    public void stopAdCheckerTimer() {
        if (timerAdChecker != null) {
            timerAdChecker.cancel();
            timerAdChecker = null;
        }
    }
}
