// Stand-in for the Lorlarel offers SDK's RewardsScreenSettings: the channel the SDK reaches the
// passenger on.
package io.lorlarel.sdk.models;

public final class RewardsScreenSettings {

    private String communicationChannel;

    public void setCommunicationChannel(String communicationChannel) {
        this.communicationChannel = communicationChannel;
    }
}
