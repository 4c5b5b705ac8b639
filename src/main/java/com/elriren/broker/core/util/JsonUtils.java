/*
 * Parses a JSON text and returns its nested "data" object. Malformed JSON or a missing key throws
 * JSONException.
 */
package com.elriren.broker.core.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject getJsonObjectFromData(String json) throws JSONException {
        return new JSONObject(json).getJSONObject("data");
    }

}
