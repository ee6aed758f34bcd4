/*
 * Shows the winning screen for one won prize entry, using campaign data read from the hosting
 * CampaignActivity. newInstance stores the entry in the arguments, and onCreate reads it back,
 * sizes an image loader to the display and starts a background "Network" handler thread.
 * onCreateView then fills three sections: the repeat-entry area, a single prize row whose content
 * depends on the entry's subtype, and the entry-benefit area. onClick sends the entry, benefit and
 * link taps to a background job, a pushed fragment or an external view intent. onDestroy quits the
 * network thread, so onClick's entry request relies on onCreate having run first.
 */
package app.ui;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import app.background.BackgroundJob;
import app.campaign.CampaignDisplay;
import app.campaign.AddressPrize;
import app.campaign.Campaign;
import app.campaign.Prize;
import app.campaign.CampaignEntry;
import app.campaign.CountPrize;
import app.campaign.LotteryCampaign;
import app.campaign.NamedCampaignEntry;
import app.campaign.PeriodCampaignEntry;
import app.campaign.StubCampaignEntry;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.ScaledBitmapQueue;
import androidx.fragment.app.FragmentActivity;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.CampaignActivity;
import model.AppHelpers;

/**
 * Implements ChoiceListener so that dialogs shown from here report their result through onResult.
 */
public final class CampaignLotteryWinFragment extends BaseFragment implements View.OnClickListener, ChoiceListener {
    /**
     * The won entry, read back from the arguments in onCreate. Its owner is the won Prize, whose
     * fields supply the row's message, image, name and the screen name.
     */
    public CampaignEntry prize;
    /**
     * Bound to the main looper in newInstance, so it is set only on instances built through that
     * factory.
     */
    public Handler mainHandler;
    /**
     * Runs on the "Network" HandlerThread started in onCreate, so the entry request posted in
     * onClick runs off the UI thread. Its looper is quit in onDestroy.
     */
    public Handler networkHandler;
    public TextView stateMessageText;
    public View entryLayout;
    public Button entryButton;
    public TextView lotteryRemainText;
    public LinearLayout prizeListLayout;
    public View entryBenefitLayout;
    public TextView entryBenefitText;
    public Button entryBenefitButton;
    public TextView entryBenefitPeriodText;
    /**
     * Created in onCreate with the display's width and height. It loads the prize image into the
     * row's ImageView through an ImageLoadCallback.
     */
    public ScaledBitmapQueue imageLoader;
    /**
     * Set to true when a single-entry request is posted. While it is true, further taps on the
     * entry button show no progress dialog and post no second job.
     */
    public boolean entryPending;

