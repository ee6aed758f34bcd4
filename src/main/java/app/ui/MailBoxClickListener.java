/*
 * Switches a mail box screen between its campaign and notice panels, and starts a campaign reload.
 * The two panels are kept exclusive: showing one always sets the other to GONE.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import app.campaign.CampaignManager;
import app.media2.AndroidUtil;
import jp.co.renbezo.spnavi.R;

public final class MailBoxClickListener implements View.OnClickListener {
    public final View campaignLayout;
    public final Context context;
    public final View noticeLayout;

    public MailBoxClickListener(Context context, View campaignLayout, View noticeLayout) {
        this.context = context;
        this.campaignLayout = campaignLayout;
        this.noticeLayout = noticeLayout;
    }

    @Override
    public final void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_campaign:
                AndroidUtil.logVerbose("MailBoxFragment", "switch_campaign_layout");
                this.campaignLayout.setVisibility(View.VISIBLE);
                this.noticeLayout.setVisibility(View.GONE);
                return;
            case R.id.btn_campaign_reload:
                AndroidUtil.logVerbose("MailBoxFragment", "reload_campaign");
                // The reload is posted to the handler of the CampaignManager singleton as a
                // DispatchRunnable2 with mode 3. It therefore runs later on that handler's thread,
                // not inside this click.
                CampaignManager instance = CampaignManager.instance;
                instance.handler.post(new DispatchRunnable2(instance, this.context, 3));
                return;
            case R.id.btn_notice:
                AndroidUtil.logVerbose("MailBoxFragment", "switch_notice_layout");
                this.noticeLayout.setVisibility(View.VISIBLE);
                this.campaignLayout.setVisibility(View.GONE);
                return;
            // Clicks from any other view id are ignored.
            default:
                return;
        }
    }
}
