/*
 * Static helpers that copy entries between untyped HashMaps, either all of them or only those with
 * String keys.
 */
package app.lobby.session;

import java.util.HashMap;
import java.util.Map;

public class PropertyUtils {
    /**
     * Returns a new map holding only String-keyed entries. A null argument throws.
     */
    public static HashMap copyStringKeys(HashMap data) {
        HashMap result = new HashMap();
        for (Object key : data.entrySet()) {
            if (((Map.Entry) key).getKey() instanceof String) {
                result.put(((Map.Entry) key).getKey(), ((Map.Entry) key).getValue());
            }
        }
        return result;
    }

    public static void mergeAll(HashMap target, HashMap current) {
        // Skips the merge when current is null or already equal to target. Existing keys are
        // overwritten and all other target entries are kept.
        if (current != null && !target.equals(current)) {
            for (Object key : current.keySet()) {
                target.put(key, current.get(key));
            }
        }
    }

    public static void mergeStringKeys(HashMap target, HashMap current) {
        if (current != null && !target.equals(current)) {
            for (Object key : current.keySet()) {
                if (key instanceof String) {
                    target.put(key, current.get(key));
                }
            }
        }
    }
}
