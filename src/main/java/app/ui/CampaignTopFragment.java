/*
 * Builds the campaign top screen from the Campaign held by the hosting CampaignActivity, and
 * handles the screen's three clickable controls. onCreate checks that a campaign exists, sets the
 * screen name, and prepares an image loader and a Handler on the pooled "Network" thread.
 * onCreateView then inflates the layout and fills the banner, period, state message, entry button,
 * won-prize rows, tie-up benefit block and score progress, each chosen by the campaign's class and
 * its getType() value. onClick opens the link page, starts an entry or lottery (by posting a
 * BackgroundJob to the network Handler or by pushing another fragment), or opens the benefit link.
 * The isRequesting flag is set before a job is posted and cleared in onResume or when a dialog
 * tagged "ERROR" reports a result, which stops a second request from starting while one is
 * pending.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import androidx.fragment.app.FragmentActivity;
import app.background.BackgroundJob;
import app.campaign.AddressPrize;
import app.campaign.Campaign;
import app.campaign.Prize;
import app.campaign.CampaignEntry;
import app.campaign.CampaignRow;
import app.campaign.CountPrize;
import app.campaign.GiftCampaign;
import app.campaign.LotteryCampaign;
import app.campaign.LotteryResult;
import app.campaign.NamedCampaignEntry;
import app.campaign.PeriodCampaignEntry;
import app.campaign.ScoreLotteryCampaign;
import app.campaign.StubCampaignEntry;
import app.di.AppDependencies;
import app.dialog2.AppDialogFragment;
import app.dialog2.ImageLoadCallback;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.image.ImageLoader;
import app.campaign.CampaignDisplay;
import app.media2.HandlerThreadPool;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.ui.activity.CampaignActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

/**
 * Listens for clicks on the link label and both buttons, and receives results from dialogs opened
 * through showDialog; the view fields are bound in onCreateView, so they are null before it runs.
 */
