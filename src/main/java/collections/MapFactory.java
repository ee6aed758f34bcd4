package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import tuples.KeyValue;

/** Builds a map from key-value pairs, keeping their order; a later pair replaces an earlier key. */
public final class MapFactory {
    private MapFactory() {
    }

    public static Map of(KeyValue... pairs) {
        return mapOf(pairs);
    }

    public static Map mapOf(KeyValue[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
