// Stand-in for Google Play services' (AdMob) RewardedVideoAd: there is no ad network or video
// renderer here. loadAd answers on the main looper: loaded for an ad unit id, failed to load for
// an empty one. show() opens a loaded ad, but no video ever starts, so there is no reward and no
// close: the host's own timers move on.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {

    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private RewardedVideoAdListener listener;
    private boolean loaded;
    // destroy() bumps it, so answers posted before it are dropped.
    private int generation;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                }
            }
        });
    }

    public void destroy(Context context) {
        destroy();
    }

    public void destroy() {
        generation++;
        listener = null;
        loaded = false;
    }

    private void post(final Runnable answer) {
        final int posted = generation;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (posted == generation) {
                    answer.run();
                }
            }
        });
    }
}
