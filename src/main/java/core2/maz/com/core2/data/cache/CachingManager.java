/*
 * Stores the app feed as one UTF-8 JSON file in the app's files directory. Each request reads it
 * back into a new Feed, with no copy kept in memory, so a save is seen by the next read. Reading
 * fails soft: a missing, unreadable or malformed file yields null, and the key getters pass that
 * null on.
 */
package core2.maz.com.core2.data.cache;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Feed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

public class CachingManager {
    /** The cached app feed, a JSON file in the app's files dir. */
    public static final String APP_FEED_FILE = "app_feed.json";

    /**
     * The path is resolved on each call, so MyApplication's onCreate must have run.
     */
    private static File feedFile() {
        return new File(MyApplication.getAppContext().getFilesDir(), APP_FEED_FILE);
    }

    /** Null when no feed is cached or it cannot be read. */
    public static Feed getAppFeed() {
        File file = feedFile();
        if (!file.exists()) {
            return null;
        }
        // The \\A delimiter matches only the start of input, so next() returns the whole file as
        // one token.
        try (Scanner scanner = new Scanner(new FileInputStream(file), "UTF-8")) {
            return new Feed(new JSONObject(scanner.useDelimiter("\\A").next()));
        } catch (IOException | JSONException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stream opens in truncate mode, so the new JSON replaces any earlier feed. An IOException
     * reaches the caller.
     */
    public static void saveAppFeed(String json) throws IOException {
        try (FileOutputStream out = new FileOutputStream(feedFile())) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static List<String> getGoogleAdsKeys() {
        Feed feed = getAppFeed();
        // Without a usable feed the result is null, not an empty list. A feed that lacks the key
        // gives an empty list.
        return feed == null ? null : feed.getGoogleAdsKeys();
    }

    public static List<String> getSpotxKeys() {
        Feed feed = getAppFeed();
        return feed == null ? null : feed.getSpotxKeys();
    }
}
