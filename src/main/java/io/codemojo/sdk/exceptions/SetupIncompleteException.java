/*
 * Checked exception that stores nothing beyond its constructor's message string.
 */
package io.codemojo.sdk.exceptions;

public class SetupIncompleteException extends Exception {
    public SetupIncompleteException(String detailMessage) {
        super(detailMessage);
    }
}
