/*
 * Broadcast receiver that refreshes a MailboxFragment, with its behavior fixed by the eventType
 * given at construction. Type 0 reloads campaigns on either update action, and type 1 reloads
 * notices on EVENT_INFO_RECEIVE. Both then push the owner's unread count to its repository when
 * one exists. Any other type instead posts a background task to the "Network" handler.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media2.HandlerThreadPool;
import app.push.CallbackWrapper;

/**
 * 表示するデータが更新されたら、表示データを更新する。
 */
public final class InfoUpdateReceiver extends BroadcastReceiver {
    public final MailboxFragment owner;
    public final int eventType;

    public InfoUpdateReceiver(MailboxFragment owner, int eventType)
    {
        this.eventType = eventType;
        this.owner = owner;
    }


    @Override
    public void onReceive(Context c, Intent intent) {
        MailboxFragment owner = this.owner;
        switch (eventType) {
            case 0: {
                String action = intent.getAction();
                boolean compaigns = "EVENT_INFO_UPDATE".equals(action);
                if (compaigns) {
                    owner.loadCampaigns();
                } else if ("EVENT_STATE_UPDATE".equals(action)) {
                    owner.loadCampaigns();
                }
                CallbackWrapper mailboxRepository = owner.repository;
                if (mailboxRepository != null) {
                    // countUnread is cast to int and taken after the reload above.
                    mailboxRepository.update((int) owner.countUnread());
                }
                return;
            }
            case 1: {
                String action = intent.getAction();
                boolean isNews = "EVENT_INFO_RECEIVE".equals(action);
                if (isNews) {
                    owner.loadNotices();
                }
                CallbackWrapper mailboxRepository = owner.repository;
                if (mailboxRepository != null) {
                    mailboxRepository.update((int) owner.countUnread());
                }
                return;
            }
        }
        // Reached only for eventType values other than 0 and 1, since both of those cases return.
        HandlerThreadPool.getHandler("Network").post(new BackgroundTask(owner, 9));
    }
}
