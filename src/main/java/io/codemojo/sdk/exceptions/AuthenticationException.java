/*
 * Checked exception that only carries the message passed to its constructor.
 */
package io.codemojo.sdk.exceptions;

public class AuthenticationException extends Exception {
    public AuthenticationException(String detailMessage) {
        super(detailMessage);
    }
}
