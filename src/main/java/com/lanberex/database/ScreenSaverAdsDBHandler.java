package com.lanberex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanberex.main.MainActivity;
import com.lanberex.model.ScreenSaverAds;

/**
 * Mirrors the server's screen saver ad list into the SCREEN_SAVER_ADS table, using ad_id as the
 * key.
 */
public class ScreenSaverAdsDBHandler {

	private ScreenSaverAds[] mScreenSaverAds;
	private Context mContext;

	/**
	 * Construction runs a full sync at once, so creating a handler does database work on the
	 * calling thread.
	 */
	public ScreenSaverAdsDBHandler(Context argContext, ScreenSaverAds[] argScreenSaverAds){

		mContext = argContext;
		mScreenSaverAds = argScreenSaverAds;
		// sync the DB whenever this Class initializes
		syncDBWithServer(mScreenSaverAds);
	}

	/**
	 * Updates, inserts and delete rows in DB from server
	 * @param argScreenSaverAds 
	 */
	public void syncDBWithServer(ScreenSaverAds[] argScreenSaverAds) {
		// Any exception, including a null array, ends the sync here without rethrowing. Rows
		// already written stay, and the MainActivity callback is skipped.
		try {
			
			Cursor cursor = mContext.getContentResolver().query(ITable.SCREEN_SAVER_ADS.URI, null, null, null, null);

			// Example: the server sends ad_ids 1 and 2 and the table holds 2 and 3. Row 1 is
			// inserted, row 2 is rewritten only if its modification_time differs, and the delete
			// pass removes row 3. An empty array inserts nothing and deletes every row.
			for(int i=0 ; i < argScreenSaverAds.length ; i++){
				
				boolean isPresentInDB = isPresentInDB(argScreenSaverAds[i]);
				if(isPresentInDB){

					boolean isLatest = isModifiedTimeSame(argScreenSaverAds[i]);
					// A row is rewritten only when modification_time differs, so a server change
					// that keeps the same modification_time is not applied.
					if(!isLatest){

						// If ad_id is present in DB, then just update the rows from server
						ContentValues cv = getCVForEdit(argScreenSaverAds[i]);
						mContext.getContentResolver().update(ITable.SCREEN_SAVER_ADS.URI, cv,"ad_id = ? ", new String[]{String.valueOf(argScreenSaverAds[i].ad_id)});
					}
				}else{

					// If not present, simply insert the rows into DB
					ContentValues cv = getCVForInsert(argScreenSaverAds[i]);
					mContext.getContentResolver().insert(ITable.SCREEN_SAVER_ADS.URI, cv);
				}
			}

			//delete the rows that does not exists anymore on server
			deleteOutdatedRowsFromDB(argScreenSaverAds);
			cursor.close();

			Cursor cursor1 = mContext.getContentResolver().query(ITable.SCREEN_SAVER_ADS.URI, null, null, null, null);
			// Logs every row after the sync. The callback that follows casts mContext, so the
			// context must be a MainActivity or the catch drops the callback.
			DatabaseUtils.dumpCursor(cursor1);
			cursor1.close();

			// checks whether screen saver ads in DB are downloaded on device or not 
			((MainActivity)mContext).checkDownloadedScreenSaverAds(mScreenSaverAds);
			
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes outdated rows from DB
	 * @param argScreenSaverAds
	 */
	public void deleteOutdatedRowsFromDB(ScreenSaverAds[] argScreenSaverAds)  {
		try {
			Cursor cursor = mContext.getContentResolver().query(ITable.SCREEN_SAVER_ADS.URI , null, null, null, null);
			cursor.moveToFirst();

			while(!cursor.isAfterLast()){

				boolean isDeletedFromServer = true;
				// The stored ad_id is read as text and compared with ad_id.toString(), so both
				// sides must print the same value to count as a match.
				String ad_id = cursor.getString(cursor.getColumnIndex("ad_id"));
				for(int i=0 ; i < argScreenSaverAds.length ; i++){

					// If any of my DB's ad_id returns true, set flag as false
					if(ad_id.equals(argScreenSaverAds[i].ad_id.toString())) {
						isDeletedFromServer = false;
						break;
					}
				}

				// isDeletedFromServer is true if DB does not contain the ad_id related to server returned ad_id
				if(isDeletedFromServer){
					mContext.getContentResolver().delete(ITable.SCREEN_SAVER_ADS.URI, "ad_id = ? ", new String[]{ad_id});
				}
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
		}
	}

	/**
	 * @param argScreenSaverAds
	 * @return true if ad_id is present in DB
	 */
	public boolean isPresentInDB(ScreenSaverAds argScreenSaverAds) {

		boolean isPresentInDB = false;

		// There is no try here, so an exception reaches the sync's catch and stops the loop. A
		// null cursor counts as absent and leads to an insert.
		Cursor cursor = mContext.getContentResolver().query(ITable.SCREEN_SAVER_ADS.URI, new String[]{"ad_id"}, "ad_id = ? ", new String[]{String.valueOf(argScreenSaverAds.ad_id)}, null);

		if(cursor != null && cursor.getCount() > 0){
			isPresentInDB  = true;
		}
		if(cursor != null){
			cursor.close();
		}

		return isPresentInDB;
	}

	/**
	 * @param argScreenSaverAds
	 * @return true if modification_time is same in local DB and in server returned data
	 */
	public boolean isModifiedTimeSame(ScreenSaverAds argScreenSaverAds) {

		boolean isLatest = false ;

		try {
			// Both columns are matched as text. Any exception returns false, which makes the
			// caller rewrite the row.
			Cursor cursor = mContext.getContentResolver().query(ITable.SCREEN_SAVER_ADS.URI, new String[]{"ad_id", "modification_time"}, "ad_id = ? AND modification_time = ? ", new String[]{String.valueOf(argScreenSaverAds.ad_id), argScreenSaverAds.modification_time}, null);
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
	 * @param argScreenSaverAds
	 * @return ContentValue cv to insert in DB
	 */
	public ContentValues getCVForInsert(ScreenSaverAds argScreenSaverAds) {

		ContentValues cv = new ContentValues();
		try {

			// _id is put first, so if Double.valueOf throws, the catch returns cv with no values
			// at all.
			cv.put("_id", Double.valueOf(argScreenSaverAds._id));
			cv.put("ad_id", argScreenSaverAds.ad_id);
			cv.put("ad_name", argScreenSaverAds.ad_name);
			cv.put("url", argScreenSaverAds.url);
			cv.put("time_gap", argScreenSaverAds.time_gap);
			cv.put("duration", argScreenSaverAds.duration);
			cv.put("start_date", argScreenSaverAds.start_date);
			cv.put("end_date", argScreenSaverAds.end_date);
			cv.put("modification_time", argScreenSaverAds.modification_time);
			cv.put("locality", argScreenSaverAds.locality);
			cv.put("city", argScreenSaverAds.city);
			cv.put("state", argScreenSaverAds.state);
			cv.put("country", argScreenSaverAds.country);
			cv.put("ad_tags", argScreenSaverAds.ad_tags);
			cv.put("content_tags", argScreenSaverAds.content_tags);
			cv.put("slots", argScreenSaverAds.slots);
			cv.put("cab_company", argScreenSaverAds.cab_company);
			cv.put("cab_type", argScreenSaverAds.cab_type);
			cv.put("to_be_deleted", argScreenSaverAds.to_be_deleted);
			cv.put("last_played_time", argScreenSaverAds.last_played_time);
			cv.put("more_info", argScreenSaverAds.more_info);
			cv.put("view_mode", argScreenSaverAds.view_mode);
			cv.put("view_name", argScreenSaverAds.view_name);
			cv.put("is_filler_ad", argScreenSaverAds.is_filler_ad);
			
		} catch (Exception e) {
		}
		return cv;
	}

	/**
	 * @param argScreenSaverAds
	 * @return update ContentValue cv
	 */
	public ContentValues getCVForEdit(ScreenSaverAds argScreenSaverAds) {

		ContentValues cv = new ContentValues();
		try {

			// This also writes _id and ad_id, so an update can change a row's _id to the server
			// value.
			cv.put("_id", Double.valueOf(argScreenSaverAds._id));
			cv.put("ad_id", argScreenSaverAds.ad_id);
			cv.put("ad_name", argScreenSaverAds.ad_name);
			cv.put("url", argScreenSaverAds.url);
			cv.put("time_gap", argScreenSaverAds.time_gap);
			cv.put("duration", argScreenSaverAds.duration);
			cv.put("start_date", argScreenSaverAds.start_date);
			cv.put("end_date", argScreenSaverAds.end_date);
			cv.put("modification_time", argScreenSaverAds.modification_time);
			cv.put("locality", argScreenSaverAds.locality);
			cv.put("city", argScreenSaverAds.city);
			cv.put("state", argScreenSaverAds.state);
			cv.put("country", argScreenSaverAds.country);
			cv.put("ad_tags", argScreenSaverAds.ad_tags);
			cv.put("content_tags", argScreenSaverAds.content_tags);
			cv.put("slots", argScreenSaverAds.slots);
			cv.put("cab_company", argScreenSaverAds.cab_company);
			cv.put("cab_type", argScreenSaverAds.cab_type);
			cv.put("to_be_deleted", argScreenSaverAds.to_be_deleted);
			cv.put("last_played_time", argScreenSaverAds.last_played_time);
			cv.put("more_info", argScreenSaverAds.more_info);
			cv.put("view_mode", argScreenSaverAds.view_mode);
			cv.put("view_name", argScreenSaverAds.view_name);
			cv.put("is_filler_ad", argScreenSaverAds.is_filler_ad);
		
		} catch (Exception e) {
		}

		return cv;
	}

}
