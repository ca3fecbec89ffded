/* Stand-in for Crashlytics Answers (not served): keeps the events it is sent. */
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers instance = new Answers();
    public final List<ShareEvent> shares = new ArrayList<>();

    public static Answers getInstance() {
        return instance;
    }

    public void logShare(ShareEvent event) {
        shares.add(event);
    }
}
