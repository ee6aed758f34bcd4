/*
 * Wraps a HashMap in a read-only view; later changes to the original map still show through
 * params.
 */
package app.parser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ParamMap {
    public final Map params;

    public ParamMap(HashMap map) {
        this.params = Collections.unmodifiableMap(map);
    }
}
