/*
 * Shows an endlessly repeating strip of ad thumbnails. A tap looks the ad up in the CARD_ADS
 * content provider and hands it to MainActivity to play. The tap goes from onClick to
 * getCardDetails, which copies the first matching row into the instance fields, and then to
 * checkAdType, which picks a MainActivity fragment by view type from those same fields. For
 * non-filler ads setAnalytics then fills the analytics fields, stores a row in ANALYTICS_CARD_AD
 * and logs a Firebase event. Thumbnails and media are read from local files named after each URL's
 * last path segment, and a main-looper Handler toggles MainActivity's banner layout.
 */
package com.lanberex.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanberex.R;
import com.lanberex.database.ITable;
import com.lanberex.main.MainActivity;
import com.lanberex.model.Category_model;
import com.lanberex.utils.Constants;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Category_Widget_hori_Adapter extends RecyclerView.Adapter<Category_Widget_hori_Adapter.MyViewHolder> {
    /**
     * Static, so one value is shared by every instance of this adapter; getDetailsForAnalytics
     * overwrites it with Constants.CURRENT_FRAG on each counted tap, and both analytics sinks read
     * it.
     */
    public static String ACTIVE_SCREEN;
    public Timer timerCardPlayer;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Hold the row most recently read by getCardDetails; checkAdType and the fragment calls read
     * them afterwards, so each tap overwrites the previous ad's values, and a NULL column becomes
     * null.
     */
    String _id, ad_id, ad_name, url_thumbs, ad_view_type, ad_view_name, url, duration, start_date, end_date, modification_time,
            to_be_deleted, ad_tags, content_tags, locality, city, state, country, cab_company, cab_type, more_info, view_mode, view_name,
            sms_content, sms_via, slots,is_filler_ad;
    private Category_model[] itemsData;
    private Context mContext;
    private MainActivity mMainActivity;
    private SharedPrefHandler mSharedPrefHandler;
    /**
     * Filled by getDetailsForAnalytics and read by saveAdAnalytics and sendFirebaseAnalytics; they
     * keep their last values between taps.
     */
    private String NAME, TAXI_NUMBER, DATE, LOCATION;
    Handler handler;
    Uri ad_uri;

    //Constractor
    public Category_Widget_hori_Adapter(Category_model[] argItemsData, Context context, Context argActivityContext) {
        this.itemsData = argItemsData;
        this.mContext = argActivityContext;
        mSharedPrefHandler = SharedPrefHandler.getInstance(mContext);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        if (mContext instanceof MainActivity) // needed so the handler can drive MainActivity
        {
            mMainActivity = (MainActivity) mContext;
        }
        setHandler();
    }

    public void setHandler() {
        // Bound to the main looper, so messages sent from any thread change MainActivity's views
        // on the UI thread; they are queued and run after the sender's current main-thread work. 9
        // shows the banner layout, 10 makes it INVISIBLE (keeping its space), and 5 and 7 remove
        // old fragments.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 5) {
                    mMainActivity.removeOldFragments();
                } else if (msg.what == 6) {

                } else if (msg.what == 7) {
                    mMainActivity.removeOldFragments();
                } else if (msg.what == 8) {

                } else if (msg.what == 9) {
                    mMainActivity.facebookHomeBanerLayout.setVisibility(View.VISIBLE);
                } else if (msg.what == 10) {
                    mMainActivity.facebookHomeBanerLayout.setVisibility(View.INVISIBLE);

                }
            }
        };
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_widgets_rect_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // getItemCount reports Integer.MAX_VALUE, so positions wrap over the ads: with 3 ads,
        // position 7 gives 7 % 3 = 1. An empty itemsData makes this modulo throw
        // ArithmeticException.
        int i = position % itemsData.length;

        // The thumbnail comes from the local copy under the app's movies directory, not from the
        // network; an empty thumb URL gives a null Uri.
        Uri thumb_uri = getUriFromUrl(itemsData[i].getUrlThumb().toString().trim());
        System.out.println("Alex : Category_Widget_hori_Adapter : thumb_uri : " + thumb_uri);
        holder.imgViewIcon.setImageURI(thumb_uri);

        final String thumb_ad_id = itemsData[i].getAdId().toString().trim();
        // The id rides on the view's tag, so the click listener reads the id of whatever ad this
        // recycled view shows at tap time.
        holder.imgViewIcon.setTag(thumb_ad_id);

        System.out.println("Alex : Category_Widget_hori_Adapter : ad_id : " + thumb_ad_id);

        holder.imgViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("Alex : Category_Widget_hori_Adapter : onBindViewHolder : imgViewIcon onClick :" + v.getTag().toString());
                getCardDetails(v.getTag().toString().trim());
            }
        });

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView ad_tag_text;
        public ImageView imgViewIcon;

        public MyViewHolder(View view) {
            super(view);

            imgViewIcon = (ImageView) view.findViewById(R.id.bottom_widget_imgview_rect);
            ad_tag_text = (TextView) view.findViewById(R.id.ad_tag_text);
        }
    }

    /**
     * Only the first matching row is used; with no match nothing is shown or counted and the
     * cursor is just closed. The resolver comes from mMainActivity, so the adapter needs a
     * MainActivity context.
     */
    public void getCardDetails(String argAdId) {
        Cursor cursor = mMainActivity.getContentResolver().query(ITable.CARD_ADS.URI, null,
                "ad_id LIKE ? ", new String[]{argAdId}, null);
        if (cursor != null && cursor.moveToFirst()) {

            _id = cursor.getString(cursor.getColumnIndex("_id"));
            ad_id = cursor.getString(cursor.getColumnIndex("ad_id"));
            ad_name = cursor.getString(cursor.getColumnIndex("ad_name"));
            ad_view_type = cursor.getString(cursor.getColumnIndex("ad_view_type"));
            ad_view_name = cursor.getString(cursor.getColumnIndex("ad_view_name"));
            System.out.println("Alex : CardAdTesting : Category_Widget_hori_Adapter : getCardDetails : ad_view_name" + ad_view_name);
            url = cursor.getString(cursor.getColumnIndex("url"));
            url_thumbs = cursor.getString(cursor.getColumnIndex("url_thumbs"));
            duration = cursor.getString(cursor.getColumnIndex("duration"));
            start_date = cursor.getString(cursor.getColumnIndex("start_date"));
            end_date = cursor.getString(cursor.getColumnIndex("end_date"));
            modification_time = cursor.getString(cursor.getColumnIndex("modification_time"));
            locality = cursor.getString(cursor.getColumnIndex("locality"));
            city = cursor.getString(cursor.getColumnIndex("city"));
            state = cursor.getString(cursor.getColumnIndex("state"));
            country = cursor.getString(cursor.getColumnIndex("country"));
            ad_tags = cursor.getString(cursor.getColumnIndex("ad_tags"));
            content_tags = cursor.getString(cursor.getColumnIndex("content_tags"));
            slots = cursor.getString(cursor.getColumnIndex("slots"));
            cab_company = cursor.getString(cursor.getColumnIndex("cab_company"));
            cab_type = cursor.getString(cursor.getColumnIndex("cab_type"));
            to_be_deleted = cursor.getString(cursor.getColumnIndex("to_be_deleted"));
            more_info = cursor.getString(cursor.getColumnIndex("more_info"));
            view_mode = cursor.getString(cursor.getColumnIndex("view_mode"));
            view_name = cursor.getString(cursor.getColumnIndex("view_name"));
            sms_content = cursor.getString(cursor.getColumnIndex("sms_content"));
            sms_via = cursor.getString(cursor.getColumnIndex("sms_via"));
            is_filler_ad = cursor.getString(cursor.getColumnIndex("is_filler_ad"));

            // A NULL is_filler_ad counts as a non-filler ad, so it is tracked; a NULL sms_via
            // falls back to ads_offer_sms.php, which is passed on to the video and image
            // fragments.
            if (is_filler_ad == null) {
                is_filler_ad = "No";
            }

            if (sms_via == null) {
                sms_via = "ads_offer_sms.php";
            }
            handler.sendEmptyMessage(6);
            handler.sendEmptyMessage(8);

            // Must run after every field above is read, because it passes them on to MainActivity.
            // An ad without a url has nothing to show.
            if (!TextUtils.isEmpty(url)) {
                checkAdType(ad_view_type);
            }

        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Chooses a MainActivity fragment by view type from the fields getCardDetails filled. Video,
     * banner and the *_left web views remove old fragments and stop the banner, card image and
     * card web view timers before adding the new fragment. Video and banner also hide the banner
     * layout, while the left web views show it. The *_right types touch only the right web view
     * and the quick info timer. A null type makes the switch throw NullPointerException.
     */
    public void checkAdType(String argAdType) {
        // ad_uri is set only in a matching case; any other type shows and counts nothing.
        switch (argAdType) {
            case "video":

                handler.sendEmptyMessage(10);
                mMainActivity.removeOldFragments();
                mMainActivity.stopBannnerPlayerTimer();
                mMainActivity.stopCardImageAdTimer();
                mMainActivity.stopCardWebViewTimer();
                // url is non-empty here because getCardDetails checks it, so getUriFromUrl returns
                // a non-null Uri and toString is reached.
                ad_uri = getUriFromUrl(url);
                mMainActivity.addCardAdVideoViewFragment(ad_uri.toString(), url, ad_name, duration, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
                break;

            case "banner":

                handler.sendEmptyMessage(10);
                mMainActivity.removeOldFragments();
                mMainActivity.stopBannnerPlayerTimer();
                mMainActivity.stopCardImageAdTimer();
                mMainActivity.stopCardWebViewTimer();
                Long.valueOf(duration).longValue();
                ad_uri = getUriFromUrl(url);
                mMainActivity.addCardAdImageViewFragment(ad_uri.toString(), url, ad_name, duration, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);

                break;
            case "mobile_left":

                handler.sendEmptyMessage(9);
                mMainActivity.removeOldFragments();
                mMainActivity.stopBannnerPlayerTimer();
                mMainActivity.stopCardImageAdTimer();
                mMainActivity.stopCardWebViewTimer();
                ad_uri = getUriFromUrl(url);
                // The literal "mobile" or "desktop" is the only argument separating this call from
                // the desktop_left one.
                mMainActivity.addCardAdWebViewFragmentLeft(ad_uri.toString(), url, ad_name, "mobile", ad_view_name, duration, more_info, view_mode, view_name);

                break;
            case "desktop_left":

                handler.sendEmptyMessage(9);
                mMainActivity.removeOldFragments();
                mMainActivity.stopBannnerPlayerTimer();
                mMainActivity.stopCardImageAdTimer();
                mMainActivity.stopCardWebViewTimer();
                ad_uri = getUriFromUrl(url);
                mMainActivity.addCardAdWebViewFragmentLeft(ad_uri.toString(), url, ad_name, "desktop", ad_view_name, duration, more_info, view_mode, view_name);

                break;
            case "mobile_right":
                mMainActivity.removeCardAdWebViewFragmentRight();
                mMainActivity.stopQuickInfoTimer();
                ad_uri = getUriFromUrl(url);
                mMainActivity.addCardAdWebViewFragmentRight(ad_uri.toString(), url, ad_name, "mobile", ad_view_name, duration, more_info, view_mode, view_name);

                break;
            case "desktop_right":
                mMainActivity.removeCardAdWebViewFragmentRight();
                mMainActivity.stopQuickInfoTimer();
                ad_uri = getUriFromUrl(url);
                mMainActivity.addCardAdWebViewFragmentRight(ad_uri.toString(), url, ad_name, "desktop", ad_view_name, duration, more_info, view_mode, view_name);

                break;
            default:
                return;
        }

        // Repeated from getCardDetails, so a direct call to checkAdType also treats a missing flag
        // as a non-filler ad.
        if (is_filler_ad == null) {
            is_filler_ad = "No";
        }
        // filler ads are not counted in analytics
        if (is_filler_ad.toString().trim().equals("No")) {
            // Only an exact "No" after trimming counts, so "no" or "Yes" both skip analytics.
            setAnalytics(ad_uri);
        }

    }

    /**
     * Logs a "card_ads" event whose five parameters are the fields set by getDetailsForAnalytics;
     * a field that is still null is put in the bundle as null.
     */
    public void sendFirebaseAnalytics() {
        System.out.println("Alex : Category_Widget_hori_Adapter : CardAds : sendFirebaseAnalytics :");
        Bundle bundle = new Bundle();
        bundle.putString("card_ad_name", NAME);
        bundle.putString("location", LOCATION);
        bundle.putString("taxi_number", TAXI_NUMBER);
        bundle.putString("date", DATE);
        bundle.putString("active_screen", ACTIVE_SCREEN);
        mFirebaseAnalytics.logEvent("card_ads", bundle);
    }

    // Maps a remote URL to the locally downloaded file in the app's movies directory; no URL gives
    // null
    public Uri getUriFromUrl(String url) {
        // Example: a url whose path ends in /ads/promo.mp4 maps to promo.mp4 inside
        // getExternalFilesDir(DIRECTORY_MOVIES); host and query are dropped, so two URLs with the
        // same last segment share one file.
        File file = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getLastPathSegment();
            file = new File(mMainActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), path);
        }
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * The task runs once, after Constants.CARD_PLAYER_TIMER milliseconds, on the Timer's own
     * background thread rather than the UI thread; it then cancels its timer and clears
     * timerCardPlayer.
     */
    public void startCardPlayerTimer() {
        timerCardPlayer = new Timer();
        timerCardPlayer.schedule(new TimerTask() {
            @Override
            public void run() {
                mMainActivity.playVideoAds();
                mMainActivity.startAdPlayer();
                stopCardPlayerTimer();
            }
        }, Constants.CARD_PLAYER_TIMER);
    }

    /**
     * Cancel-and-null makes repeated calls harmless and lets the running task stop its own timer.
     */
    public void stopCardPlayerTimer() {
        if (timerCardPlayer != null) {
            timerCardPlayer.cancel();
            timerCardPlayer = null;
        }
    }

    @Override
    public int getItemCount() {
        // Paired with the modulo in onBindViewHolder so the strip repeats without end.
        return Integer.MAX_VALUE;
    }

    /**
     * Order matters: getDetailsForAnalytics fills the fields the other two read. NAME is the last
     * path segment of the local file Uri, which is the ad file's name, such as promo.mp4.
     */
    public void setAnalytics(Uri argUri) {
        getDetailsForAnalytics(argUri.getLastPathSegment().toString());
        saveAdAnalytics();
        sendFirebaseAnalytics();

    }

    public void getDetailsForAnalytics(String url) {
        NAME = url;
        TAXI_NUMBER = mSharedPrefHandler.getTaxiNumber();
        DATE = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
        // Without a MainActivity context, LOCATION keeps its previous value, which is null before
        // the first counted tap.
        if (mContext instanceof MainActivity) {
            LOCATION = ((MainActivity) mContext).getCurrentAddress();
        }
        ACTIVE_SCREEN = Constants.CURRENT_FRAG;
    }

    public void saveAdAnalytics() {
        ContentValues cv = new ContentValues();
        cv.put("name", NAME);
        cv.put("location", LOCATION);
        cv.put("taxi_number", TAXI_NUMBER);
        cv.put("date", DATE);
        cv.put("active_screen", ACTIVE_SCREEN);
        // Writes the row, then reads back every stored analytics row and prints it with
        // DatabaseUtils.dumpCursor; the query has no filter, so the dump grows with each counted
        // tap.
        mContext.getContentResolver().insert(ITable.ANALYTICS_CARD_AD.URI, cv);
        Cursor cursor = mContext.getContentResolver().query(ITable.ANALYTICS_CARD_AD.URI, null, null, null, null);
        DatabaseUtils.dumpCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
    }

}
