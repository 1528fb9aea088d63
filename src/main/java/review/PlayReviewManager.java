/*
 * Holds the review service client passed in and has no methods of its own.
 */
package review;

/** The review manager: launches the review flow through its client. */
public final class PlayReviewManager {
    public final ReviewServiceClient client;

    public PlayReviewManager(ReviewServiceClient client) {
        this.client = client;
    }
}
