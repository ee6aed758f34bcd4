/*
 * Picks the mailbox fragment from the "INTENT_KEY_KIND" extra, and a missing extra counts as kind
 * 1.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.MailboxFragment;

/**
 * Activity class to show mailbox
 */
public class MailBoxActivity extends BaseFunctionActivity {

    private static final int DEFAULT_KIND = 1;
    @Override
    public final BaseFragment createFragment(Intent intent) {
        int kind = intent.getIntExtra("INTENT_KEY_KIND", DEFAULT_KIND);

        // Kind 0 opens MailboxFragment.newInstance(2) and kind 1 opens newInstance(3); any other
        // kind returns null.
        switch (kind) {
            case 0:
                return MailboxFragment.newInstance(2);
            case 1:
                return MailboxFragment.newInstance(3);
        }

        return null;
    }
}
