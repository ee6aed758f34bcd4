/*
 * Shows the losing result of a campaign lottery. It reads the campaign from the host
 * CampaignActivity to fill in the title, message, optional image, a retry area and a benefit area.
 * onCreate builds the image loader and a dedicated network thread, and onCreateView decides which
 * areas are visible and enabled. onClick then either opens the benefit page or starts another
 * draw: a draw is posted as a BackgroundJob to the network thread behind a progress dialog, or a
 * gacha or prize-selection screen is pushed. onDestroy ends the network thread.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import app.background.BackgroundJob;
import app.campaign.CampaignDisplay;
import app.campaign.Campaign;
import app.campaign.Prize;
import app.campaign.LotteryCampaign;
import app.dialog2.AppDialogFragment;
import app.dialog2.ImageLoadCallback;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.ScaledBitmapQueue;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.CampaignActivity;
import model.AppHelpers;

/**
 * キャンペーン結果詳細画面（外れ版）
 *
 */
public final class CampaignLotteryMissFragment extends BaseFragment
        implements View.OnClickListener, ChoiceListener {

    /**
     * View references assigned in onCreateView; they stay null until the view exists.
     */
    public TextView benefitPeriodView;
    public TextView messageView;
    public TextView remainCountView;
    public TextView titleView;
    public View benefitLayout;
    public View entryLayout;
    /**
     * Loader built in onCreate with the display size in pixels; onCreateView uses it for the
     * campaign image.
     */
    public ScaledBitmapQueue imageLoader;
    public Button benefitButton;
    public Button entryButton;
    public ImageView missImage;
    /**
     * Handler on the thread started in onCreate, so draw jobs run off the main thread; onDestroy
     * quits its looper.
     */
    public Handler networkHandler;
    /**
     * Set before a draw job is posted, so another tap on the retry button while the progress
     * dialog is up does not post a second job.
     */
    public boolean isEntering;

    /**
     * Handler bound to the main looper, created in newInstance.
     */
    public Handler mainHandler;

    /**
     * インスタンス生成
     */
    public static CampaignLotteryMissFragment newInstance() {
        // No arguments bundle is set; all campaign data is read later from the host activity.
        CampaignLotteryMissFragment fragment = new CampaignLotteryMissFragment();
        fragment.mainHandler = new Handler(Looper.getMainLooper());
        fragment.isEntering = false;
        return fragment;
    }

    /**
     * Asks the host to show TopFragment and reports this screen as a root.
     */
    @Override
    public final boolean isRootScreen() {
        sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");
        return true;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Acts only when the host is a CampaignActivity whose campaign has a display rule;
            // otherwise the tap does nothing.
            case R.id.btn_entry_benefit: {
                // 特典参加
                final Activity activity = getActivity();
                if (activity instanceof CampaignActivity) {
                    final CampaignActivity hostActivity = (CampaignActivity) activity;
                    final Campaign campaign = hostActivity.campaign;
                    if (campaign != null) {
                        CampaignDisplay rule = campaign.getRule();
                        if (rule != null) {
                            // The analytics label is the campaign id, sent before the link opens.
                            AppUtil.sendAnalyticsEvent(appContext, "Campaign", "ShowBenefit",
                                                       String.valueOf(campaign.campaignId));
                            final int type = rule.type;
                            final String url = rule.url;

                            // rule.type 1 opens the link in an in-app WebViewFragment titled with
                            // the campaign title; any other type hands it to an outside app
                            // through ACTION_VIEW. Both branches first replace the placeholder
                            // token in the URL with the device UUID from getOrCreateUuid.
                            if (type == 1) {
                                final String title = appContext.getString(R.string.campaign_view_title);
                                final String uuid = AndroidUtil.getOrCreateUuid(appContext);
                                final String realUrl = url.replace("#@@@UUID@@@#", uuid);
                                WebViewFragment fragment = WebViewFragment.createWebPage(title, realUrl);
                                this.pushFragment(null, fragment);
                            } else {
                                final String uuid = AndroidUtil.getOrCreateUuid(appContext);
                                final String realUrl = url.replace("#@@@UUID@@@#", uuid);
                                final Uri uri = Uri.parse(realUrl);
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }
                        }
                    }
                }
                break;
            }

            // Acts only for a LotteryCampaign held by a CampaignActivity host.
            case R.id.btn_entry:
                // 抽選参加
                final Activity activity = getActivity();
                if (activity instanceof CampaignActivity) {
                    final CampaignActivity hostActivity = (CampaignActivity) activity;
                    final Campaign campaign = hostActivity.campaign;
                    if (campaign instanceof LotteryCampaign) {
                        // prizeType is shifted to zero-based. prizeType 1 collects the prize codes
                        // and continues below, prizeType 2 or 3 opens CampaignPrizeSelectFragment,
                        // and any other value does nothing.
                        final int prizeStatus = (campaign.prizeType - 1);
                        switch (prizeStatus) {
                            case 0: {
                                final Collection<Prize> prizes = campaign.loadPrizes();
                                // Codes are copied in the collection's iteration order into the
                                // array handed to the draw job or the gacha screen.
                                final ArrayList<String> codes = new ArrayList<>();
                                for (Prize cd : prizes) {
                                    codes.add(cd.code);
                                }

                                final String[] prizeCodes = codes.toArray(new String[codes.size()]);
                                final LotteryCampaign lottery = (LotteryCampaign) campaign;
                                // limit is shifted the same way. limit 1 posts a draw job, limit 3
                                // pushes LotteryGachaFragment with the codes, and other values do
                                // nothing. Example: prizeType 1 with limit 3 gives statuses 0 and
                                // 2, so the gacha screen opens without any network call.
                                final int limitStatus = (lottery.limit - 1);
                                switch (limitStatus) {
                                    case 0: {
                                        if (!isEntering) {
                                            isEntering = true;
                                            // The progress dialog is shown under the tag
                                            // "Progress" before the job is posted, so it is up
                                            // while the job runs on the network thread.
                                            showDialog("Progress", ProgressDialogFragment.newInstance(
                                                    R.string.dialog_text_communication_network));
                                            networkHandler.post(new BackgroundJob(this, lottery, prizeCodes, 11, false));
                                        }
                                        break;
                                    }

                                    case 2: {
                                        // 結果画面へ遷移
                                        this.pushFragment(null, LotteryGachaFragment.newInstance(prizeCodes));
                                        break;
                                    }
                                }

                                break;
                            }
                            case 1:
                            case 2: {
                                this.pushFragment(null, CampaignPrizeSelectFragment.newInstance());
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.campaign_view_title);

        // The display width and height are read once here and passed to the loader.
        Point size = new Point();
        WindowManager wm = (WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        imageLoader = new ScaledBitmapQueue(appContext, getLoaderManager(), 0,
                10485760,
                size.x,
                size.y
        );

        // Each fragment instance starts its own thread; onDestroy ends it through its looper.
        HandlerThread thread = AppHelpers.startHandlerThread("Network");
        networkHandler = new Handler(thread.getLooper());

        Activity activity = getActivity();
        if (activity instanceof CampaignActivity) {
            CampaignActivity hostActivity = (CampaignActivity) activity;
            Campaign campaign = hostActivity.campaign;
            // The analytics screen name carries the campaign id; for example, campaign 42 gives
            // "LotteryMiss+42".
            this.screenName = "LotteryMiss+" + campaign.campaignId;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment framework adds the view to the container itself.
        View v = inflater.inflate(R.layout.fragment_campaign_lottery_miss, container, false);
        this.missImage = (ImageView) v.findViewById(R.id.image_miss);
        this.titleView = (TextView) v.findViewById(R.id.text_campaign_title);
        this.messageView = (TextView) v.findViewById(R.id.text_campaign_message);

        this.entryLayout = v.findViewById(R.id.layout_entry);
        this.entryButton = (Button) v.findViewById(R.id.btn_entry);
        this.remainCountView = (TextView) v.findViewById(R.id.text_lottery_remain);

        this.benefitLayout = v.findViewById(R.id.layout_entry_benefit);
        this.benefitButton = (Button) v.findViewById(R.id.btn_entry_benefit);
        this.benefitPeriodView = (TextView) v.findViewById(R.id.text_entry_benefit_period);

        // Both buttons go to onClick, which branches on the view id.
        v.findViewById(R.id.btn_entry).setOnClickListener(this);
        v.findViewById(R.id.btn_entry_benefit).setOnClickListener(this);

        Activity activity = getActivity();
        if (activity instanceof CampaignActivity) {
            CampaignActivity campaignActivity = (CampaignActivity) activity;
            LotteryCampaign campaign = (LotteryCampaign) campaignActivity.campaign;
            // The subtitle field is used as the image URL; when it is empty, no load is started
            // and missImage keeps whatever the layout gives it.
            String imageUrl = campaign.subtitle;
            if (!TextUtils.isEmpty(imageUrl)) {
                imageLoader.load(imageUrl, new ImageLoadCallback(this, 2));
            }
            titleView.setText(campaign.name);
            messageView.setText(campaign.description2);

            // The retry area is shown only for type 2 campaigns that allow several entries and
            // still have a count above zero. Example: a count of 3 shows the remaining-count text
            // with "3" and enables the button; a count of 0 hides the whole area.
            switch (campaign.getType()) {
                case 2:
                    entryLayout.setVisibility(View.VISIBLE);
                    if (campaign.allowMultiple) {
                        int count = campaign.countPrizes();
                        if (count > 0) {
                            remainCountView.setVisibility(View.VISIBLE);
                            remainCountView.setText(appContext.getString(
                                    R.string.campaign_lottery_remain_count, String.valueOf(count)));
                            entryButton.setEnabled(true);
                        } else {
                            // 残り回数がない場合は非表示
                            remainCountView.setVisibility(View.GONE);
                            entryLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // 再挑戦できない場合は非表示
                        entryLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    entryLayout.setVisibility(View.GONE);
                    break;
            }

            // Without a display rule there is no benefit area at all.
            CampaignDisplay rule = campaign.getRule();
            if (rule == null) {
                benefitLayout.setVisibility(View.GONE);
            } else {
                benefitLayout.setVisibility(View.VISIBLE);

                // An empty or null caption falls back to the generic join text.
                final String caption = rule.buttonText;
                if (TextUtils.isEmpty(caption)) {
                    // キャプションが空なら汎用テキストを表示
                    benefitButton.setText(R.string.campaign_join);
                } else {
                    // キャプションを表示
                    benefitButton.setText(caption);
                }

                // 表示期限をチェック
                if (rule.isAvailable()) {
                    benefitButton.setEnabled(true);
                    // The period text depends on which dates are set. Both dates use period1,
                    // passing the end date first and then the start date. Only an end date uses
                    // period2, only a start date uses period3, and neither hides the period view.
                    // Each date is formatted as yyyy/MM/dd.
                    final Date start = rule.startDate;
                    final Date end = rule.endDate;
                    if (end == null) {
                        if (start == null) {
                            benefitPeriodView.setVisibility(View.GONE);
                        } else {
                            String formatPeriod = AppUtil.formatDate(start, "yyyy/MM/dd");
                            String period = appContext.getString(R.string.campaign_entry_benefit_period3, formatPeriod);
                            benefitPeriodView.setText(period);
                        }
                    } else {
                        if (start == null) {
                            String formatPeriod = AppUtil.formatDate(end, "yyyy/MM/dd");
                            String period = appContext.getString(R.string.campaign_entry_benefit_period2, formatPeriod);
                            benefitPeriodView.setText(period);
                        } else {
                            String endDate = AppUtil.formatDate(end, "yyyy/MM/dd");
                            String startDate = AppUtil.formatDate(start, "yyyy/MM/dd");
                            String period = appContext.getString(R.string.campaign_entry_benefit_period1, endDate, startDate);
                            benefitPeriodView.setText(period);
                        }
                    }
                } else {
                    // An unavailable rule keeps the button visible but disabled and shows the
                    // period-ended text instead of dates.
                    benefitButton.setEnabled(false);
                    benefitPeriodView.setText(R.string.campaign_entry_benefit_period_end);
                }
            }
        }

        return v;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the network thread; a job already running finishes, and jobs
        // still queued are dropped.
        networkHandler.getLooper().quit();
    }

    @Override
    public final void onPause() {
        // No work of its own beyond the base class.
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the gacha, prize-select or web screens
        // pushed by onClick.
        Activity activity = getActivity();
        if (activity instanceof CampaignActivity) {
            CampaignActivity hostActivity = (CampaignActivity) activity;
            // The host's close warning (closeDialog) is cleared every time this screen resumes: the lottery is over.
            hostActivity.closeDialog = false;
        }
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        // Only a dialog tagged "ERROR" sends the user to TopFragment, whichever button was
        // pressed; results from other dialogs are ignored.
        if ("ERROR".equals(dialog.getTag())) {
            sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");
        }
    }
}
