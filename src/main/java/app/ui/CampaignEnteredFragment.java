/*
 * Shows a gift campaign the user has already entered, taking the campaign from the hosting
 * CampaignActivity. onCreate names the screen for analytics, and onCreateView fills in the title,
 * the end-date message and an optional benefit block whose button label, enabled state and period
 * text come from the campaign's rule. Tapping the benefit button logs an analytics event and opens
 * the rule's URL, with the UUID placeholder filled in, either in an in-app web view or through an
 * external VIEW intent. If the host is not a CampaignActivity, the views keep their layout
 * defaults and clicks do nothing.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Date;
import java.util.Locale;

import app.campaign.CampaignDisplay;
import app.campaign.Campaign;
import app.campaign.GiftCampaign;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.CampaignActivity;

/**
 * 応募済みキャンペーン画面
 */
public final class CampaignEnteredFragment extends BaseFragment implements View.OnClickListener {

    /** タイトル */
    public TextView titleView;
    /** 説明 */
    public TextView messageView;
    /** 特典レイアウト */
    public LinearLayout benefitLayout;
    /** 詳細ボタン */
    public Button entryButton;
    /** 参加期間 */
    public TextView periodView;

    @Override
    public boolean isRootScreen() {
        // Passes the top fragment's class name to sendToHost, then reports this screen as a root
        // screen.
        sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");
        return true;
    }

    @Override
    public void onClick(View sender) {
        // Only the benefit button is handled; clicks from other views are ignored.
        if (sender.getId() == R.id.button_entry_benefit) {
            FragmentActivity activity = getActivity();
            if (activity instanceof CampaignActivity) {
                Campaign campaign = ((CampaignActivity) activity).campaign;
                // A missing campaign or a missing rule ends the click with no logging and no
                // navigation.
                if (campaign != null) {
                    CampaignDisplay display = campaign.getRule();
                    if (display != null) {
                        Locale locale = Locale.US;
                        // ログ送信
                        AppUtil.sendAnalyticsEvent(appContext, "Campaign",
                                "ShowBenefit", String.valueOf(campaign.campaignId));

                        // Only kind 1 opens inside the app; every other kind value leaves the app
                        // through a VIEW intent.
                        if (display.kind == 1) {
                            // アプリ内Web表示
                            String url = display.url.replace("#@@@UUID@@@#",
                                    AndroidUtil.getOrCreateUuid(appContext));
                            // String.replace swaps every occurrence of the UUID placeholder in the
                            // rule URL for the value from getOrCreateUuid before the page is
                            // pushed.
                            WebViewFragment frg = WebViewFragment.createWebPage(
                                    appContext.getString(R.string.campaign_view_title), url);
                            pushFragment(null, frg);
                        } else {
                            // アプリ外遷移
                            String url = display.url.replace("#@@@UUID@@@#",
                                    AndroidUtil.getOrCreateUuid(appContext));
                            // Same placeholder substitution as the in-app branch, then the
                            // resulting URL is handed to whatever activity handles VIEW.
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof CampaignActivity) {
            Campaign campaign = ((CampaignActivity) activity).campaign;
            // The analytics screen name joins a fixed prefix and the id, e.g. campaign id 42 gives
            // "Entry+42".
            screenName = "Entry+" + campaign.campaignId;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup parent, Bundle icicle) {

        // 画面を生成
        View root = inflater.inflate(R.layout.fragment_campaign_entered, parent, false);
        // 画面部品を取得
        titleView = (TextView) root.findViewById(R.id.text_campaign_title);
        messageView = (TextView) root.findViewById(R.id.text_campaign_message);
        benefitLayout = (LinearLayout) root.findViewById(R.id.layout_entry_benefit);
        entryButton = (Button) root.findViewById(R.id.button_entry_benefit);
        periodView = (TextView) root.findViewById(R.id.text_entry_benefit_during);
        // ボタンクリックリスナーを登録
        Button button = (Button) root.findViewById(R.id.button_entry_benefit);
        // The listener sits on the same view held in entryButton, so taps reach onClick with the
        // id it checks.
        button.setOnClickListener(this);
        // 表示
        FragmentActivity activity = getActivity();
        if (activity instanceof CampaignActivity) {
            // The cast requires the activity's campaign to be a GiftCampaign, since endDate3 is
            // read from that type.
            GiftCampaign campaign = (GiftCampaign) ((CampaignActivity) activity).campaign;
            titleView.setText(campaign.name);
            // The message includes endDate3 formatted as yyyy/MM/dd, e.g. 2024/03/31.
            messageView.setText(appContext.getString(R.string.campaign_entered_message,
                    AppUtil.formatDate(campaign.endDate3, "yyyy/MM/dd")));

            // 特典パターン判定
            CampaignDisplay display = campaign.getRule();
            // A campaign without a rule hides the whole benefit block, button and period included.
            if (display == null) {
                // 参加特典なし
                benefitLayout.setVisibility(View.GONE);
            } else {
                benefitLayout.setVisibility(View.VISIBLE);
                String label = display.label;
                // TextUtils.isEmpty is true for both null and "", so either falls back to the
                // standard join label.
                if (TextUtils.isEmpty(label)) {
                    // 参加する
                    entryButton.setText(R.string.campaign_join);
                } else {
                    // 指定の文字列
                    entryButton.setText(label);
                }
                // 参加可否
                if (display.isAvailable()) {
                    // 参加可能
                    entryButton.setEnabled(true);
                    // 受付期間
                    Date end = display.endDate;
                    Date start = display.startDate;
                    // The period text depends on which dates exist: neither hides the period view,
                    // end only uses format 3, start only uses format 2, and both use format 1 with
                    // start then end.
                    if (start == null) {
                        if (end == null) {
                            // 参加期間なし
                            periodView.setVisibility(View.GONE);
                        } else {
                            // 受付終了日のみ指定
                            periodView.setText(appContext.getString(R.string.campaign_entry_benefit_period3,
                                    AppUtil.formatDate(end, "yyyy/MM/dd")));
                        }
                    } else {
                        if (end == null) {
                            // 受付開始日のみ指定
                            periodView.setText(appContext.getString(R.string.campaign_entry_benefit_period2,
                                    AppUtil.formatDate(start, "yyyy/MM/dd")));
                        } else {
                            // 両方指定
                            periodView.setText(appContext.getString(R.string.campaign_entry_benefit_period1,
                                    AppUtil.formatDate(start, "yyyy/MM/dd"),
                                    AppUtil.formatDate(end, "yyyy/MM/dd")));
                        }
                    }
                } else {
                    // 参加不可（参加期間終了）
                    entryButton.setEnabled(false);
                    // When the rule is not available, the button is disabled and the ended message
                    // replaces any period, whatever dates are set.
                    periodView.setText(R.string.campaign_entry_benefit_period_end);
                }
            }
        }

        return root;
    }
}
