// Stand-in for the Codemojo offers SDK's BrandReward: the app only holds a field of this type.
package io.codemojo.sdk.models;

public final class BrandReward {
}
