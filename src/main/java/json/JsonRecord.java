/*
 * JsonNode subtype whose constructor accepts only a JSONObject.
 */
package json;

import org.json.JSONObject;

/**
 * A JSON object node.
 */
public final class JsonRecord extends JsonNode {
    public JsonRecord(JSONObject object) {
        super(object);
    }
}
