// Stand-in for the Codemojo offers SDK's RewardsScreenSettings: the channel the SDK reaches the
// passenger on.
package io.codemojo.sdk.models;

public final class RewardsScreenSettings {

    private String communicationChannel;

    public void setCommunicationChannel(String communicationChannel) {
        this.communicationChannel = communicationChannel;
    }
}
