package playback;

import session.SessionHandle;

/**
 * One sample queue of the player: the samples read so far and the playback session it holds
 * while its format needs one. reset drops the samples (and with resetFormat also the format).
 */
public final class CampaignResult {
    public final java.util.ArrayDeque<Object> samples = new java.util.ArrayDeque<>();
    public Object format;
    public SessionHandle session;
    public Object sessionState;
    public final Object eventDispatcher;

    public CampaignResult(Object eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    public final void reset(boolean resetFormat) {
        samples.clear();
        if (resetFormat) {
            format = null;
        }
    }
}
