package com.melvivik.powerschool.android.utilities;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilities for working with shared preferences
 * 
 */
public class SharedPrefUtils {

    private static Pattern ENTITY_SPECIFIC_KEY_PATTERN;
    static {
        // Matches keys that end in a hyphen and digits. The greedy \S+ backtracks, so "a-1-42"
        // yields 42 and "term.filter.id-42" yields 42. Keys containing whitespace never match.
        ENTITY_SPECIFIC_KEY_PATTERN = Pattern.compile("\\S+\\-(\\d+)");
    }

    private static String TAG = "SharedPrefUtils";

    private SharedPrefUtils() {
        // does nothing. no one can instantiate this class
    }

    private static Long getEntityId(final String prefKey) {
        Long entityId = null;
        try {
            // match the pref against the entity id pattern
            final Matcher matcher = ENTITY_SPECIFIC_KEY_PATTERN.matcher(prefKey);

            // if matches then extract the entity id
            if (matcher.matches()) {
                // Digits too large for a long throw here. The exception is caught and null is
                // returned, so such a key is kept.
                entityId = Long.parseLong(matcher.group(1));
            }

        } catch (Exception ex) {
            // should really never happen but the check is there for safety
            Log.e(TAG, "Couldn't parse entity id from entity spcific pref  " + prefKey, ex);
        }

        return entityId;
    }

    /**
     * Removes keys from the shared preference whose entity id is not present in the list of entity ids. The preferences are expected to have the entity id in the names
     */
    public static void removeEntitySpecifiPrefsNotInEntities(final SharedPreferences sharedPreferences, final List<Long> entityIds) {
        final Map<String, ?> allPreferences = sharedPreferences.getAll();

        // get the key set for all preferences
        final Set<String> keySet = allPreferences.keySet();

        // All removals go into one editor and are committed once after the loop.
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // for each key in the key set
        for (final String prefKey : keySet) {

            // try to parse the key and get the entity id
            final Long entityId = getEntityId(prefKey);

            // if it has an entity id and the entity ids do not contain that id then remove it
            if (entityId != null && (entityIds == null || !entityIds.contains(entityId))) {
                editor.remove(prefKey);
            }

        }
        editor.commit();

    }
}
