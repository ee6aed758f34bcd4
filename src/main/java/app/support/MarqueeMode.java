package app.support;

/**
 * When a MarqueeTextView scrolls its text; value is the marqueeCondition attribute value.
 */
public enum MarqueeMode {
    Never(0),
    IfNeed(1),
    Always(2);

    public final int value;

    MarqueeMode(int value) {
        this.value = value;
    }
}
