package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.k_2;
import app.api.AppMode;
import app.api.PairingManager;
import app.api.RoomManager;
import app.dialog2.AppDialogFragment;
import app.dialog2.ResultListener2;
import app.media.DispatchCallback;
import app.media2.PermissionUtils;
import app.push.AppTaskHandler;
import app.stamp.ReservationInsentiveStore;
import jp.co.renbezo.spnavi.ui.activity.VoiceInputActivity;
import textinput.ActionClickListener;

/**
 * One dialog result listener for several screens. type selects the branch, and wrapper must have
 * the class that branch casts to, or a ClassCastException is thrown.
 */
public final class DialogResultCallback implements ResultListener2 {
    public final int type;
    public final Object wrapper;
    public DialogResultCallback(final Object o, final int type) {
        this.type = type;
        this.wrapper = o;
    }
    public final void onResult(final AppDialogFragment dialog, final int resultCode) {
        switch (this.type) {
            case 6: {
                final KaraokeWifiFragment karaokeWifiFragment = (KaraokeWifiFragment)this.wrapper;
                // resultCode 1 is the positive choice and opens the system Wi-Fi panel with
                // request code 3. Any other result disconnects from the karaoke network.
                if (resultCode == 1) {
                    karaokeWifiFragment.startActivityForResult(new Intent("android.settings.panel.action.WIFI"), 3);
                    break;
                }
                KaraokeWifiFragment.disconnectKaraokeNetwork(karaokeWifiFragment);
                break;
            }
            case 5: {
                if (resultCode == 1) {
                    final ConnectionStatusFragment statusFragment = ((ConnectionStatusAction)this.wrapper).fragment;
                    // The observer is bound to the view lifecycle owner, so LiveData removes it
                    // when the fragment's view is destroyed.
                    if (statusFragment.userMode == AppMode.SX) {
                        RoomManager.instance.reset();
                        PairingManager.instance.unregister(false);
                    } else {
                        statusFragment.bannerLoader.getLiveData().observe(statusFragment.getViewLifecycleOwner(), new ReservationInsentiveStore(14));
                    }
                    break;
                }
                break;
            }
            case 4: {
                // Types 4, 3 and 2 act on every result without checking resultCode.
                final k_2 fragment = ((SearchResultListener)((ActionClickListener)this.wrapper).target).fragment;
                final String[] permissions = VoiceInputActivity.PERMISSIONS;
                // Request code 2 identifies the voice input permission result.
                fragment.requestPermissions(VoiceInputActivity.PERMISSIONS, 2);
                break;
            }
            case 3: {
                ((PhotoSendFragment)((CameraSurfaceCallback)this.wrapper).owner).finishActivity();
                break;
            }
            case 2: {
                ((PairingQrFragment)this.wrapper).finishUnlessBusy();
                break;
            }
            case 1: {
                if (resultCode == 1) {
                    final DispatchRunnable dispatchRunnable = (DispatchRunnable)this.wrapper;
                    WebPageFragment.handleReservationUri((WebPageFragment)dispatchRunnable.owner, (Uri)dispatchRunnable.payload, false);
                    break;
                }
                break;
            }
            case 0: {
                if (resultCode == 1) {
                    final ClickActionHandler clickActionHandler = (ClickActionHandler)this.wrapper;
                    ((AppTaskHandler)clickActionHandler.payload).postCallback(new DispatchCallback(this, 1));
                    break;
                }
                break;
            }
            default: {
                final VelreRaFragment velreRaFragment = (VelreRaFragment)this.wrapper;
                if (resultCode == 1) {
                    final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The app details screen is opened for this app's own package name, and the
                    // guide then lists the permissions to enable there.
                    intent.setData(Uri.fromParts("package", velreRaFragment.getActivity().getPackageName(), null));
                    velreRaFragment.startActivity(intent);
                    final Context appContext = velreRaFragment.appContext;
                    final String[] requiredPermissions = VelreRaFragment.getRequiredPermissions();
                    PermissionUtils.showSettingsGuide(appContext, requiredPermissions);
                }
                // The guide dialog is dismissed whatever the result.
                velreRaFragment.dismissDialog("PermissionFileAccessGuide");
                break;
            }
        }
    }
}
