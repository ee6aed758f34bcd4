package app.bridge;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * URL prefixes that the member portal web view keeps loading itself, even on a host other than
 * the page's: its own portal, the member login and the movie search pages. Every other host opens
 * in the external browser.
 */
public final class UrlAllowList {
    public static final ArrayList allowList = new ArrayList<>(Arrays.asList(
            "https://web.example/portal/",
            "https://karaoke.example/app/",
            "https://movie-search.example/movie/search/"));

    private UrlAllowList() {
    }
}
