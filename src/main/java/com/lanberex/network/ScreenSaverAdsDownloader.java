/*
 * Downloads the file of each screensaver ad, one at a time, through the system DownloadManager
 * into the app's external Movies folder, with nothing notified when the list ends. The constructor
 * registers a receiver for completion broadcasts and starts a scan from index. Each broadcast
 * carrying the id stored in downloadReference runs the scan again, so this instance has only one
 * download enqueued at a time. The index field is shared between the scan and the receiver and
 * only increases. An entry is taken as cached when a file named after its url's last path segment
 * already exists in that folder.
 */
package com.lanberex.network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.lanberex.main.MyApp;
import com.lanberex.model.ScreenSaverAds;

import java.io.File;

public class ScreenSaverAdsDownloader {
    private Context mContext;
    private ScreenSaverAds[] mScreenSaverAds;
    private DownloadManager mDownloadMgr;
    private RequestQueue mRequestQueue;
    /**
     * Position in the array. It is raised by the scan and on a failed download and never lowered,
     * so no entry is processed twice by one instance.
     */
    private int index = 0;
    /**
     * Id returned by the latest enqueue. Any completion broadcast with a different id, including
     * those of the other downloaders, is ignored.
     */
    private long downloadReference;

    /**
     * Only a non-empty array gets a receiver and a first scan. Otherwise the object does nothing,
     * and a later unregisterReceiver only logs an error.
     */
    public ScreenSaverAdsDownloader(Context argContext, ScreenSaverAds[] argScreenSaverAdss) {
        try {
            mContext = argContext;
            mScreenSaverAds = argScreenSaverAdss;
            // A ClassCastException here, when the application object is not MyApp, is swallowed by
            // the catch below, leaving no receiver and no download.
            mRequestQueue = ((MyApp) mContext.getApplicationContext()).getGlobalVolleyQueue();

            System.out.println("AppLog : ScreenSaverAdsDownloader : Constructor : start");
            if (mScreenSaverAds.length > 0) {
                mDownloadMgr = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                downloadNextScreenSaverAds();
            }
            System.out.println("AppLog : ScreenSaverAdsDownloader : Constructor : end");
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Assigned by a field initializer, which runs before the constructor body, so registration
     * sees a ready receiver.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long download_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // The -1 default never matches a real id. This broadcast also comes for failed
            // downloads, whose entry is then passed over.
            if (downloadReference == download_id) {

                try {
                    System.out.println("AppLog : ScreenSaverAdsDownloader : BroadcastReceiver :");

                    Cursor cursor = mDownloadMgr.query(new DownloadManager.Query().setFilterById(download_id));
                    // On failure, index steps past the entry so the rescan does not retry it. On
                    // success, index stays, and the rescan finds the saved file and advances.
                    // Example: a failure at index 0 makes index 1, and the scan restarts at entry
                    // 1.
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        index++;
                    }
                    cursor.close();
                    downloadNextScreenSaverAds();
                }
                catch (Exception ex)
                {

                }

            }
        }
    };

    // Enqueues the first screensaver ad from the current index whose file is not cached yet.
    public void downloadNextScreenSaverAds() {
        System.out.println("AppLog : ScreenSaverAdsDownloader : downloadNextScreenSaverAds : 1");
        // Because i starts at index and both increase together, mScreenSaverAds[index] is entry i.
        // Only index carries over to the next call.
        for (int i = index; i < mScreenSaverAds.length; i++) {
            // A null url throws at trim, and the scan ends in the catch of the constructor or the
            // receiver.
            String screensaver_ads_url = mScreenSaverAds[index].url.trim();
            screensaver_ads_url=screensaver_ads_url.trim();
            System.out.println("AppLog : ScreenSaverAdsDownloader : downloadNextScreenSaverAds : screensaver_ads_url :" + screensaver_ads_url);
            if (!TextUtils.isEmpty(screensaver_ads_url)) {
                Uri uri = Uri.parse(screensaver_ads_url);

                // A url with path /saver/d.mp4 gives d.mp4, matching the name the download is
                // stored under.
                String fileName = uri.getLastPathSegment();
                System.out.println("AppLog : ScreenSaverAdsDownloader : downloadNextScreenSaverAds : fileName :" + fileName);
                System.out.println("AppLog : ScreenSaverAdsDownloader : downloadNextScreenSaverAds : checkFileExists :" + checkFileExists(fileName));

                // Handing over the bare name works, since d.mp4 parsed as a Uri has d.mp4 as its
                // last path segment.
                if (!checkFileExists(fileName)) {
                    downloadScreenSaverAds(screensaver_ads_url);
                    // Index stays here, so after the broadcast this entry is checked again, or
                    // passed over if its download failed.
                    break;
                }
            }
            // An empty url or an existing file is passed over with no download.
            index++;
        }
    }

    /**
     * Checks for the file again and enqueues only if it is absent. When it exists,
     * downloadReference keeps its old id and no broadcast follows to restart the scan.
     */
    public void downloadScreenSaverAds(String argUrl) {
        Uri uri = Uri.parse(argUrl);
        System.out.println("AppLog : ScreenSaverAdsDownloader : downloadScreenSaverAds : argUrl :" + argUrl);
        if (!checkFileExists(uri)) {
            System.out.println("AppLog : ScreenSaverAdsDownloader : downloadScreenSaverAds : uri :" + uri);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Saves into exactly the folder and name checkFileExists reads, which is how later
            // scans detect the finished file.
            request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_MOVIES, uri.getLastPathSegment());

            downloadReference = mDownloadMgr.enqueue(request);
        }
    }

    public boolean checkFileExists(Uri argUrl) {
        // If the url has no path segments, the name is null and new File throws
        // NullPointerException.
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), argUrl.getLastPathSegment());
        return file.exists();
    }

    public boolean checkFileExists(String argUrl) {
        Uri uri = Uri.parse(argUrl);
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), uri.getLastPathSegment());
        return file.exists();
    }

    /**
     * Reads the status, reason and saved file path of the latest enqueued download. No row for
     * that id gives an empty cursor, and nothing is read.
     */
    public void checkStatus() {
        DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
        myDownloadQuery.setFilterById(downloadReference);

        Cursor cursor = mDownloadMgr.query(myDownloadQuery);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);

            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(columnReason);

            int fileNameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            String savedFilePath = cursor.getString(fileNameIndex);

            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    String filename = "Filename:\n" + savedFilePath;
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_FAILED:
                    switch (reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            break;

                    }
                    break;
                case DownloadManager.STATUS_PAUSED:
                    switch (reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:

                            break;
                        case DownloadManager.PAUSED_UNKNOWN:

                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:

                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:

                            break;
                    }
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
            }


        }
    }

    /**
     * Removing a receiver that is not registered, as after an empty array or a second call, throws
     * IllegalArgumentException, which is caught and logged.
     */
    public void unregisterReceiver() {
        try {
            mContext.unregisterReceiver(receiver);
            System.out.println("AppLog : ScreenSaverAdsDownloader : unregisterReceiver : Success");
        } catch (Exception ex) {
            System.out.println("AppLog : ScreenSaverAdsDownloader : unregisterReceiver : Error");
        }
    }

}
