/*
 * Requests the spec's URL only to read the server's Date header, then converts it to epoch seconds
 * and passes it as a decimal string to the ServerTimeCallback. Codes other than 200 and 304, and
 * any IOException, pass null instead. The value returned from call does not depend on the
 * response.
 */
package app.download;

import android.net.TrafficStats;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public final class ServerTimeTask extends PrioritizedCallable {
    public final RequestSpec download;
    public final ServerTimeCallback listener;

    public ServerTimeTask(int priority, RequestSpec requestSpec, ServerTimeCallback serverTimeCallback) {
        super(priority);
        this.download = requestSpec;
        this.listener = serverTimeCallback;
    }

    @Override
    public final Object call() throws Exception {
        // Returned on every path that completes normally; the server time goes only to the
        // callback.
        String str = "12364750555";
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(this.download.url).openConnection();
            TrafficStats.setThreadStatsTag(34752);
            int responseCode = httpURLConnection.getResponseCode();
            // A 304 is accepted as well, because only the Date header is read, not the body.
            if (responseCode != 200 && responseCode != 304) {
                this.listener.onServerTime(null);
            } else {
                // server "Date" header as epoch seconds
                this.listener.onServerTime(Long.toString(LocalDateTime
                        .parse(httpURLConnection.getHeaderField("Date"),
                                DateTimeFormatter.RFC_1123_DATE_TIME)
                        .atOffset(ZoneOffset.UTC)
                        .atZoneSameInstant(ZoneId.systemDefault())
                        .toLocalDateTime().atZone(ZoneId.systemDefault())
                        .toEpochSecond()));
            }
            httpURLConnection.disconnect();
        } catch (IOException e) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // Offline: report the failure, so ServerTimeSync schedules its retry.
            this.listener.onServerTime(null);
        }
        return str;
    }
}
