/*
 * Screen that plays a draw animation for a lottery campaign and, when tapped, routes to a win
 * screen, a miss screen or an error dialog based on the draw result. onCreate starts a "Network"
 * HandlerThread and posts a BackgroundJob with the campaign and the prize ids from the arguments.
 * onCreateView loads the banner, starts the background rotation and the button animation, and
 * schedules an AppLog runnable after the animation's full length. Taps do nothing while
 * gachaResult is null, and onDestroy quits the thread's looper.
 */
package app.ui;
import app.media2.AppLog;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.background.BackgroundJob;
import app.campaign.Campaign;
import app.campaign.LotteryCampaign;
import app.campaign.LotteryResult;
import app.dialog2.AppDialogFragment;
import app.dialog2.ImageLoadCallback;
import app.dialog2.ChoiceListener;
import app.media2.AndroidUtil;
import app.media2.BitmapUtils;
import app.media2.ScaledBitmapQueue;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.CampaignActivity;
import model.AppHelpers;

public final class LotteryGachaFragment extends BaseFragment implements View.OnClickListener, ChoiceListener {
    public ImageView gachaButton;
    /**
     * Read by startResultAnimation together with gachaResult; newInstance sets it false.
     */
    public boolean isAnimating;
    public ScaledBitmapQueue imageLoader;
    /**
     * While null, onClick ignores taps and startResultAnimation does nothing.
     */
    public LotteryResult gachaResult;
    /**
     * Runs on the HandlerThread started in onCreate; onDestroy quits its looper.
     */
    public Handler networkHandler;
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public ImageView bannerView;
    public ImageView backgroundView;

    // Switches to the looping animation once a result is available.
    public static void startResultAnimation(LotteryGachaFragment fragment) {
        // Both the flag and a result are required; the new drawable is started only if it is an
        // AnimationDrawable.
        if (fragment.isAnimating && fragment.gachaResult != null) {
            fragment.gachaButton.setImageResource(R.drawable.parts_gacha_animation_2);
            Drawable drawable = fragment.gachaButton.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    /**
     * Prize ids travel in the arguments and are read in onCreate for the draw request. uiHandler
     * is set at construction and again here.
     */
    public static LotteryGachaFragment newInstance(String[] prizeIds) {
        LotteryGachaFragment fragment = new LotteryGachaFragment();
        fragment.uiHandler = new Handler(Looper.getMainLooper());
        fragment.isAnimating = false;
        Bundle bundle = new Bundle();
        bundle.putStringArray("ARGS_KEY_PRIZE_IDS", prizeIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.image_gacha) {
            AndroidUtil.logVerbose("CampaignLotteryGacha", "Tap Gacha Result = " + this.gachaResult);
            LotteryResult lotteryResult = this.gachaResult;
            if (lotteryResult != null) {
                // resultCode 2 gives 1 and pushes the win screen with the prize, and 3 gives 2 and
                // pushes the miss screen; any other code, such as 0 or 1, shows the ERROR dialog.
                int normalizeTab = (lotteryResult.resultCode - 1);
                if (normalizeTab == 1) {
                    pushFragment(null, CampaignLotteryWinFragment.newInstance(this.gachaResult.prize));
                    return;
                } else if (normalizeTab != 2) {
                    AppDialogFragment newMessageDialog = AppDialogFragment.newMessageDialog(this.appContext.getString(R.string.campaign_error_dialog_title), this.appContext.getString(R.string.campaign_error_dialog_message), this.appContext.getString(R.string.close));
                    // With the fragment as callback, closing the dialog reaches onResult, whose
                    // ERROR tag check sends the user to the top screen.
                    newMessageDialog.callback = this;
                    showDialog("ERROR", newMessageDialog);
                    return;
                } else {
                    pushFragment(null, CampaignLotteryMissFragment.newInstance());
                    return;
                }
            }
            return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleRes(R.string.campaign_view_title);
        Point pointSize = new Point();
        ((WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(pointSize);
        // The display's pixel width and height from getSize are passed to the image queue.
        this.imageLoader = new ScaledBitmapQueue(this.appContext, getLoaderManager(), 0, 10485760, pointSize.x, pointSize.y);
        // Each fragment starts its own thread, and onDestroy quits its looper.
        HandlerThread startHandlerThread = AppHelpers.startHandlerThread("Network");
        this.networkHandler = new Handler(startHandlerThread.getLooper());
        FragmentActivity activity = getActivity();
        // The draw is requested only inside a CampaignActivity holding a LotteryCampaign, but the
        // screen name is set for any campaign in that activity.
        if (activity instanceof CampaignActivity) {
            Campaign campaign = ((CampaignActivity) activity).campaign;
            if (campaign instanceof LotteryCampaign) {
                this.networkHandler.post(new BackgroundJob(this, (LotteryCampaign) campaign, getArguments().getStringArray("ARGS_KEY_PRIZE_IDS"), 10, false));
            }
            this.screenName = "LotteryEffect+" + campaign.campaignId;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_campaign_lottery_gacha, viewGroup, false);
        this.bannerView = (ImageView) inflate.findViewById(R.id.image_banner);
        this.backgroundView = (ImageView) inflate.findViewById(R.id.image_bg);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.image_gacha);
        this.gachaButton = imageView;
        imageView.setOnClickListener(this);
        FragmentActivity activity = getActivity();
        if (activity instanceof CampaignActivity) {
            String str = ((LotteryCampaign) ((CampaignActivity) activity).campaign).serialText;
            // Empty serial text skips the banner load.
            if (!TextUtils.isEmpty(str)) {
                this.imageLoader.load(str, new ImageLoadCallback(this, 1));
            }
            BitmapUtils.animateView(this.appContext, this.backgroundView, R.anim.rotate1, new EmptyAnimationListener());
            Drawable drawable = this.gachaButton.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                int i = 0;
                // Sums every frame's duration; for example, 10 frames of 100 ms give a 1000 ms
                // delay before the AppLog runnable runs on the main thread.
                for (int i2 = 0; i2 < animationDrawable.getNumberOfFrames(); i2++) {
                    i += animationDrawable.getDuration(i2);
                }
                animationDrawable.start();
                this.uiHandler.postDelayed(new AppLog(this, 1), i);
            }
        }
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate created the handler.
        if (this.networkHandler != null) {
            this.networkHandler.getLooper().quit();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onResult(AppDialogFragment appDialogFragment, int i) {
        // Only the dialog tagged ERROR leads away; results from other tags are ignored.
        if ("ERROR".equals(appDialogFragment.getTag())) {
            sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");
        }
    }
}
