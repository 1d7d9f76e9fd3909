/*
 * Checked exception holding just the caller's message, with no added fields.
 */
package io.codemojo.sdk.exceptions;

public class InvalidArgumentsException extends Exception {
    public InvalidArgumentsException(String detailMessage) {
        super(detailMessage);
    }
}
