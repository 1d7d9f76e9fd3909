// Stand-in for the Lorlarel offers SDK's BrandReward: the app only holds a field of this type.
package io.lorlarel.sdk.models;

public final class BrandReward {
}
