/*
 * Mirrors an array of popup ads into the popup_ads table through the content resolver, then hands
 * the array to the hosting MainActivity. Construction starts the sync at once. An ad whose ad_id
 * is absent is inserted, one whose stored modification_time differs is rewritten, and others are
 * left alone. Rows whose ad_id is not in the array are then deleted. Each ad costs one or two
 * queries plus a possible write, and the deletion pass scans the whole table once.
 */
package com.lanberex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanberex.main.MainActivity;
import com.lanberex.model.PopupAd;

public class PopupAdsDBHandler {

	/**
	 * Must be a MainActivity for the callback at the end of a sync. Any other Context fails the
	 * cast, and the catch swallows it.
	 */
	private Context mContext;

	private PopupAd[] mPopupAds;

	public PopupAdsDBHandler(Context argContext, PopupAd[] argPopupAds) {
		mContext = argContext;
		mPopupAds = argPopupAds;
		syncDBWithServer(mPopupAds);
	}

	/**
	 * Any exception ends the sync at that point and is swallowed, so later ads, the deletion pass
	 * and the MainActivity callback are skipped. The cursor opened first is only closed, never
	 * read.
	 */
	public void syncDBWithServer(PopupAd[] argPopupAds) {
		try {
			Cursor cursor = mContext
					.getContentResolver()
					.query(ITable.POPUP_ADS.URI,
							null, null, null, null);

			boolean isPresentInDB;
			boolean isLatest;
			ContentValues cv;
			for (int i = 0; i < argPopupAds.length; i++) {
				isPresentInDB = isPresentInDB(argPopupAds[i]);

				if (isPresentInDB) { // data for this id is already present in
										// the DB so have to check if the data is latest or not
					isLatest = isModifiedTimeSame(argPopupAds[i]);
					if (!isLatest) {
						// so the data in db is outdated so have to edit the whole row
						cv = getCVForEdit(argPopupAds[i]);

						// Rewrites every row carrying this ad_id, _id included, with the array's
						// values.
						mContext
								.getContentResolver()
								.update(ITable.POPUP_ADS.URI,
										cv,
										"ad_id" + " = ? ",
										new String[] { String
												.valueOf(argPopupAds[i].ad_id) });

					}
				} else { // data for this id is not present so have to add it in DB
					cv = getCVForInsert(argPopupAds[i]);

					mContext
							.getContentResolver()
							.insert(ITable.POPUP_ADS.URI,
									cv);
				}

			} // end of for

			// Runs after inserts and updates, so afterwards the table holds only ad_ids from the
			// array. An empty array deletes every row.
			deleteOutdatedRowsFromDB(argPopupAds);

			cursor.close();
			
			cursor = mContext
					.getContentResolver()
					.query(ITable.POPUP_ADS.URI,
							null, null, null, null);
			// DatabaseUtils.dumpCursor prints every row to standard output; it has no effect on
			// the data.
			DatabaseUtils.dumpCursor(cursor);
			cursor.close();
			
			

			((MainActivity) mContext).checkDownloadedPopupAds(mPopupAds);

		} catch (Exception e) {
			
		}
	}

