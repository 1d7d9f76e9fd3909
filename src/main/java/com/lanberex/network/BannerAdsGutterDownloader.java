/*
 * Downloads the gutter media of an array of banner ads into the app's external Movies directory,
 * one file at a time, through the system DownloadManager. The constructor registers a completion
 * receiver and starts the first download. Each completion of the current download calls
 * downloadNextBanner again, which resumes at the shared index, so files arrive in array order. A
 * file is named after the last path segment of its URL, and a banner counts as done once a file
 * with that name exists.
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
import com.lanberex.model.BannerAdsNormal;

import java.io.File;

public class BannerAdsGutterDownloader {
    private Context mContext;
    private BannerAdsNormal[] mBannerAds;
    /**
     * Position of the banner being scanned. It stays on a banner while that banner's download runs
     * and is shared by the scan loop and the receiver.
     */
    private int index = 0;
    private RequestQueue mRequestQueue;
    private DownloadManager mDownloadMgr;
    /**
     * Id of the one download this object waits for. Each enqueue overwrites it, so completions of
     * earlier or unrelated downloads are ignored.
     */
    private long downloadReference;

    public BannerAdsGutterDownloader(Context argContext, BannerAdsNormal[] argBannerAds) {

        try {
            mContext = argContext;
            mBannerAds = argBannerAds;
            mRequestQueue = ((MyApp) mContext.getApplicationContext())
                    .getGlobalVolleyQueue();
            // With an empty array nothing is registered, so a later unregisterReceiver throws
            // inside its try block and the exception is absorbed.
            if (mBannerAds.length > 0) {
                mDownloadMgr = (DownloadManager) mContext
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                mContext.registerReceiver(receiver, new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                downloadNextBanner();
            }
        } catch (Exception e) {
        }
    }

    // Resumes from the current index; the banner being downloaded is skipped on the next pass once its file exists
    // or its download failed.
    public void downloadNextBanner() {
        System.out.println("Ravi : BannerAdsNormalDownloader : downloadNextBanner : 1");
        // Example: for banners [blank URL, file already present, file missing], the loop skips
        // indexes 0 and 1, enqueues index 2 and returns with index still 2. When that download
        // succeeds, the next call finds the file, moves past it and ends.
        for (; index < mBannerAds.length; index++) {
            String banner_ads_gutter_url = mBannerAds[index].url_gutter;
            banner_ads_gutter_url = banner_ads_gutter_url.trim();
            if (TextUtils.isEmpty(banner_ads_gutter_url)) {
                continue;
            } else {

                Uri uri = Uri.parse(banner_ads_gutter_url);
                String pathSegment = uri.getLastPathSegment();

                // The check is by file name only, so two banners whose URLs end in the same
                // segment share one file, and the second is never fetched.
                if (checkFileExists(pathSegment)) {
                    continue;
                } else {
                    downloadBanner(banner_ads_gutter_url);
                    return;
                }
            }
        }
    }

    public void downloadBanner(String argUrl) {

        Uri uri = Uri.parse(argUrl);

        // The existence check is repeated here, so a direct call for a file already present
        // enqueues nothing and leaves downloadReference unchanged.
        if (checkFileExists(uri) == false) {
            DownloadManager.Request myRequest = new DownloadManager.Request(uri);
            myRequest.setDestinationInExternalFilesDir(mContext,
                    Environment.DIRECTORY_MOVIES, uri.getLastPathSegment());
            downloadReference = mDownloadMgr.enqueue(myRequest);
        }
    }

    public boolean checkFileExists(Uri argUrl) {
        String fileName = argUrl.getLastPathSegment();
        File target = new File(
                mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                fileName);
        return target.exists();
    }

    public boolean checkFileExists(String argUrl) {
        Uri uri = Uri.parse(argUrl);
        String fileName = uri.getLastPathSegment();
        File target = new File(
                mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                fileName);
        return target.exists();
    }

    /**
     * Reads the status, reason and local file name of the current download, and returns at once
     * when no row matches its id.
     */
    public void checkStatus() {
        DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
        myDownloadQuery.setFilterById(downloadReference);

        Cursor cursor = mDownloadMgr.query(myDownloadQuery);
        if (cursor.getCount() == 0) {
            return;
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(columnReason);
            int filenameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            String filename = cursor.getString(filenameIndex);
            String reasonText = "";

            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    reasonText = "Filename:\n" + filename;
                    break;
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            long reference = intent
                    .getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Only the download enqueued last continues the chain; other completions, such as
            // those of another downloader listening to the same broadcast, are ignored.
            if (downloadReference == reference) {
                try {
                    // A failed download leaves its file missing: go on past it, not enqueue it again.
                    Cursor cursor = mDownloadMgr.query(new DownloadManager.Query().setFilterById(reference));
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        index++;
                    }
                    cursor.close();
                    downloadNextBanner();
                } catch (Exception e) {
                }
            }
        }
    };

    public void unregisterReceiver() {
        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
