/*
 * Two static lookup tables keyed by the same error codes, -1 and -2: messages holds the
 * explanation text and names the constant name for each code.
 */
package app.review;

import java.util.HashMap;

public final class ReviewErrors {

    public static final HashMap messages;
    public static final HashMap names;

    static {
        messages = new HashMap<>();
        names = new HashMap<>();
        // Keys are boxed Integers, so a lookup must use an Integer; a Long of the same value finds
        // nothing.
        Integer notFoundCode = -1;
        messages.put(notFoundCode, "The Play Store app is either not installed or not the official version.");
        Integer invalidCode = -2;
        messages.put(invalidCode, "Call first requestReviewFlow to get the ReviewInfo.");
        names.put(notFoundCode, "PLAY_STORE_NOT_FOUND");
        names.put(invalidCode, "INVALID_REQUEST");
    }
}
