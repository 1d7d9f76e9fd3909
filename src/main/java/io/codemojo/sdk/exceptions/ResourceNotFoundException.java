/*
 * Checked exception whose only content is the supplied detail message.
 */
package io.codemojo.sdk.exceptions;

public class ResourceNotFoundException extends Exception {
    public ResourceNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
