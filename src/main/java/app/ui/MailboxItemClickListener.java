/*
 * Handles taps on a mailbox fragment's lists. With kind 0 the tapped ListEntry is routed by its
 * runtime type. A MemoryInfoAdapter opens its share summary once permissions are granted. A
 * MessageSummary looks up the matching push message and opens its target. A ReservationInfo opens
 * its campaign page in a web screen or behind a browser-confirm dialog. Any other kind treats the
 * item as a Campaign and opens the campaign screen. Every screen and dialog is started through the
 * owner fragment, which also receives the browser dialog's result and keeps pendingShareId for the
 * permission flow.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.ListEntry;
import app.api.ReservationInfo;
import app.api.RoomManager;
import app.api.PlaybackState;
import app.campaign.Campaign;
import app.dialog2.AppDialogFragment;
import app.database.PushMusicDao;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.BasicItem;
import app.media2.BitmapUtils;
import app.media2.CampaignRecord;
import app.media2.ExtendedItem;
import app.media2.MessageSummary;
import app.media2.NewSongPush;
import app.media2.PermissionUtils;
import app.media2.PushMessage;
import app.stamp.AppLogger;
import app.stamp.ReservationInsentiveStore;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.AppInfoWebActivity;
import jp.co.renbezo.spnavi.ui.activity.CampaignActivity;
import jp.co.renbezo.spnavi.ui.activity.ModeChangeDialogActivity;
import jp.co.renbezo.spnavi.ui.activity.SeparateWebActivity;
import jp.co.renbezo.spnavi.ui.activity.ShareSummaryActivity;
import jp.co.renbezo.spnavi.ui.activity.SongActivity;

public final class MailboxItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    /**
     * Chosen by whoever builds the listener: 0 for the mixed entry list, any other value for a
     * list whose items are all Campaign objects, since the default branch casts without checking.
     */
    public final int kind;
    /**
     * Supplies appContext, starts every activity and dialog, and holds pendingShareId and the
     * browser-dialog callback.
     */
    public final MailboxFragment owner;

    public MailboxItemClickListener(MailboxFragment fragment, int type) {
        this.kind = type;
        this.owner = fragment;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView parent, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                MailboxFragment fragment = this.owner;
                    // The cast assumes every item of a kind 0 list is a ListEntry; the branches
                    // below test for three subtypes, and an entry of any other type does nothing.
                    ListEntry item = (ListEntry) parent.getItemAtPosition(position);
                    if (item instanceof MemoryInfoAdapter) {
                        MemoryInfoAdapter eventItem = (MemoryInfoAdapter) item;
                        // The share summary opens only when every permission in
                        // AppPrefs.getPermissions() is already granted; otherwise its id is kept
                        // in pendingShareId before asking, so it is still on the fragment when the
                        // permission answer arrives.
                        if (PermissionUtils.hasAllPermissions(fragment.appContext, AppPrefs.getPermissions())) {
                            fragment.startActivity(ShareSummaryActivity.createIntent(fragment.appContext, eventItem.info.id));
                        } else {
                            fragment.pendingShareId = eventItem.info.id;
                            // If the system advises a rationale, an explanatory dialog comes
                            // first, carrying SHARE_ID and reporting to a PermissionResultListener
                            // with kind 0; otherwise permissions are requested at once with
                            // request code 1.
                            if (PermissionUtils.shouldShowRationale(fragment, AppPrefs.getPermissions())) {
                                AppDialogFragment shareDialog = AppDialogFragment.newMessageDialog(fragment.getString(R.string.permission_dialog_sharesummary_title), fragment.getString(R.string.permission_dialog_sharesummary_start), fragment.getString(R.string.next));
                                shareDialog.getArguments().putString("SHARE_ID", eventItem.info.id);
                                shareDialog.resultListener = new PermissionResultListener(fragment, 0);
                                fragment.showDialog("ShareSummaryPermission", shareDialog);
                            } else {
                                fragment.requestPermissions(AppPrefs.getPermissions(), 1);
                            }
                        }
                    } else if (item instanceof MessageSummary) {

                        // dao is used only for the read marks further down; database runs the two
                        // lookups.
                        PushMusicDao dao = new PushMusicDao(fragment.appContext, 0);
                        ArrayList<PushMessage> messages = new ArrayList<>();

                        PushMusicDao database = new PushMusicDao(fragment.appContext, 0);
                        // Both queries match push_id against the summary's kind field.
                        // Notifications are added before new-song pushes and only element 0 is
                        // opened, so if both tables hold the same id the notification wins; an
                        // empty list opens nothing.
                        messages.addAll(database.getPushNotifications("push_id = ?", new String[]{((MessageSummary) item).kind}));
                        messages.addAll(database.getNewSongPushes("push_id = ?", new String[]{((MessageSummary) item).kind}));

                        if (messages.size() > 0) {
                            PushMessage selected = messages.get(0);
                            if ("Notification".equals(selected.kind)) {
                                ExtendedItem notification = (ExtendedItem) selected;
                                // The analytics event is sent only when markNotificationRead
                                // returns true, tagged with the code, e.g. Notification_42 for
                                // code 42.
                                if (dao.markNotificationRead(selected.code)) {
                                    AppUtil.sendAnalyticsEvent(fragment.appContext, "PushNotification", "Open", "Notification_" + notification.code);
                                }
                                String detail = notification.detail;
                                // detail picks the target: WebInApp shows memo in the in-app web
                                // screen, URLScheme hands memo to any app that handles
                                // ACTION_VIEW, and a null or empty memo or any other detail opens
                                // nothing. Both opening paths replace the default transition with
                                // a slide-up.
                                if ("WebInApp".equals(detail)) {
                                    String url = notification.memo;
                                    if (url != null && url.length() > 0) {
                                        fragment.startActivity(SeparateWebActivity.createIntent(fragment.appContext, fragment.getString(R.string.title_web_joy_notification), url));
                                        fragment.getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
                                    }
                                } else if ("URLScheme".equals(detail)) {
                                    String url = notification.memo;
                                    if (url != null && url.length() > 0) {
                                        // startActivity throws ActivityNotFoundException when no
                                        // installed app handles this URI.
                                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                        fragment.startActivity(intent);
                                        fragment.getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
                                    }
                                }
                                String title = notification.title;
                                String subtitle = notification.body;
                                if (title.length() <= 0) {
                                    subtitle.getClass();
                                }
                            } else if ("TogetherHistory".equals(selected.kind)) {
                                // nothing to open for this kind
                            } else if ("NewSongReleased".equals(selected.kind)) {
                                // New-song pushes record their own read mark and a NewSong_<code>
                                // event, then open a song or an artist.
                                NewSongPush newSong = (NewSongPush) selected;
                                String code = newSong.code;
                                if (dao.markNewSongRead(code)) {
                                    AppUtil.sendAnalyticsEvent(fragment.appContext, "PushNotification", "Open", "NewSong_" + code);
                                }
                                Intent intent = null;
                                String detail = newSong.detail;
                                // A non-empty detail wins and is parsed as the song code, e.g.
                                // "1234" opens song 1234 with the guide screen flag; otherwise
                                // memo is parsed as an artist id shown under the push title. With
                                // both empty the method returns before starting anything, and a
                                // non-numeric value makes Integer.parseInt throw
                                // NumberFormatException.
                                if (detail != null && detail.length() > 0) {
                                    intent = SongActivity.createSlcIntent(fragment.appContext, Integer.parseInt(detail), 3);
                                    intent.putExtra("KEY_GUIDE_SCREEN", true);
                                } else {
                                    String memo = newSong.memo;
                                    if (memo != null && memo.length() > 0) {
                                        intent = SongActivity.createArtistIntent(fragment.appContext, Integer.parseInt(memo), newSong.title);
                                    } else {
                                        return;
                                    }
                                }
                                // The song screen opens directly only in Normal mode; in any other
                                // mode ModeChangeDialogActivity is started instead, carrying the
                                // target intent and the requested Normal mode.
                                if (RoomManager.instance.getMode(fragment.appContext) == AppMode.Normal) {
                                    fragment.startActivity(intent);
                                } else {
                                    fragment.startActivity(ModeChangeDialogActivity.createIntent(fragment.appContext, AppMode.Normal, intent));
                                }
                            } else if (!"CampaignEntry".equals(selected.kind) && "CampaignWin".equals(selected.kind)) {
                                BasicItem campaignWin = (BasicItem) selected;
                                campaignWin.code.getClass();
                            }
                        }
                    } else if (item instanceof ReservationInfo) {
                        ReservationInfo reservation = (ReservationInfo) item;
                        String url = null;
                        String campaignId = null;
                        int reservationType = 0;

                        // An endDate already in the past shows the campaign-ended dialog and
                        // nothing else; a null endDate never counts as ended.
                        if (reservation.endDate != null && reservation.endDate.getTime() < System.currentTimeMillis()) {
                            fragment.showDialog("error", AppDialogFragment.newMessageDialog(((ReservationInfo) item).title, fragment.getString(R.string.dialog_end_campaign), fragment.getString(R.string.ok)));
                        } else {
                            if (item instanceof ReservationInfo) {
                                ReservationInfo reservationInfo = (ReservationInfo) item;
                                Context context = fragment.appContext;
                                // The view is logged with the user's age and sex, the entry's slc
                                // value and the current room id and IP address before anything is
                                // opened, including on the confirm-dialog path.
                                AppLogger.logCampaign(context, reservationInfo.campaignId, 3, AppPrefs.getAge(context), AppPrefs.getSexDv(fragment.appContext), String.valueOf(reservationInfo.slc), PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                                // reservationType records where the entry came from and later
                                // picks the read-mark store: 1 uses ReservationInsentiveStore with
                                // the numeric id, 2 uses BitmapUtils with the string id.
                                reservationType = 1;
                                campaignId = String.valueOf(reservationInfo.campaignId);
                                url = reservationInfo.url;
                            } else if (item instanceof CampaignRecord) {
                                CampaignRecord record = (CampaignRecord) item;
                                reservationType = 2;
                                campaignId = String.valueOf(record.id);
                                url = record.url;
                            }

                            // urlType 1 asks before leaving for the browser: the dialog carries
                            // campaignType, campaignId and campaignUrl in its arguments and
                            // reports to the fragment itself; any other urlType opens the URL in
                            // AppInfoWebActivity at once.
                            if (reservation.urlType == 1) {
                                AppDialogFragment confirmDialog = AppDialogFragment.newMessageDialog(((ReservationInfo) item).title, fragment.getString(R.string.dialog_comfirm_openbrowser), fragment.getString(R.string.cancel), fragment.getString(R.string.ok));
                                BaseBundle bundle = confirmDialog.getArguments();
                                bundle.putInt("campaignType", reservationType);
                                bundle.putString("campaignId", campaignId);
                                bundle.putString("campaignUrl", url);
                                confirmDialog.resultListener = fragment;
                                fragment.showDialog("browser", confirmDialog);
                            } else {
                                String tag = MailboxItemClickListener.class.getSimpleName();
                                AndroidUtil.logDebug(tag, "TAB_INFO url : " + url);
                                fragment.startActivity(AppInfoWebActivity.createIntent(fragment.appContext, ((ReservationInfo) item).title, url));
                                fragment.getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
                                // On the direct path the entry is marked read right after opening;
                                // on the dialog path this code marks nothing.
                                if (reservationType == 1) {
                                    new ReservationInsentiveStore(fragment.appContext);
                                    ReservationInsentiveStore.markMessageRead(Integer.parseInt(campaignId));
                                } else if (reservationType == 2) {
                                    BitmapUtils.markAsRead(fragment.appContext, campaignId);
                                }
                            }
                        }
                    }
                    // Ends kind 0 so control does not fall through into the campaign branch.
                    break;
            default:
                // Every non-zero kind lands here; the item is cast to Campaign and its id opens
                // CampaignActivity with the flag false and the same slide-up transition.
                Campaign campaign = (Campaign) parent.getItemAtPosition(position);
                this.owner.startActivity(CampaignActivity.createIntent(this.owner.appContext, campaign.campaignId, false));
                this.owner.getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
        }
    }
}
