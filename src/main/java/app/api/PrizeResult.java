package app.api;

/**
 * Four texts filled in one by one and then copied into an AuthData.
 */
public final class PrizeResult {
    public String text1;
    public String text2;
    public String text3;
    public String text4;

    public PrizeResult() {
    }
}
