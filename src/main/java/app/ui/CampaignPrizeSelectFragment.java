/*
 * Lets the user pick one or more prizes of the campaign held by the hosting CampaignActivity and
 * starts the claim for them. onCreate decides single or multiple choice from the campaign's prize
 * type and builds the adapter, the image loader and a handler on a background network thread.
 * onCreateView wires the list and the decide button, and onResume refills the adapter from the
 * campaign. The decide button gathers the checked rows into a confirmation dialog whose arguments
 * carry the chosen IDs. onResult then either opens the gacha screen or posts a BackgroundJob to
 * the network thread, guarded by inProgress.
 */
package app.ui;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.background.BackgroundJob;
import app.campaign.Campaign;
import app.campaign.Prize;
import app.campaign.GiftCampaign;
import app.campaign.LotteryCampaign;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.AndroidUtil;
import app.media2.ScaledBitmapQueue;
import listener.ItemSelectionListener;
import model.AppHelpers;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.CampaignActivity;

public final class CampaignPrizeSelectFragment extends BaseFragment implements View.OnClickListener, ChoiceListener {
    /**
     * Set before a BackgroundJob is posted so that a second confirmation cannot start another
     * request; newInstance starts it as false.
     */
    public boolean inProgress;
    public ListView listView;
    public boolean multipleChoice;
    public CampaignPrizeAdapter prizeAdapter;
    public ScaledBitmapQueue imageLoader;
    /**
     * Main-thread handler created in newInstance; a fragment built through the no-argument
     * constructor leaves it null.
     */
    public Handler mainHandler;
    /**
     * Bound to the looper of a HandlerThread started in onCreate; it stays null when onCreate
     * bailed out, which is why onDestroy checks it before quitting the looper.
     */
    public Handler networkHandler;

    public CampaignPrizeSelectFragment()
    {
        super();
    }

    /**
     * Use this factory rather than the constructor so that mainHandler is set.
     */
    public static CampaignPrizeSelectFragment newInstance() {
        //オブジェクトを生成
        CampaignPrizeSelectFragment instance = new CampaignPrizeSelectFragment();

        instance.mainHandler = new Handler(Looper.getMainLooper());
        instance.inProgress = false;

        return instance;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_decide:
                // The array can hold positions whose value is false once a row has been unchecked,
                // so only the true entries below are taken.
                SparseBooleanArray checks = listView.getCheckedItemPositions();
                ArrayList<String> selectedIds = new ArrayList<>(3);

                int count = checks.size();
                StringBuilder msg = new StringBuilder(appContext.getString(R.string.campaign_decide_check_dialog_message));
                msg.append("\n\n");
                for(int i = 0; i < count; ++i) {
                    if(checks.valueAt(i)) {
                        int index = checks.keyAt(i);
                        Prize prize = (Prize)listView.getItemAtPosition(index);

                        AndroidUtil.logVerbose("CampaignPrizeSelect", "Selected Prize ID:" + prize.startDate);
                        // Each prize's startDate string is what is passed on as its ID, while its
                        // endDate is the text listed in the dialog message.
                        selectedIds.add(prize.startDate);

                        msg.append(prize.endDate).append("\n");
                    }
                }
                msg.append("\n");

                AppDialogFragment dlg;
                if(selectedIds.size() > 0) {
                    String[] ids = new String[selectedIds.size()];
                    ids = selectedIds.toArray(ids);

                    dlg = AppDialogFragment.newMessageDialog(
                            appContext.getString(R.string.campaign_decide_check_dialog_title),
                            msg.toString(),
                            appContext.getString(R.string.close),
                            appContext.getString(R.string.ok)
                    );
                    // The IDs travel in the dialog's own arguments so that onResult can read them
                    // back from the dialog it receives.
                    dlg.getArguments().putStringArray("SELECTED_IDS", ids);
                    dlg.callback = this;
                    showDialog("SELECTED_ID_CHECK", dlg);

                } else {
                    // With nothing checked, only a close button is offered, and onResult has no
                    // branch for the NO_SELECTED tag.
                    dlg = AppDialogFragment.newMessageDialog(
                            null,
                            appContext.getString(R.string.campaign_decide_no_selected_dialog_title),
                            appContext.getString(R.string.close)
                    );
                    dlg.callback = this;
                    showDialog("NO_SELECTED", dlg);
                }
                break;

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.campaign_view_title);

        FragmentActivity activity = getActivity();

