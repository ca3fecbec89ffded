/*
 * Sends analytics event hits through one shared Tracker, and builds the slash-joined path of
 * titles that names a feed item.
 */
package core2.maz.com.core2.features.analytics;

import android.text.TextUtils;

import com.google.android.gms.analytics.Tracker;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class GoogleAnalyaticHandler {
    private static final Tracker tracker = new Tracker();

    public static void logEventToGA(String category, String action, String label) {
        Map<String, String> hit = new HashMap<>();
        // The keys are Measurement Protocol parameters: hit type, event category, action and
        // label.
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        tracker.send(hit);
    }

    /** The titles from the top of the cached feed down to the item, e.g. "News/World/Story". */
    public static String getItemPath(Menu menu) {
        LinkedList<String> titles = new LinkedList<>();
        // Walks up one parent at a time. Each step rereads the feed file and searches it from the
        // top, and the walk stops when getParent returns null at a top-level item.
        for (Menu item = menu; item != null; item = AppFeedManager.getParent(item.getIdentifier())) {
            // Prepending puts the root first; a null title is joined as "null".
            titles.addFirst(item.getTitle());
        }
        return TextUtils.join("/", titles);
    }
}
