package app.typeadapters;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads and writes AtomicBoolean when kind is 0 and AtomicInteger otherwise, so kind must match
 * the type of the value this adapter is registered for.
 */
public final class AtomicTypeAdapter extends c7.t_2 {
    // 0 handles AtomicBoolean, any other value AtomicInteger
    public final int kind;

    public AtomicTypeAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object a(j7.a_2 jsonReader) {
        switch (kind) {
            case 0:
                return new AtomicBoolean(jsonReader.L());
            default:
                try {
                    // A NumberFormatException from N() is rethrown wrapped in c7.s_2.
                    return new AtomicInteger(jsonReader.N());
                } catch (NumberFormatException e) {
                    throw new c7.s_2(e);
                }
        }
    }

    @Override
    public final void b(j7.b_2 jsonWriter, Object obj) {
        switch (kind) {
            case 0:
                // A value of the other atomic type fails here with ClassCastException.
                jsonWriter.Q(((AtomicBoolean) obj).get());
                return;
            default:
                jsonWriter.M(((AtomicInteger) obj).get());
                return;
        }
    }
}
