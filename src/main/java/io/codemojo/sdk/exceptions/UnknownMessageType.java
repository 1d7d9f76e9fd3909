/*
 * Checked exception carrying only the message handed to its constructor.
 */
package io.codemojo.sdk.exceptions;

public class UnknownMessageType extends Exception {
    public UnknownMessageType(String detailMessage) {
        super(detailMessage);
    }
}
