/*
 * Wraps one parsed org.json value; asRecord views it as a JsonRecord when it is an object.
 */
package json;

import org.json.JSONObject;

/**
 * A parsed JSON value: a JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL.
 */
public class JsonNode {
    public final Object value;

    public JsonNode(Object value) {
        this.value = value;
    }

    // Only an object can be read as a record.
    public JsonRecord asRecord() {
        if (value instanceof JSONObject) {
            // A node that is already a JsonRecord is returned as is; otherwise a new JsonRecord
            // shares the same JSONObject.
            return this instanceof JsonRecord ? (JsonRecord) this : new JsonRecord((JSONObject) value);
        }
        throw new IllegalStateException("Not a JSON object: " + value);
    }

    @Override
    public String toString() {
        // String.valueOf keeps a null value printable as "null".
        return String.valueOf(value);
    }
}
