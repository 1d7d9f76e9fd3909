// Stand-in for the Lorlarel offers SDK's ResponseAvailable: receives a service's answer.
package io.lorlarel.sdk.facades;

public interface ResponseAvailable {
    void available(Object response);
}
