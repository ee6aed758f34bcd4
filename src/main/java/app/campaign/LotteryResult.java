/*
 * Holds a result code, the won prize entry or null, and a message string, all set at construction.
 */
package app.campaign;

public final class LotteryResult {
    public final CampaignEntry prize;
    public final String message;
    public final int resultCode;

    public LotteryResult(int resultCode, CampaignEntry prize, String message) {
        this.resultCode = resultCode;
        this.prize = prize;
        this.message = message;
    }
}
