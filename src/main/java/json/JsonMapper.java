/*
 * Converts between JSON text and plain Java values using org.json. fromJson either returns a
 * JsonNode wrapping the raw parsed value or, for Map and List targets, walks the parsed tree
 * through toJava to build LinkedHashMaps, ArrayLists and scalars. toJson goes the other way by
 * wrapping maps and collections in org.json containers. Parse errors surface as
 * IllegalArgumentException.
 */
package json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Small JSON codec over org.json: objects read into maps, arrays into lists.
 */
public class JsonMapper {

    public Object fromJson(Class<?> type, String json) {
        if (type == JsonNode.class) {
            // A JSON tree (ActionJobRunner): org.json values as parsed.
            try {
                return new JsonNode(new JSONTokener(json).nextValue());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        // Any other target type is refused before parsing.
        if (!Map.class.isAssignableFrom(type) && !List.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Cannot read JSON into " + type.getName());
        }
        try {
            // The parsed shape decides the result, not the requested type: a List target given
            // {"a":1} still yields a Map.
            return toJava(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toJson(Object value) {
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value).toString();
        }
        // Other values go through JSONObject.wrap and then String.valueOf, so a bare string comes
        // out without JSON quotes and null comes out as "null".
        return String.valueOf(JSONObject.wrap(value));
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // The LinkedHashMap keeps keys in the order the JSONObject iterator yields them.
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> names = object.keys();
            while (names.hasNext()) {
                String name = names.next();
                // Nested objects and arrays are converted recursively, so no org.json container
                // remains in the result.
                map.put(name, toJava(object.get(name)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null; strings, numbers and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
