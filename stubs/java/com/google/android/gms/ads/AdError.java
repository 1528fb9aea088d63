// Stand-in for Google Mobile Ads' AdError: the stand-in never fails, so nothing creates one here.
package com.google.android.gms.ads;

/**
 * Only the message is kept, unlike the SDK's AdError, which also gives getCode and getDomain.
 */
public class AdError {
    protected String message;

    public String getMessage() {
        return message;
    }
}
