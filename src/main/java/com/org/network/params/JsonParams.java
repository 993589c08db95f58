package com.org.network.params;

import org.json.JSONObject;

/**
 * Parameters sent as one JSON object.
 */
public class JsonParams extends AbstractParams {

    public JsonParams() {
        headers.put("Content-Type", "application/json; charset=UTF-8");
    }

    @Override
    public String paramsText() {
        return values.isEmpty() ? null : new JSONObject(values).toString();
    }
}
