// Stand-in for the Codemojo offers SDK's ResponseAvailable: receives a service's answer.
package io.codemojo.sdk.facades;

public interface ResponseAvailable {
    void available(Object response);
}
