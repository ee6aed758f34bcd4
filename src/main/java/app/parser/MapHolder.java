/*
 * Exposes a read-only view of the given map as request parameters through ParamSource.
 */
package app.parser;

import app.api.ParamSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MapHolder implements ParamSource
{
    public final Map map;

    public MapHolder(HashMap map) {
        // The view is not a copy, so later changes to the caller's HashMap show through getParams.
        this.map = Collections.unmodifiableMap(map);
    }

    @Override
    public Map getParams() {
        return this.map;
    }
}
