/*
 * Shows one Google rewarded video with sound muted, then returns to LoginActivity. onCreate mutes
 * audio, builds a main-thread Handler and requests an ad. The ad listener callbacks and the
 * java.util.Timer tasks only post message codes to that Handler, so all ad and finish work runs on
 * the main thread. Code 5 shows a loaded ad and arms a check timer. Code 1 restores the volume,
 * destroys the ad and opens LoginActivity; it is sent when the ad fails to load, is not loaded
 * when code 5 arrives, is closed, or has not started when the check timer fires.
 */
package com.lanberex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanberex.ui.LoginActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class GoogleRewardedVideoAdsActivity extends Activity implements RewardedVideoAdListener {

     private Context mContext;

     /**
      * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
      * Looper; timer threads use it to hand work back to that thread.
      */
     public Handler handler;

     public RewardedVideoAd mRewardedVideoAd;
     public Timer googleRewardedVideoAdTimer;
     public Timer finishThisActivityTimer;
     public Timer checkAdPlayTimer;

     public boolean continueRewardAd = false;
     /**
      * Set true by onRewardedVideoStarted and false on setup and by onRewarded; the check timer
      * reads it on its own thread to decide whether the video started.
      */
     public boolean isAdPlaying = false;

     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          mContext = this;

          // SDK audio is muted and device volume is set to 0; finishThisActivity and onDestroy
          // restore Utils.volumeValue.
          MobileAds.initialize(this, Constants.GOOGLE_ADMOB_APP_ID);
          MobileAds.setAppMuted(true);

          muteSound();

          // The Handler must exist before setGoogleAds, because loadRewardedAd sends code 5 at
          // once when an ad is already loaded.
          setHandler();

          setGoogleAds();
     }


     @Override
     protected void onResume() {
          super.onResume();
     }

     @Override
     protected void onPause() {
          super.onPause();

          // Only the ad timer and the finish timer are cancelled here; the check-ad-play timer
          // keeps running while paused and is cancelled in onDestroy or before the next show.
          stopTimers();
     }

     @Override
     protected void onDestroy() {

          stopTimers();
          stopCheckAdPlayTimer();
          // Drops pending codes 1 and 5 so neither reaches finishThisActivity or show after the
          // activity is gone.
          handler.removeCallbacksAndMessages(null);
          // Detaches this activity from the rewarded ad obtained from MobileAds, so later SDK
          // callbacks don't reach it.
          mRewardedVideoAd.setRewardedVideoAdListener(null);
          unmuteSound();

          super.onDestroy();
     }

     public void stopTimers() {
          stopGoogleRewardedVideoAdsTimer();
          stopFinishThisActivityTimer();
     }

     private void unmuteSound() {
          Utils.adjustVolume(Utils.volumeValue, this);
     }

     private void muteSound() {
          // volumeValue is copied before muting and written back afterwards, so whatever
          // adjustVolume stores there, unmuteSound later restores the level from before the mute.
          int volume = Utils.volumeValue;
          Utils.adjustVolume(0, this);
          Utils.volumeValue = volume;
     }

     public void setHandler() {
          handler = new Handler() {
               @Override
               public void handleMessage(Message msg) {
                    // Code 1 comes from ad close, load failure, an ad that isn't loaded, the
                    // finish timer and the check timer.
                    if (msg.what == 1) {
                         finishThisActivity();
                    }

                    if (msg.what == 5) {
                         if (mRewardedVideoAd.isLoaded()) {
                              System.out.println("Devon : RewardVideoTesting : setHandler : 5 : Show Video Ad");
                              mRewardedVideoAd.show();
                              // Any earlier check timer is cancelled first so only one timer
                              // judges this show; if the video hasn't started when it fires, code
                              // 1 ends the activity.
                              stopCheckAdPlayTimer();
                              startCheckAdPlayTimer();
                         } else {
                              System.out.println("Devon : RewardVideoTesting : setHandler : 5 : No Loaded Video Ad");
                              handler.sendEmptyMessage(1);
                         }
                    }
               }
          };
     }

     /**
      * Volume is restored before the ad is destroyed and LoginActivity is started, so the next
      * screen plays at the saved level.
      */
     public void finishThisActivity() {
          System.out.println("Devon : RewardVideoTesting : GoogleRewardedVideoAdsActivity : finishThisActivity :");

          unmuteSound();

          mRewardedVideoAd.destroy(mContext);
          MobileAds.getRewardedVideoAdInstance(mContext).destroy();

          Intent intent = new Intent(mContext, LoginActivity.class);

          startActivity(intent);

          finish();
     }

     public void setGoogleAds() {
          setGoogleRewardedVideoAds();
     }

     public void setGoogleRewardedVideoAds() {

          mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
          mRewardedVideoAd.setRewardedVideoAdListener(this);

          isAdPlaying = false;

          loadRewardedAd();
     }

     public void loadRewardedAd() {
          // An ad that is already loaded is shown at once through code 5; otherwise a load is
          // requested and onRewardedVideoAdLoaded sends code 5 when it completes.
          if (!mRewardedVideoAd.isLoaded()) {
               System.out.println("Devon : RewardVideoTesting : loadRewardedAd : Load Ad");

               AdRequest.Builder builder = new AdRequest.Builder();
               AdRequest adRequest = builder.build();

               mRewardedVideoAd.loadAd(Constants.GOOGLE_REWARDED_VIDEO_AD_UNIT_ID, adRequest);
          } else {
               System.out.println("Devon : RewardVideoTesting : loadRewardedAd : Ad is already Loaded");
               handler.sendEmptyMessage(5);
          }
     }

     /**
      * Fires once after GOOGLE_REWARDED_VIDEO_AD_TIMER milliseconds and asks the handler to show
      * the loaded ad.
      */
     public void startGoogleRewardedVideoAdsTimer() {
          googleRewardedVideoAdTimer = new Timer();
          googleRewardedVideoAdTimer.schedule(new TimerTask() {
               public void run() {
                    handler.sendEmptyMessage(5);
               }
          }, Constants.GOOGLE_REWARDED_VIDEO_AD_TIMER);
     }

     /**
      * A cancelled Timer can't schedule again, so the field is nulled and each start method
      * creates a new Timer.
      */
     public void stopGoogleRewardedVideoAdsTimer() {
          if (googleRewardedVideoAdTimer != null) {
               googleRewardedVideoAdTimer.cancel();
               googleRewardedVideoAdTimer = null;
          }
     }

     /**
      * One-shot finish after GOOGLE_REWARD_AD_ACTIVITY_FINISH_TIMER milliseconds; onRewarded stops
      * and restarts it, so only the latest reward's delay counts.
      */
     public void startFinishThisActivityTimer() {
          finishThisActivityTimer = new Timer();
          finishThisActivityTimer.schedule(new TimerTask() {
               public void run() {
                    handler.sendEmptyMessage(1);
               }
          }, Constants.GOOGLE_REWARD_AD_ACTIVITY_FINISH_TIMER);
     }

     public void stopFinishThisActivityTimer() {
          if (finishThisActivityTimer != null) {
               finishThisActivityTimer.cancel();
               finishThisActivityTimer = null;
          }
     }

     public void startCheckAdPlayTimer() {
          System.out.println("Devon : RewardVideoTesting : startCheckAdPlayTimer : 1");
          checkAdPlayTimer = new Timer();
          checkAdPlayTimer.schedule(new TimerTask() {
               public void run() {
                    System.out.println("Devon : RewardVideoTesting : startCheckAdPlayTimer : 2");
                    System.out.println("Devon : RewardVideoTesting : startCheckAdPlayTimer : isAdPlaying :" + isAdPlaying);
                    // Runs on the timer thread and only posts code 1, leaving finishThisActivity
                    // to the main thread.
                    if (!isAdPlaying) {
                         handler.sendEmptyMessage(1);
                    }
               }
          }, Constants.GOOGLE_REWARD_AD_CHECK_AD_PLAY_TIMER);
     }

     public void stopCheckAdPlayTimer() {
          if (checkAdPlayTimer != null) {
               checkAdPlayTimer.cancel();
               checkAdPlayTimer = null;
          }
     }

     @Override
     public void onRewardedVideoAdLoaded() {
          System.out.println("Devon : RewardVideoTesting : onRewardedVideoAdLoaded : ");
          handler.sendEmptyMessage(5);
     }

     @Override
     public void onRewardedVideoAdOpened() {
     }

     @Override
     public void onRewardedVideoStarted() {
          System.out.println("Devon : RewardVideoTesting : onRewardedVideoStarted :");
          isAdPlaying = true;
     }

     @Override
     public void onRewardedVideoAdClosed() {
          System.out.println("Devon : RewardVideoTesting : GoogleRewardedVideoAdsActivity : onRewardedVideoAdClosed :");
          // Closing the ad ends the activity at once, without waiting for the finish timer started
          // by onRewarded.
          handler.sendEmptyMessage(1);
     }

     @Override
     public void onRewarded(RewardItem rewardItem) {
          System.out.println("Devon : RewardVideoTesting : onRewarded :");
          // With the flag cleared, a check timer that fires after the reward also ends the
          // activity.
          isAdPlaying = false;
          stopFinishThisActivityTimer();
          startFinishThisActivityTimer();
     }

     @Override
     public void onRewardedVideoAdLeftApplication() {
     }

     @Override
     public void onRewardedVideoAdFailedToLoad(int errorCode) {
          System.out.println("Devon : RewardVideoTesting : GoogleRewardedVideoAdsActivity : onRewardedVideoAdFailedToLoad :");
          // No retry is made; a failed load goes straight to LoginActivity through code 1.
          handler.sendEmptyMessage(1);
     }
}
