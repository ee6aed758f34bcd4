/*
 * Describes one media item that can be served. VideoHttpServer opens location as a file path, as
 * an HTTP URL it proxies, or as a content URI through ContentResolver, and answers 500 for any
 * other type.
 */
package app.velrera;

/**
 * リクエストされたメディアの情報
 */
public final class MediaSource {
    /** メディアの種類: 1=ファイル, 2=URL, 3=コンテンツURI */
    public final int type;
    /** メディアのファイルパス、URL、URI */
    public final String location;

    public MediaSource(int type, String location) {
        this.type = type;
        this.location = location;
    }
}
