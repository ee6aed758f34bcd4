package app.velrera;

import java.util.List;

/** The videos of one public video API answer (ParcelItem each), in answer order. */
public final class VideoList {
    public final List items;

    public VideoList(List items) {
        this.items = items;
    }
}
