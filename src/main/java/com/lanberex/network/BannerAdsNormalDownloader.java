/*
 * Downloads the normal media of an array of banner ads into the app's external Movies directory,
 * one at a time, through the system DownloadManager. The constructor registers a completion
 * receiver and starts the scan. Each completion of the tracked download re-enters
 * downloadNextBanner, which continues from the shared index, so downloads run strictly in array
 * order. A banner is treated as done when a file named after its URL's last path segment exists
 * there.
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

public class BannerAdsNormalDownloader {
    private Context mContext;
    private BannerAdsNormal[] mBannerAds;
    /**
     * Shared between the scan loop and the receiver. It is left pointing at the banner whose
     * download is in flight, and it advances past that banner only once its file exists or its
     * download failed.
     */
    private int index = 0;
    private RequestQueue mRequestQueue;
    private DownloadManager mDownloadMgr;
    /**
     * Holds only the latest enqueued id, so the receiver can tell its own download apart from any
     * other finished download.
     */
    private long downloadReference;

    public BannerAdsNormalDownloader(Context argContext, BannerAdsNormal[] argBannerAds) {
        try {
            mContext = argContext;
            mBannerAds = argBannerAds;
            mRequestQueue = ((MyApp) mContext.getApplicationContext()).getGlobalVolleyQueue();

            // Registration happens only for a non-empty array; otherwise no download starts, and a
            // later unregisterReceiver call fails quietly inside its try block.
            if (mBannerAds.length > 0) {
                mDownloadMgr = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                downloadNextBanner();
            }

        } catch (Exception e) {
        }
    }

    // Resumes from the current index; the banner being downloaded is skipped on the next pass once its file exists
    // or its download failed.
    public void downloadNextBanner() {
        System.out.println("Ravi : BannerAdsNormalDownloader : downloadNextBanner : 1");
        // Example: for banners [file present, blank URL, file missing, file missing], indexes 0
        // and 1 are skipped and index 2 is enqueued. After that succeeds, the loop skips 2 and
        // enqueues 3; after 3 succeeds, the loop runs off the end and the chain stops.
        for (; index < mBannerAds.length; index++) {
            String banner_ads_normal_url = mBannerAds[index].url_normal;
            banner_ads_normal_url = banner_ads_normal_url.trim();
            if (TextUtils.isEmpty(banner_ads_normal_url)) {
                continue;
            } else {

                Uri uri = Uri.parse(banner_ads_normal_url);
                String pathSegment = uri.getLastPathSegment();

                // Existence is judged by file name alone, so URLs ending in the same segment map
                // to one file, and only the first is downloaded.
                if (checkFileExists(pathSegment)) {
                    continue;
                } else {
                    downloadBanner(banner_ads_normal_url);
                    return;
                }
            }
        }
    }

    public void downloadBanner(String argUrl) {
        Uri uri = Uri.parse(argUrl);
        // Repeats the existence check, so calling this for a file already on disk enqueues nothing
        // and keeps the previous downloadReference.
        if (checkFileExists(uri) == false) {
            DownloadManager.Request myRequest = new DownloadManager.Request(uri);
            myRequest.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_MOVIES, uri.getLastPathSegment());
            downloadReference = mDownloadMgr.enqueue(myRequest);
        }
    }

    public boolean checkFileExists(Uri argUrl) {
        String fileName = argUrl.getLastPathSegment();
        File target = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), fileName);
        return target.exists();
    }

    public boolean checkFileExists(String argUrl) {
        Uri uri = Uri.parse(argUrl);
        String fileName = uri.getLastPathSegment();
        File target = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), fileName);
        return target.exists();
    }

    /**
     * Looks up the tracked download and reads its status, reason and local file name; it returns
     * early when no row matches the id.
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
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Completions of other downloads carry a different id and are ignored here, so only
            // the tracked download moves the scan forward.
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

    /**
     * Stops listening for completions, so the chain ends after any download already in flight.
     */
    public void unregisterReceiver() {
        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
