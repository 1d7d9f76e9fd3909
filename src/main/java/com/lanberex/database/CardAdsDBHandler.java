/*
 * Mirrors an array of card ad records into the content provider table at ITable.CARD_ADS.URI,
 * keyed by ad_id. The constructor runs the sync at once. A record is inserted when no row has its
 * ad_id, or updated when one exists with a different modification_time text. Rows whose ad_id is
 * absent from the array are then deleted, and the context, which must be a MainActivity, is asked
 * to check downloaded card ads and their thumbnails. Trace lines go to standard output throughout,
 * and an exception ends the sync after printing one error line.
 */
package com.lanberex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanberex.main.MainActivity;
import com.lanberex.model.CardAd;

public class CardAdsDBHandler {

    /**
     * Every content resolver call uses it, and the end of the sync casts it to MainActivity; any
     * other Context makes the cast throw, so both download checks are skipped.
     */
    private Context mContext;
    /**
     * The constructor's array; the download checks read this field rather than the argument passed
     * to syncDBWithServer.
     */
    private CardAd[] mCardAds;

    /**
     * The full sync runs on the calling thread before construction finishes.
     */
    public CardAdsDBHandler(Context mContext, CardAd[] mCardAds) {

        this.mContext = mContext;
        this.mCardAds = mCardAds;
        syncDBWithServer(mCardAds);
    }

    /**
     * Example: the array holds ids 3 and 4, and the table holds 3 with an older time and 8. Then 3
     * is updated, 4 is inserted and 8 is deleted.
     */
    public void syncDBWithServer(CardAd[] argCardAds) {

        try {
            System.out.println("Jordan : CardAdsDBHandler : syncDBWithServer : start :");

            // Declared outside the loop, but it is assigned before each read in the same branch,
            // so no value carries over between records.
            boolean isLatest = false;
            Cursor cursor = mContext.getContentResolver().query(ITable.CARD_ADS.URI, null, null, null, null);
            for (int i = 0; i < argCardAds.length; i++) {

                //check : this row is present in DB or not
                boolean isPresentInDB = isPresentInDB(argCardAds[i]);
                System.out.println("Jordan : CardAdsDBHandler : syncDBWithServer : isPresentInDB :" + isPresentInDB);
                // A present row with an equal modification_time string is left untouched; any
                // textual difference causes a full-row update.
                if (isPresentInDB) {

                    //#1  this row is present in DB.
                    // Now check wether it is latest one or not
                    isLatest = isModifiedTimeSame(argCardAds[i]);
                    System.out.println("Jordan : CardAdsDBHandler : syncDBWithServer : isLatest :" + isLatest);
                    //update row : only if isLatest false
                    if (!isLatest) {
                        System.out.println("Jordan : CardAdsDBHandler : syncDBWithServer : updatingRow :" + i);
                        //UPDATE
                        ContentValues cv = getCVForEdit(argCardAds[i]);

                        System.out.println("Jordan : CardAdsDBHandler : syncDBWithServer : updatingRow : ad_id:" + argCardAds[i].ad_id);
                        mContext.getContentResolver().update(
                                ITable.CARD_ADS.URI,
                                cv,
                                "ad_id = ? ",
                                new String[]{String.valueOf(argCardAds[i].ad_id)});
                    }

                } else {

                    //#2 this row is not present in DB
                    //INSERT
                    System.out.println("Jordan : CardAdsDBHandler : syncDBWithServer : insertingRow :" + i);
                    ContentValues cv = getCVForInsert(argCardAds[i]);
                    // Inserts whatever getCVForInsert produced, even if a failure left it empty.
                    mContext.getContentResolver().insert(ITable.CARD_ADS.URI, cv);
                }
            }

            //for delete outdated row form db
            deleteOutdatedRowsFromDB(argCardAds);

            // Deletion above runs after the inserts, and ids in the array are kept, so new rows
            // are not removed.
            cursor.close();

            System.out.println("Jordan : CardAdsDBHandler : syncDBWithServer : end :");

            //check : Card ad version if already downloaded or not
            ((MainActivity) mContext).checkDownloadedCardAds(mCardAds);

            ((MainActivity)mContext).checkDownloadedCardAdsThumbs(mCardAds);

        } catch (Exception ex) {
            // Reached on any exception, including the MainActivity cast. Records not yet handled,
            // the deletion and the download checks are skipped.
            System.out.println("Jordan : CardAdsDBHandler : syncDBWithServer : Error");
        }
    }

