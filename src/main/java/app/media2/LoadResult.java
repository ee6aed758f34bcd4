/*
 * Immutable pair of an integer status and an untyped payload, returned by loaders.
 */
package app.media2;

public final class LoadResult {
    public final int status;
    public final Object payload;

    public LoadResult(int status, Object payload) {
        this.status = status;
        this.payload = payload;
    }
}
