/*
 * Checked exception whose message is always the fixed text "SDK Not Initialized".
 */
package io.codemojo.sdk.exceptions;

public class SDKInitializationException extends Exception {
    public SDKInitializationException() {
        super("SDK Not Initialized");
    }
}