        boolean valid = true;
        if(activity instanceof CampaignActivity){
            CampaignActivity host = (CampaignActivity)activity;
            Campaign campaign = host.campaign;
            // prizeType is shifted down by one: prizeType 2 gives case 1 and single choice,
            // prizeType 3 gives case 2 and multiple choice, and any other value finishes the
            // screen before the adapter or the network thread exist.
            switch((campaign.prizeType - 1))
            {
                case 1:
                    multipleChoice = false;
                    break;
                case 2:
                    multipleChoice = true;
                    break;
                default:
                    finishUnlessBusy();
                    return;
            }
            screenName = "SelectPrize+" + host.campaign.campaignId;

            // The current display size in pixels is measured here and handed to the image loader.
            Point windowSize = new Point();
            ((WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(windowSize);

            imageLoader = new ScaledBitmapQueue(
                    appContext,
                    getLoaderManager(),
                    0,
                    10 * 1024 * 1024,  // 10MiB
                    windowSize.x, windowSize.y
            );

        } else {
            valid = false;
        }

        if(valid) {
            // The adapter takes the choice mode decided above, so this must come after the
            // prizeType switch.
            prizeAdapter = new CampaignPrizeAdapter(this, appContext, multipleChoice);

            //バックグラウンドのスレッド作成
            HandlerThread thr = AppHelpers.startHandlerThread("Network");
            networkHandler = new Handler(thr.getLooper());
        } else {
            finishUnlessBusy();
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_campaign_prize_select, container, false);

        //イベント委譲
        Button partsToControl = (Button)result.findViewById(R.id.btn_decide);
        partsToControl.setOnClickListener(this);

        //リスト
        listView = (ListView)result.findViewById(R.id.list_main);
        listView.setAdapter(prizeAdapter);
        listView.setOnItemSelectedListener(new ItemSelectionListener(this, 2));

        // The list's choice mode has to match the adapter's multipleChoice flag, because onClick
        // reads the checked positions from the list.
        if(multipleChoice) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            TextView dst = (TextView)result.findViewById(R.id.text_prize_select);
            dst.setText(R.string.campaign_prize_select_multiple);
        } else {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            TextView dst = (TextView)result.findViewById(R.id.text_prize_select);
            dst.setText(R.string.campaign_prize_select_single);
        }

        FragmentActivity activity = getActivity();
        if(activity instanceof CampaignActivity) {
            CampaignActivity host = (CampaignActivity)activity;
            Campaign camp = host.campaign;

            TextView title = (TextView)result.findViewById(R.id.text_campaign_title);
            title.setText(camp.name);

            //賞品情報の取得
            camp.loadPrizes();

        }

        return result;
    }

    @Override
    public final void onDestroy() {
        if(networkHandler != null) {
            networkHandler.getLooper().quit();
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // onCreate leaves the adapter null when the host or the prize type was rejected, and the
        // reload is then skipped.
        if(prizeAdapter == null) {
            return;
        }
        //キャンペーンの再ロード
        prizeAdapter.setNotifyOnChange(false);
        // Change notifications are turned off so that the clear and the addAll below reach the
        // list as a single notifyDataSetChanged.
        prizeAdapter.clear();
        FragmentActivity activity = getActivity();

        if(activity instanceof CampaignActivity) {
            CampaignActivity host = (CampaignActivity)activity;
            Campaign camp = host.campaign;

            ArrayList<Prize> prizes = camp.loadPrizes();
            // A null prize list leaves the adapter empty rather than failing.
            if(prizes != null) {
                prizeAdapter.addAll(prizes);
            }
        }
        // This runs even when the host is not a CampaignActivity, so the cleared list is still
        // shown.
        prizeAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int result) {
        String tag = dialog.getTag();
        if("SELECTED_ID_CHECK".equals(tag)){
            // Only result 1 continues; any other result just closes the dialog.
            if(result == 1) {
                FragmentActivity activity = getActivity();
                if(activity instanceof CampaignActivity) {
                    CampaignActivity host = (CampaignActivity)activity;
                    Campaign campaign = host.campaign;
                    Bundle args = dialog.getArguments();
                    String[] selectedPrizes = args.getStringArray("SELECTED_IDS");
                    if(campaign instanceof LotteryCampaign)
                    {
                        LotteryCampaign lot = (LotteryCampaign)campaign;
                        // limit is shifted down by one: limit 3 gives mode 2 and opens the gacha
                        // screen directly with the chosen IDs, limit 2 gives mode 1 and does
                        // nothing, and any other limit starts a network request.
                        int limitMode = (lot.limit - 1);
                        if(limitMode == 2)
                        {
                            //トランザクションなし
                            LotteryGachaFragment lfrag = LotteryGachaFragment.newInstance(selectedPrizes);
                            pushFragment(null, lfrag);
                        }
                        else if(limitMode != 1)
                        {
                            if(!inProgress)
                            {
                                inProgress = true;
                                // The progress dialog is shown before the job is posted; lottery
                                // requests pass 13 to BackgroundJob and gift requests pass 14.
                                showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));

                                //トランザクションの開始
                                networkHandler.post(new BackgroundJob(this, lot, selectedPrizes, 13, false));
                            }
                        }
                    }
                    else
                    {
                        // Every campaign that is not a LotteryCampaign is cast to GiftCampaign
                        // here.
                        GiftCampaign gift = (GiftCampaign)campaign;
                        if(!inProgress)
                        {
                            inProgress = true;
                            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));

                            //トランザクションの開始
                            networkHandler.post(new BackgroundJob(this, gift, selectedPrizes, 14, false));
                        }
                    }
                }
            }
        }
        else if("ERROR".equals(tag)){
            // An ERROR dialog sends the host back to TopFragment by its class name.
            sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");
        }
    }
}
