package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.api.EventInfo;
import app.api.ReservationData;
import app.api.ReservationInfo;
import app.api.RoomManager;
import app.campaign.Campaign;
import app.campaign.CampaignManager;
import app.database.CampaignDao;
import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.BitmapUtils;
import app.media2.CampaignRecord;
import app.media2.HandlerThreadPool;
import app.media2.MessageSummary;
import app.push.AppTaskHandler;
import app.push.CallbackWrapper;
import app.stamp.ReservationInsentiveStore;
import app.stamp.StampRepository;
import app.support.SectionAdapter;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.ShareSummaryActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import model.AppHelpers;

/**
 * [メールボックス]画面のフラグメント。
 */
public final class MailboxFragment extends BaseFragment implements ChoiceListener {
    /** キャンペーンデータ更新ボタン */
    public View reloadButton;
    /** キャンペーンリストの空メッセージ */
    public TextView emptyMessageView;
    /** キャンペーンのリスト表示アダプタ */
    public MultiRowAdapter campaignAdapter;
    /** お知らせのリスト表示アダプタ */
    public ContentListAdapter noticeAdapter;
    /** イベント情報リスト */
    public List events;
    /** イベント状態受信ブロードキャストレシーバー */
    public InfoUpdateReceiver stateReceiver;
    /** イベント告知情報取得ブロードキャストレシーバー */
    public InfoUpdateReceiver infoReceiver;
    /** シェアサマリー更新ブロードキャストレシーバー */
    public InfoUpdateReceiver shareSummaryReceiver;
    /** デフォルト表示タブ */
    public int defaultTab;
    public CallbackWrapper repository;
    /** イベント通知リスナーの登録先 */
    public AppTaskHandler listenerRegistry;
    /** イベント通知リスナー */
    public ItemWrapper dataListener;
    /** 権限要求の結果を待っているシェアID */
    public String pendingShareId;

