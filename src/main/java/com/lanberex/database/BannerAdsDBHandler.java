/*
 * Mirrors an array of banner ad records into the content provider table at
 * ITable.BANNER_ADS_NORMAL.URI, keyed by ad_id. The constructor runs the sync at once. Each record
 * is inserted if no row has its ad_id, or updated if a row exists but its modification_time text
 * differs. Rows whose ad_id is not in the array are then deleted, the table is printed to standard
 * output, and the context, which must be a MainActivity, is asked to check which banner files are
 * already downloaded. An exception anywhere in the sync stops the remaining steps without any
 * report.
 */
package com.lanberex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanberex.main.MainActivity;
import com.lanberex.model.BannerAdsNormal;

public class BannerAdsDBHandler {

    /**
     * Used for every content resolver call and cast to MainActivity at the end of the sync; if it
     * is another kind of Context the cast throws inside the try and the download checks are
     * skipped.
     */
    private Context mContext;
    /**
     * The array given to the constructor; the download checks at the end of syncDBWithServer read
     * this field, not the method's argument.
     */
    private BannerAdsNormal[] mBannerAds;

    /**
     * The whole sync, with all its provider queries and writes, runs on the calling thread before
     * the constructor returns.
     */
    public BannerAdsDBHandler(Context argContext, BannerAdsNormal[] argBannerAds) {
        mContext = argContext;
        mBannerAds = argBannerAds;
        syncDBWithServer(mBannerAds);
    }

    /**
     * Each record costs one existence query, plus a time query and possibly an update if it
     * exists, or an insert if not. Example: the array holds ids 5 and 7, and the table holds 5
     * with the same time and 9; then 5 is left alone, 7 is inserted and 9 is deleted.
     */
    public void syncDBWithServer(BannerAdsNormal[] argBannerAds) {

        try {
            Cursor cursor = mContext.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null, null, null, null);
            for (int i = 0; i < argBannerAds.length; i++) {

                //check : this row is present in DB or not
                boolean isPresentInDB = isPresentInDB(argBannerAds[i]);
                // modification_time is compared as text for equality, so any difference, older or
                // newer, triggers an update.
                if (isPresentInDB) {

                    //#1  this row is present in DB.
                    // Now check wether it is latest one or not
                    boolean isLatest = isModifiedTimeSame(argBannerAds[i]);

                    //update row : only if isLatest false
                    if (!isLatest) {
                        //UPDATE
                        ContentValues cv = getCVForEdit(argBannerAds[i]);
                        // The update rewrites every column from the record, including _id and
                        // ad_id, for all rows matching this ad_id.
                        mContext.getContentResolver().update(
                                ITable.BANNER_ADS_NORMAL.URI,
                                cv,
                                "ad_id = ? ",
                                new String[]{String.valueOf(argBannerAds[i].ad_id)});
                    }

                } else {

                    //#2 this row is not present in DB
                    //INSERT
                    ContentValues cv = getCVForInsert(argBannerAds[i]);
                    // A null or partly filled ContentValues from getCVForInsert is still passed
                    // on; the insert gets whatever keys were put.
                    mContext.getContentResolver().insert(ITable.BANNER_ADS_NORMAL.URI, cv);
                }
            }

            //for delete outdated row form db
            deleteOutdatedRowsFromDB(argBannerAds);


            //test
            cursor.close();
            // Re-queries the table so dumpCursor prints its contents after the sync and deletions.
            cursor = mContext.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null, null, null, null);
            DatabaseUtils.dumpCursor(cursor);
            cursor.close();

            //check : Banner version if already downloaded or not
            ((MainActivity) mContext).checkDownloadedBanners(mBannerAds);

