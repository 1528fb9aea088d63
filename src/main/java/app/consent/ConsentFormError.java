/*
 * An immutable pair of a numeric error code and a readable message, both set once at construction.
 */
package app.consent;

/**
 * Why a consent form failed to load.
 */
public final class ConsentFormError {
    public final int errorCode;
    public final String message;

    public ConsentFormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
