package app.api;

import java.util.List;

/**
 * The songs of one together-play session as the server listed them (TogetherPlayEntry).
 */
public final class TogetherPlayList {
    public final List<TogetherPlayEntry> entries;

    public TogetherPlayList(List<TogetherPlayEntry> entries) {
        this.entries = entries;
    }
}
