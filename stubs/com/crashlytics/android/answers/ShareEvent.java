/* Stand-in for Crashlytics Answers (not served): keeps the events it is sent. */
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

public class ShareEvent {
    public final Map<String, String> attributes = new HashMap<>();

    public ShareEvent putContentName(String name) {
        attributes.put("contentName", name);
        return this;
    }

    public ShareEvent putContentType(String type) {
        attributes.put("contentType", type);
        return this;
    }

    public ShareEvent putContentId(String id) {
        attributes.put("contentId", id);
        return this;
    }
}
