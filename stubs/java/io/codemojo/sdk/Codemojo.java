// Stand-in for the Codemojo offers SDK's entry point: its rewards service grabs the reward the
// app names and answers, on the main looper, with the grabbed offer for that reward.
package io.codemojo.sdk;

import android.os.Handler;
import android.os.Looper;

import io.codemojo.sdk.facades.ResponseAvailable;
import io.codemojo.sdk.models.BrandGrabbedOffer;

public final class Codemojo {

    public static final class RewardsService {

        private RewardsService() {
        }

        public void grabReward(final String rewardId, final String screenSettings, final ResponseAvailable callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.available(new BrandGrabbedOffer(rewardId));
                }
            });
        }
    }

    private static final RewardsService REWARDS_SERVICE = new RewardsService();

    private Codemojo() {
    }

    public static RewardsService getRewardsService() {
        return REWARDS_SERVICE;
    }
}
