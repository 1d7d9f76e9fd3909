// Stand-in for the Codemojo offers SDK's BrandGrabbedOffer: the offer grabbed for a reward id.
package io.codemojo.sdk.models;

public final class BrandGrabbedOffer {

    public final String rewardId;

    public BrandGrabbedOffer(String rewardId) {
        this.rewardId = rewardId;
    }
}