    /**
     * このフラグメントのインスタンスを作成する。
     * @param deflt デフォルト表示タブ
     * @return このクラスのインスタンス
     */
    public static MailboxFragment newInstance(final int deflt) {
        MailboxFragment fragment = new MailboxFragment();
        fragment.listenerRegistry = new AppTaskHandler(SpnaviApplication.repositories, 10);
        fragment.dataListener = new ItemWrapper(fragment);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DEFAULT", AppHelpers.mailBoxDefaultName(deflt));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 未読件数を取得する。
     *
     * @return 未読件数
     */
    public final long countUnread() {
        new ReservationInsentiveStore(appContext);
        // 期間内で未読の予約インセンティブ
        long unread = 0;
        SQLiteDatabase database;
        try {
            database = ReservationInsentiveStore.database.getReadableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(ReservationInsentiveStore.class.getSimpleName(), e.getMessage());
            database = null;
        }
        if (database != null) {
            String now = AppUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            Cursor cursor = database.rawQuery("select campainid from reservationinsentive where startdate <= ? and ? <= enddate and readmessage = ?",
                    new String[] {now, now, "0"});
            try {
                unread = cursor.getCount();
            } catch (SQLiteException e) {
                AndroidUtil.logError(ReservationInsentiveStore.class.getSimpleName(), e.getMessage());
            } finally {
                cursor.close();
            }
        }

        CampaignDao dao = new CampaignDao(appContext);
        String[] args = new String[3];
        args[0] = String.valueOf(0); // 未読
        Calendar query = Calendar.getInstance();
        // クエリ対象期間: 1ヶ月前から現在まで
        query.add(Calendar.MONTH, -1);
        Date monthAgo = query.getTime();
        args[1] = String.valueOf(monthAgo.getTime());
        Date now = Calendar.getInstance().getTime();
        args[2] = String.valueOf(now.getTime());
        List campaigns = dao.getCampaigns("is_already_read = ? and end_date >= ? and start_date <= ?", args);
        unread += campaigns.size();

        // 未読のキャンペーン
        long actives = 0;
        ArrayList entries = CampaignManager.instance.campaigns;
        if (entries != null) {
            for (Campaign entry : (ArrayList<Campaign>) entries) {
                if (entry.isActive() && !entry.active) {
                    actives++;
                }
            }
        }
        unread += actives;

        // 期間内の未読メッセージ
        List schedules = AndroidUtil.getRecentSchedules(appContext);
        Date current = new Date();
        Iterator iter = schedules.iterator();
        while (iter.hasNext()) {
            MessageSummary msg = (MessageSummary) iter.next();
            Date after = msg.createdDate;
            if (!(current.before(after)) && !(current.after(msg.expiryDate)) && !msg.read) {
                unread++;
            }
        }

        // 未読のイベント情報
        List EventInfos = events;
        if (EventInfos != null) {
            for (EventInfo event: (List<EventInfo>)EventInfos) {
                if (!event.read) {
                    unread++;
                }
            }
        }
        return unread;
    }

    /**
     * キャンペーンリストを読み込みし、アダプタに設定する。
     */
    public final void loadCampaigns() {
        campaignAdapter.setNotifyOnChange(false);
        campaignAdapter.clear();
        // 表示対象のキャンペーンを抽出してソートする
        CampaignManager manager = CampaignManager.instance;
        List<Campaign> campaigns;
        if (manager.campaigns == null) {
            campaigns = null;
        } else {
            ArrayList<Campaign> actives = new ArrayList<>();
            for (Campaign entry : (ArrayList<Campaign>) manager.campaigns) {
                if (entry.isActive()) {
                    actives.add(entry);
                }
            }
            Collections.sort(actives, (a, b) -> compareDatesDesc(a.startDate, b.startDate));
            campaigns = Collections.unmodifiableList(actives);
        }
        if (campaigns == null) {
            reloadButton.setVisibility(View.VISIBLE);
            emptyMessageView.setText(R.string.campaign_empty_message_1);
        } else {
            reloadButton.setVisibility(View.GONE);
            emptyMessageView.setText(R.string.campaign_empty_message_2);
            campaignAdapter.addAll(campaigns);
        }
        campaignAdapter.notifyDataSetChanged();
    }

    /**
     * お知らせリストを読み込み、アダプタに設定する。
     */
    public final void loadNotices() {
        // DBから期間内の予約インセンティブ情報を取得
        new ReservationInsentiveStore(appContext);
        ArrayList reservations = new ArrayList<>();
        SQLiteDatabase database;
        try {
            database = ReservationInsentiveStore.database.getReadableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(ReservationInsentiveStore.class.getSimpleName(), e.getMessage());
            database = null;
        }
        if (database != null) {
            try {
                String now = AppUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                Cursor cursor = database.rawQuery("select * from reservationinsentive where startdate <= ? and ? <= enddate order by getinfodate",
                        new String[] {now, now});
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            int campaignId = cursor.getInt(cursor.getColumnIndex("campainid"));
                            String title = cursor.getString(cursor.getColumnIndex("title"));
                            String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
                            String body = cursor.getString(cursor.getColumnIndex("body"));
                            String info = cursor.getString(cursor.getColumnIndex("info"));
                            String url = cursor.getString(cursor.getColumnIndex("url"));
                            int urlType = cursor.getInt(cursor.getColumnIndex("urltype"));
                            String startDate = cursor.getString(cursor.getColumnIndex("startdate"));
                            String endDate = cursor.getString(cursor.getColumnIndex("enddate"));
                            String getInfoDate = cursor.getString(cursor.getColumnIndex("getinfodate"));
                            int readMessage = cursor.getInt(cursor.getColumnIndex("readmessage"));
                            String getInfoMusic = cursor.getString(cursor.getColumnIndex("getinfomusic"));
                            String getInfoSlc = cursor.getString(cursor.getColumnIndex("getinfoslc"));
                            ReservationData data = new ReservationData();
                            data.campaignId = String.valueOf(campaignId);
                            data.title = title != null ? title : "";
                            data.thumbnail = thumbnail != null ? thumbnail : "";
                            data.body = body != null ? body : "";
                            data.info = info != null ? info : "";
                            data.url = url != null ? url : "";
                            data.urlType = urlType;
                            data.startDate = AppUtil.parseDate(startDate, "yyyy-MM-dd HH:mm:ss");
                            data.endDate = AppUtil.parseDate(endDate, "yyyy-MM-dd HH:mm:ss");
                            data.getInfoDate = AppUtil.parseDate(getInfoDate, "yyyy-MM-dd HH:mm:ss");
                            data.readMessage = readMessage == 1;
                            data.getInfoMusic = getInfoMusic != null ? getInfoMusic : "";
                            data.getInfoSlc = getInfoSlc != null ? getInfoSlc : "";
                            reservations.add(new ReservationInfo(data));
                        } while (cursor.moveToNext());
                    }
                } catch (SQLiteException e) {
                    AndroidUtil.logError(ReservationInsentiveStore.class.getSimpleName(), e.getMessage());
                    throw e;
                } finally {
                    cursor.close();
                }
            } catch (SQLiteException e) {
                AndroidUtil.logError(ReservationInsentiveStore.class.getSimpleName(), e.getMessage());
            } finally {
                database.close();
            }
        }
        // ソートする
        Collections.sort(reservations, (a, b) -> compareDatesDesc(((ReservationInfo) a).receivedDate, ((ReservationInfo) b).receivedDate));
        // 日付が変わる位置を調べる
        String date = null;
        for (Iterator it = reservations.iterator(); it.hasNext(); ) {
            ReservationInfo info = (ReservationInfo) it.next();
            String day = AppUtil.formatDate(info.receivedDate, "yyyyMMdd");
            if (date != null && date.equals(day)) {
                continue;
            }
            date = day;
        }

        CampaignDao dao = new CampaignDao(appContext);
        // クエリ対象期間: 1ヶ月前から現在まで
        String[] args = new String[2];
        Calendar query = Calendar.getInstance();
        query.add(Calendar.MONTH, -1);
        Date monthAgo = query.getTime();
        args[0] = String.valueOf(monthAgo.getTime());
        Date now = Calendar.getInstance().getTime();
        args[1] = String.valueOf(now.getTime());
        List campaigns = dao.getCampaigns("end_date >= ? and start_date <= ?", args);

        // メッセージ一覧
        List schedules = AndroidUtil.getRecentSchedules(appContext);
        SectionAdapter contents = noticeAdapter;
        contents.notifyEnabled = false;
        contents.clear();
        for (ReservationInfo reserve : (ArrayList<ReservationInfo>) reservations) {
            contents.addItem(reserve);
        }
        for (CampaignRecord camp: (ArrayList<CampaignRecord>)campaigns) {
            contents.addItem(camp);
        }
        List EventInfos = events;
        if (EventInfos != null) {
            for (EventInfo info: (List<EventInfo>)EventInfos) {
                contents.addItem(new MemoryInfoAdapter(info));
            }
        }
        for (Object msg : (ArrayList<MessageSummary>) schedules) {
            contents.addItem(msg);
        }
        contents.notifyDataSetChanged();
    }

    /**
     * フラグメントが初期化され、コンテキストに接続されるときに呼び出される。
     * @param savedInstanceState このフラグメントを再構築する引数マップ
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String name = args.getString("KEY_DEFAULT");
        defaultTab = AppHelpers.mailBoxDefaultFromName(name);
        RoomManager manager = RoomManager.instance;
        manager.getMode(appContext);
        // キャンペーンリスト表示のアダプタを作成
        campaignAdapter = new MultiRowAdapter(appContext, 2);
        // お知らせリストのアダプタを作成
        contentAdapters: {
            ContentListAdapter adapter = new ContentListAdapter(new StampRepository(12));
            adapter.mReceiver = appContext;
            adapter.mInflater = LayoutInflater.from(appContext);
            noticeAdapter = adapter;
        }
        // スポナビブロードキャストレシーバの接続
        if (infoReceiver == null) {
            infoReceiver = new InfoUpdateReceiver(this, 1);
            IntentFilter filter = new IntentFilter();
            filter.addAction("EVENT_INFO_RECEIVE");
            LocalBroadcastManager manager3 = LocalBroadcastManager.getInstance(appContext);
            manager3.registerReceiver(infoReceiver, filter);
        }
        // スポナビブロードキャストレシーバの接続
        if (shareSummaryReceiver == null) {
            shareSummaryReceiver = new InfoUpdateReceiver(this, 2);
            IntentFilter filter = new IntentFilter();
            filter.addAction("EVENT_SHARE_SUMMARY_UPDATE");
            LocalBroadcastManager manager2 = LocalBroadcastManager.getInstance(appContext);
            manager2.registerReceiver(shareSummaryReceiver, filter);
        }
    }

    /**
     * フラグメントがユーザインターフェースを描画するためのビューを作成し、返す。
     * @param inflater フラグメントの UI をアクティビティに結びつけるためのインフレータ
     * @param container フラグメントの UI の親 ViewGroup
     * @param savedInstanceState このフラグメントを再構築する引数状態
     * @return このフラグメントのルートとなるビュー
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_mailbox, container, false);
        reloadButton = layout.findViewById(R.id.btn_campaign_reload);
        emptyMessageView = (TextView) layout.findViewById(R.id.text_campaign_empty_message);
        // キャンペーンリストのビュー
        ListView list = (ListView) layout.findViewById(R.id.list_campaign);
        list.setEmptyView(layout.findViewById(R.id.layout_campaign_empty));
        list.setAdapter(campaignAdapter);
        list.setOnItemClickListener(new MailboxItemClickListener(this, 1));
        // お知らせリストのビュー
        list = (ListView) layout.findViewById(R.id.list_notice);
        list.setEmptyView(layout.findViewById(R.id.layout_notice_empty));
        list.setAdapter(noticeAdapter);
        list.setOnItemClickListener(new MailboxItemClickListener(this, 0));
        // 切り替えるリストビュー
        View campaignList = layout.findViewById(R.id.layout_campaign);
        View noticeList = layout.findViewById(R.id.layout_notice);
        MailBoxClickListener listener = new MailBoxClickListener(appContext, campaignList, noticeList);
        // キャンペーン/お知らせ
        RadioButton campaign = (RadioButton) layout.findViewById(R.id.btn_campaign);
        RadioButton notice = (RadioButton) layout.findViewById(R.id.btn_notice);
        campaign.setOnClickListener(listener);
        notice.setOnClickListener(listener);
        reloadButton.setOnClickListener(listener);
        if ((defaultTab - 1) == 1) {
            campaignList.setVisibility(View.VISIBLE);
            noticeList.setVisibility(View.GONE);
            campaign.setChecked(true);
        } else {
            campaignList.setVisibility(View.GONE);
            noticeList.setVisibility(View.VISIBLE);
            notice.setChecked(true);
        }
        return layout;
    }

    /**
     * フラグメントが破棄されるときに呼び出される。
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // スポナビブロードキャストレシーバを外す
        if (infoReceiver != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(appContext);
            manager.unregisterReceiver(infoReceiver);
            infoReceiver = null;
        }
        // スポナビブロードキャストレシーバを外す
        if (shareSummaryReceiver != null) {
            LocalBroadcastManager manager2 = LocalBroadcastManager.getInstance(appContext);
            manager2.unregisterReceiver(shareSummaryReceiver);
            shareSummaryReceiver = null;
        }
    }

    /**
     * フラグメントが一時停止されるときに呼び出される。
     */
    @Override
    public final void onPause() {
        super.onPause();
        // スポナビブロードキャストレシーバを外す
        if (stateReceiver != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(appContext);
            manager.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        // イベント通知リスナーを解除
        AppTaskHandler taskHandler= this.listenerRegistry;
        taskHandler.getClass();
        ItemWrapper listener = dataListener;
        if (listener == null) { throw new NullPointerException("listener"); }
        ((ArrayList) taskHandler.fourth).remove(listener);
    }

    /**
     * 権限要求の結果を受け取るコールバック。
     * @param requestCode パーミッション取得時のリクエストコード
     * @param permissions 取得を要求した権限のリスト
     * @param grantResults 各パーミッションの取得結果
     */
    @Override
    public final void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        // シェアサマリー用の権限要求の結果
        if (requestCode == 1) {
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (pendingShareId != null) {
                if (granted) {
                    // シェア画面を開く
                    Intent intent = ShareSummaryActivity.createIntent(appContext, pendingShareId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
                } else {
                    // 権限設定の案内ダイアログ
                    String title = getString(R.string.permission_dialog_sharesummary_title);
                    String message = getString(R.string.permission_dialog_sharesummary_start_guide);
                    String negative = getString(R.string.cancel);
                    String positive = getString(R.string.permission_dialog_btn_set_now);
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, message, negative, positive);
                    Bundle bundle = dialog.getArguments();
                    bundle.putString("SHARE_ID", pendingShareId);
                    dialog.callback = new PermissionResultListener(this, 1);
                    showDialog("ShareSummaryPermissionGuide", dialog);
                }
                pendingShareId = null;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * フラグメントの UI がユーザから見えるようになったときに呼び出される。
     */
    @Override
    public final void onResume() {
        super.onResume();
        // スポナビブロードキャストレシーバの接続
        if (stateReceiver == null) {
            stateReceiver = new InfoUpdateReceiver(this, 0);
            IntentFilter filter = new IntentFilter();
            filter.addAction("EVENT_STATE_UPDATE");
            filter.addAction("EVENT_INFO_UPDATE");
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(appContext);
            manager.registerReceiver(stateReceiver, filter);
        }
        // イベント通知リスナーを追加
        AppTaskHandler taskHandler = this.listenerRegistry;
        taskHandler.getClass();
        ItemWrapper listener = dataListener;
        if (listener == null) { throw new NullPointerException("listener"); }
        Iterable items = (Iterable) taskHandler.fourth;
        if (!((ArrayList) items).contains(listener)) {
            ((ArrayList) items).add(listener);
        }
        // リストを更新
        loadCampaigns();
        loadNotices();
        BackgroundTask task = new BackgroundTask(this, 9);
        HandlerThreadPool.getHandler("Network").post(task);
    }

    /**
     * ダイヤログのボタンが押されたときに呼び出されるコールバック。
     * @param fragment ダイヤログを呼び出したフラグメント
     * @param id ダイヤログのボタンID
     */
    @Override
    public final void onResult(AppDialogFragment fragment, int id) {
        if ("browser".equals(fragment.getTag())) {
            if (id == 1) {
                Bundle bundle = fragment.getArguments();
                int type = bundle.getInt("campaignType");
                String idstr = bundle.getString("campaignId");
                String url = bundle.getString("campaignUrl");
                AndroidUtil.openUrl(appContext, url);
                if (type == 1) {
                    // 既読として更新
                    new ReservationInsentiveStore(appContext);
                    ReservationInsentiveStore.markMessageRead(Integer.parseInt(idstr));
                } else if (type == 2) {
                    BitmapUtils.markAsRead(appContext, idstr);
                }
                loadNotices();
            }
        } else if ("play_store".equals(fragment.getTag())) {
            if (id == 1) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=jp.naver.line.android"));
                try {
                    startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    String title = getString(R.string.dialog_title_playstore_start_error);
                    String positive = getString(R.string.ok);
                    AppDialogFragment newFragment = AppDialogFragment.newMessageDialog(null, title, positive);
                    showDialog("error", newFragment);
                }
            }
        }
    }

    /** Newest first; a missing date sorts last. */
    public static int compareDatesDesc(Date a, Date b) {
        if (a == null) return b == null ? 0 : 1;
        if (b == null) return -1;
        return b.compareTo(a);
    }
}
