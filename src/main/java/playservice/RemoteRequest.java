/*
 * Runnable that ends an in-app review request with an error. run logs that the review service is
 * unavailable, then fails the result task with a ReviewError carrying code -1 and the request
 * type.
 */
package playservice;

import review.ReviewServiceClient;
import tasks.TaskSource;

/**
 * The remote "requestInAppReview" call, run by the client's connection. This copy of the client
 * does not carry the Play Store's review service protocol, so the request ends as the Play Store
 * missing would end it.
 */
public final class RemoteRequest implements Runnable {
    public final ReviewServiceClient client;
    public final TaskSource source;
    public final TaskSource resultSource;
    public final int requestType;

    public RemoteRequest(ReviewServiceClient client, TaskSource source, TaskSource resultSource, int requestType) {
        this.client = client;
        this.source = source;
        this.resultSource = resultSource;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        // Logged at error level through the client's shared PlayCore logger.
        ReviewServiceClient.LOGGER.error("Play Store review service is not available");
        // The failure goes to resultSource, so whoever waits on that task sees the ReviewError.
        resultSource.setError(new ReviewError(-1, requestType));
    }
}
