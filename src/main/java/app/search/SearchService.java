package app.search;

/**
 * Settings of the contents-search service: the "pre" value sent with every contents search and
 * the holder (a DispatchHolder) of the search server's address, headers and HTTP client.
 */
public final class SearchService {
    public final Integer pre;
    public final Object holder;

    public SearchService(Integer pre, Object holder) {
        this.pre = pre;
        this.holder = holder;
    }
}
