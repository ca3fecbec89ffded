/*
 * Static helpers: an emptiness test over common container types, dp-to-pixel conversion, and a
 * preference write that stores an object as Gson JSON next to a plain string.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.util.TypedValue;

import com.google.gson.Gson;

import core2.maz.com.core2.managers.PersistentManager;

import java.util.Collection;
import java.util.Map;

public class AppUtils {

    /** Null, an empty string, collection or map. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Every other type counts as non-empty, e.g. an empty array or the number 0.
        return false;
    }

    public static float dipToPixels(Context context, float dipValue) {
        // Scales by the display density, e.g. 10 dp at density 2.0 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /** Stores data as JSON under key and value under valueKey. */
    public static void storeDataInSharedPreference(Object data, String key, String value, String valueKey) {
        // Both strings go in one edit and one apply, so they are written together.
        PersistentManager.getPreferences().edit()
                .putString(key, new Gson().toJson(data))
                .putString(valueKey, value)
                .apply();
    }
}
