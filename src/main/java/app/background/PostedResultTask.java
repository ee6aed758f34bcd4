package app.background;

import app.campaign.LotteryResult;
import app.dialog2.AppDialogFragment;
import app.ui.BaseFragment;
import app.ui.CampaignEnteredFragment;
import app.ui.CampaignLotteryMissFragment;
import app.ui.CampaignLotteryWinFragment;
import app.ui.LotteryGachaFragment;
import jp.co.renbezo.spnavi.R;

/**
 * Hands a campaign request result (a LotteryResult, null on failure) from a BackgroundJob back to
 * the fragment that posted the job. It runs on the fragment's main-thread handler.
 *
 * kind 21: LotteryGachaFragment draw (job 10); the result is kept and the result animation starts.
 * kind 22: CampaignLotteryWinFragment draw (job 12).
 * kind 23: CampaignPrizeSelectFragment gift entry (job 14).
 * kind 24: CampaignTopFragment gift entry (job 16).
 *
 * A draw result code 2 opens the win screen with the prize, 3 the miss screen; a gift entry
 * result (code 1) opens the entered screen. A null result or any other code shows the campaign
 * error dialog tagged "ERROR", whose dismissal returns the user to the top screen.
 */
public final class PostedResultTask implements Runnable {
    public final Object owner;
    public final Object payload;
    public final int kind;
    public final boolean flag;

    public PostedResultTask(Object owner, Object payload, int kind, boolean flag) {
        this.owner = owner;
        this.payload = payload;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        BackgroundJob job = (BackgroundJob) owner;
        LotteryResult result = (LotteryResult) payload;
        switch (kind) {
            case 21: {
                LotteryGachaFragment fragment = (LotteryGachaFragment) job.target;
                if (result == null) {
                    showError(fragment);
                    return;
                }
                // The tap handler reads gachaResult; the looping animation starts once the intro
                // has ended (isAnimating), otherwise the intro's end callback starts it.
                fragment.gachaResult = result;
                LotteryGachaFragment.startResultAnimation(fragment);
                return;
            }
            case 22:
            case 23:
            case 24: {
                BaseFragment fragment = (BaseFragment) job.target;
                fragment.dismissDialog("Progress");
                if (result == null) {
                    showError(fragment);
                    return;
                }
                if (kind == 22) {
                    showDrawResult(fragment, result);
                } else if (result.resultCode == 1) {
                    fragment.pushFragment(null, new CampaignEnteredFragment());
                } else {
                    showError(fragment);
                }
                return;
            }
            default:
                return;
        }
    }

    private static void showDrawResult(BaseFragment fragment, LotteryResult result) {
        switch (result.resultCode - 1) {
            case 1:
                fragment.pushFragment(null, CampaignLotteryWinFragment.newInstance(result.prize));
                return;
            case 2:
                fragment.pushFragment(null, CampaignLotteryMissFragment.newInstance());
                return;
            default:
                showError(fragment);
        }
    }

    private static void showError(BaseFragment fragment) {
        AppDialogFragment note = AppDialogFragment.newMessageDialog(
                fragment.appContext.getString(R.string.campaign_error_dialog_title),
                fragment.appContext.getString(R.string.campaign_error_dialog_message),
                fragment.appContext.getString(R.string.close));
        note.callback = fragment;
        fragment.showDialog("ERROR", note);
    }
}
