/*
 * Chooses between video and banner advertising for the main screen, driven by MainActivity's
 * isBannerIsNormal flag. The constructor stores the context, casts it to MainActivity, then starts
 * one of the two players. Each player is created lazily on first use and later calls ask the
 * existing one to advance or reload instead. Stop methods forward to whichever players exist.
 */
package com.lanberex.ui;

import android.content.Context;
import android.os.FileObserver;

import com.lanberex.main.MainActivity;

public class AdPlayer {

    private Context mContext;
    private FileObserver mFileObserver;
    private MainActivity mActivity;

    private VideoPlayer mVideoPlayer;
    private BannerPlayer mBannerPlayer;

    /**
     * The context must be a MainActivity, because startPlayingAd reads mActivity without a null
     * check; selectActivity must run first.
     */
    public AdPlayer(Context argContext) {

        mContext = argContext;
        selectActivity();
        startPlayingAd();

    }

    public void selectActivity() {

        if (mContext instanceof MainActivity) {

            mActivity = (MainActivity) mContext;

        }

    }

    /**
     * Passes itself to the new VideoPlayer; afterwards each call advances to the next video.
     */
    public void playVideoAds() {

        if (mVideoPlayer == null) {

            System.out.println("Marlow : VideoPlayer" + " : AdPlayer : New VideoPlayer :");
            mVideoPlayer = new VideoPlayer(mContext, this);

        } else {

            System.out.println("Marlow : VideoPlayer" + " : AdPlayer : playNextVideo :");
            mVideoPlayer.playNextVideo();

        }

    }

    /**
     * A repeat call reloads the existing banner player's cursors rather than building a new
     * player.
     */
    public void playBannerAds() {

        if (mBannerPlayer == null) {

            System.out.println("Marlow : VideoPlayer" + " : MainActivity pBA :"
                    + " AdPlayer : playBannerAds : New BannerAd");
            mBannerPlayer = new BannerPlayer(mContext);

        } else {

            System.out.println("Marlow : VideoPlayer" + " : MainActivity pBA :"
                    + " AdPlayer : playBannerAds : populateCursors BannerAd");
            mBannerPlayer.populateCursors();

        }

    }

    public void startPlayingAd() {

        System.out.println("Marlow : AdPlayer :" + " startPlayingAd :");

        // A true flag selects video ads and a false one banner ads.
        if (mActivity.isBannerIsNormal) {

            playVideoAds();

        } else {

            playBannerAds();

        }

    }

    public void stopAdPlayer() {

    }

    /**
     * Stops both of the banner player's timers; nothing happens if no banner player was made.
     */
    public void stopBannerPlayerTimer() {

        if (mBannerPlayer != null) {

            mBannerPlayer.stopBannerPlayerTimer();
            mBannerPlayer.stopAdCheckerTimer();
            System.out.println("Marlow : AdPlayer : stopBannnerPlayerTimer :");

        }

    }

    public void stopAdCheckerTimers() {

        if (mBannerPlayer != null) {

            mBannerPlayer.stopAdCheckerTimer();

        }

        if (mVideoPlayer != null) {

            mVideoPlayer.stopAdCheckerTimer();

        }

    }

    /**
     * Without a banner player, the flag is set true and a banner player is created.
     */
    public void startHomeAdPlayer() {

        if (mBannerPlayer != null) {

            mBannerPlayer.startHomeAdPlayer();

        } else {

            mActivity.isBannerIsNormal = true;
            playBannerAds();

        }

    }

    public void stopHomeAdPlayer() {

        if (mBannerPlayer != null) {

            System.out.println("Marlow : MainActivity : AdPlayer : stopHomeAdPlayer :");
            mBannerPlayer.stopHomeAdPlayer();

        } else {

            System.out.println("Marlow : AdPlayer :" + " stopHomeAdPlayer : playBannerAds");
            // The flag is cleared before a banner player is created, the opposite of
            // startHomeAdPlayer.
            mActivity.isBannerIsNormal = false;
            playBannerAds();

        }

    }

}
