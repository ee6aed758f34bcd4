package app.campaign;

/**
 * Something the user did that a campaign may count (a song reserved on a machine, a score, a
 * coupon, a movie, ...). Each kind of event is a subclass with its own data; CampaignManager hands
 * events to the campaigns, which test them in applyCondition.
 */
public abstract class CampaignEvent {
}