public final class CampaignTopFragment extends BaseFragment
        implements View.OnClickListener, ChoiceListener {
    /**
     * One loader per fragment instance, created in onCreate, fetches the banner and every prize
     * image built in onCreateView, each with its own callback object.
     */
    public ImageLoader imageLoader;

    /**
     * Bound to the looper of the pooled "Network" thread, so every BackgroundJob posted from
     * onClick runs there in posting order rather than on the main thread.
     */
    public Handler networkHandler;
    public Handler handler;
    /** 通信中フラグ */
    public boolean isRequesting;

    /** 上部画像 */
    public ImageView imageBanner;

    /** 上部テキスト */
    public TextView textStateMessage;

    /** 抽選日期 */
    public TextView textCampaignPeriod;
    /** 抽選名 */
    public TextView textCampaignTitle;
    /** 埋め込みリンク・ラベル */
    public TextView labelCampaignLink;
    /** 説明文 */
    public TextView textCampaignMessage;

    /** ボタンエリア */
    public View layoutEntry;
    /** ボタン */
    public Button btnEntry;
    /** 抽選回数 */
    public TextView textLotteryRemain;

    /** 当選結果 */
    public LinearLayout layoutWinPrizeList;

    /** CP表示エリア */
    public View layoutEntryBenefit;
    /** CP表示 */
    public TextView textEntryBenefit;
    /** CP獲得ボタン */
    public Button btnEntryBenefit;
    /** CP獲得期間 */
    public TextView textEntryBenefitPeriod;
    /** スコア表示エリア */
    public View layoutProgress;
    /** スコア表示 */
    public ProgressBar progressCampaign;
    /** スコア表示 */
    public TextView textProgress;
    /** スコア残り表示 */
    public TextView textProgressRemain;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.campaign_view_title);
        // Only a CampaignActivity host supplies a campaign; a null campaign finishes the activity,
        // and onCreateView then returns the bare layout.
        FragmentActivity activity = getActivity();
        if (activity instanceof CampaignActivity) {
            Campaign campaign = ((CampaignActivity) activity).campaign;
            if (campaign == null) {
                finishActivity();
            } else {
                // The screen name is a fixed prefix followed by the campaign id, e.g. id 42 gives
                // "CampaignTop+42".
                screenName = "CampaignTop+" + campaign.campaignId;
            }
        }

        imageLoader = new ImageLoader(appContext, getLoaderManager(),
                0, 10485760, 0, 0);

        // The pool returns a Handler whose looper thread is cast to HandlerThread; a new Handler
        // on that same looper gives this fragment its own posting target while sharing the thread
        // with other users of the pool.
        HandlerThread thread = (HandlerThread) HandlerThreadPool.getHandler("Network").getLooper().getThread();
        networkHandler = new Handler(thread.getLooper());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_campaign_top, container, false);

        imageBanner            = (ImageView) view.findViewById(R.id.image_banner);
        textStateMessage       = (TextView) view.findViewById(R.id.text_state_message);

        textCampaignPeriod     = (TextView) view.findViewById(R.id.text_campaign_period);
        textCampaignTitle      = (TextView) view.findViewById(R.id.text_campaign_title);
        labelCampaignLink      = (TextView) view.findViewById(R.id.label_campaign_link);
        textCampaignMessage    = (TextView) view.findViewById(R.id.text_campaign_message);

        layoutEntry            = view.findViewById(R.id.layout_entry);
        btnEntry               = (Button) view.findViewById(R.id.btn_entry);
        textLotteryRemain      = (TextView) view.findViewById(R.id.text_lottery_remain);

        layoutWinPrizeList     = view.findViewById(R.id.layout_win_prize_list);

        layoutEntryBenefit     = view.findViewById(R.id.layout_entry_benefit);
        textEntryBenefit       = (TextView) view.findViewById(R.id.text_entry_benefit);
        btnEntryBenefit        = (Button) view.findViewById(R.id.btn_entry_benefit);
        textEntryBenefitPeriod = (TextView) view.findViewById(R.id.text_entry_benefit_period);
        layoutProgress         = view.findViewById(R.id.layout_progress);
        progressCampaign       = (ProgressBar) view.findViewById(R.id.progress_campaign);
        textProgress           = (TextView) view.findViewById(R.id.text_progress);
        textProgressRemain     = (TextView) view.findViewById(R.id.text_progress_remain);

        // All three views share this fragment as listener; onClick tells them apart by view id.
        view.findViewById(R.id.label_campaign_link).setOnClickListener(this);
        view.findViewById(R.id.btn_entry).setOnClickListener(this);
        view.findViewById(R.id.btn_entry_benefit).setOnClickListener(this);

        // キャンペーン取得。
        FragmentActivity activity = getActivity();
        // When the host is not a CampaignActivity or has no campaign, nothing below runs and the
        // layout keeps its XML defaults.
        if (activity instanceof CampaignActivity) {
            Campaign campaign = ((CampaignActivity) activity).campaign;
            if (campaign == null) {
                return view;
            }

            // バナー画像取得。
            String serialText = campaign.serialText;
            // The banner is requested only when serialText has text; otherwise the image view
            // keeps its layout default.
            if (!TextUtils.isEmpty(serialText)) {
                imageLoader.load(serialText, new ImageLoadCallback(this, 4));
            }

            // キャンペーン名。
            textCampaignTitle.setText(campaign.name);

            // キャンペーンリンク。
            if (TextUtils.isEmpty(campaign.imageUrl)) {
                // The label stays hidden without an imageUrl, because onClick opens that same
                // imageUrl when the label is tapped.
                labelCampaignLink.setVisibility(View.GONE);
            } else {
                labelCampaignLink.setVisibility(View.VISIBLE);
            }

            // 抽選期間。
            Date startDate = campaign.startDate;
            Date endDate = campaign.endDate;
            // Lotteries with type 2 show the draw period and other lotteries a fixed ended text;
            // non-lotteries with type 2 show the entry period, and every other campaign shows the
            // end-of-application text. Both dates use the pattern "yyyy/MM/dd".
            if (campaign instanceof LotteryCampaign) {
                if (campaign.getType() == 2) {
                    textCampaignPeriod.setText(appContext.getString(R.string.campaign_lottery_period,
                            AppUtil.formatDate(startDate, "yyyy/MM/dd"),
                            AppUtil.formatDate(endDate, "yyyy/MM/dd")));
                } else {
                    textCampaignPeriod.setText(R.string.campaign_lottery_period_end);
                }
            } else if (campaign.getType() == 2) {
                textCampaignPeriod.setText(appContext.getString(R.string.campaign_entry_period,
                        AppUtil.formatDate(startDate, "yyyy/MM/dd"),
                        AppUtil.formatDate(endDate, "yyyy/MM/dd")));
                // A stored first lottery result marks the gift as already applied. The period is
                // then made INVISIBLE rather than GONE, so the row keeps its space.
                GiftCampaign gift = (GiftCampaign) campaign;
                List<LotteryResult> previousResults = gift.database.getLotteryResults(gift.campaignId);
                // The conditional yields the first result or null, so a null list, an empty list
                // and a list whose first element is null all count as not applied.
                if ((previousResults != null && previousResults.size() > 0 ?
                        previousResults.get(0) : null) != null) {
                    // 申込済み。
                    textCampaignPeriod.setVisibility(View.INVISIBLE);
                }
            } else {
                textCampaignPeriod.setText(R.string.campaign_end_of_apply);
            }

            // 抽選中メッセージ。
            if (campaign instanceof LotteryCampaign) {
                // Lotteries hide the state message. For type 2 gifts the texts overwrite each
                // other in order: "get right" first, then the thanks text if a result exists, then
                // the winning text if there are details. Other campaigns keep the layout's
                // message.
                textStateMessage.setVisibility(View.GONE);
            } else if (campaign.getType() == 2) {
                GiftCampaign gift = (GiftCampaign) campaign;
                textStateMessage.setVisibility(View.VISIBLE);
                textStateMessage.setText(R.string.campaign_get_right);
                List<LotteryResult> previousResults = gift.database.getLotteryResults(gift.campaignId);
                if ((previousResults != null && previousResults.size() > 0 ?
                        previousResults.get(0) : null) != null) {
                    // 申込完了。
                    textStateMessage.setText(R.string.campaign_entry_thanks);
                }
                // Runs after the result check, so a gift with any details shows the winning text
                // even when it has also been applied for.
                if (gift.getDetails().size() > 0) {
                    // 当選。
                    textStateMessage.setText(R.string.campaign_winning);
                }
            }

            // 説明文章。
            textCampaignMessage.setText(campaign.description);

            // ボタンエリア。
            if (campaign instanceof LotteryCampaign) {
                // The entry area is shown only for type 2 lotteries; other lotteries hide it
                // entirely.
                if (campaign.getType() == 2) {
                    layoutEntry.setVisibility(View.VISIBLE);
                    LotteryCampaign lottery = (LotteryCampaign) campaign;
                    // Multi-draw lotteries show the remaining count from countPrizes(). For
                    // example, 3 sets the text with "3" and enables the button, while 0 disables
                    // the button and hides the text that was just set.
                    if (lottery.allowMultiple) {
                        // 複数回。
                        btnEntry.setText(R.string.campaign_lottery);
                        textLotteryRemain.setVisibility(View.VISIBLE);
                        int remain = lottery.countPrizes();
                        textLotteryRemain.setText(appContext.getString(R.string.campaign_lottery_remain_count,
                                String.valueOf(remain)));
                        if (remain > 0) {
                            btnEntry.setEnabled(true);
                            textLotteryRemain.setVisibility(View.VISIBLE);
                        } else {
                            btnEntry.setEnabled(false);
                            textLotteryRemain.setVisibility(View.GONE);
                        }
                    } else {
                        textLotteryRemain.setVisibility(View.GONE);
                        // A single-draw lottery counts as finished once any stored result exists.
                        // Until then the button is enabled only while countPrizes() is above zero.
                        if (lottery.database.getLotteryResults(lottery.campaignId).size() > 0) {
                            // 1回のみのキャンペーン且つ既に抽選済み。
                            btnEntry.setText(R.string.campaign_lottery_end);
                            btnEntry.setEnabled(false);
                        } else {
                            btnEntry.setText(R.string.campaign_lottery);
                            if (lottery.countPrizes() > 0) {
                                btnEntry.setEnabled(true);
                            } else {
                                btnEntry.setEnabled(false);
                            }
                        }
                    }
                } else {
                    layoutEntry.setVisibility(View.GONE);
                }
            } else if (campaign.getType() == 2) {
                GiftCampaign gift = (GiftCampaign) campaign;
                // A type 2 gift offers the button as an apply button only while isUnregistered()
                // holds; otherwise the whole entry area is hidden.
                if (gift.isUnregistered()) {
                    layoutEntry.setVisibility(View.VISIBLE);
                    btnEntry.setText(R.string.campaign_apply);
                    btnEntry.setEnabled(true);
                    textLotteryRemain.setVisibility(View.GONE);
                } else {
                    layoutEntry.setVisibility(View.GONE);
                    btnEntry.setEnabled(false);
                }
            } else {
                layoutEntry.setVisibility(View.GONE);
                btnEntry.setEnabled(false);
            }

            // 結果。
            layoutWinPrizeList.removeAllViews();
            // Each detail entry gets a row from the same prize layout. The entry's class picks the
            // texts, the image callback value (3, 4 or 5) and the mode passed to
            // CampaignClickListener (0, 1 or 2). Entries of any other class leave layout null and
            // get no row.
            for (CampaignEntry result: (java.util.List<CampaignEntry>) campaign.getDetails()) {
                View layout = null;
                if (result instanceof NamedCampaignEntry) {
                    layout = inflater.inflate(R.layout.layout_campaign_win_prize, layoutWinPrizeList, false);
                    ((TextView) layout.findViewById(R.id.text_campaign_title))
                            .setText(R.string.campaign_winning_info);
                    ((TextView) layout.findViewById(R.id.text_win_message))
                            .setText(result.owner.message);

                    ImageView image = (ImageView) layout.findViewById(R.id.image_prize);
                    Prize owner = result.owner;
                    String imageUrl = owner.imageUrl;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageLoader.load(imageUrl, new app.ui.ImageLoadCallback(image, 3));
                    }
                    ((TextView) layout.findViewById(R.id.text_prize_name)).setText(owner.name);

                    ((TextView) layout.findViewById(R.id.text_prize_btn_description)).setText(
                            R.string.campaign_input_form);

                    TextView button = (TextView) layout.findViewById(R.id.btn_prize);
                    button.setText(R.string.campaign_input_form_button);
                    // An active named entry needs its owner to be an AddressPrize: the button is
                    // enabled, and the period shows availableEnd, or is hidden when that is null.
                    // An inactive entry gets a disabled button and the form-period-ended text.
                    if (result.isActive()) {
                        button.setEnabled(true);
                        AddressPrize addressPrize = (AddressPrize) owner;
                        Date endUrl = addressPrize.availableEnd;
                        if (endUrl == null) {
                            layout.findViewById(R.id.text_prize_period).setVisibility(View.GONE);
                        } else {
                            ((TextView) layout.findViewById(R.id.text_prize_period)).setText(
                                    appContext.getString(R.string.campaign_input_form_period,
                                            AppUtil.formatDate(endUrl, "yyyy/MM/dd")));
                        }
                    } else {
                        button.setEnabled(false);
                        ((TextView) layout.findViewById(R.id.text_prize_period)).setText(
                                appContext.getString(R.string.campaign_input_form_period_end));
                    }

                    // The listener is attached in both cases; only the disabled state keeps
                    // inactive rows from reacting to taps.
                    button.setOnClickListener(new CampaignClickListener(this,
                            (NamedCampaignEntry) result, 0));
                } else if (result instanceof PeriodCampaignEntry) {
                    layout = inflater.inflate(R.layout.layout_campaign_win_prize, layoutWinPrizeList, false);
                    ((TextView) layout.findViewById(R.id.text_campaign_title))
                            .setText(R.string.campaign_winning_info);
                    ((TextView) layout.findViewById(R.id.text_win_message))
                            .setText(result.owner.message);

                    ImageView image = (ImageView) layout.findViewById(R.id.image_prize);
                    Prize owner = result.owner;
                    String imageUrl = owner.imageUrl;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageLoader.load(imageUrl, new app.ui.ImageLoadCallback(image, 4));
                    }
                    ((TextView) layout.findViewById(R.id.text_prize_name)).setText(owner.name);

                    ((TextView) layout.findViewById(R.id.text_prize_btn_description)).setText(
                            R.string.campaign_prize_btn_desc);

                    TextView button = (TextView) layout.findViewById(R.id.btn_prize);
                    button.setText(R.string.campaign_prize_button);
                    // For an active entry the period text depends on which CountPrize dates exist.
                    // No dates hides it, end only uses period3, start only uses period2, and both
                    // use period1 with start and end.
                    if (result.isActive()) {
                        button.setEnabled(true);
                        CountPrize countPrize = (CountPrize) owner;
                        Date start = countPrize.availableStart;
                        Date end = countPrize.availableEnd;
                        if (start == null) {
                            if (end == null) {
                                layout.findViewById(R.id.text_prize_period).setVisibility(View.GONE);
                            } else {
                                ((TextView) layout.findViewById(R.id.text_prize_period)).setText(
                                        appContext.getString(R.string.campaign_digicon_period3,
                                                AppUtil.formatDate(end, "yyyy/MM/dd")));
                            }
                        } else {
                            if (end == null) {
                                ((TextView) layout.findViewById(R.id.text_prize_period)).setText(
                                        appContext.getString(R.string.campaign_digicon_period2,
                                                AppUtil.formatDate(start, "yyyy/MM/dd")));
                            } else {
                                ((TextView) layout.findViewById(R.id.text_prize_period)).setText(
                                        appContext.getString(R.string.campaign_digicon_period1,
                                                AppUtil.formatDate(start, "yyyy/MM/dd"),
                                                AppUtil.formatDate(end, "yyyy/MM/dd")));

                            }
                        }
                    } else {
                        button.setEnabled(false);
                        ((TextView) layout.findViewById(R.id.text_prize_period)).setText(
                                appContext.getString(R.string.campaign_digicon_period_end));
                    }

                    button.setOnClickListener(new CampaignClickListener(this,
                            (PeriodCampaignEntry) result, 1));
                } else if (result instanceof StubCampaignEntry) {
                    layout = inflater.inflate(R.layout.layout_campaign_win_prize, layoutWinPrizeList, false);
                    ((TextView) layout.findViewById(R.id.text_campaign_title))
                            .setText(R.string.campaign_winning_info);
                    ((TextView) layout.findViewById(R.id.text_win_message))
                            .setText(result.owner.message);

                    ImageView image = (ImageView) layout.findViewById(R.id.image_prize);
                    String imageUrl = result.owner.imageUrl;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageLoader.load(imageUrl, new app.ui.ImageLoadCallback(image, 5));
                    }
                    ((TextView) layout.findViewById(R.id.text_prize_name))
                            .setText(result.owner.name);

                    ((TextView) layout.findViewById(R.id.text_prize_btn_description))
                            .setText(R.string.campaign_prize_btn_desc);

                    // Stub entries have no active check and no period: the button is always
                    // enabled and the period line hidden.
                    TextView button = (TextView) layout.findViewById(R.id.btn_prize);
                    button.setText(R.string.campaign_prize_button);
                    button.setEnabled(true);
                    layout.findViewById(R.id.text_prize_period).setVisibility(View.GONE);

                    button.setOnClickListener(new CampaignClickListener(this,
                            (StubCampaignEntry) result, 2));
                }

                // A row is added only when one of the three entry branches built a layout.
                if (layout != null) layoutWinPrizeList.addView(layout);
            }

            // タイアップCP。
            CampaignDisplay rule = campaign.getRule();
            // The tie-up block is hidden when getRule() returns null. Otherwise the text and the
            // button both show rule.label, or the campaign_join string when the label is null or
            // empty.
            if (rule == null) {
                layoutEntryBenefit.setVisibility(View.GONE);
            } else {
                layoutEntryBenefit.setVisibility(View.VISIBLE);
                String posterText = rule.label;
                if (TextUtils.isEmpty(posterText)) {
                    textEntryBenefit.setText(R.string.campaign_join);
                    btnEntryBenefit.setText(R.string.campaign_join);
                } else {
                    textEntryBenefit.setText(posterText);
                    btnEntryBenefit.setText(posterText);
                }

                // An available rule enables the button and picks the period text by its dates, as
                // for prize periods: none hides it, end only uses period3, start only uses
                // period2, both use period1. An unavailable rule disables the button and shows the
                // ended text.
                if (rule.isAvailable()) {
                    // CP獲得中。
                    btnEntryBenefit.setEnabled(true);
                    Date ruleStart = rule.startDate;
                    Date ruleEnd = rule.endDate;
                    if (ruleStart == null) {
                        if (ruleEnd == null) {
                            textEntryBenefitPeriod.setVisibility(View.GONE);
                        } else {
                            textEntryBenefitPeriod.setText(appContext.getString(R.string.campaign_entry_benefit_period3,
                                    AppUtil.formatDate(ruleEnd, "yyyy/MM/dd")));
                        }
                    } else {
                        if (ruleEnd == null) {
                            textEntryBenefitPeriod.setText(appContext.getString(R.string.campaign_entry_benefit_period2,
                                    AppUtil.formatDate(ruleStart, "yyyy/MM/dd")));
                        } else {
                            textEntryBenefitPeriod.setText(appContext.getString(R.string.campaign_entry_benefit_period1,
                                    AppUtil.formatDate(ruleStart, "yyyy/MM/dd"),
                                    AppUtil.formatDate(ruleEnd, "yyyy/MM/dd")));
                        }
                    }
                } else {
                    btnEntryBenefit.setEnabled(false);
                    textEntryBenefitPeriod.setText(R.string.campaign_entry_benefit_period_end);
                }
            }

            // スコア抽選。
            if (campaign instanceof ScoreLotteryCampaign) {
                ScoreLotteryCampaign scoreLottery = (ScoreLotteryCampaign) campaign;
                layoutProgress.setVisibility(View.VISIBLE);
                // getRightCount() is the score needed for one result and becomes the bar's
                // maximum. User data comes from the session repository reached through
                // AppTaskHandler's second field; without user data the total score stays 0.
                int rightInfoValue = scoreLottery.getRightCount();
                // セッションリポジトリからユーザー情報を取得。
                AppDependencies repositoryManager = SpnaviApplication.repositories;
                ZenbelixData userData = ((NaviSessionRepository) new app.push.AppTaskHandler(repositoryManager,
                        10).second).loadUserData();
                int totalScore = 0;
                if (userData != null) {
                    totalScore = scoreLottery.getTotalScore(userData.naviId);
                }

                // Integer division counts the full thresholds the total covers, e.g. a total of
                // 2500 with a threshold of 1000 gives 2.
                int resultCount = totalScore / rightInfoValue;
                int expectedResultCount;
                // A multi-result campaign expects the sum of every condition row's count, but any
                // row with count 0 resets the sum to 0 and ends the loop. For example, counts 2
                // and 3 give 5, while 2, 0, 3 give 0. A single-result campaign expects 1.
                if (scoreLottery.allowMultiple) {
                    int resultCountAll = 0;
                    List<CampaignRow> committeeList = scoreLottery.database.getConditionsByCampaign(scoreLottery.campaignId);
                    for (CampaignRow row: committeeList) {
                        if (row.count == 0) {
                            resultCountAll = 0;
                            break;
                        }
                        resultCountAll += row.count;
                    }
                    expectedResultCount = resultCountAll;
                } else {
                    expectedResultCount = 1;
                }

                int currentScore;
                // An expectation of 0 or less never counts as reached, so the bar shows progress
                // toward the next threshold, e.g. 2500 mod 1000 gives 500. Once resultCount
                // reaches the expectation the bar is full: a single-result campaign with a total
                // of 1200 gets 1 ≥ 1, so currentScore becomes 1000.
                if (expectedResultCount <= 0 || resultCount < expectedResultCount) {
                    // 未達成。
                    currentScore = totalScore % rightInfoValue;
                } else {
                    // 達成済み。
                    currentScore = rightInfoValue;
                }

                progressCampaign.setMax(rightInfoValue);
                progressCampaign.setProgress(currentScore);
                // Scores print in thousandths with a dot, e.g. 500 gives "0.500" and 12345 gives
                // "12.345"; Locale.US keeps ASCII digits whatever the device locale.
                textProgress.setText(appContext.getString(R.string.campaign_progress,
                        String.format(Locale.US, "%d.%03d", currentScore / 1000, currentScore % 1000),
                        String.format(Locale.US, "%d.%03d", rightInfoValue / 1000, rightInfoValue % 1000)));
                // The remainder is threshold minus current, e.g. 1000 − 500 shows "0.500", and a
                // full bar shows "0.000".
                int remain = rightInfoValue - currentScore;
                textProgressRemain.setText(appContext.getString(R.string.campaign_progress_remain,
                        String.format(Locale.US, "%d.%03d", remain / 1000, remain % 1000)));
            } else {
                layoutProgress.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity;

        switch (view.getId()) {
        case R.id.label_campaign_link:
            activity = getActivity();
            if (activity instanceof CampaignActivity) {
                Campaign campaign = ((CampaignActivity) activity).campaign;
                if (campaign != null) {
                    // Opens campaign.imageUrl in the in-app web view, titled with the campaign
                    // screen title.
                    pushFragment(null, WebViewFragment.createWebPage(
                            appContext.getString(R.string.campaign_view_title),
                            campaign.imageUrl));
                }
            }
            break;
        case R.id.btn_entry:
            activity = getActivity();
            if (activity instanceof CampaignActivity) {
                Campaign campaign = ((CampaignActivity) activity).campaign;
                if (campaign instanceof LotteryCampaign) {
                    // prizeType is shifted down by one. prizeType 1 collects the ids of all prizes
                    // from loadPrizes(), prizeType 2 or 3 pushes the prize selection screen, and
                    // any other value does nothing.
                    switch ((campaign.prizeType - 1)) {
                    case 0: {
                        ArrayList<String> prizeIdList = new ArrayList<>();
                        for (Prize prize: campaign.loadPrizes()) {
                            prizeIdList.add(prize.id);
                        }
                        String[] prizeIdArray = prizeIdList.toArray(new String[0]);

                        LotteryCampaign lottery = (LotteryCampaign) campaign;
                        // With limit 1 the draw runs as a BackgroundJob with code 15 behind a
                        // progress dialog, and with limit 3 LotteryGachaFragment is pushed with
                        // the collected ids. Other limits do nothing.
                        switch ((lottery.limit - 1)) {
                        case 0: {
                            // Leaves onClick while a request is pending so repeated taps post no
                            // second job; the flag is set before the dialog and the post.
                            if (isRequesting) return;
                            isRequesting = true;
                            showDialog("Progress",
                                    ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
                            networkHandler.post(new BackgroundJob(this, lottery, prizeIdArray, 15, false));
                            break;
                        }
                        case 2: {
                            pushFragment(null, LotteryGachaFragment.newInstance(prizeIdArray));
                            break;
                        }
                        default:
                        }
                        break;
                    }
                    case 1:
                    case 2:
                        pushFragment(null, CampaignPrizeSelectFragment.newInstance());
                        break;
                    default:
                    }
                } else {
                    // Non-lottery campaigns use the same prizeType mapping, but prizeType 1 always
                    // posts a BackgroundJob with code 16 for the campaign as a GiftCampaign, again
                    // guarded by isRequesting.
                    switch ((campaign.prizeType - 1)) {
                    case 0: {
                        ArrayList<String> prizeIdList = new ArrayList<>();
                        for (Prize prize: campaign.loadPrizes()) {
                            prizeIdList.add(prize.id);
                        }
                        String[] prizeIdArray = prizeIdList.toArray(new String[0]);

                        GiftCampaign entry = (GiftCampaign) campaign;
                        if (isRequesting) return;
                        isRequesting = true;
                        showDialog("Progress",
                                ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
                        networkHandler.post(new BackgroundJob(this, entry, prizeIdArray, 16, false));
                        break;
                    }
                    case 1:
                    case 2:
                        pushFragment(null, CampaignPrizeSelectFragment.newInstance());
                        break;
                    default:
                    }
                }
            }
            break;
        case R.id.btn_entry_benefit:
            activity = getActivity();
            if (activity instanceof CampaignActivity) {
                Campaign campaign = ((CampaignActivity) activity).campaign;
                // Nothing happens without a campaign or a rule, and in that case no analytics
                // event is sent either.
                if (campaign == null) break;
                CampaignDisplay rule = campaign.getRule();
                if (rule == null) break;

                // The event is sent before the link opens and carries the campaign id as text.
                AppUtil.sendAnalyticsEvent(appContext, "Campaign", "ShowBenefit", String.valueOf(campaign.campaignId));

                // Every "#@@@UUID@@@#" in the link is replaced with the value from
                // AndroidUtil.getOrCreateUuid. linkType 1 opens the result in the in-app web view;
                // any other type hands the URI to an ACTION_VIEW intent.
                int linkType = rule.linkType;
                String actualLink = rule.linkUrl;
                if (linkType == 1) {
                    pushFragment(null, WebViewFragment.createWebPage(
                            appContext.getString(R.string.campaign_view_title),
                            actualLink.replace("#@@@UUID@@@#", AndroidUtil.getOrCreateUuid(appContext))));
                } else {
                    Uri uri = Uri.parse(actualLink.replace("#@@@UUID@@@#",
                            AndroidUtil.getOrCreateUuid(appContext)));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
            break;
        default:
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so a request flag left over from before the pause cannot keep
        // the entry buttons blocked.
        isRequesting = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(AppDialogFragment dialog, int command) {
        // Only the dialog tagged "ERROR" clears the flag; results from other dialogs, and the
        // command value, are ignored here.
        if ("ERROR".equals(dialog.getTag())) {
            isRequesting = false;
        }
    }
}
