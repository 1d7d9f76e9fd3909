/*
 * Runs banner ads inside YoutubeVideoActivity. The constructor stores the context, keeps it as the
 * activity when it has that type, and starts banner playback. A single BannerPlayerYoutube is
 * created on first use and reloaded on later calls, and the stop method shuts down its timers.
 */
package com.lanberex.ui;

import android.content.Context;

import com.lanberex.fragment.YoutubeVideoActivity;

public class AdPlayerYoutube {

    private Context mContext;
    private YoutubeVideoActivity mActivity;

    private BannerPlayerYoutube mBannerPlayerYoutube;

    /**
     * selectActivity runs before playback; mActivity stays null for any other context type.
     */
    public AdPlayerYoutube(Context argContext) {

        mContext = argContext;
        selectActivity();
        startPlayingAd();

    }

    public void selectActivity() {

        if (mContext instanceof YoutubeVideoActivity) {

            mActivity = (YoutubeVideoActivity) mContext;

        }

    }

    public void startPlayingAd() {

        System.out.println("Marlow : AdPlayerYoutube :" + " startPlayingAd :");

        playBannerAds();

    }

    /**
     * The first call builds the player; later calls repopulate its cursors.
     */
    public void playBannerAds() {

        if (mBannerPlayerYoutube == null) {

            System.out.println("Marlow : VideoPlayer" + " : YoutubeVideoActivity pBA :"
                    + " AdPlayerYoutube : playBannerAds : New BannerAd");
            mBannerPlayerYoutube = new BannerPlayerYoutube(mContext);

        } else {

            System.out.println("Marlow : VideoPlayer" + " : YoutubeVideoActivity pBA :"
                    + " AdPlayerYoutube : playBannerAds : populateCursors BannerAd");
            mBannerPlayerYoutube.populateCursors();

        }

    }

    public void stopAdPlayer() {

    }

    /**
     * Stops both the banner and ad-checker timers; does nothing before the player exists.
     */
    public void stopBannerPlayerYoutubeTimer() {

        if (mBannerPlayerYoutube != null) {

            mBannerPlayerYoutube.stopBannerPlayerTimer();
            mBannerPlayerYoutube.stopAdCheckerTimer();
            System.out.println("Marlow : AdPlayerYoutube : stopBannnerPlayerTimer :");

        }

    }

}
