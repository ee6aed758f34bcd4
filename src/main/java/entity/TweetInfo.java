package entity;

/** A tweet as created (DispatchAction kind 13): its id and text. */
public final class TweetInfo {
    public final long id;
    public final String text;

    public TweetInfo(long id, String text) {
        this.id = id;
        this.text = text;
    }
}
