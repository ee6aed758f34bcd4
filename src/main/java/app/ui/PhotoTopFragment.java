/*
 * Drives the photo and stamp top screen. onCreate builds a ReservationRepository when the
 * application is a SpnaviApplication and starts stamp loader 0 with api_ver "1". onCreateView
 * caches the buttons and the badge. onResume registers for pairing changes, enables the history
 * and delete buttons by the pairing state, and calls refreshStampState. refreshStampState consumes
 * pendingStamps once, saves unseen stamps, offers a download dialog whose outcome returns through
 * onStampDownloaded, and updates the new badge. The photo, slideshow, history and delete buttons
 * are refused in AppMode.SX; photo and slideshow also go through runtime permission checks, whose
 * results arrive in onRequestPermissionsResult.
 */
package app.ui;

import androidx.loader.app.LoaderManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.ui.activity.PhotoHistoryActivity;
import jp.co.renbezo.spnavi.ui.activity.PhotoStampActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import app.api.AppMode;
import app.api.GroupItem;
import app.api.PairingListener;
import app.api.PairingManager;
import app.api.RoomManager;
import app.api.ThumbnailBuilder;
import app.di.AppDependencies;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;
import app.dialog2.ChoiceListener;
import app.dialog2.StampDownloadDialog;
import app.dialog2.StampDownloadListener;
import app.media.DispatchCallback;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.BitmapUtils;
import app.media2.PermissionUtils;
import app.parser.ReservationInfo;
import app.parser.SongApi;
import app.parser.StampLoaderCallbacks;
import app.push.CallbackWrapper;
import reservation.ReservationRepository;
import app.stamp.StampDatabase;
import app.stamp.StampRepository;

