package playback;

import app.background.SessionStore;

/**
 * Player side holder released as a whole (TaskDispatcher kind 11): its sample queues and the
 * session store of its input.
 */
public final class ChildViewHolder {
    public final CampaignResult[] queues;
    public final SessionStore sessionStore;

    public ChildViewHolder(CampaignResult[] queues, SessionStore sessionStore) {
        this.queues = queues;
        this.sessionStore = sessionStore;
    }
}