            //check : Banner gutter version if already downloaded or not
            ((MainActivity) mContext).checkDownloadedBannersGutter(mBannerAds);

        } catch (Exception ex) {

        }
    }

    //for delete outdated row form db
    public void deleteOutdatedRowsFromDB(BannerAdsNormal[] argBannerAd) {

        try {

            // Walks every row and deletes all rows whose ad_id matches no element's
            // ad_id.toString(). An empty array deletes every row. A null element or null ad_id
            // throws, and the catch ends the walk with the later rows unchecked.
            Cursor cursor = mContext.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null, null, null, null);
            cursor.moveToFirst();

            String ad_id;

            // On an empty table moveToFirst leaves the cursor after the last row, so the loop does
            // not run.
            while (!cursor.isAfterLast()) {

                boolean isDeletedFromServer = true;
                ad_id = cursor.getString(cursor.getColumnIndex("ad_id"));

                for (int i = 0; i < argBannerAd.length; i++) {

                    // The column value is read as a string and compared with ad_id's string form,
                    // so numeric ids must print the same way they are stored.
                    if (ad_id.equals(argBannerAd[i].ad_id.toString())) {
                        //its not deleted from server
                        isDeletedFromServer = false;
                        break;
                    }
                }
                if (isDeletedFromServer) {

                    //DELETE : from banner ads table
                    mContext.getContentResolver().delete(ITable.BANNER_ADS_NORMAL.URI,
                            "ad_id = ? ",
                            new String[]{ad_id});

                }

                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception ex) {

        }
    }

    /**
     * Returns true when at least one row has this ad_id, and false if the query returns null.
     * Exceptions are not caught here and reach the caller's catch.
     */
    public boolean isPresentInDB(BannerAdsNormal argBannerAd) {
        boolean isPresentInDB = false;

        Cursor cursor = mContext.getContentResolver().query(
                ITable.BANNER_ADS_NORMAL.URI,
                new String[]{"ad_id"},
                "ad_id = ? ",
                new String[]{String.valueOf(argBannerAd.ad_id)},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            isPresentInDB = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isPresentInDB;
    }

    /**
     * True only if a row matches both ad_id and modification_time as text. Any exception yields
     * false, which makes the caller update the row.
     */
    public boolean isModifiedTimeSame(BannerAdsNormal argBannerAd) {
        boolean isLatest = false;

        try {
            //check for time
            Cursor cursor = mContext.getContentResolver().query(
                    ITable.BANNER_ADS_NORMAL.URI,
                    new String[]{"ad_id", "modification_time"},
                    "ad_id = ? AND modification_time = ? ",

                    new String[]{String.valueOf(argBannerAd.ad_id), argBannerAd.modification_time},
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                isLatest = true;
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {

        }

        return isLatest;
    }

    /**
     * Copies every record field to a column of the same name, with _id stored as a Double. _id is
     * put first, so if converting it throws, the catch returns an empty ContentValues.
     */
    public ContentValues getCVForInsert(BannerAdsNormal argBannerAd) {
        ContentValues cv = new ContentValues();
        try {

            cv.put("_id", Double.valueOf(argBannerAd._id));
            cv.put("ad_id", argBannerAd.ad_id);
            cv.put("ad_name", argBannerAd.ad_name);
            cv.put("url_normal", argBannerAd.url_normal);
            cv.put("url_gutter", argBannerAd.url_gutter);
            cv.put("time_gap_normal", argBannerAd.time_gap_normal);
            cv.put("time_gap_gutter", argBannerAd.time_gap_gutter);
            cv.put("duration_normal", argBannerAd.duration_normal);
            cv.put("duration_gutter", argBannerAd.duration_gutter);
            cv.put("start_date", argBannerAd.start_date);
            cv.put("end_date", argBannerAd.end_date);
            cv.put("modification_time", argBannerAd.modification_time);
            cv.put("locality", argBannerAd.locality);
            cv.put("city", argBannerAd.city);
            cv.put("state", argBannerAd.state);
            cv.put("country", argBannerAd.country);
            cv.put("ad_tags", argBannerAd.ad_tags);
            cv.put("content_tags", argBannerAd.content_tags);
            cv.put("slots", argBannerAd.slots);
            cv.put("cab_company", argBannerAd.cab_company);
            cv.put("cab_type", argBannerAd.cab_type);
            cv.put("to_be_deleted", argBannerAd.to_be_deleted);
            cv.put("last_played_time", argBannerAd.last_played_time);
            cv.put("more_info", argBannerAd.more_info);
            cv.put("view_mode", argBannerAd.view_mode);
            cv.put("view_name", argBannerAd.view_name);
            cv.put("sms_content", argBannerAd.sms_content);
            cv.put("sms_via", argBannerAd.sms_via);

            cv.put("is_filler_ad", argBannerAd.is_filler_ad);

        } catch (Exception ex) {

        }

        return cv;
    }

    /**
     * Puts the same keys and values as getCVForInsert; the separate method lets update and insert
     * diverge.
     */
    public ContentValues getCVForEdit(BannerAdsNormal argBannerAd) {
        ContentValues cv = new ContentValues();

        try {
            // Same as for insert: if this conversion throws, the returned values are empty.
            cv.put("_id", Double.valueOf(argBannerAd._id));
            cv.put("ad_id", argBannerAd.ad_id);
            cv.put("ad_name", argBannerAd.ad_name);
            cv.put("url_normal", argBannerAd.url_normal);
            cv.put("url_gutter", argBannerAd.url_gutter);
            cv.put("time_gap_normal", argBannerAd.time_gap_normal);
            cv.put("time_gap_gutter", argBannerAd.time_gap_gutter);
            cv.put("duration_normal", argBannerAd.duration_normal);
            cv.put("duration_gutter", argBannerAd.duration_gutter);
            cv.put("start_date", argBannerAd.start_date);
            cv.put("end_date", argBannerAd.end_date);
            cv.put("modification_time", argBannerAd.modification_time);
            cv.put("locality", argBannerAd.locality);
            cv.put("city", argBannerAd.city);
            cv.put("state", argBannerAd.state);
            cv.put("country", argBannerAd.country);
            cv.put("ad_tags", argBannerAd.ad_tags);
            cv.put("content_tags", argBannerAd.content_tags);
            cv.put("slots", argBannerAd.slots);
            cv.put("cab_company", argBannerAd.cab_company);
            cv.put("cab_type", argBannerAd.cab_type);
            cv.put("to_be_deleted", argBannerAd.to_be_deleted);
            cv.put("last_played_time", argBannerAd.last_played_time);
            cv.put("more_info", argBannerAd.more_info);
            cv.put("view_mode", argBannerAd.view_mode);
            cv.put("view_name", argBannerAd.view_name);
            cv.put("sms_content", argBannerAd.sms_content);
            cv.put("sms_via", argBannerAd.sms_via);
            cv.put("is_filler_ad", argBannerAd.is_filler_ad);

        } catch (Exception ex) {

        }


        return cv;
    }

}