public final class PhotoTopFragment extends BaseFragment
        implements View.OnClickListener, PairingListener, ChoiceListener, StampDownloadListener {
    /**
     * Checked before the camera path starts, and requested with request code 1.
     */
    public static final String[] CAMERA_PERMISSIONS = { "android.permission.CAMERA" };
    public static final String[] STORAGE_PERMISSIONS = { "android.permission.WRITE_EXTERNAL_STORAGE" };
    public static final String[] IMAGE_PERMISSIONS = { "android.permission.READ_MEDIA_IMAGES" };
    /**
     * Used on API 34 and later. For the slideshow, a grant of the first entry alone is enough.
     */
    public static final String[] MEDIA_PERMISSIONS = { "android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES" };

    public View rotateImageView;
    public View rotateLayout;
    public View historyButton;
    public View deleteButton;
    public View newBadge;
    /**
     * True between onResume and onPause. refreshStampState handles pending stamps only while it is
     * true.
     */
    public boolean isResumed;
    /** False when the screen is opened on its own (IndividualMainActivity) instead of as a tab. */
    public boolean isTab = true;
    public ReservationRepository stampRepository;
    /**
     * Reservations waiting to be compared with the local stamp store. refreshStampState handles
     * them once and then sets this to null.
     */
    public List pendingStamps;

    public PhotoTopFragment() {}

    /**
     * Picks the permission set by platform level: 34 and up gets MEDIA_PERMISSIONS, 33 gets
     * IMAGE_PERMISSIONS, and anything older gets STORAGE_PERMISSIONS.
     */
    public static String[] getMediaPermissions() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 34) {
            return MEDIA_PERMISSIONS;
        } else if (sdkInt >= 33) {
            return IMAGE_PERMISSIONS;
        } else {
            return STORAGE_PERMISSIONS;
        }
    }

    /**
     * Creates a new formatter on each call, so it uses the default time zone. Stamp start, end and
     * update times are stored in this form.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Called on every resume. It first checks pending reservations against the stamp store, then
     * recomputes the new badge. The badge step runs even when nothing is pending.
     */
    public final void refreshStampState() {
        List list;
        ArrayList arrayList;
        GroupItem stampItem;
        Date startTime;
        Date endTime;
        Date updatedTime;
        String reservationKey;
        ThumbnailBuilder thumbnailBuilder;
        boolean hasNew;
        Iterator iter;

        if (this.isResumed && (list = this.pendingStamps) != null) {
            arrayList = new ArrayList();
            new StampDatabase(this.appContext);

            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ReservationInfo info = (ReservationInfo) iterator.next();
                // An entry is skipped entirely unless it is enabled and has start, end and update
                // times.
                if (info.enabled && (startTime = info.startTime) != null && (endTime = info.endTime) != null && (updatedTime = info.updatedTime) != null) {
                    reservationKey = info.reservationKey;
                    stampItem = StampDatabase.findStamp(reservationKey);

                    // When no stamp with this key is stored, the entry is queued for download and
                    // a new record built from the reservation is saved with status 0.
                    if (stampItem == null) {
                        arrayList.add(info);
                        thumbnailBuilder = new ThumbnailBuilder();
                        thumbnailBuilder.setGroupId(reservationKey);
                        String ticketNo = info.ticketNo;
                        thumbnailBuilder.setTitle(ticketNo);
                        String title = info.title;
                        thumbnailBuilder.setShortTitle(title);
                        String subtitle = info.subtitle;
                        thumbnailBuilder.setText(subtitle);
                        // Only enabled entries reach this point, so the flag is always 1 here.
                        thumbnailBuilder.defaultStampFlg = info.enabled ? 1 : 0;
                        String url = info.url;
                        thumbnailBuilder.setEnterprise(url);
                        thumbnailBuilder.availableDv = info.active ? 1 : 0;

                        String startTimeStr = formatDate(startTime);
                        thumbnailBuilder.setStartDate(startTimeStr);
                        String endTimeStr = formatDate(endTime);
                        thumbnailBuilder.setEndDate(endTimeStr);

                        long timestamp = info.timestamp;
                        // The timestamp is narrowed to int before it is stored as the stamp size.
                        int timestampInt = (int) timestamp;
                        thumbnailBuilder.stampSize = timestampInt;

                        String body = info.body;
                        thumbnailBuilder.setImagePic(body);
                        String infoStr = info.info;
                        thumbnailBuilder.setStampThumbnail(infoStr);

                        // Normalizes the resource kind: 2 stays 2, and any other value, such as 0
                        // or 3, becomes 1.
                        int kind = info.kind;
                        if (kind == 2) {
                            kind = 2;
                        } else {
                            kind = 1;
                        }

                        thumbnailBuilder.resourceDv = kind;
                        String note = info.note;
                        thumbnailBuilder.setCopyright(note);

                        updatedTime = info.updatedTime;
                        String updatedTimeStr = formatDate(updatedTime);
                        thumbnailBuilder.setUpdateDate(updatedTimeStr);

                        GroupItem value = thumbnailBuilder.build();
                        // Status 0 marks the record as saved but not downloaded, which the
                        // known-stamp branch checks on later passes.
                        StampDatabase.saveStamp(value, 0, false);
                    } else {
                        int defaultFlag = stampItem.status;
                        // A known stamp is queued again only while its stored status is still 0
                        // (saved, not yet downloaded).
                        if (defaultFlag == 0) {
                            String simpleName = PhotoTopFragment.class.getSimpleName();
                            StringBuilder logMessageBuilder = new StringBuilder("default stamp : ");
                            logMessageBuilder.append(reservationKey);
                            String message = logMessageBuilder.toString();
                            AndroidUtil.logDebug(simpleName, message);
                            arrayList.add(info);
                        }
                    }
                }
            }

            int size = arrayList.size();
            // The dialog appears only if at least one entry was queued. It cannot be cancelled,
            // and its result comes back through onStampDownloaded.
            if (size > 0) {
                StampDownloadDialog stampDownloadDialog = new StampDownloadDialog();
                stampDownloadDialog.setCancelable(false);

                Bundle args = new Bundle();
                args.putParcelableArrayList("KEY_STAMP_ITEM", arrayList);
                stampDownloadDialog.setArguments(args);
                stampDownloadDialog.listener = this;

                showDialog("StampDownload", stampDownloadDialog);
            }

            // Cleared even when nothing was queued, so the same batch is not offered again on the
            // next resume.
            this.pendingStamps = null;
        }

        // newBadge stays null until onCreateView has run.
        if (this.newBadge != null) {
            Context appContext = getActivity().getApplicationContext();

            StampRepository stampRepository2 = new StampRepository(appContext);
            // The badge shows if any stamp group's update date is later than the stored last
            // stamp-list view time. With no stored time (0), any positive date counts as new.
            List stampList = StampRepository.queryStampList(false, true);
            hasNew = false;
            iter = stampList.iterator();
            while (iter.hasNext()) {
                GroupItem item = (GroupItem) iter.next();
                String stampDate = item.updateDate;
                // With a stored view time of 1,000 and a group whose date parses to 2,000, the
                // badge becomes visible. The loop stops at the first newer group.
                long stampDateLong = AppUtil.parseDateToMillis(stampDate);

                Context appContext2 = getActivity().getApplicationContext();
                SharedPreferences sharedPref = appContext2.getSharedPreferences(
                        "KyoValues", Context.MODE_PRIVATE);
                long prefStampListViewDate = sharedPref.getLong("PREF_STAMPLIST_VIEW_DATE", 0L);

                if (stampDateLong > prefStampListViewDate) {
                    hasNew = true;
                    break;
                }
            }

            if (hasNew) {
                this.newBadge.setVisibility(View.VISIBLE);
            } else {
                this.newBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the overlay, spins the image and then hands control to a PhotoSendAnimationListener
     * with action 1. The camera path passes 0 instead.
     */
    public final void showRotateAnimation() {
        this.rotateLayout.setVisibility(View.VISIBLE);

        View rotateImageView = this.rotateImageView;
        Context appContext = this.appContext;
        int animResId = R.anim.rotate;

        PhotoSendAnimationListener listener = new PhotoSendAnimationListener(this, 1);

        BitmapUtils.animateView(appContext, rotateImageView, animResId, listener);
    }

    /**
     * Every listed reservation is marked status 1 before the result code is examined, whatever
     * that code is. RESULT_OK then shows nothing. RESULT_CANCELED shows the completion message.
     * Any other code is passed to the HTTP error dialog.
     */
    @Override
    public final void onStampDownloaded(int resultCode, ArrayList list) {
        if (list != null) {
            new StampDatabase(this.appContext);

            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ReservationInfo info = (ReservationInfo)iterator.next();
                String reservationKey = info.reservationKey;
                GroupItem stampItem = StampDatabase.findStamp(reservationKey);
                StampDatabase.saveStamp(stampItem, 1, false);
            }
        }

        if (resultCode != Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Context context = this.appContext;
                String title = context.getString(R.string.stamp_default_complete_title);

                context = this.appContext;
                String message = context.getString(R.string.stamp_default_complete_message);

                context = this.appContext;
                String okText = context.getString(R.string.ok);

                AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, message, okText);
                showDialog("Success", dialog);
            } else {
                Context context = this.appContext;
                ErrorDialogFragment dialog = ErrorDialogFragment.newHttpErrorDialog(context, resultCode);
                showDialog("RequestError", dialog);
            }
        }
    }

    /**
     * Dispatches by view id. The delete, history, photo and slideshow buttons first check the room
     * mode. In AppMode.SX they show a fixed message dialog under an empty tag instead of acting.
     */
    @Override
    public final void onClick(View view) {
        boolean hasPermission;
        String cancelText;
        String titleText;
        String allowText;
        boolean canShowRationale;

        int id = view.getId();
        AppMode sxMode = AppMode.SX;

        switch (id) {
            case R.id.btn_addstamp: {
                // Adding a stamp is allowed in every mode and opens with a slide-up transition.
                Intent intent = PhotoStampActivity.createIntent(this.appContext, false);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
                break;
            }
            case R.id.btn_delete: {
                AppMode mode = RoomManager.instance.getMode(this.appContext);
                if (mode == sxMode) {
                    String msg = "Nintendo Switchでは本機能はご利用になれません";
                    String okButton = this.appContext.getString(R.string.ok);
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, msg, okButton);
                    showDialog("", dialog);
                } else {
                    // Only premium users get the confirmation dialog; others get an
                    // unsupported-feature message.
                    boolean isPremiumUser = SongApi.isPremiumUser(this.appContext);
                    if (isPremiumUser) {
                        String title = this.appContext.getString(R.string.dialog_show_karaoke_screen);
                        String cancel = this.appContext.getString(R.string.cancel);
                        String ok = this.appContext.getString(R.string.ok);
                        // The buttons are cancel and then ok. With the tag "delete" and this
                        // fragment as callback, onResult deletes only on value 1.
                        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, title, new String[] { cancel, ok });
                        dialog.callback = this;
                        showDialog("delete", dialog);
                    } else {
                        String title = this.appContext.getString(R.string.dialog_not_f1);
                        String ok = this.appContext.getString(R.string.ok);
                        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, title, ok);
                        showDialog("unsupport", dialog);
                    }
                }
                break;
            }
            case R.id.btn_history: {
                AppMode mode = RoomManager.instance.getMode(this.appContext);
                if (mode == sxMode) {
                    String msg = "Nintendo Switchでは本機能はご利用になれません";
                    String okButton = this.appContext.getString(R.string.ok);
                    AppDialogFragment dialog3 = AppDialogFragment.newMessageDialog(null, msg, okButton);
                    showDialog("", dialog3);
                } else {
                    int defaultPage = PhotoHistoryActivity.DEFAULT_PAGE;
                    Intent intent = new Intent(this.appContext, PhotoHistoryActivity.class);

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
                }
                break;
            }
            case R.id.btn_photo: {
                AppMode mode = RoomManager.instance.getMode(this.appContext);
                if (mode == sxMode) {
                    String msg = "Nintendo Switchでは本機能はご利用になれません";
                    String okButton = this.appContext.getString(R.string.ok);
                    AppDialogFragment dialog2 = AppDialogFragment.newMessageDialog(null, msg, okButton);
                    showDialog("", dialog2);
                } else {
                    Context context = this.appContext;
                    String[] perms = CAMERA_PERMISSIONS;
                    hasPermission = PermissionUtils.hasAllPermissions(context, perms);
                    // With the camera permission already granted, the rotate animation starts
                    // directly with listener action 0.
                    if (hasPermission) {
                        this.rotateLayout.setVisibility(View.VISIBLE);
                        BitmapUtils.animateView(this.appContext, this.rotateImageView, R.anim.rotate,
                                new PhotoSendAnimationListener(this, 0));
                    } else {
                        // If the platform says to show a rationale, an explanation dialog comes
                        // first and a PermissionResultCallback with action 0 continues from it.
                        // Otherwise the system prompt is shown with request code 1.
                        canShowRationale = PermissionUtils.shouldShowRationale(this, perms);
                        if (canShowRationale) {
                            Context ctx = getContext();
                            titleText = ctx.getString(R.string.permission_dialog_photo_send_title);

                            ctx = getContext();
                            cancelText = ctx.getString(R.string.permission_dialog_photo_send_take_photo);

                            ctx = getContext();
                            allowText = ctx.getString(R.string.next);

                            AppDialogFragment dialog3 = AppDialogFragment.newMessageDialog(titleText, cancelText, allowText);
                            PermissionResultCallback callback = new PermissionResultCallback(this, 0);
                            dialog3.callback = callback;
                            showDialog("CameraPermission", dialog3);
                        } else {
                            int requestCode = 1;
                            requestPermissions(perms, requestCode);
                        }
                    }
                }
                break;
            }
            case R.id.btn_slideshow: {
                AppMode mode = RoomManager.instance.getMode(this.appContext);
                if (mode == sxMode) {
                    String msg = "Nintendo Switchでは本機能はご利用になれません";
                    String okButton = this.appContext.getString(R.string.ok);
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, msg, okButton);
                    showDialog("", dialog);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                        PermissionUtils.hasAllPermissions(this.appContext, new String[] { "android.permission.READ_MEDIA_VISUAL_USER_SELECTED" })) {
                    // Reached on API 34 and later when access to selected photos alone is granted.
                    // The full permission set is not checked in that case.
                    showRotateAnimation();
                } else {
                    String[] mediaPermissions = getMediaPermissions();
                    hasPermission = PermissionUtils.hasAllPermissions(this.appContext, mediaPermissions);
                    if (hasPermission) {
                        showRotateAnimation();
                    } else {
                        String[] mediaPerms = getMediaPermissions();
                        // Follows the same pattern as the camera: a rationale dialog with callback
                        // action 1, or the system prompt with request code 2.
                        canShowRationale = PermissionUtils.shouldShowRationale(this, mediaPerms);
                        if (canShowRationale) {
                            Context ctx = getContext();
                            titleText = ctx.getString(R.string.permission_dialog_photo_send_title);

                            ctx = getContext();
                            cancelText = ctx.getString(R.string.permission_dialog_photo_send_slide_show);

                            ctx = getContext();
                            allowText = ctx.getString(R.string.next);

                            AppDialogFragment dialog3 = AppDialogFragment.newMessageDialog(titleText, cancelText, allowText);
                            PermissionResultCallback callback = new PermissionResultCallback(this, 1);
                            dialog3.callback = callback;
                            showDialog("PhotoAccessPermission", dialog3);
                        } else {
                            mediaPerms = getMediaPermissions();
                            int requestCode = 2;
                            requestPermissions(mediaPerms, requestCode);
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleRes(R.string.photomovie);

        // Outside a SpnaviApplication, stampRepository stays null and the delete confirmation does
        // nothing.
        Application app = getActivity().getApplication();
        if (app instanceof SpnaviApplication) {
            Context appContext = this.appContext;

            AppDependencies component = SpnaviApplication.repositories;
            ReservationRepository repository = new ReservationRepository(appContext, component);
            this.stampRepository = repository;
        }

        Context appContext = this.appContext;

        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // Loader results are routed through this DispatchCallback. StampLoaderCallbacks serves
        // loader id 0 with the api_ver argument.
        DispatchCallback callback = new DispatchCallback(this, 17);

        Bundle loaderArgs = new Bundle();
        String apiVer = "1";
        loaderArgs.putString("api_ver", apiVer);

        StampLoaderCallbacks loaderCallbacks = new StampLoaderCallbacks(appContext, callback, 0);
        loaderManager.initLoader(0, loaderArgs, loaderCallbacks);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = R.layout.fragment_photo_top_new;
        boolean attachToRoot = false;
        View view = inflater.inflate(layoutResId, container, attachToRoot);

        int historyId = R.id.btn_history;
        View historyView = view.findViewById(historyId);
        this.historyButton = historyView;

        int deleteId = R.id.btn_delete;
        View deleteView = view.findViewById(deleteId);
        this.deleteButton = deleteView;

        int newBadgeId = R.id.image_new;
        View newBadgeView = view.findViewById(newBadgeId);
        this.newBadge = newBadgeView;

        int rotateLayoutId = R.id.layout_rotate;
        View rotateLayoutView = view.findViewById(rotateLayoutId);
        this.rotateLayout = rotateLayoutView;

        int rotateImageId = R.id.image_rotate;
        View rotateImageView = view.findViewById(rotateImageId);
        this.rotateImageView = rotateImageView;

        int photoId = R.id.btn_photo;
        View photoButton = view.findViewById(photoId);
        photoButton.setOnClickListener(this);

        int slideshowId = R.id.btn_slideshow;
        View slideshowButton = view.findViewById(slideshowId);
        slideshowButton.setOnClickListener(this);

        int addstampId = R.id.btn_addstamp;
        View addstampButton = view.findViewById(addstampId);
        addstampButton.setOnClickListener(this);

        // Listeners are set after both views are stored in fields, because onResume and
        // onPairingStateChanged also use those fields.
        historyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared so that refreshStampState stops handling pending stamps. Removing the listener
        // here pairs with addListener in onResume.
        this.isResumed = false;

        PairingManager session = PairingManager.Session;
        session.removeListener(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denial shows the settings guide with callback action 2. An empty grantResults starts
        // nothing.
        if (requestCode == 1) {
            int length = grantResults.length;
            if (length == 0) {
                return;
            }
            for (int i = 0; i < length; i++) {
                int grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    String title = getContext().getString(R.string.permission_dialog_photo_send_title);
                    String message = getContext().getString(R.string.permission_dialog_photo_send_take_photo_guide);
                    String cancel = getContext().getString(R.string.cancel);
                    String set_now = getContext().getString(R.string.permission_dialog_btn_set_now);
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, message, cancel, set_now);
                    PermissionResultCallback callback = new PermissionResultCallback(this, 2);
                    dialog.callback = callback;
                    showDialog("CameraPermissionGuide", dialog);
                    return;
                }
            }
            // Reached only when every result was granted. It starts the camera path the same way
            // onClick does.
            this.rotateLayout.setVisibility(View.VISIBLE);
            BitmapUtils.animateView(this.appContext, this.rotateImageView, R.anim.rotate,
                    new PhotoSendAnimationListener(this, 0));
        } else if (requestCode == 2) {
            // An empty grantResults starts nothing.
            boolean fullGranted = true;
            int length = grantResults.length;
            if (length == 0) {
                return;
            }
            for (int i = 0; i < length; i++) {
                int grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    fullGranted = false;
                    break;
                }
            }

            // On API 34 and later, a granted READ_MEDIA_VISUAL_USER_SELECTED counts even when the
            // other two are denied. For example, results of granted, denied, denied for
            // MEDIA_PERMISSIONS give fullGranted false but isPartialGranted true, so the slideshow
            // starts. Math.min keeps the index within both arrays.
            boolean isPartialGranted = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                for (int i = 0; i < Math.min(grantResults.length, permissions.length); i++) {
                    String perm = permissions[i];
                    if ("android.permission.READ_MEDIA_VISUAL_USER_SELECTED".equals(perm)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            isPartialGranted = true;
                        }
                    }
                }
            }

            // If neither check holds, a settings guide with callback action 3 is shown instead.
            if (fullGranted || isPartialGranted) {
                showRotateAnimation();
            } else {
                String title = getContext().getString(R.string.permission_dialog_photo_send_title);
                String message = getContext().getString(R.string.permission_dialog_photo_send_slide_show_guide);
                String cancel = getContext().getString(R.string.cancel);
                String set_now = getContext().getString(R.string.permission_dialog_btn_set_now);
                AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, message, cancel, set_now);
                PermissionResultCallback callback = new PermissionResultCallback(this, 3);
                dialog.callback = callback;
                showDialog("PhotoAccessPermissionGuide", dialog);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set before refreshStampState, which ignores pending stamps unless this is true.
        this.isResumed = true;

        PairingManager session = PairingManager.Session;
        session.addListener(this);

        // The buttons reflect the pairing state at resume. Later changes arrive through
        // onPairingStateChanged while the listener is registered.
        boolean isConnected = session.isPaired();

        View historyButton = this.historyButton;
        historyButton.setEnabled(isConnected);
        View deleteButton = this.deleteButton;
        deleteButton.setEnabled(isConnected);

        refreshStampState();
        AppUtil.trackScreen(getActivity(), "PhotoTop");
    }

    @Override
    public final void onPairingStateChanged(boolean isConnected) {
        this.historyButton.setEnabled(isConnected);
        this.deleteButton.setEnabled(isConnected);
    }

    @Override
    public final void onResult(AppDialogFragment appDialogFragment, int value) {
        // 削除ダイアログからの復帰
        String deleteTag = "delete";
        String appTag = appDialogFragment.getTag();
        boolean isDelete = deleteTag.equals(appTag);

        // Deletion needs both the "delete" tag and value 1. deleteAll reports back through a
        // CallbackWrapper with action 18.
        if (isDelete && value == 1) {
            ReservationRepository repository = this.stampRepository;
            if (repository != null) {
                CallbackWrapper wrapper = new CallbackWrapper(this, 18);
                repository.deleteAll(wrapper);
            }
        }
    }
}
