/*
 * Routes the answer of a confirm or message dialog to the screen that opened it, and the
 * constructor decides the route. Built with a wrapper object and a type, the type switch casts
 * wrapper to the class that case expects; built with a VelreRaMainFragment, the mode switch
 * handles that fragment's permission prompts. Each onResult overload forwards to the other when
 * its own route was not chosen, so either dialog interface reaches the right switch. In several
 * branches a result code of 1 triggers the action and any other code skips it or takes a fallback.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import app.api.AppMode;
import app.api.PairingManager;
import app.api.RoomManager;
import app.dialog2.AppDialogFragment;
import app.dialog2.ConfirmDialog;
import app.dialog2.DialogCallback;
import app.dialog2.ChoiceListener;
import app.media.DispatchCallback;
import app.media2.PermissionUtils;
import app.push.AppTaskHandler;
import app.stamp.ReservationInsentiveStore;
import jp.co.renbezo.spnavi.ui.activity.VoiceInputActivity;
import textinput.ActionClickListener;

public final class DialogResultCallback implements ChoiceListener, DialogCallback {
    /**
     * Selects the case in the type switch; the wrapper's runtime class must match that case's
     * cast, or a ClassCastException is thrown.
     */
    public final int type;
    public final Object wrapper;
    public DialogResultCallback(final Object wrapper, final int type) {
        this.type = type;
        this.wrapper = wrapper;
        this.mode = type;
        // A null fragment marks this object for the type switch; mode only mirrors type here.
        this.fragment = null;
    }
    public final void onResult(final AppDialogFragment dialog, final int resultCode) {
        // Built for VelreRaMainFragment: its message dialogs answer through the mode switch below.
        if (this.fragment != null) {
            // Passing a null dialog works because the mode switch reads only the result code and
            // the fragment.
            onResult((ConfirmDialog) null, resultCode);
            return;
        }
        switch (this.type) {
            case 6: {
                final VelreRaPreviewFragment karaokeWifiFragment = (VelreRaPreviewFragment)this.wrapper;
                // Code 1 opens the system Wi-Fi settings panel with request code 3; any other code
                // disconnects through the static disconnectKaraokeNetwork.
                if (resultCode == 1) {
                    karaokeWifiFragment.startActivityForResult(new Intent("android.settings.panel.action.WIFI"), 3);
                    break;
                }
                VelreRaPreviewFragment.disconnectKaraokeNetwork(karaokeWifiFragment);
                break;
            }
            case 5: {
                if (resultCode == 1) {
                    final TabTopBaseFragment statusFragment = ((TabTopClickListener)this.wrapper).fragment;
                    // In SX mode a yes resets the room and clears the pairing flag; otherwise the
                    // banner LiveData is observed with the view lifecycle owner, so the observer
                    // is dropped when the fragment's view is destroyed.
                    if (statusFragment.userMode == AppMode.SX) {
                        RoomManager.instance.reset();
                        PairingManager.Session.setPaired(false);
                    } else {
                        statusFragment.bannerLoader.getLiveData().observe(statusFragment.getViewLifecycleOwner(), new ReservationInsentiveStore(14));
                    }
                    break;
                }
                break;
            }
            case 4: {
                // Runs for any result code and asks for the voice input permissions, with request
                // code 2, on the fragment held by the wrapper's target.
                final Fragment fragment = ((SearchResultListener)((ActionClickListener)this.wrapper).target).fragment;
                final String[] permissions = VoiceInputActivity.requiredPermissions;
                fragment.requestPermissions(VoiceInputActivity.requiredPermissions, 2);
                break;
            }
            // Cases 3 and 2 also ignore the result code and act on every answer.
            case 3: {
                ((PhotoSendFragment)((CameraSurfaceCallback)this.wrapper).owner).finishActivity();
                break;
            }
            case 2: {
                ((PairingQrFragment)this.wrapper).finishUnlessBusy();
                break;
            }
            case 1: {
                // A yes hands the DispatchRunnable's Uri payload back to its WebPageFragment, with
                // false as the last argument.
                if (resultCode == 1) {
                    final DispatchRunnable dispatchRunnable = (DispatchRunnable)this.wrapper;
                    WebPageFragment.handleReservationUri((WebPageFragment)dispatchRunnable.owner, (Uri)dispatchRunnable.payload, false);
                    break;
                }
                break;
            }
            case 0: {
                if (resultCode == 1) {
                    // A yes posts a DispatchCallback built from this object with type 1 onto the
                    // AppTaskHandler kept as the wrapper's payload.
                    final ClickActionHandler clickActionHandler = (ClickActionHandler)this.wrapper;
                    ((AppTaskHandler)clickActionHandler.payload).postCallback(new DispatchCallback(this, 1));
                    break;
                }
                break;
            }
            default: {
                final VelreRaFragment velreRaFragment = (VelreRaFragment)this.wrapper;
                if (resultCode == 1) {
                    // A yes opens this app's details page in system settings, addressed by a
                    // package URI built from the activity's package name, then shows the settings
                    // guide for the required permissions; the dialog tagged
                    // PermissionFileAccessGuide is dismissed for any answer.
                    final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", velreRaFragment.getActivity().getPackageName(), null));
                    velreRaFragment.startActivity(intent);
                    final Context appContext = velreRaFragment.appContext;
                    final String[] requiredPermissions = VelreRaFragment.getRequiredPermissions();
                    PermissionUtils.showSettingsGuide(appContext, requiredPermissions);
                }
                velreRaFragment.dismissDialog("PermissionFileAccessGuide");
                break;
            }
        }
    }

    // ----- VelreRaMainFragment's permission dialogs (DialogCallback) -----
    public final int mode;
    /**
     * Non-null only when built by the second constructor, which sends both overloads to the mode
     * switch.
     */
    public final VelreRaMainFragment fragment;

    public DialogResultCallback(VelreRaMainFragment fragment, int mode) {
        this.type = mode;
        this.wrapper = fragment;
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(ConfirmDialog dialog, int which) {
        // The other screens' confirm dialogs answer through the type switch above.
        if (this.fragment == null) {
            onResult((AppDialogFragment) null, which);
            return;
        }
        VelreRaMainFragment fragment2;
        FragmentActivity activity;
        Uri uri;
        Intent intentos;

        String tag;
        switch (this.mode) {
            case 0:
                fragment2 = this.fragment;
                fragment2.getClass();
                // Modes 0 and 1 ignore the answer and request storage or record permissions, using
                // the mode number as the request code.
                fragment2.requestPermissions(VelreRaMainFragment.getStoragePermissions(), 0);
                return;
            case 1:
                String[] recordPerms = VelreRaMainFragment.getRecordPermissions();
                this.fragment.requestPermissions(recordPerms, 1);
                return;
            case 2:
                tag = "PermissionFileAccessGuide";
                VelreRaMainFragment frag = this.fragment;
                // Mode 2 acts like the type switch's default case but for storage permissions: a
                // yes opens app settings and shows the guide, and PermissionFileAccessGuide is
                // dismissed on any answer.
                if (which == 1) {
                    intentos = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    activity = frag.getActivity();
                    uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intentos.setData(uri);
                    frag.startActivity(intentos);
                    Context ctx = frag.appContext;
                    String[] permList = VelreRaMainFragment.getStoragePermissions();
                    PermissionUtils.showSettingsGuide(ctx, permList);
                }
                frag.dismissDialog(tag);
                return;
            default:
                // Every other mode does the same for record permissions and dismisses
                // PermissionCameraRecordGuide instead.
                tag = "PermissionCameraRecordGuide";
                frag = this.fragment;
                if (which == 1) {
                    intentos = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    activity = frag.getActivity();
                    uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intentos.setData(uri);
                    frag.startActivity(intentos);
                    Context ctx = frag.appContext;
                    String[] permList = VelreRaMainFragment.getRecordPermissions();
                    PermissionUtils.showSettingsGuide(ctx, permList);
                }
                frag.dismissDialog(tag);
                return;
        }
    }
}
