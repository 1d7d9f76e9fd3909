package com.lanberex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanberex.main.MainActivity;
import com.lanberex.model.VideoAd;

/**
 * Mirrors the server's video ad list into the VIDEO_ADS table, using ad_id as the key.
 */
public class VideoAdsDBHandler {

	private VideoAd[] mVideoAds;
	private Context mContext;

	/**
	 * Construction runs a full sync at once, so creating a handler does database work on the
	 * calling thread.
	 */
	public VideoAdsDBHandler(Context argContext, VideoAd[] argVideoAds){

		mContext = argContext;
		mVideoAds = argVideoAds;
		syncDBWithServer(mVideoAds);
	}

	/**
	 * Updates, inserts and delete rows in DB from server
	 * @param argVideoAds 
	 */
	public void syncDBWithServer(VideoAd[] argVideoAds) {
		// Any exception, including a null array, ends the sync here without rethrowing. Rows
		// already written stay, and checkDownloadedVideos is skipped.
		try {
			
			System.out.println("Alex : VideoAdsDBHandler : syncDBWithServer : start :");
			Cursor cursor = mContext.getContentResolver().query(ITable.VIDEO_ADS.URI, null, null, null, null);
			// Logs the table as it was before any insert, update or delete.
			DatabaseUtils.dumpCursor(cursor);

			// Example: the server sends ad_ids 5 and 6 and the table holds 6 and 7. Row 5 is
			// inserted, row 6 is rewritten only if its modification_time differs, and the delete
			// pass removes row 7. An empty array deletes every row.
			for(int i=0 ; i < argVideoAds.length ; i++){
				
				boolean isPresentInDB = isPresentInDB(argVideoAds[i]);
				System.out.println("Alex : VideoAdsDBHandler : syncDBWithServer : isPresentInDB :"+isPresentInDB);
				if(isPresentInDB){

					boolean isLatest = isModifiedTimeSame(argVideoAds[i]);
					System.out.println("Alex : VideoAdsDBHandler : syncDBWithServer : isLatest :"+isLatest);
					// A server change that keeps the same modification_time is not written.
					if(!isLatest){

						// If ad_id is present in DB, then just update the rows from server
						System.out.println("Alex : VideoAdsDBHandler : syncDBWithServer : updatingRow :"+i);
						ContentValues cv = getCVForEdit(argVideoAds[i]);
						mContext.getContentResolver().update(ITable.VIDEO_ADS.URI, cv,"ad_id = ? ", new String[]{String.valueOf(argVideoAds[i].ad_id)});
					}
				}else{

					// If not present, simply insert the rows into DB
					System.out.println("Alex : VideoAdsDBHandler : syncDBWithServer : insertingRow :"+i);
					ContentValues cv = getCVForInsert(argVideoAds[i]);
					mContext.getContentResolver().insert(ITable.VIDEO_ADS.URI, cv);
				}
			}

			//delete the rows that does not exists anymore on server
			deleteOutdatedRowsFromDB(argVideoAds);
			cursor.close();

			System.out.println("Alex : VideoAdsDBHandler : syncDBWithServer : end :");
			// checks whether videos in DB are downloaded on device or not 
			((MainActivity)mContext).checkDownloadedVideos(mVideoAds);
			
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes outdated rows from DB
	 * @param argVideoAd
	 */
	public void deleteOutdatedRowsFromDB(VideoAd[] argVideoAd)  {
		try {
			Cursor cursor = mContext.getContentResolver().query(ITable.VIDEO_ADS.URI , null, null, null, null);
			cursor.moveToFirst();

			while(!cursor.isAfterLast()){

				boolean isDeletedFromServer = true;
				// If a row's ad_id is null, equals throws, and the catch ends the scan before
				// later rows are checked.
				String ad_id = cursor.getString(cursor.getColumnIndex("ad_id"));
				for(int i=0 ; i < argVideoAd.length ; i++){

					// If any of my DB's ad_id returns true, set flag as false
					if(ad_id.equals(argVideoAd[i].ad_id.toString())) {
						isDeletedFromServer = false;
						break;
					}
				}

				// isDeletedFromServer is true if DB does not contain the ad_id related to server returned ad_id
				if(isDeletedFromServer){
					// Only rows whose ad_id is missing from the server list are deleted.
					mContext.getContentResolver().delete(ITable.VIDEO_ADS.URI, "ad_id = ? ", new String[]{String.valueOf(ad_id)});
				}
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
		}
	}

	/**
	 * @param argVideoAd
	 * @return true if ad_id is present in DB
	 */
	public boolean isPresentInDB(VideoAd argVideoAd) {

		boolean isPresentInDB = false;

		// An exception here reaches the sync's catch and stops the loop. A null cursor counts as
		// absent, so the ad is inserted.
		Cursor cursor = mContext.getContentResolver().query(ITable.VIDEO_ADS.URI, new String[]{"ad_id"}, "ad_id = ? ", new String[]{String.valueOf(argVideoAd.ad_id)}, null);

		if(cursor != null && cursor.getCount() > 0){
			isPresentInDB  = true;
		}
		if(cursor != null){
			cursor.close();
		}

		return isPresentInDB;
	}

	/**
	 * @param argVideoAd
	 * @return true if modification_time is same in local DB and in server returned data
	 */
	public boolean isModifiedTimeSame(VideoAd argVideoAd) {

		boolean isLatest = false ;

		try {
			// Any exception returns false, which makes the caller rewrite the row.
			Cursor cursor = mContext.getContentResolver().query(ITable.VIDEO_ADS.URI, new String[]{"ad_id", "modification_time"}, "ad_id = ? AND modification_time = ? ", new String[]{String.valueOf(argVideoAd.ad_id), argVideoAd.modification_time}, null);
			if(cursor != null && cursor.getCount() > 0){
				isLatest  = true;
			}
			if(cursor != null){
				cursor.close();
			}
		} catch (Exception e) {
		}
		return isLatest;
	}

	/**
	 * @param argVideoAd
	 * @return ContentValue cv to insert in DB
	 */
	public ContentValues getCVForInsert(VideoAd argVideoAd) {

		ContentValues cv = new ContentValues();
		try {

			// _id is put first, so if Double.valueOf throws, cv comes back empty.
			cv.put("_id", Double.valueOf(argVideoAd._id));
			cv.put("ad_id", argVideoAd.ad_id);
			cv.put("ad_name", argVideoAd.ad_name);
			cv.put("url", argVideoAd.url);
			cv.put("time_gap", argVideoAd.time_gap);
			cv.put("start_date", argVideoAd.start_date);
			cv.put("end_date", argVideoAd.end_date);
			cv.put("modification_time", argVideoAd.modification_time);
			cv.put("locality", argVideoAd.locality);
			cv.put("city", argVideoAd.city);
			cv.put("state", argVideoAd.state);
			cv.put("country", argVideoAd.country);
			cv.put("ad_tags", argVideoAd.ad_tags);
			cv.put("content_tags", argVideoAd.content_tags);
			cv.put("slots", argVideoAd.slots);
			cv.put("cab_company", argVideoAd.cab_company);
			cv.put("cab_type", argVideoAd.cab_type);
			cv.put("to_be_deleted", argVideoAd.to_be_deleted);
			cv.put("last_played_time", argVideoAd.last_played_time);
			cv.put("more_info", argVideoAd.more_info);
			cv.put("view_mode", argVideoAd.view_mode);
			cv.put("view_name", argVideoAd.view_name);
			cv.put("sms_content", argVideoAd.sms_content);
			cv.put("sms_via", argVideoAd.sms_via);
			cv.put("is_filler_ad", argVideoAd.is_filler_ad);
			
		} catch (Exception e) {
		}
		return cv;
	}

	/**
	 * @param argVideoAd
	 * @return update ContentValue cv
	 */
	public ContentValues getCVForEdit(VideoAd argVideoAd) {

		ContentValues cv = new ContentValues();
		try {

			// This also writes _id and ad_id, so an update can change a row's _id to the server
			// value.
			cv.put("_id", Double.valueOf(argVideoAd._id));
			cv.put("ad_id", argVideoAd.ad_id);
			cv.put("ad_name", argVideoAd.ad_name);
			cv.put("url", argVideoAd.url);
			cv.put("time_gap", argVideoAd.time_gap);
			cv.put("start_date", argVideoAd.start_date);
			cv.put("end_date", argVideoAd.end_date);
			cv.put("modification_time", argVideoAd.modification_time);
			cv.put("locality", argVideoAd.locality);
			cv.put("city", argVideoAd.city);
			cv.put("state", argVideoAd.state);
			cv.put("country", argVideoAd.country);
			cv.put("ad_tags", argVideoAd.ad_tags);
			cv.put("content_tags", argVideoAd.content_tags);
			cv.put("slots", argVideoAd.slots);
			cv.put("cab_company", argVideoAd.cab_company);
			cv.put("cab_type", argVideoAd.cab_type);
			cv.put("to_be_deleted", argVideoAd.to_be_deleted);
			cv.put("last_played_time", argVideoAd.last_played_time);
			cv.put("more_info", argVideoAd.more_info);
			cv.put("view_mode", argVideoAd.view_mode);
			cv.put("view_name", argVideoAd.view_name);
			cv.put("sms_content", argVideoAd.sms_content);
			cv.put("sms_via", argVideoAd.sms_via);
			cv.put("is_filler_ad", argVideoAd.is_filler_ad);
		
		} catch (Exception e) {
		}

		return cv;
	}

}