    public void deleteOutdatedRowsFromDB(CardAd[] argCardAds) {

        try {

            // Deletes every row whose ad_id matches no element's ad_id.toString(); an empty array
            // deletes all rows. A null element or ad_id throws, and the walk stops with later rows
            // unchecked.
            Cursor cursor = mContext.getContentResolver().query(ITable.CARD_ADS.URI, null, null, null, null);
            cursor.moveToFirst();

            String ad_id;

            // An empty table leaves the cursor after the last row, so nothing is checked.
            while (!cursor.isAfterLast()) {

                boolean isDeletedFromServer = true;
                ad_id = cursor.getString(cursor.getColumnIndex("ad_id"));

                for (int i = 0; i < argCardAds.length; i++) {

                    // Compares the stored column text with the record's ad_id as a string; the
                    // first match stops the scan.
                    if (ad_id.equals(argCardAds[i].ad_id.toString())) {
                        //its not deleted from server
                        isDeletedFromServer = false;
                        break;
                    }
                }
                if (isDeletedFromServer) {

                    //DELETE : from card ads table
                    mContext.getContentResolver().delete(ITable.CARD_ADS.URI,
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
     * Counts rows with this ad_id; a null cursor gives false. Exceptions escape to the caller's
     * catch.
     */
    public boolean isPresentInDB(CardAd argCardAds) {
        boolean isPresentInDB = false;

        Cursor cursor = mContext.getContentResolver().query(
                ITable.CARD_ADS.URI,
                new String[]{"ad_id"},
                "ad_id = ? ",
                new String[]{String.valueOf(argCardAds.ad_id)},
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
     * True only if one row has both this ad_id and the same modification_time text. A caught
     * exception gives false, so the caller updates.
     */
    public boolean isModifiedTimeSame(CardAd argCardAds) {

        boolean isLatest = false;
        try {

            //check for time
            Cursor cursor = mContext.getContentResolver().query(
                    ITable.CARD_ADS.URI,
                    new String[]{"ad_id", "modification_time"},
                    "ad_id = ? AND modification_time = ? ",

                    new String[]{String.valueOf(argCardAds.ad_id), argCardAds.modification_time},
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
     * Maps each record field to the column of the same name, with _id as a Double. _id is put
     * first, so a conversion failure returns an empty ContentValues.
     */
    public ContentValues getCVForInsert(CardAd argCardAds) {


        ContentValues cv = new ContentValues();
        try {
            //insert row
            cv.put("_id", Double.valueOf(argCardAds._id));
            cv.put("ad_id", argCardAds.ad_id);
            cv.put("ad_name", argCardAds.ad_name);
            cv.put("ad_view_type", argCardAds.ad_view_type);
            cv.put("ad_view_name", argCardAds.ad_view_name);
            cv.put("url", argCardAds.url);
            cv.put("url_thumbs", argCardAds.url_thumbs);
            cv.put("duration", argCardAds.duration);
            cv.put("start_date", argCardAds.start_date);
            cv.put("end_date", argCardAds.end_date);
            cv.put("modification_time", argCardAds.modification_time);
            cv.put("locality", argCardAds.locality);
            cv.put("city", argCardAds.city);
            cv.put("state", argCardAds.state);
            cv.put("country", argCardAds.country);
            cv.put("ad_tags", argCardAds.ad_tags);
            cv.put("content_tags", argCardAds.content_tags);
            cv.put("slots", argCardAds.slots);
            cv.put("cab_company", argCardAds.cab_company);
            cv.put("cab_type", argCardAds.cab_type);
            cv.put("to_be_deleted", argCardAds.to_be_deleted);
            cv.put("more_info", argCardAds.more_info);
            cv.put("view_mode", argCardAds.view_mode);
            cv.put("view_name", argCardAds.view_name);
            cv.put("sms_content", argCardAds.sms_content);
            cv.put("sms_via", argCardAds.sms_via);

            cv.put("is_filler_ad", argCardAds.is_filler_ad);

        } catch (Exception ex) {

        }


        return cv;
    }

    /**
     * Builds the same key set as getCVForInsert, so an update also rewrites _id and ad_id. Unlike
     * the insert variant, it prints trace lines and a stack trace on failure.
     */
    public ContentValues getCVForEdit(CardAd argCardAds) {

        System.out.println("Jordan : CardAdsDBHandler : syncDBWithServer : getCVForEdit :");

        //edit row
        ContentValues cv = new ContentValues();
        try {
            System.out.println("Jordan : CardAdsDBHandler : syncDBWithServer : getCVForEdit : inside try");

            // If this conversion throws, no key is put and the update receives empty values.
            cv.put("_id", Double.valueOf(argCardAds._id));
            cv.put("ad_id", argCardAds.ad_id);
            cv.put("ad_name", argCardAds.ad_name);
            cv.put("ad_view_type", argCardAds.ad_view_type);
            cv.put("ad_view_name", argCardAds.ad_view_name);
            cv.put("url", argCardAds.url);
            cv.put("url_thumbs", argCardAds.url_thumbs);
            cv.put("duration", argCardAds.duration);
            cv.put("start_date", argCardAds.start_date);
            cv.put("end_date", argCardAds.end_date);
            cv.put("modification_time", argCardAds.modification_time);
            cv.put("locality", argCardAds.locality);
            cv.put("city", argCardAds.city);
            cv.put("state", argCardAds.state);
            cv.put("country", argCardAds.country);
            cv.put("ad_tags", argCardAds.ad_tags);
            cv.put("content_tags", argCardAds.content_tags);
            cv.put("slots", argCardAds.slots);
            cv.put("cab_company", argCardAds.cab_company);
            cv.put("cab_type", argCardAds.cab_type);
            cv.put("to_be_deleted", argCardAds.to_be_deleted);
            cv.put("more_info", argCardAds.more_info);
            cv.put("view_mode", argCardAds.view_mode);
            cv.put("view_name", argCardAds.view_name);
            cv.put("sms_content", argCardAds.sms_content);
            cv.put("sms_via", argCardAds.sms_via);


            cv.put("is_filler_ad", argCardAds.is_filler_ad);

        } catch (Exception ex) {
            System.out.println("Jordan : CardAdsDBHandler : syncDBWithServer : getCVForEdit: Error");
            ex.printStackTrace();
        }

        return cv;
    }

}
