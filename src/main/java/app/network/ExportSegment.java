package app.network;

/**
 * A segment being exported through its ApiClient: ids are added to the client's flag set and
 * build() fixes them.
 */
public final class ExportSegment {
    public final ApiClient client;

    public ExportSegment(ApiClient client) {
        this.client = client;
    }

    public ExportSegment add(int id) {
        client.addId(id);
        return this;
    }

    public media.Flags build() {
        return client.build();
    }
}
