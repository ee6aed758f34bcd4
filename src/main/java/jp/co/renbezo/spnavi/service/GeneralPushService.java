/*
 * Opens the screen that a tapped push notification points to, working on an intent service worker
 * thread. The parcelable under PUSH_DATA is matched against four message types in order.
 * Notification items are marked read and routed by their detail and memo, and new-song items go to
 * a song or artist screen, possibly through a mode-change dialog. Campaign items open a campaign
 * only when the campaign manager knows the id, and share items open a summary. Each launch adds
 * FLAG_ACTIVITY_NEW_TASK, which starting an activity from a service context requires.
 */
package jp.co.renbezo.spnavi.service;

import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import app.campaign.CampaignManager;

import app.media2.AppUtil;
import app.media2.BasicItem;
import app.media2.ExtendedItem;
import app.media2.NewSongPush;
import app.media2.PushMessage;
import app.media2.SimpleItem;

import app.database.PushMusicDao;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.CampaignActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.ModeChangeDialogActivity;
import jp.co.renbezo.spnavi.ui.activity.SeparateWebActivity;
import jp.co.renbezo.spnavi.ui.activity.ShareSummaryActivity;
import jp.co.renbezo.spnavi.ui.activity.SongActivity;

import app.stamp.AppLogger;

import app.api.AppMode;
import app.api.RoomManager;

/**
 * プッシュ通知によるActivity起動を行う。
 */
public class GeneralPushService extends IntentService {
    /**
     * コンストラクタ
     */
    public GeneralPushService() {
        super("GeneralPushService");
    }

    @Override
    public final void onHandleIntent(final Intent intent) {
        // Raises the worker thread priority slightly above default before the DAO and launch work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);

        // Without PUSH_DATA, or with a message of none of the four types, nothing is launched.
        if (intent.hasExtra("PUSH_DATA")) {
            final PushMessage msg = intent.getParcelableExtra("PUSH_DATA");
            // The instanceof checks run in this order, so a message matching more than one type
            // takes the first branch that matches.
            if (msg instanceof ExtendedItem) {
                final ExtendedItem notificationPush = (ExtendedItem) msg;
                final PushMusicDao dao = new PushMusicDao(getApplicationContext(), 0);
                // The analytics open event is sent only when the DAO reports true; the routing
                // below runs either way.
                if (dao.markNotificationRead(notificationPush.pushId)) {
                    AppUtil.sendAnalyticsEvent(getApplicationContext(), "PushNotification", "Open", "Notification_" + notificationPush.pushId);
                }
                // A detail of "None" launches nothing. With a null or empty memo, any other detail
                // falls back to the main tab, while a non-empty memo whose detail is neither
                // WebInApp nor URLScheme also launches nothing.
                if (!"None".equals(notificationPush.detail)) {
                    if ((notificationPush.memo != null) && (notificationPush.memo.length() > 0)) {
                        if ("WebInApp".equals(notificationPush.detail)) {
                            // The memo is passed as the page address, together with the
                            // notification title resource.
                            final Intent startIntent = SeparateWebActivity.createIntent(getApplicationContext(),
                                    getString(R.string.title_web_joy_notification), notificationPush.memo);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startIntent);
                        } else if ("URLScheme".equals(notificationPush.detail)) {
                            final Uri uri = Uri.parse(notificationPush.memo);
                            Intent startIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Schemes starting with the checked prefix get a two-step fallback: if
                            // no app handles the link, the store page opens, and if that also
                            // fails, the main tab opens. getScheme() is null for a memo with no
                            // scheme, which sends it to the else branch.
                            if ((uri.getScheme() != null) && uri.getScheme().startsWith("oto-mii")) {
                                try {
                                    startActivity(startIntent);
                                    // The interaction is logged only after startActivity returns
                                    // without throwing.
                                    AppLogger.logInteract(getApplicationContext(), 2, 1, notificationPush.memo);
                                } catch (final ActivityNotFoundException ignore) {
                                    // ストアを起動
                                    startIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.syncpower.android.petitlyrics.viewer"));
                                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        startActivity(startIntent);
                                        AppLogger.logAppStore(getApplicationContext(), "https://play.google.com/store/apps/details?id=jp.syncpower.android.petitlyrics.viewer", "0000000");
                                    } catch (final ActivityNotFoundException ignore2) {
                                        startIntent = MainTabActivity.createIntent(getApplicationContext());
                                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        startActivity(startIntent);
                                    }
                                }
                            } else {
                                // Any other link falls back straight to the main tab when no app
                                // can handle it.
                                try {
                                    startActivity(startIntent);
                                } catch (final ActivityNotFoundException ignore3) {
                                    startIntent = MainTabActivity.createIntent(getApplicationContext());
                                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    startActivity(startIntent);
                                }
                            }
                        }
                    } else {
                        final Intent startIntent = MainTabActivity.createIntent(getApplicationContext());
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(startIntent);
                    }
                }
            } else if (msg instanceof NewSongPush) {
                final NewSongPush newSongPush = (NewSongPush) msg;
                final PushMusicDao dao = new PushMusicDao(getApplicationContext(), 0);
                if (dao.markNewSongRead(newSongPush.pushId)) {
                    AppUtil.sendAnalyticsEvent(getApplicationContext(), "PushNotification", "Open", "NewSong_" + newSongPush.pushId);
                }

                Intent startIntent;
                // A song id wins over an artist id, and either must parse as an int; a non-numeric
                // value throws NumberFormatException out of this method. For songId "123", the
                // song screen opens for 123 with the guide-screen extra set.
                if ((newSongPush.songId != null) && (newSongPush.songId.length() > 0)) {
                    startIntent = SongActivity.createSlcIntent(getApplicationContext(), Integer.parseInt(newSongPush.songId), 3);
                    startIntent.putExtra("KEY_GUIDE_SCREEN", true);
                } else if ((newSongPush.artistId != null) && (newSongPush.artistId.length() > 0)) {
                    startIntent = SongActivity.createArtistIntent(getApplicationContext(), Integer.parseInt(newSongPush.artistId), newSongPush.artistName);
                } else {
                    // ホームに戻る
                    startIntent = MainTabActivity.createIntent(getApplicationContext());
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(startIntent);
                    // Returns early so the home intent gets neither the finish-on-background extra
                    // nor the mode check.
                    return;
                }
                startIntent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Outside Normal mode, the song intent is wrapped in a mode-change dialog intent
                // targeting Normal, which receives it as its last argument instead of having it
                // started directly.
                if (RoomManager.instance.getMode(getApplicationContext()) == AppMode.Normal) {
                    startActivity(startIntent);
                } else {
                    startIntent = ModeChangeDialogActivity.createIntent(getApplicationContext(), AppMode.Normal, startIntent);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(startIntent);
                }
            } else if (msg instanceof BasicItem) {
                // A campaign push whose id the campaign manager does not find opens nothing.
                if (CampaignManager.instance.findCampaign(msg.pushId) != null) {
                    final Intent startIntent = CampaignActivity.createIntent(getApplicationContext(), msg.pushId, true);
                    startIntent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                    startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                }
            } else if (msg instanceof SimpleItem) {
                // Share items open the summary screen keyed by the push id, with no further
                // checks.
                final Intent startIntent = ShareSummaryActivity.createIntent(getApplicationContext(), msg.pushId);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startIntent);
            }
        }
    }
}
