/*
 * Shows one campaign serial prize: the campaign name, the availability period, the prize name and
 * the serial key. It also offers actions to mail the key, save a screenshot of the screen, open
 * the usage page, and copy the key on a long press. onCreate reads serialData from the arguments.
 * Every handler casts its owner to SerialPrize. Campaign data comes from the host activity only
 * when it is a CampaignActivity; otherwise onCreateView leaves the text views as the layout
 * defines them. The period text uses one of three string resources, chosen by which of the start
 * and end dates are set.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.CampaignActivity;
import app.campaign.Campaign;
import app.campaign.SerialPrize;
import app.campaign.StubCampaignEntry;
import app.dialog2.AppDialogFragment;
import app.media.DispatchCallback;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.stamp.ImageSaver;

/**
 * キャンペーンシリアル
 */
public final class CampaignSerialFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Argument key for the serial entry. It must be set before onCreate, which reads it without a
     * null check.
     */
    private static final String ARGS_KEY_SERIAL = "ARGS_KEY_SERIAL";

    /**
     * Read from the arguments in onCreate. Its owner must be a SerialPrize, because each click
     * handler and onCreateView cast it.
     */
    public StubCampaignEntry serialData;

    public TextView campaignTitleView;
    public TextView periodView;
    public TextView prizeNameView;
    public TextView serialKeyView;
    public TextView usageView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mail: {
                // メール
                SerialPrize serialPrize = (SerialPrize)serialData.owner;
                // Period text for the mail: empty when both dates are null, period3 with only the
                // end date, period2 with only the start date, and period1 with both. Dates are
                // formatted as yyyy/MM/dd.
                Date start = serialPrize.availableStart;
                Date end = serialPrize.availableEnd;
                String period;
                if (start == null) {
                    if (end == null) {
                        period = "";
                    }
                    else {
                        period = appContext.getString(R.string.campaign_serial_period3, AppUtil.formatDate(end, "yyyy/MM/dd"));
                    }
                }
                else {
                    if (end == null) {
                        period = appContext.getString(R.string.campaign_serial_period2, AppUtil.formatDate(start, "yyyy/MM/dd"));
                    }
                    else {
                        period = appContext.getString(R.string.campaign_serial_period1, AppUtil.formatDate(start, "yyyy/MM/dd"), AppUtil.formatDate(end, "yyyy/MM/dd"));
                    }
                }
                // The mail body receives the key, the period text and the usage URL, in that
                // order. The URL may be empty.
                Intent intent = AndroidUtil.createMailIntent(
                    appContext.getString(R.string.campaign_serial_key_mail_title),
                    appContext.getString(R.string.campaign_serial_key_mail_body, serialData.key, period, serialPrize.serialDescUrl));
                startActivity(intent);
                break;
            }
            case R.id.btn_screenshot: {
                // スクリーンショット
                SerialPrize serialPrize = (SerialPrize)serialData.owner;
                View v0 = getView();
                // Enabling the drawing cache lets getDrawingCache render the fragment's whole view
                // into a bitmap.
                v0.setDrawingCacheEnabled(true);
                Bitmap screenshot = v0.getDrawingCache();
                if (screenshot != null) {
                    // The cached bitmap is copied before the cache is disabled, because disabling
                    // it releases the cached bitmap that the save would otherwise use.
                    Bitmap bitmap = Bitmap.createBitmap(screenshot);
                    v0.setDrawingCacheEnabled(false);
                    screenshot = bitmap;
                }
                if (screenshot == null) {
                    // 画像の保存に失敗しました
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                        null,
                        getString(R.string.photo_save_error),
                        getString(R.string.ok));
                    showDialog("photo_save_error", dialog);
                }
                else {
                    // The timestamp goes down to the second and uses Locale.US so that the digits
                    // in the file name are ASCII. The prize name is also put into the file name.
                    String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
                    String filename = "campaign_prize_serial_" + serialPrize.prizeName + "_" + date + ".jpg";
                    // Saved as JPEG. Completion is reported through DispatchCallback with code 4
                    // on this fragment.
                    ImageSaver.saveImage(this.appContext, Bitmap.CompressFormat.JPEG, filename, screenshot, new DispatchCallback(this, 4));
                }
                break;
            }
            case R.id.text_usage: {
                // 利用方法を見る
                SerialPrize serialPrize = (SerialPrize)serialData.owner;
                // The usage link is only visible when serialDescUrl is non-empty, as set in
                // onCreateView.
                pushFragment(null, WebViewFragment.createWebPage(appContext.getString(R.string.campaign_view_title), serialPrize.serialDescUrl));
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.campaign_view_title);
        serialData = getArguments().getParcelable(ARGS_KEY_SERIAL);
        FragmentActivity activity = getActivity();
        // Tracking names the screen from the campaign id and entry.owner.owner, and only when the
        // host is a CampaignActivity.
        if (activity instanceof CampaignActivity) {
            Campaign campaign = ((CampaignActivity)activity).campaign;
            String campaignId = campaign.campaignId;
            StubCampaignEntry entry = serialData;
            this.screenName = "WinPrize+" + campaignId + "+" + entry.owner.owner;
        }
    }

    /**
     * Nothing is saved here. The serial entry is read again from the arguments, which the fragment
     * keeps across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_campaign_serial, container, false);

        this.campaignTitleView = (TextView)v.findViewById(R.id.text_campaign_title);
        this.periodView = (TextView)v.findViewById(R.id.text_period);
        this.prizeNameView = (TextView)v.findViewById(R.id.text_prize_name);
        this.serialKeyView = (TextView)v.findViewById(R.id.text_serial_key);
        this.usageView = (TextView)v.findViewById(R.id.text_usage);

        v.findViewById(R.id.btn_mail).setOnClickListener(this);
        v.findViewById(R.id.btn_screenshot).setOnClickListener(this);
        this.usageView.setOnClickListener(this);
        
        this.serialKeyView.setOnLongClickListener(this);

        FragmentActivity activity = getActivity();
        // Every view is filled from the campaign and the prize only under a CampaignActivity host.
        if (activity instanceof CampaignActivity) {
            Campaign campaign = ((CampaignActivity)activity).campaign;
            this.campaignTitleView.setText(campaign.name);

            SerialPrize serialPrize = (SerialPrize)serialData.owner;
            Date start = serialPrize.availableStart;
            Date end = serialPrize.availableEnd;
            // Same three-way choice as in the mail handler, except that when both dates are
            // missing the period view is hidden. Otherwise the whole text is underlined.
            if (start == null) {
                if (end == null) {
                    this.periodView.setVisibility(View.GONE);
                }
                else {
                    String all = this.appContext.getString(R.string.campaign_serial_period3, AppUtil.formatDate(end, "yyyy/MM/dd"));
                    Spannable span = Spannable.Factory.getInstance().newSpannable(all);
                    UnderlineSpan underline = new UnderlineSpan();
                    // The span covers the full string. getSpanFlags on a span that is not yet
                    // attached returns 0, so the span is set with flags 0.
                    span.setSpan(underline, 0, all.length(), span.getSpanFlags(underline));
                    this.periodView.setText(span, TextView.BufferType.SPANNABLE);
                }
            }
            else {
                if (end == null) {
                    String all = this.appContext.getString(R.string.campaign_serial_period2, AppUtil.formatDate(start, "yyyy/MM/dd"));
                    Spannable span = Spannable.Factory.getInstance().newSpannable(all);
                    UnderlineSpan underline = new UnderlineSpan();
                    span.setSpan(underline, 0, all.length(), span.getSpanFlags(underline));
                    this.periodView.setText(span, TextView.BufferType.SPANNABLE);
                }
                else {
                    String all = this.appContext.getString(R.string.campaign_serial_period1, AppUtil.formatDate(start, "yyyy/MM/dd"), AppUtil.formatDate(end, "yyyy/MM/dd"));
                    Spannable span = Spannable.Factory.getInstance().newSpannable(all);
                    UnderlineSpan underline = new UnderlineSpan();
                    span.setSpan(underline, 0, all.length(), span.getSpanFlags(underline));
                    this.periodView.setText(span, TextView.BufferType.SPANNABLE);
                }
            }

            this.prizeNameView.setText(serialPrize.prizeName);
            this.serialKeyView.setText(serialData.key);
            // isEmpty is true for both null and "", so the usage link is hidden unless a URL is
            // present.
            if (TextUtils.isEmpty(serialPrize.serialDescUrl)) {
                this.usageView.setVisibility(View.GONE);
            }
            else {
                this.usageView.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the serial key view handles long presses. It copies the displayed text as a
        // plain-text clip labelled text_data and consumes the event. Any other view returns false
        // so default handling continues.
        switch (v.getId()) {
            case R.id.text_serial_key: {
                TextView textView = (TextView)v;
                CharSequence text = textView.getText();
                ClipData.Item item = new ClipData.Item(text);
                String[] mimeTypes = new String[1];
                mimeTypes[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
                ClipData data = new ClipData(new ClipDescription("text_data", mimeTypes), item);
                ClipboardManager cm = (ClipboardManager)this.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(data);
                Toast toast = Toast.makeText(this.appContext, "クリップボードにコピーしました", Toast.LENGTH_SHORT);
                toast.show();
                return true;
            }
        }
        return false;
    }
}
