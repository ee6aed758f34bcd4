/*
 * Shows a backup authentication key and its expiry date, and lets the user mail them or save a
 * JPEG screenshot of the screen. newInstance packs the key, the expiry as epoch milliseconds and a
 * flag into arguments. onCreate unpacks them and formats the date, onCreateView binds the views
 * and buttons, and onResume fills in the texts. Saving a screenshot first checks the storage
 * permission, asking directly or after a rationale dialog. onRequestPermissionsResult saves only
 * if no result was denied; otherwise it shows a guide dialog.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

import app.dialog2.AppDialogFragment;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.PermissionUtils;
import app.push.CallbackWrapper;
import app.stamp.ImageSaver;
import jp.co.renbezo.spnavi.R;

public final class UploadedFavDataFragment extends BaseFragment implements View.OnClickListener {

    public static final String[] WRITE_STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] NO_PERMISSIONS = {};

    /**
     * When true, the screen counts as a root screen and back is disabled in onCreate.
     */
    public boolean blockScreenTransition;
    public String authKey;
    public String expireDateText;

    public TextView authKeyView;
    public TextView expireDateView;

    // From API 33 on no storage permission is requested for saving the image
    public static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return NO_PERMISSIONS;
        }
        return WRITE_STORAGE_PERMISSIONS;

    }

    /**
     * expireDate must not be null, since its time is read here.
     */
    public static UploadedFavDataFragment newInstance(String authKey, Date expireDate, boolean blockScreenTransition) {
        UploadedFavDataFragment fragment = new UploadedFavDataFragment();
        Bundle args = new Bundle();
        args.putString("auth_key", authKey);
        args.putLong("expire_date", expireDate.getTime());
        args.putBoolean("block_screen_transition", blockScreenTransition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isRootScreen() {
        if (blockScreenTransition) return true;
        return (Object) this instanceof LotteryGachaFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.backup_title);

        Bundle args = getArguments();
        authKey = args.getString("auth_key");
        // A missing expire_date reads as 0 milliseconds, the epoch.
        Date d = new Date(args.getLong("expire_date"));
        expireDateText = AppUtil.formatDate(d, appContext.getString(R.string.backup_expire_date_format));
        blockScreenTransition = args.getBoolean("block_screen_transition");
        if (blockScreenTransition) {
            setBackEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_data_uploaded, container, false);

        authKeyView = view.findViewById(R.id.text_favdata_auth_key);
        expireDateView = view.findViewById(R.id.text_expire_date);

        view.findViewById(R.id.btn_mail).setOnClickListener(this);
        view.findViewById(R.id.btn_screenshot).setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // A single denial shows the settings guide and returns without saving; an empty
                // result array skips the loop and saves.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        AppDialogFragment d = AppDialogFragment.newMessageDialog(
                                getContext().getString(R.string.permission_dialog_web_image_dl_title),
                                getContext().getString(R.string.permission_dialog_web_image_dl_guide),
                                getContext().getString(R.string.cancel),
                                getContext().getString(R.string.permission_dialog_btn_set_now));
                        // The guide dialog passes 1 to PermissionClickListener, whereas the
                        // rationale dialog in onClick passes 0.
                        d.resultListener = new PermissionClickListener(this, 1);
                        showDialog("PermissionWriteStorageGuide", d);
                        return;
                    }
                }
                saveScreenshot();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The texts are set on every resume from fields filled in onCreate.
        authKeyView.setText(authKey);
        String s = appContext.getString(R.string.backup_expire_date, expireDateText);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(s);
        UnderlineSpan u = new UnderlineSpan();
        // The underline spans the whole string; getSpanFlags on a span not yet attached returns 0,
        // so default flags are used.
        spannable.setSpan(u, 0, s.length(), spannable.getSpanFlags(u));
        expireDateView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    public void saveScreenshot() {
        // Without a root view there is nothing to capture, so an error dialog is shown instead.
        View content = getView();
        if (content == null) {
            showDialog("photo_save_error", AppDialogFragment.newMessageDialog(
                    null, getString(R.string.photo_save_error), getString(R.string.ok)));
            return;
        }
        content.setDrawingCacheEnabled(true);
        Bitmap bitmap = content.getDrawingCache();
        if (bitmap != null) {
            // Copying the cached bitmap before disabling the cache keeps the image once the cache
            // is released.
            bitmap = Bitmap.createBitmap(bitmap);
            content.setDrawingCacheEnabled(false);
        }
        if (bitmap == null) {
            showDialog("photo_save_error", AppDialogFragment.newMessageDialog(
                    null, getString(R.string.photo_save_error), getString(R.string.ok)));
            return;
        }
        // Saves as a JPEG named "backup_id.jpg" and reports the outcome to this fragment through
        // CallbackWrapper.
        ImageSaver.saveImage(appContext, Bitmap.CompressFormat.JPEG, "backup_id.jpg", bitmap,
                new CallbackWrapper(this, 8));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mail: {
                // The mail body embeds both the key and the formatted expiry date.
                String message = appContext.getString(R.string.backup_mail_body, authKey, expireDateText);
                String title = appContext.getString(R.string.backup_mail_title);
                startActivity(AndroidUtil.createMailIntent(title, message));
                break;
            }
            case R.id.btn_screenshot: {
                // If the permissions are already held, saving starts at once; otherwise request
                // code 0 leads to onRequestPermissionsResult.
                if (!PermissionUtils.hasAllPermissions(appContext, storagePermissions())) {
                    if (PermissionUtils.shouldShowRationale(this, storagePermissions())) {
                        AppDialogFragment d = AppDialogFragment.newMessageDialog(
                                getContext().getString(R.string.permission_dialog_web_image_dl_title),
                                getContext().getString(R.string.permission_dialog_web_image_dl),
                                getContext().getString(R.string.next));
                        d.resultListener = new PermissionClickListener(this, 0);
                        showDialog("PermissionWriteStorage", d);
                    } else {
                        requestPermissions(storagePermissions(), 0);
                    }
                    break;
                }
                saveScreenshot();
                break;
            }
        }
    }
}
