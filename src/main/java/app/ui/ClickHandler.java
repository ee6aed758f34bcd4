/*
 * Routes clicks from several screens through one listener whose mode picks the handler. Modes 0
 * and 1 open a video entry taken from the clicked view's tag. Every other mode dispatches on the
 * clicked view's id to act on a BaseTabFragment. Most of those branches log the action and then
 * start an activity from the fragment's context, and two also write a value into the "KyoValues"
 * preferences. An id with no matching case does nothing.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.api.ParcelableEntry;
import app.media2.AndroidUtil;
import app.parser.ApiUtils;
import app.tab.BaseTabFragment;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.ui.activity.ZenbelixDataTransferActivity;
import jp.co.renbezo.spnavi.karaokenetwork.JoysoundFreeWifiActivity;
import jp.co.renbezo.spnavi.ui.activity.AccountSettingActivity;
import jp.co.renbezo.spnavi.ui.activity.AppInfoActivity;
import jp.co.renbezo.spnavi.ui.activity.AppInfoWebActivity;
import jp.co.renbezo.spnavi.ui.activity.AppSettingActivityNew;
import jp.co.renbezo.spnavi.ui.activity.HelpWebActivity;
import jp.co.renbezo.spnavi.ui.activity.InquiryWebActivity;
import jp.co.renbezo.spnavi.ui.activity.PhotoStampActivity;
import model.AppHelpers;

/**
 * One click listener shared by several screens. For modes 0 and 1, target must be a
 * VelreRaAdapter. For any other mode it must be a BaseTabFragment, or the casts throw
 * ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ClickHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {

        switch(this.mode) {
            case 0:
                // The clicked view's tag must hold a ParcelableEntry, and the adapter's host must
                // be a VelreRaInternetPreviewFragment, or the casts throw ClassCastException.
                // sendPending is set before showVideo runs, so it is already true during that
                // call.
                VelreRaInternetPreviewFragment fragment = (VelreRaInternetPreviewFragment) ((VelreRaAdapter)target).host;
                fragment.sendPending = true;
                fragment.showVideo((ParcelableEntry) view.getTag());
                break;
            // Mode 1 leaves showVideo alone and pushes a new preview fragment for the tagged entry
            // onto the InternetVideoSelectFragment host, under the tag "VideoPreview".
            case 1:
                ((InternetVideoSelectFragment)((VelreRaAdapter) target).host)
                        .pushFragment(
                        "VideoPreview",
                        VelreRaInternetPreviewFragment.newInstance((ParcelableEntry)
                                view.getTag()));
                break;
            default:

                // Any mode other than 0 and 1 lands here. Every case below casts target to
                // BaseTabFragment, so a different target type throws on the first click with a
                // known id.
                switch(view.getId()) {
                    case R.id.btn_aboutkyokunavi:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:about");
                        ((BaseTabFragment)target).startActivity(new Intent(((BaseTabFragment)target).context, AppInfoActivity.class));
                        break;
                    case R.id.btn_accountsetting:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:account");
                        ((BaseTabFragment)target).startActivity(new Intent(((BaseTabFragment)target).context,
                                AccountSettingActivity.class));
                        break;
                    case R.id.btn_applisetting:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:setting");
                        ((BaseTabFragment)target).startActivity(new Intent(((BaseTabFragment)target).context, AppSettingActivityNew.class));
                        break;
                    // Back hands off to the fragment's own handleBackPressed instead of starting
                    // an activity.
                    case R.id.btn_back:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:back");
                        ((BaseTabFragment)target).handleBackPressed();
                        break;
                    case R.id.btn_help:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:help");
                        ((BaseTabFragment)target).startActivity(new Intent(((BaseTabFragment)target).context,
                                HelpWebActivity.class));
                        break;
                    case R.id.btn_information:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:information");

                        // The context is kept in a local so the preference writes after
                        // startActivity can use it.
                        Context context = ((BaseTabFragment)target).context;
                        Intent informationIntent = AppInfoWebActivity.createIntent(((BaseTabFragment)target).context,
                                ((BaseTabFragment)target).context.getString(R.string.information),
                                ((BaseTabFragment)target).context.getString(R.string.url_joy_notify));
                        ((BaseTabFragment)target).startActivity(informationIntent);

                        // Marks the newest information as seen by copying LASTEST_INFO_VER into
                        // SHOWN_INFO_VER, both in the "KyoValues" file. With no stored latest
                        // version the copied value is 0L; a stored 7 makes the shown version 7.
                        // The copy runs right after startActivity returns and does not wait for
                        // the page.
                        SharedPreferences prefs = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
                        long latestInfoVer = prefs.getLong("LASTEST_INFO_VER", 0L);


                        SharedPreferences prefs2 = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
                        AppHelpers.savePreferenceLong(prefs2, "SHOWN_INFO_VER", latestInfoVer);
                        break;
                    case R.id.btn_inquiry:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:inquiry");
                        ((BaseTabFragment)target).startActivity(new Intent(((BaseTabFragment)target).context,
                                InquiryWebActivity.class));

                        break;
                    case R.id.btn_introduction:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:introduction");
                        Intent introductionIntent = new Intent();
                        introductionIntent.setAction(Intent.ACTION_SEND);
                        introductionIntent.setType("text/plain");
                        introductionIntent.putExtra(Intent.EXTRA_TEXT, ((BaseTabFragment)target).getString(R.string.introduction_twitter));

                        // No app may be able to handle the plain-text ACTION_SEND.
                        // ActivityNotFoundException is swallowed then, so the click silently does
                        // nothing.
                        try {
                            ((BaseTabFragment)target).startActivity(introductionIntent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                        break;
                    // Unlike the other cases, this one logs nothing before starting its activity.
                    case R.id.btn_joysound_free_wifi:
                        ((BaseTabFragment)target).startActivity(new Intent(((BaseTabFragment)target).context,
                                (Class<?>) JoysoundFreeWifiActivity.class));
                        break;
                    case R.id.btn_open_review:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:review");

                        Context reviewContext = ((BaseTabFragment)target).context;
                        // Opens the store details page with a VIEW intent. FLAG_ACTIVITY_NEW_TASK
                        // lets startActivity run on a context that may not be an Activity.
                        Intent reviewIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.karaokeapp"));
                        reviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            reviewContext.startActivity(reviewIntent);
                        } catch (ActivityNotFoundException ignored) {
                            // Breaking out here skips the timestamp write.
                            // LAST_REVIEW_REQUEST_DATE therefore changes only when the store page
                            // actually started.
                            break;
                        }

                        // Stored as milliseconds since the epoch from System.currentTimeMillis.
                        long requestTime = System.currentTimeMillis();
                        SharedPreferences prefs1 = reviewContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
                        AppHelpers.savePreferenceLong(prefs1, "LAST_REVIEW_REQUEST_DATE", requestTime);
                        break;
                    case R.id.btn_setting:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:menu");
                        // Toggles the detail menu. A VISIBLE mainMenuView means hide; INVISIBLE or
                        // GONE means show. Both calls pass true as the second argument.
                        if(((BaseTabFragment)target).mainMenuView.getVisibility() == View.VISIBLE) {
                            ((BaseTabFragment)target).setDetailVisible(false, true);
                        } else {
                            ((BaseTabFragment)target).setDetailVisible(true, true);
                        }

                        // Runs whichever way the menu toggled, using the clicked button's window
                        // token. HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with
                        // SHOW_FORCED.
                        InputMethodManager inputMethodManager =
                                (InputMethodManager)((BaseTabFragment)target).context.getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                    case R.id.btn_shop_search:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:shop");
                        AndroidUtil.openUrl(((BaseTabFragment) this.target).context,
                                "https://www.karaoke.example/web/shop/");
                        break;
                    case R.id.btn_stampsetteing:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:stamp");

                        Context stampContext = ((BaseTabFragment)target).context;
                        // The stamp screen is opened with KEY_MODE set to 1.
                        Intent stampIntent = ApiUtils.createIntent(stampContext, PhotoStampActivity.class, "KEY_MODE", 1);

                        int orientation = ((BaseTabFragment)target).context.getResources().getConfiguration().orientation;

                        // KEY_SCREEN_ORIENTATION is 1 for landscape and 0 for anything else.
                        // Portrait and undefined orientation both send 0.
                        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            stampIntent.putExtra("KEY_SCREEN_ORIENTATION", 0);
                        } else {
                            stampIntent.putExtra("KEY_SCREEN_ORIENTATION", 1);
                        }

                        ((BaseTabFragment)target).startActivity(stampIntent);
                        break;
                    // Opens the transfer screen with a plain explicit intent and no extras.
                    case R.id.btn_zenbelix_data_transfer:
                        AndroidUtil.logVerbose("BaseTabFragment", "onClick:zenbelixDataTransfer");

                        Context transferContext = ((BaseTabFragment)target).context;
                        Intent transferIntent = new Intent(transferContext, ZenbelixDataTransferActivity.class);

                        ((BaseTabFragment)target).startActivity(transferIntent);
                        break;
                }
        }
    }
}
