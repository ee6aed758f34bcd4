package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import jp.co.renbezo.spnavi.R;

import app.campaign.NamedCampaignEntry;
import app.campaign.PeriodCampaignEntry;
import app.campaign.StubCampaignEntry;
import app.dialog2.AppDialogFragment;
import app.media2.AndroidUtil;

/**
 * Click listener of a button that acts for its screen (host) on payload; kind says which:
 * 0, 1, 2 - a prize button of the lottery-win screen (payload: the won NamedCampaignEntry,
 *     PeriodCampaignEntry or StubCampaignEntry), which opens the prize's page with the device's
 *     id and the win id filled in, or, for a serial prize without a link, the serial screen;
 * 3 - the member-portal row of the account settings (payload: the AppTaskHandler holding the
 *     session), which asks whether to log out; on yes DialogResultCallback (0) logs out through
 *     the payload and the row is refreshed.
 */
public final class ClickActionHandler implements View.OnClickListener {
    public final BaseFragment host;
    public final Object payload;
    public final int kind;

    public ClickActionHandler(BaseFragment host, Object payload, int kind) {
        this.host = host;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                NamedCampaignEntry entry = (NamedCampaignEntry) payload;
                openPage(entry.key, entry.campaignId);
                break;
            }
            case 1: {
                PeriodCampaignEntry entry = (PeriodCampaignEntry) payload;
                openPage(entry.label, entry.campaignId);
                break;
            }
            case 2: {
                StubCampaignEntry entry = (StubCampaignEntry) payload;
                if (entry.key != null && (entry.key.startsWith("http://") || entry.key.startsWith("https://"))) {
                    host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.key)));
                } else {
                    Bundle args = new Bundle();
                    args.putParcelable("ARGS_KEY_SERIAL", entry);
                    CampaignSerialFragment serial = new CampaignSerialFragment();
                    serial.setArguments(args);
                    host.pushFragment(null, serial);
                }
                break;
            }
            default: {
                AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null,
                        host.appContext.getString(R.string.dialog_logout_msg),
                        host.appContext.getString(R.string.cancel),
                        host.appContext.getString(R.string.ok));
                dialog.callback = new DialogResultCallback(this, 0);
                host.showDialog("zenbelix_logout", dialog);
                break;
            }
        }
    }

    private void openPage(String template, String winId) {
        String url = template.replace("#@@@UUID@@@#", AndroidUtil.getOrCreateUuid(host.appContext))
                .replace("#@@@WINID@@@#", winId);
        WebViewFragment page = WebViewFragment.createWebPage(host.appContext.getString(R.string.campaign_view_title), url);
        host.pushFragment(null, page);
    }
}
