package app.campaign;

/**
 * Campaign event raised when a reservation completed and was reported (ReservationTask): the
 * reservation key (aic), the song id (arrow), the song group id (rank) and the score setting
 * (score) a campaign condition can match (condition detail types 8, 7, 6 and 5).
 */
public final class AnalyticsEvent extends CampaignEvent {
    public final String score;
    public final String rank;
    public final String arrow;
    public final String aic;

    public AnalyticsEvent(String aic, String arrow, String rank, String score) {
        this.score = score;
        this.rank = rank;
        this.arrow = arrow;
        this.aic = aic;
    }
}
