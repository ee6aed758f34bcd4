package app.parser;

import java.util.List;

/**
 * The campaign list as parsed: the list's key code (0, 1 or 2 by the kind of list asked for) and
 * its campaigns in the server's order.
 */
public final class CampaignResult {
    public final int keyCode;
    public final List<Campaign> campaigns;

    public CampaignResult(int keyCode, List<Campaign> campaigns) {
        this.keyCode = keyCode;
        this.campaigns = campaigns;
    }
}
