/*
 * Handles a tap on a campaign row by opening the entry chosen by kind. Kinds 0 and 1 fill a URL
 * template from the entry with the device UUID and the campaign id, then push a WebViewFragment.
 * Any other kind opens an http or https key in an outside viewer, or hands the whole entry to a
 * CampaignSerialFragment.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.campaign.CampaignEntry;
import app.campaign.NamedCampaignEntry;
import app.campaign.PeriodCampaignEntry;
import app.campaign.StubCampaignEntry;
import app.media2.AndroidUtil;
import jp.co.renbezo.spnavi.R;

public final class CampaignClickListener implements View.OnClickListener {
	public final int kind;
	public final CampaignTopFragment host;
	public final CampaignEntry item;

	public CampaignClickListener(CampaignTopFragment host, CampaignEntry item, int kind) {
		this.kind = kind;
		this.host = host;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// kind must match the entry's class, because each branch casts item; a mismatch throws
		// ClassCastException.
		switch (kind) {
			case 0: {
				NamedCampaignEntry entry = (NamedCampaignEntry)item;
				// Both placeholders in the key are replaced: #@@@UUID@@@# gets the stored or newly
				// created device UUID and #@@@WINID@@@# gets the campaign id.
				String url = entry.key.replace("#@@@UUID@@@#", AndroidUtil.getOrCreateUuid(host.appContext)).replace("#@@@WINID@@@#", entry.campaignId);
				WebViewFragment fragment = WebViewFragment.createWebPage(host.appContext.getString(R.string.campaign_view_title), url);
				host.pushFragment(null, fragment);
				break;
			}
			case 1: {
				PeriodCampaignEntry entry = (PeriodCampaignEntry)item;
				// Works the same way as kind 0, but the template comes from the entry's label
				// field.
				String url = entry.label.replace("#@@@UUID@@@#", AndroidUtil.getOrCreateUuid(host.appContext)).replace("#@@@WINID@@@#", entry.campaignId);
				WebViewFragment fragment = WebViewFragment.createWebPage(host.appContext.getString(R.string.campaign_view_title), url);
				host.pushFragment(null, fragment);
				break;
			}
			default: {
				StubCampaignEntry entry = (StubCampaignEntry)item;
				// Only keys with an http or https prefix leave the app through a view intent; any
				// other key counts as serial data and the entry itself is passed on.
				if (entry.key.startsWith("http://") || entry.key.startsWith("https://")) {
					Uri uri = Uri.parse(entry.key);
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					host.startActivity(intent);
				} else {
					Bundle args = new Bundle();
					args.putParcelable("ARGS_KEY_SERIAL", entry);
					CampaignSerialFragment fragment2 = new CampaignSerialFragment();
					fragment2.setArguments(args);
					host.pushFragment(null, fragment2);
				}
				break;
			}
		}
	}
}
