package app.collection;

import java.util.HashMap;

/**
 * A map the app keys by string: music file path to its linked catalogue song (PushMusicDao),
 * cache key to cached list (ThumbnailRepository), or current to new transition name.
 */
public final class MusicLinkMap extends HashMap<Object, Object> {
    public MusicLinkMap() {
        super();
    }

    public MusicLinkMap(int initialCapacity) {
        super(initialCapacity);
    }
}
