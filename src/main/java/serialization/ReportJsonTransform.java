/*
 * Turns a SessionEvent into one JSON object with timestamp, type and log fields, through the
 * shared ENCODER.
 */
package serialization;

import java.io.IOException;
import java.io.Writer;

import model.SessionEvent;

import org.json.JSONObject;

/** Writes crash-log events as JSON. */
public final class ReportJsonTransform {

    public static final ReportJsonTransform ENCODER = new ReportJsonTransform();

    public final void encode(Object value, Writer writer) throws IOException {
        SessionEvent event = (SessionEvent) value;
        // The timestamp goes in as a bare number. JSONObject.quote adds the quotes around type and
        // log and escapes characters such as quotes and newlines.
        writer.write("{\"timestamp\":" + event.timestamp
                + ",\"type\":" + JSONObject.quote(event.type)
                + ",\"log\":" + JSONObject.quote(event.log) + "}");
    }
}
