/* Stand-in for the SpotX SDK (not served). */
package com.spotxchange.v4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request for a channel, with custom values (numbers, strings or lists of strings). */
public class SpotXAdRequest {
    private String channel;
    private final Map<String, Object> custom = new LinkedHashMap<>();

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void putCustom(String key, Object value) {
        custom.put(key, value);
    }

    public JSONObject getCustomJSON() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : custom.entrySet()) {
            Object value = entry.getValue();
            json.put(entry.getKey(), value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
        }
        return json;
    }
}
