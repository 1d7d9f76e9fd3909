/*
 * Downloads a list of video ads one at a time into the app's external Movies directory through the
 * system DownloadManager, skipping ads whose file is already there. The constructor registers a
 * completion receiver and starts the chain. Each completion broadcast for the tracked id calls
 * downloadNextVideo again, which walks forward from index to the next ad still missing on disk.
 * The calls share two pieces of state: index, the position of the ad in progress, and
 * downloadReference, the id of the single download being tracked. Callers should call
 * unregisterReceiver when done, because the constructor registers the receiver against the given
 * context.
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

import com.lanberex.model.VideoAd;

import java.io.File;

public class VideoAdsDownloader {

    private String mFileName;
    private DownloadManager mDownloadMgr;
    private Context mContext;
    private VideoAd[] mVideoAds;
    /**
     * Position in mVideoAds of the ad being downloaded or checked next. When it reaches
     * mVideoAds.length, the list is finished.
     */
    private int index = 0;
    /**
     * Id returned by the latest enqueue, and only broadcasts carrying this id move the chain on.
     * It stays 0 until something is enqueued.
     */
    private long downloadReference;

    public VideoAdsDownloader(Context argContext, VideoAd[] argVideoAds) {
        try {
            mContext = argContext;
            mVideoAds = argVideoAds;

            // With an empty array nothing is registered or started. Any exception here, including
            // one from a null array or context, is silently dropped.
            if (mVideoAds.length > 0) {
                mDownloadMgr = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                downloadNextVideo();
            }
        } catch (Exception ex) {

        }
    }//Constructor close.

    public void downloadNextVideo() {
        System.out.println("Pranit : VideoAdsDownloader : downloadNextVideo : 1");
        // Example, with index 0 and three ads: a.mp4 (present), an empty url, and c.mp4 (missing).
        // The loop skips a.mp4 and index becomes 1, the empty url makes it 2, then c.mp4 is
        // enqueued and the loop breaks with index still 2.
        for (int i = index; i < mVideoAds.length; i++) {
            // Reading mVideoAds[index] gives the same ad as mVideoAds[i], because both advance
            // together on every pass that doesn't break. A null url throws here, and both callers
            // in this class swallow the exception, so the chain stops.
            String videoUrl = mVideoAds[index].url.trim();
            videoUrl = videoUrl.trim();
            System.out.println("Pranit : VideoAdsDownloader : downloadNextVideo : videoUrl :" + videoUrl);
            if (!TextUtils.isEmpty(videoUrl)) {
                Uri uri = Uri.parse(videoUrl);
                // The file name on disk is the URL's last path segment. Two ads ending in the same
                // segment therefore share one file, and the second counts as already downloaded.
                String fileName = uri.getLastPathSegment();
                if (!checkFileExists(fileName)) {
                    downloadVideo(videoUrl);
                    // index is not advanced here; the next call skips this ad once its file
                    // exists, or the receiver once its download failed.
                    break;
                }
            }
            index++;
        }

    }


    public void downloadVideo(String argUrl) {
        Uri uri = Uri.parse(argUrl);
        // Rechecks the file, so a direct call for an already stored video enqueues nothing and
        // leaves downloadReference pointing at the previous download.
        if (!checkFileExists(uri)) {
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // Stores the file under the same directory and name that checkFileExists looks at,
            // which is what lets a finished ad be skipped on the next pass.
            request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_MOVIES, uri.getLastPathSegment());

            // enqueue file
            downloadReference = mDownloadMgr.enqueue(request);
        }
    }


    public boolean checkFileExists(Uri argUrl) {
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), argUrl.getLastPathSegment());
        return file.exists();
    }


    public boolean checkFileExists(String argUrl) {
        Uri uri = Uri.parse(argUrl);
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), uri.getLastPathSegment());
        return file.exists();
    }

    /**
     * Looks up the tracked download by downloadReference and reads status, reason and local file
     * name from its first row. An empty result leaves nothing to read.
     */
    public void checkStatus() {
        DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
        //set the query filter to our previously Enqueued download
        myDownloadQuery.setFilterById(downloadReference);
        //Query the download manager about downloads that have been requested.
        Cursor cursor = mDownloadMgr.query(myDownloadQuery);
        if (cursor.getCount() == 0) {
            //Download list empty
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(columnReason);
            int filenameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            String filename = cursor.getString(filenameIndex);

            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    String fullPathName = "Filename:\n" + filename;
                    break;

                case DownloadManager.STATUS_PENDING:
                    break;

                case DownloadManager.STATUS_PAUSED:
                    switch (reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            break;

                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            break;

                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            break;

                        case DownloadManager.PAUSED_UNKNOWN:
                            break;

                    }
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
            }
        }
    }


    //broadcast receiver to get notification about ongoing downloads
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // get the refid from the download manager
            String action = intent.getAction();
            // A missing id extra yields -1, which never equals a real download id, so such
            // broadcasts are ignored.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);


            // check if the broadcast message is for our Enqueued download
            if (downloadReference == referenceId) {
                // ACTION_DOWNLOAD_COMPLETE is sent for failed as well as successful downloads, so
                // the chain moves on in both cases: past a failed ad, whose file is still missing.
                try {
                    Cursor cursor = mDownloadMgr.query(new DownloadManager.Query().setFilterById(referenceId));
                    // A failed download leaves no file. Without this increment, the next pass
                    // would find the same ad missing and enqueue it again.
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        index++;
                    }
                    cursor.close();
                    downloadNextVideo();
                } catch (Exception ex) {

                }
            }
        }
    };


    public void unregisterReceiver() {
        try {
            // The system throws if the receiver was never registered, as happens with an empty ad
            // array, and that exception is swallowed.
            mContext.unregisterReceiver(receiver);
        } catch (Exception ex) {

        }
    }

}
