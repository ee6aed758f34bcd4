/*
 * Supplies the screen's content as a TicketInfoFragment that starts with isRequesting set, skips
 * reloading on resume, and gets an empty argument bundle.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.TicketInfoFragment;

public class TicketInfoActivity extends BaseFunctionActivity {
	@Override
	public final BaseFragment createFragment(Intent intent) {
		TicketInfoFragment fragment = new TicketInfoFragment();
		fragment.isRequesting = true;
		fragment.reloadOnResume = false;
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}
}
