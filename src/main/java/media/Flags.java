package media;

import android.util.SparseBooleanArray;

/** An immutable set of int flags built by ApiClient.addId/build. */
public final class Flags {
    public final SparseBooleanArray flags;

    public Flags(SparseBooleanArray flags) {
        this.flags = flags;
    }

    public boolean contains(int flag) {
        return flags.get(flag);
    }

    public int size() {
        return flags.size();
    }
}
