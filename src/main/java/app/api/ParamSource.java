package app.api;

import java.util.Map;

/**
 * The result of a song-number lookup: the song details found, keyed by the request id (as text)
 * they were asked for.
 */
public interface ParamSource {
    Map getParams();
}
