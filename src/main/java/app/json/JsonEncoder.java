package app.json;

import json.JsonMapper;

/** The app's JSON codec under another name: see json.JsonMapper. */
public final class JsonEncoder extends JsonMapper {
}
