/*
 * Exception for a failed review request that keeps the numeric error code and the request type.
 */
package playservice;

import java.util.Locale;

import app.review.ReviewErrors;

/** A failed review request; errorCode is one of ReviewErrors' codes. */
public final class ReviewError extends Exception {
    public final int errorCode;
    public final int requestType;

    public ReviewError(int errorCode, int requestType) {
        // The message is formatted with Locale.US, so code -1 gives "Review Error(-1): " followed
        // by that code's text from ReviewErrors.messages.
        super(String.format(Locale.US, "Review Error(%d): %s", errorCode, ReviewErrors.messages.get(errorCode)));
        this.errorCode = errorCode;
        this.requestType = requestType;
    }
}
