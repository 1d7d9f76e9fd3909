/*
 * Checked exception wrapping only a detail message given by the caller.
 */
package io.codemojo.sdk.exceptions;

public class ServerQueryException extends Exception {
    public ServerQueryException(String detailMessage) {
        super(detailMessage);
    }
}
