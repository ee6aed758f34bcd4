/*
 * Reads and writes AtomicBoolean or AtomicInteger values as plain JSON booleans or numbers through
 * Gson's streaming reader and writer. The kind set at construction chooses which of the two types
 * is handled.
 */
package app.typeadapters;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicTypeAdapter extends com.google.gson.TypeAdapter {
    // 0 handles AtomicBoolean, any other value AtomicInteger
    public final int kind;

    public AtomicTypeAdapter(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * Each call consumes one JSON value and returns a new atomic holder around it.
     */
    @Override
    public final Object read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
        switch (kind) {
            case 0:
                return new AtomicBoolean(jsonReader.nextBoolean());
            default:
                try {
                    // A NumberFormatException from nextInt() is rethrown wrapped in JsonSyntaxException.
                    return new AtomicInteger(jsonReader.nextInt());
                } catch (NumberFormatException e) {
                    throw new com.google.gson.JsonSyntaxException(e);
                }
        }
    }

    @Override
    public final void write(com.google.gson.stream.JsonWriter jsonWriter, Object obj) throws java.io.IOException {
        // obj is cast according to kind, so it must be an AtomicBoolean for kind 0 and an
        // AtomicInteger otherwise. A mismatch throws ClassCastException, and a null obj throws
        // NullPointerException.
        switch (kind) {
            case 0:
                jsonWriter.value(((AtomicBoolean) obj).get());
                return;
            default:
                jsonWriter.value(((AtomicInteger) obj).get());
                return;
        }
    }
}