    /**
     * The entry is stored under "ARGS_KEY_PRIZE" so that onCreate can read it back from the
     * arguments, and entryPending starts out false.
     */
    public static CampaignLotteryWinFragment newInstance(CampaignEntry prize) {
        CampaignLotteryWinFragment fragment = new CampaignLotteryWinFragment();
        fragment.mainHandler = new Handler(Looper.getMainLooper());
        fragment.entryPending = false;
        Bundle args = new Bundle();
        args.putParcelable("ARGS_KEY_PRIZE", prize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final boolean isRootScreen() {
        // Passes the TopFragment class name to sendToHost before reporting this screen as a root.
        sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");
        return true;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // Dispatches on the tapped view's id. Each branch first requires the hosting activity to
        // be a CampaignActivity and does nothing otherwise.
        switch (view.getId()) {
            case R.id.btn_entry: {
                FragmentActivity parent = this.getActivity();
                if (parent instanceof CampaignActivity) {
                    Campaign campaign = ((CampaignActivity) parent).campaign;
                    if (campaign instanceof LotteryCampaign) {
                        // The campaign's prizeType less one picks the flow. 0 requests entry for the campaign's
                        // own prizes, 1 and 2 open prize selection, and any other value does
                        // nothing.
                        switch ((campaign.prizeType - 1)) {
                            case 0:
                                // Collects the id of each prize the campaign loads, in load order.
                                // The resulting array goes either to the background job or to the
                                // gacha screen.
                                ArrayList<String> prizeIds = new ArrayList<String>();
                                for (Prize campaignPrize : campaign.loadPrizes()) {
                                    prizeIds.add(campaignPrize.prizeId);
                                }
                                String[] ids = prizeIds.toArray(new String[0]);
                                LotteryCampaign lottery = (LotteryCampaign) campaign;
                                // The lottery's limit less one selects the action. Limit 1 (case
                                // 0) posts a single entry request, limit 3 (case 2) opens the
                                // gacha screen with the ids, and any other limit does nothing.
                                switch ((lottery.limit - 1)) {
                                    case 0:
                                        if (!entryPending) {
                                            entryPending = true;
                                            // The progress dialog is tagged "Progress" and shown
                                            // before the job is posted, so it is already up while
                                            // the request runs on the network thread.
                                            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
                                            // The job receives this fragment, the lottery and the
                                            // prize ids. It runs on the network thread because it
                                            // is posted to networkHandler.
                                            BackgroundJob req = new BackgroundJob(this, lottery, ids, 12, false);
                                            networkHandler.post(req);
                                        }
                                        break;
                                    case 2:
                                        pushFragment(null, LotteryGachaFragment.newInstance(ids));
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                            case 2:
                                // Both selection flows open the same prize-selection screen, which
                                // gets no arguments from here.
                                pushFragment(null, CampaignPrizeSelectFragment.newInstance());
                                break;
                        }
                    }
                }
                break;
            }
            case R.id.btn_entry_benefit: {
                FragmentActivity parent = this.getActivity();
                if (parent instanceof CampaignActivity) {
                    Campaign campaign = ((CampaignActivity) parent).campaign;
                    if (campaign != null) {
                        // The campaign's rule supplies the benefit link. If the campaign or its
                        // rule is null, the tap does nothing.
                        CampaignDisplay entry = campaign.getRule();
                        if (entry != null) {
                            // The analytics event carries the campaign id as its label and is sent
                            // before either way of opening the link.
                            AppUtil.sendAnalyticsEvent(this.appContext, "Campaign", "ShowBenefit", "" + campaign.campaignId);
                            int bodyType = entry.type;
                            String body = entry.url;
                            // Type 1 opens the rule's URL in an in-app web page. Any other type
                            // hands it to whichever app handles ACTION_VIEW for that URI.
                            if (bodyType == 1) {
                                String newValue = AndroidUtil.getOrCreateUuid(this.appContext);
                                String regex = "#@@@UUID@@@#";
                                // Every "#@@@UUID@@@#" token in the URL is replaced by the device
                                // UUID from getOrCreateUuid. For example, a URL ending
                                // "?u=#@@@UUID@@@#" ends with "?u=" followed by the UUID.
                                body = body.replace(regex, newValue);
                                String headerHtml = this.appContext.getString(R.string.campaign_view_title);
                                WebViewFragment f = WebViewFragment.createWebPage(headerHtml, body);
                                pushFragment(null, f);
                            }
                            else {
                                String newValue = AndroidUtil.getOrCreateUuid(this.appContext);
                                String regex = "#@@@UUID@@@#";
                                body = body.replace(regex, newValue);
                                Uri url = Uri.parse(body);
                                intent = new Intent(Intent.ACTION_VIEW, url);
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;
            }
            case R.id.label_campaign_link: {
                FragmentActivity parent = this.getActivity();
                if (parent instanceof CampaignActivity) {
                    Campaign campaign = ((CampaignActivity) parent).campaign;
                    if (campaign != null) {
                        // Opens the campaign's imageUrl field as an in-app web page titled with
                        // the campaign view title.
                        String url = campaign.imageUrl;
                        String headerHtml = this.appContext.getString(R.string.campaign_view_title);
                        WebViewFragment f = WebViewFragment.createWebPage(headerHtml, url);
                        pushFragment(null, f);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleRes(R.string.campaign_view_title);
        Bundle args = this.getArguments();
        // The entry must be present and have an owner, because the screen name below reads
        // prize.owner.prizeId.
        prize = args.getParcelable("ARGS_KEY_PRIZE");
        Point displaySize = new Point();
        WindowManager windowManager = (WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE);
        // The display size becomes the target width and height passed to the image loader.
        windowManager.getDefaultDisplay().getSize(displaySize);
        // The fourth argument is 10 * 1024 * 1024 = 10,485,760. The last two arguments are the
        // display width and height measured just above.
        imageLoader = new ScaledBitmapQueue(
                this.appContext,
                this.getLoaderManager(),
                0,
                10 * 1024 * 1024,
                displaySize.x,
                displaySize.y
        );
        // This thread lives until onDestroy quits its looper. Every onCreate starts a new one.
        HandlerThread thread = AppHelpers.startHandlerThread("Network");
        networkHandler = new Handler(thread.getLooper());
        FragmentActivity parent = this.getActivity();
        if (parent instanceof CampaignActivity) {
            Campaign campaign = ((CampaignActivity) parent).campaign;
            // The screen name joins its parts with '+'. For example, campaign id 5 and prize id
            // "A1" give "LotteryWin+5+A1".
            this.screenName = "LotteryWin+" + campaign.campaignId + "+" + prize.owner.prizeId;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up once and cached in fields, which the sections below then fill.
        View v = inflater.inflate(R.layout.fragment_campaign_lottery_win, container, false);
        stateMessageText = v.findViewById(R.id.text_state_message);
        entryLayout = v.findViewById(R.id.layout_entry);
        entryButton = v.findViewById(R.id.btn_entry);
        lotteryRemainText = v.findViewById(R.id.text_lottery_remain);
        prizeListLayout = v.findViewById(R.id.layout_win_prize_list);
        entryBenefitLayout = v.findViewById(R.id.layout_entry_benefit);
        entryBenefitText = v.findViewById(R.id.text_entry_benefit);
        entryBenefitButton = v.findViewById(R.id.btn_entry_benefit);
        entryBenefitPeriodText = v.findViewById(R.id.text_entry_benefit_period);

        // Only these two buttons use this fragment as their listener. Each prize row button gets
        // its own ClickActionHandler instead.
        v.findViewById(R.id.btn_entry).setOnClickListener(this);
        v.findViewById(R.id.btn_entry_benefit).setOnClickListener(this);

        FragmentActivity parent = this.getActivity();
        if (parent instanceof CampaignActivity) {
            Campaign campaign = ((CampaignActivity) parent).campaign;
            boolean isLottery = (campaign instanceof LotteryCampaign);
            if (isLottery) {
                stateMessageText.setText(R.string.campaign_winning);
            }
            if (isLottery) {
                // The entry area stays visible only for a type 2 lottery that allows multiple
                // entries and has a countPrizes result above zero. Every other case hides it. For
                // example, a count of 3 shows the remaining-count text with "3" and enables the
                // button, while a count of 0 hides both.
                switch (campaign.getType()) {
                    case 2: {
                        entryLayout.setVisibility(View.VISIBLE);
                        LotteryCampaign lottery = (LotteryCampaign) campaign;
                        if (lottery.allowMultiple) {
                            int remainCount = lottery.countPrizes();
                            if (remainCount > 0) {
                                lotteryRemainText.setVisibility(View.VISIBLE);
                                lotteryRemainText.setText(this.appContext.getString(R.string.campaign_lottery_remain_count, String.valueOf(remainCount)));
                                entryButton.setEnabled(true);
                            }
                            else {
                                lotteryRemainText.setVisibility(View.GONE);
                                entryLayout.setVisibility(View.GONE);
                            }
                        }
                        else {
                            entryLayout.setVisibility(View.GONE);
                        }
                        break;
                    }
                    default: {
                        entryLayout.setVisibility(View.GONE);
                        break;
                    }
                }
            }
            // Clearing the list first leaves only the row built below whenever the view is
            // recreated.
            prizeListLayout.removeAllViews();
            String title = campaign.name;
            CampaignEntry e = prize;
            View prizeListItem = null;
            // The three entry subtypes share one row layout. They differ in the image callback
            // index (0, 1 or 2), the button texts, how the period line is built, and the index
            // passed to ClickActionHandler. Any other subtype leaves prizeListItem null, so no row
            // is added.
            if (e instanceof NamedCampaignEntry) {
                prizeListItem = inflater.inflate(R.layout.layout_campaign_win_prize, prizeListLayout, false);
                NamedCampaignEntry entry = (NamedCampaignEntry) e;
                ((TextView) prizeListItem.findViewById(R.id.text_campaign_title)).setText(title);
                ((TextView) prizeListItem.findViewById(R.id.text_win_message)).setText(e.owner.winMessage);
                ImageView imageView = prizeListItem.findViewById(R.id.image_prize);
                Prize wonPrize = e.owner;
                String imageUrl = wonPrize.imageUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageLoader.load(e.owner.imageUrl, new ImageLoadCallback(imageView, 0));
                }
                ((TextView) prizeListItem.findViewById(R.id.text_prize_name)).setText(wonPrize.name);
                ((TextView) prizeListItem.findViewById(R.id.text_prize_btn_description)).setText(R.string.campaign_input_form);
                TextView btn = prizeListItem.findViewById(R.id.btn_prize);
                btn.setText(R.string.campaign_input_form_button);
                // An active entry enables the button and shows the input-form deadline, or hides
                // the period line when there is no end date. An inactive entry disables the button
                // and shows the ended text.
                if (entry.isActive()) {
                    btn.setEnabled(true);
                    // The won prize must be an AddressPrize here, or the cast throws
                    // ClassCastException.
                    AddressPrize addressObj = (AddressPrize) wonPrize;
                    Date endDate = addressObj.availableEnd;
                    if (endDate == null) {
                        prizeListItem.findViewById(R.id.text_prize_period).setVisibility(View.GONE);
                    }
                    else {
                        ((TextView) prizeListItem.findViewById(R.id.text_prize_period)).setText(this.appContext.getString(R.string.campaign_input_form_period, AppUtil.formatDate(endDate, "yyyy/MM/dd")));
                    }
                }
                else {
                    btn.setEnabled(false);
                    ((TextView) prizeListItem.findViewById(R.id.text_prize_period)).setText(this.appContext.getString(R.string.campaign_input_form_period_end));
                }
                // The handler is attached even when the button is disabled. A disabled button
                // delivers no clicks, so the handler only acts on active entries.
                btn.setOnClickListener(new ClickActionHandler(this, entry, 0));
            }
            else if (e instanceof PeriodCampaignEntry) {
                prizeListItem = inflater.inflate(R.layout.layout_campaign_win_prize, prizeListLayout, false);
                PeriodCampaignEntry entry = (PeriodCampaignEntry) e;
                ((TextView) prizeListItem.findViewById(R.id.text_campaign_title)).setText(title);
                ((TextView) prizeListItem.findViewById(R.id.text_win_message)).setText(e.owner.winMessage);
                ImageView imageView = prizeListItem.findViewById(R.id.image_prize);
                Prize wonPrize = e.owner;
                String imageUrl = wonPrize.imageUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageLoader.load(e.owner.imageUrl, new ImageLoadCallback(imageView, 1));
                }
                ((TextView) prizeListItem.findViewById(R.id.text_prize_name)).setText(wonPrize.name);
                ((TextView) prizeListItem.findViewById(R.id.text_prize_btn_description)).setText(R.string.campaign_prize_btn_desc);
                TextView btn = prizeListItem.findViewById(R.id.btn_prize);
                btn.setText(R.string.campaign_prize_button);
                // The period line depends on which dates are set. Both dates use period1 with
                // start and end, only a start uses period2, only an end uses period3, and neither
                // hides the line. All dates are formatted as yyyy/MM/dd.
                if (entry.isActive()) {
                    btn.setEnabled(true);
                    // The won prize must be a CountPrize here, or the cast throws
                    // ClassCastException.
                    CountPrize countObj = (CountPrize) wonPrize;
                    Date startDate = countObj.availableStart;
                    Date endDate = countObj.availableEnd;
                    if (startDate == null) {
                        if (endDate == null) {
                            prizeListItem.findViewById(R.id.text_prize_period).setVisibility(View.GONE);
                        }
                        else {
                            ((TextView) prizeListItem.findViewById(R.id.text_prize_period)).setText(this.appContext.getString(R.string.campaign_digicon_period3, AppUtil.formatDate(endDate, "yyyy/MM/dd")));
                        }
                    }
                    else {
                        if (endDate == null) {
                            ((TextView) prizeListItem.findViewById(R.id.text_prize_period)).setText(this.appContext.getString(R.string.campaign_digicon_period2, AppUtil.formatDate(startDate, "yyyy/MM/dd")));
                        }
                        else {
                            ((TextView) prizeListItem.findViewById(R.id.text_prize_period)).setText(this.appContext.getString(R.string.campaign_digicon_period1, AppUtil.formatDate(startDate, "yyyy/MM/dd"), AppUtil.formatDate(endDate, "yyyy/MM/dd")));
                        }
                    }
                }
                else {
                    btn.setEnabled(false);
                    ((TextView) prizeListItem.findViewById(R.id.text_prize_period)).setText(this.appContext.getString(R.string.campaign_digicon_period_end));
                }
                btn.setOnClickListener(new ClickActionHandler(this, entry, 1));
            } else if (e instanceof StubCampaignEntry) {
                prizeListItem = inflater.inflate(R.layout.layout_campaign_win_prize, prizeListLayout, false);
                StubCampaignEntry entry = (StubCampaignEntry) e;
                ((TextView) prizeListItem.findViewById(R.id.text_campaign_title)).setText(title);
                ((TextView) prizeListItem.findViewById(R.id.text_win_message)).setText(e.owner.winMessage);
                ImageView imageView = prizeListItem.findViewById(R.id.image_prize);
                Prize wonPrize = e.owner;
                String imageUrl = wonPrize.imageUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageLoader.load(e.owner.imageUrl, new ImageLoadCallback(imageView, 2));
                }
                ((TextView) prizeListItem.findViewById(R.id.text_prize_name)).setText(wonPrize.name);
                ((TextView) prizeListItem.findViewById(R.id.text_prize_btn_description)).setText(R.string.campaign_prize_btn_desc);
                TextView btn = prizeListItem.findViewById(R.id.btn_prize);
                btn.setText(R.string.campaign_prize_button);
                // A stub entry is always enabled and never shows a period line.
                btn.setEnabled(true);
                prizeListItem.findViewById(R.id.text_prize_period).setVisibility(View.GONE);
                btn.setOnClickListener(new ClickActionHandler(this, entry, 2));
            }
            // A row is added only when one of the three subtypes matched.
            if (prizeListItem != null) {
                prizeListLayout.addView(prizeListItem);
            }
            CampaignDisplay rule = campaign.getRule();
            // Without a rule, the whole benefit area is hidden.
            if (rule == null) {
                entryBenefitLayout.setVisibility(View.GONE);
            }
            else {
                entryBenefitLayout.setVisibility(View.VISIBLE);
                String label = rule.label;
                // When the label is null or empty, both the text and the button fall back to the
                // campaign_join string.
                if (TextUtils.isEmpty(label)) {
                    entryBenefitText.setText(R.string.campaign_join);
                    entryBenefitButton.setText(R.string.campaign_join);
                }
                else {
                    entryBenefitText.setText(label);
                    entryBenefitButton.setText(label);
                }
                // The benefit period uses the same date cases as the prize period, with the
                // entry-benefit strings. An inactive rule disables the button and shows the ended
                // text instead.
                if (rule.isActive()) {
                    entryBenefitButton.setEnabled(true);
                    Date endDate = rule.endDate;
                    Date startDate = rule.startDate;
                    if (startDate == null) {
                        if (endDate == null) {
                            entryBenefitPeriodText.setVisibility(View.GONE);
                        }
                        else {
                            entryBenefitPeriodText.setText(this.appContext.getString(R.string.campaign_entry_benefit_period3, AppUtil.formatDate(endDate, "yyyy/MM/dd")));
                        }
                    }
                    else {
                        if (endDate == null) {
                            entryBenefitPeriodText.setText(this.appContext.getString(R.string.campaign_entry_benefit_period2, AppUtil.formatDate(startDate, "yyyy/MM/dd")));
                        }
                        else {
                            entryBenefitPeriodText.setText(this.appContext.getString(R.string.campaign_entry_benefit_period1, AppUtil.formatDate(startDate, "yyyy/MM/dd"), AppUtil.formatDate(endDate, "yyyy/MM/dd")));
                        }
                    }
                }
                else {
                    entryBenefitButton.setEnabled(false);
                    entryBenefitPeriodText.setText(R.string.campaign_entry_benefit_period_end);
                }
            }
        }

        return v;
    }

    @Override
    public final void onDestroy() {
        // The null check covers the case where onCreate never ran. Quitting the looper ends the
        // thread and drops any job still queued on it.
        if (networkHandler != null) {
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
        // Each time this screen resumes, it clears the closeDialog flag on the hosting activity.
        super.onResume();
        FragmentActivity parent = this.getActivity();
        if (parent instanceof CampaignActivity) {
            ((CampaignActivity) parent).closeDialog = false;
        }
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        // Only the dialog tagged "ERROR" sends the host back to TopFragment. Results from any
        // other dialog are ignored.
        if ("ERROR".equals(dialog.getTag())) {
            sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");
        }
    }

}