	/**
	 * Compares each stored ad_id against every ad's ad_id.toString(), so the work grows as rows
	 * times ads. Stored ad_ids are read as text, so they must match the toString form exactly to
	 * survive.
	 */
	public void deleteOutdatedRowsFromDB(PopupAd[] argPopupAds) {
		try {
			Cursor cursor = mContext
					.getContentResolver()
					.query(ITable.POPUP_ADS.URI,
							null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					boolean isDeletedFromServer = true;
					String ad_id = cursor.getString(cursor.getColumnIndex("ad_id"));

					for (int i = 0; i < argPopupAds.length; i++) {
						if (ad_id.equals(argPopupAds[i].ad_id.toString())) {
							isDeletedFromServer = false;
							break;
						}
					}

					if (isDeletedFromServer) {
						mContext
								.getContentResolver()
								.delete(ITable.POPUP_ADS.URI,
										"ad_id" + " = ? ",
										new String[] { ad_id });
					}
					cursor.moveToNext();
				}
				cursor.close();
			}

		} catch (Exception e) {
			
		}
	}

	/**
	 * Has no catch of its own, so a failing query propagates to syncDBWithServer's catch and ends
	 * the sync.
	 */
	public boolean isPresentInDB(PopupAd argPopupAds) {
		boolean isPresentInDB = false;

		Cursor cursor = mContext
				.getContentResolver()
				.query(ITable.POPUP_ADS.URI,
						new String[] { "ad_id" },
						"ad_id" + " = ? ",
						new String[] { String.valueOf(argPopupAds.ad_id) }, null);

		if (cursor != null && cursor.getCount() > 0) {
			isPresentInDB = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isPresentInDB;

	}

	/**
	 * Both the ad_id and the modification_time must match as text. A failed query returns false,
	 * which makes the caller rewrite the row.
	 */
	public boolean isModifiedTimeSame(PopupAd argPopupAds) {
		boolean isLatest = false;
		try {
			Cursor cursor = mContext
					.getContentResolver()
					.query(ITable.POPUP_ADS.URI,
							new String[] { "ad_id",
									"modification_time" },
							"ad_id" + " = ? AND "
									+ "modification_time"
									+ " = ? ",
							new String[] { String.valueOf(argPopupAds.ad_id),
									argPopupAds.modification_time }, null);

			if (cursor != null && cursor.getCount() > 0) {
				isLatest = true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			
		}
		return isLatest;

	}

	/**
	 * If Double.valueOf fails on _id, the catch returns the ContentValues still empty, because _id
	 * is the first put. The caller still passes that on to insert.
	 */
	public ContentValues getCVForInsert(PopupAd argPopupAds) {
		ContentValues cv = new ContentValues();
		try {
			cv.put("_id", Double.valueOf(argPopupAds._id));
			cv.put("ad_id", argPopupAds.ad_id);
			cv.put("ad_name", argPopupAds.ad_name);
			cv.put("url", argPopupAds.url);
			cv.put("time_gap", argPopupAds.time_gap);
			cv.put("duration", argPopupAds.duration);
			cv.put("skip_after", argPopupAds.skip_after);

			cv.put("start_date", argPopupAds.start_date);
			cv.put("end_date", argPopupAds.end_date);
			cv.put("modification_time",
					argPopupAds.modification_time);

			cv.put("locality", argPopupAds.locality);
			cv.put("city", argPopupAds.city);
			cv.put("state", argPopupAds.state);
			cv.put("country", argPopupAds.country);
			cv.put("ad_tags", argPopupAds.ad_tags);
			cv.put("content_tags", argPopupAds.content_tags);
			cv.put("slots", argPopupAds.slots);
			cv.put("cab_company", argPopupAds.cab_company);
			cv.put("cab_type", argPopupAds.cab_type);

			cv.put("to_be_deleted",
					argPopupAds.to_be_deleted);
			cv.put("last_played_time",
					argPopupAds.last_played_time);

			cv.put("more_info", argPopupAds.more_info);

			cv.put("view_mode", argPopupAds.view_mode);
			cv.put("view_name", argPopupAds.view_name);

			cv.put("sms_content", argPopupAds.sms_content);
			cv.put("sms_via", argPopupAds.sms_via);
			cv.put("is_filler_ad", argPopupAds.is_filler_ad);
		} catch (Exception e) {
			
		}

		return cv;

	}

	/**
	 * Puts the same columns as getCVForInsert. Both must stay in step with POPUP_ADS_DB_CREATE, or
	 * the update leaves the missing columns with their old values.
	 */
	public ContentValues getCVForEdit(PopupAd argPopupAds) {
		ContentValues cv = new ContentValues();
		try {
			cv.put("_id", Double.valueOf(argPopupAds._id));
			cv.put("ad_id", argPopupAds.ad_id);
			cv.put("ad_name", argPopupAds.ad_name);
			cv.put("url", argPopupAds.url);
			cv.put("time_gap", argPopupAds.time_gap);
			cv.put("duration", argPopupAds.duration);
			cv.put("skip_after", argPopupAds.skip_after);

			cv.put("start_date", argPopupAds.start_date);
			cv.put("end_date", argPopupAds.end_date);
			cv.put("modification_time",
					argPopupAds.modification_time);

			cv.put("locality", argPopupAds.locality);
			cv.put("city", argPopupAds.city);
			cv.put("state", argPopupAds.state);
			cv.put("country", argPopupAds.country);
			cv.put("ad_tags", argPopupAds.ad_tags);
			cv.put("content_tags", argPopupAds.content_tags);
			cv.put("slots", argPopupAds.slots);
			cv.put("cab_company", argPopupAds.cab_company);
			cv.put("cab_type", argPopupAds.cab_type);

			cv.put("to_be_deleted",
					argPopupAds.to_be_deleted);
			cv.put("last_played_time",
					argPopupAds.last_played_time);

			cv.put("more_info", argPopupAds.more_info);

			cv.put("view_mode", argPopupAds.view_mode);
			cv.put("view_name", argPopupAds.view_name);

			cv.put("sms_content", argPopupAds.sms_content);
			cv.put("sms_via", argPopupAds.sms_via);
			cv.put("is_filler_ad", argPopupAds.is_filler_ad);
		} catch (Exception e) {
			
		}

		return cv;
	}

}
