package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;

import app.api.GroupItem;
import app.push.CallbackWrapper;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.dialog2.StampDownloadDialog;
import app.dialog2.StampDownloadListener;
import app.media2.AppUtil;
import app.media2.BitmapUtils;
import app.media2.AndroidUtil;
import app.parser.ApiUtils;
import app.parser.ReservationInfo;
import app.stamp.StampDatabase;
import app.stamp.StampRepository;
import app.support.HeaderFooterAdapter;
import app.support.HeaderFooterItem;
import app.support.HeaderFooterWrapper;
import app.task.TaskRunnable;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.AppInfoWebActivity;
import jp.co.renbezo.spnavi.ui.activity.PhotoStampActivity;
import jp.co.renbezo.spnavi.ui.custom.HeaderAndFooterGridView;

public final class StampDetailsFragment extends BaseFragment implements android.view.View.OnClickListener, StampDownloadListener, ChoiceListener {
    /**
     * Assigned in onCreateView; refreshDownloadButton and onClick use it, so they need the view to
     * exist.
     */
    public Button downloadButton;
    /**
     * Server-side record for the group, loaded in onCreate and read by the button, header and
     * download code.
     */
    public GroupItem stamp;
    /**
     * Holds the thumbnail file paths; created in onCreate and attached to the grid only at the end
     * of onCreateView.
     */
    public SongListAdapter6 adapter;

    /**
     * The button state combines the server record `stamp` with the local record, which counts only
     * when its status is not 0, 2 or 3. Expired means availableDv == 1 and endDate is before now;
     * availableDv == 0 skips that check. With a local record present: expired gives a disabled
     * "disable" button; status 1 with the server's updateDate newer than the local savedDate (its
     * download time) gives "update"; status 1
     * otherwise gives a disabled "downloaded" button; any other status leaves the button as it
     * was. Nothing here re-enables the button.
     */
    public final void refreshDownloadButton() {
        long currentTime = System.currentTimeMillis();
        new StampDatabase(this.appContext);
        GroupItem localStamp = StampDatabase.findStamp(stamp.groupId);
        long endDate = AppUtil.parseDateToMillis(stamp.endDate);
        // Despite its name, expiryDate holds the server's updateDate; e.g. a local savedDate of
        // 10:00 and a server updateDate of 12:00 give 12:00 > 10:00 and the update button.
        long expiryDate = AppUtil.parseDateToMillis(stamp.updateDate);
        if (localStamp != null && localStamp.status != 3 && localStamp.status != 2 && localStamp.status != 0) {
            long updateDate = AppUtil.parseDateToMillis(localStamp.savedDate);
            if (1 == stamp.availableDv && endDate < currentTime) {
                downloadButton.setBackgroundResource(R.drawable.btn_gray_stateful);
                downloadButton.setEnabled(false);
                downloadButton.setText(appContext.getString(R.string.stamp_disable));
            } else if (1 == localStamp.status && expiryDate > updateDate) {
                downloadButton.setBackgroundResource(R.drawable.btn_yellow_stateful);
                downloadButton.setText(appContext.getString(R.string.stamp_update));
            } else if (1 == localStamp.status) {
                downloadButton.setBackgroundResource(R.drawable.btn_gray_stateful);
                downloadButton.setEnabled(false);
                downloadButton.setText(appContext.getString(R.string.stamp_downloaded));
            }
        } else if (1 == stamp.availableDv && endDate < currentTime) {
            downloadButton.setBackgroundResource(R.drawable.btn_gray_stateful);
            downloadButton.setText(appContext.getString(R.string.stamp_disable));
            downloadButton.setEnabled(false);
        } else {
            downloadButton.setBackgroundResource(R.drawable.btn_red_4dp_stateful);
            downloadButton.setText(appContext.getString(R.string.stamp_download));
        }
    }

    public final void showThumbnails(String path) {
        // Returns without touching the grid when the fragment is not added or path is null.
        if (!isAdded() || path == null) {
            return;
        }
        File folder = new File(path);
        File[] files = BitmapUtils.listFilesSorted(folder);
        // Change notifications are off while the list is cleared and refilled, so the grid is
        // redrawn once by notifyDataSetChanged; the paths follow the order
        // BitmapUtils.listFilesSorted returns.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (File f : files) {
            adapter.add(f.getPath());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onStampDownloaded(int stampId, ArrayList result) {

        // A null result skips the local save but still starts the task and refreshes the button.
        // Each returned item is matched to its server record by reservationKey and saved to the
        // local database.
        if (result != null) {
            new StampDatabase(this.appContext);
            new StampRepository(this.appContext);
            for (ReservationInfo stampRes : (ArrayList<ReservationInfo>) result) {
                GroupItem toInsert = StampRepository.findStampByGroupId(stampRes.reservationKey);
                StampDatabase.saveStamp(toInsert, 1, true);
            }
        }

        // The task for this group runs on a new thread and reports through CallbackWrapper with
        // kind 17; refreshDownloadButton below runs at once on this thread without waiting for it.
        new Thread(new TaskRunnable(stamp.groupId,
                appContext, new CallbackWrapper(this, 17),
                stamp.title,
                7)).start();
        refreshDownloadButton();
    }

    @Override
    public final void onClick(View view) {
        // Only the download button is handled; other views registered with this listener are
        // ignored.
        if (view.getId() != R.id.btn_download) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long endDate = AppUtil.parseDateToMillis(stamp.endDate);
        // Expiry is checked again at click time, since the page can stay open past endDate; an
        // expired stamp shows the out-of-date dialog and greys and disables the button instead of
        // downloading.
        if (1 == stamp.availableDv && endDate < currentTime) {
            showDialog("", AppDialogFragment.newMessageDialog(null, appContext.getString(R.string.stamp_outofdate_title), appContext.getString(R.string.ok)));
            downloadButton.setBackgroundResource(R.drawable.btn_gray_stateful);
            downloadButton.setEnabled(false);
            return;
        }

        new StampDatabase(appContext);
        GroupItem localStamp = StampDatabase.findStamp(stamp.groupId);
        if (localStamp != null) {
            AppUtil.parseDateToMillis(localStamp.savedDate);
            AppUtil.parseDateToMillis(stamp.updateDate);
        }
        // The dialog gets this fragment as listener, so a finished download comes back through
        // onStampDownloaded.
        StampDownloadDialog dialog = app.dialog2.StampDownloadDialog.newInstance(new ReservationInfo(stamp));
        dialog.listener = this;
        showDialog("dialog", dialog);
    }

    @Override
    public final void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.stamp_details);

        Bundle bundle = getArguments();
        // KEY_GROUP_ID in the arguments names the group; the same id selects the server record,
        // the local record and the cache folder.
        String groupId = bundle.getString("KEY_GROUP_ID");

        super.title = ApiUtils.appendString("Stamp+", groupId);
        adapter = new SongListAdapter6(this, appContext);
        new StampRepository(appContext);
        stamp = StampRepository.findStampByGroupId(groupId);

        new StampDatabase(appContext);
        GroupItem local = StampDatabase.findStamp(groupId);

        StringBuilder filesDir = new StringBuilder();
        filesDir.append(appContext.getFilesDir());
        filesDir.append("/tmpstamp/");
        // Cache folder for this group, built from filesDir, tmpstamp and the group id.
        String filesDirStr = ApiUtils.appendTwo(stamp.groupId, "/", filesDir);

        long currentTime = System.currentTimeMillis();
        // Without a local record the update time is now. The cache is then reused unless
        // updateDate lies in the future.
        long updateTime = (local != null) ? AppUtil.parseDateToMillis(local.savedDate) : currentTime;
        File folder = new File(filesDirStr);

        // Cached thumbnails are used only when the folder exists and the local copy is not older
        // than updateDate. Otherwise the folder is deleted and refetched on a worker thread. The
        // Handler is created here on the main thread so results can be posted back to it. An empty
        // stampThumbnail (the thumbnails' zip) leaves the grid empty and shows no progress dialog.
        if (folder.exists() && updateTime >= AppUtil.parseDateToMillis(stamp.updateDate)) {
            showThumbnails(filesDirStr);
        } else {
            if (TextUtils.isEmpty(stamp.stampThumbnail)) {
                return;
            }
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
            // Reached e.g. when a local savedDate of 10:00 meets a server updateDate of 12:00; the
            // stale folder is removed before the worker thread starts, so the deletion and the
            // fetch never overlap.
            AndroidUtil.deleteRecursively(folder);
            Handler handler = new Handler();
            Thread thread = new Thread(new DispatchRunnable2(this, handler, 0));
            thread.start();
        }
    }

    @androidx.annotation.Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stamp_details, container, false);
        HeaderAndFooterGridView gridView = rootView.findViewById(R.id.gridview_stamp);

        View header = inflater.inflate(R.layout.fragment_stamp_details_header, container, false);
        // Headers must be registered before an adapter is set: a plain adapter already on the grid
        // makes this throw IllegalStateException, while an existing HeaderFooterAdapter is
        // notified so the new header shows.
        ListAdapter adapter = gridView.getAdapter();
        if (adapter != null) {
            if (!(adapter instanceof HeaderFooterAdapter)) {
                throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
            }
        }
        HeaderFooterItem headerItem = new HeaderFooterItem();
        HeaderFooterWrapper headerWrapper = new HeaderFooterWrapper(gridView, gridView.getContext());
        headerWrapper.addView(header);
        headerItem.view = headerWrapper;
        // The header has no data object and is marked not enabled, so it does not act as a
        // selectable grid item.
        headerItem.selectable = null;
        headerItem.enabled = false;
        gridView.headerViews.add(headerItem);
        if (adapter != null) {
            ((HeaderFooterAdapter) adapter).observer.notifyChanged();
        }


        TextView companyText = header.findViewById(R.id.text_company);
        companyText.setText(stamp.enterprise);
        TextView nameText = header.findViewById(R.id.text_stampname);
        nameText.setText(stamp.title);
        TextView termText = header.findViewById(R.id.text_term);
        // An availableDv of 0 means no limit; any other value is treated as time-limited here,
        // giving the expired suffix when endDate is past and the formatted end date otherwise. The
        // button logic instead checks only availableDv == 1.
        if (stamp.availableDv == 0) {
            termText.setText(appContext.getString(R.string.stamp_term) + "：期限なし");
        } else {
            long currentTime = System.currentTimeMillis();
            long endDate = AppUtil.parseDateToMillis(stamp.endDate);
            if (endDate < currentTime) {
                termText.setText(appContext.getString(R.string.stamp_term) + "：期限切れ");
            } else {
                String formattedEndDate = AppUtil.formatDateSlashes(stamp.endDate);
                termText.setText(appContext.getString(R.string.stamp_term) + "：" + formattedEndDate + "まで利用可能");
            }
        }
        TextView captionText = header.findViewById(R.id.text_caption);
        captionText.setText(stamp.text);


        String copyright = stamp.copyright;
        if (copyright != null && copyright.length() != 0) {
            View copyrightView = inflater.inflate(R.layout.fragment_stamp_details_footer, container, false);
            ListAdapter adapter1 = gridView.getAdapter();
            if (adapter1 != null) {
                if (!(adapter1 instanceof HeaderFooterAdapter)) {
                    throw new IllegalStateException("Cannot add footer view to grid -- setAdapter has already been called.");
                }
            }
            HeaderFooterItem footerItem = new HeaderFooterItem();
            HeaderFooterWrapper footerWrapper = new HeaderFooterWrapper(gridView, gridView.getContext());
            footerWrapper.addView(copyrightView);
            footerItem.view = footerWrapper;
            footerItem.selectable = null;
            footerItem.enabled = false;
            gridView.footerViews.add(footerItem);
            if (adapter1 != null) {
                ((HeaderFooterAdapter) adapter1).observer.notifyChanged();
            }


            TextView copyrightText = copyrightView.findViewById(R.id.text_copyright);
            copyrightText.setText(stamp.copyright);
        }

        downloadButton = header.findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);

        ImageView thumbnailImage = header.findViewById(R.id.image_thumbnail);
        FragmentActivity activity = getActivity();
        // The header image is loaded only when the host is PhotoStampActivity, through its
        // thumbnail cache; under any other host it keeps the layout's default.
        if (activity instanceof PhotoStampActivity) {
            PhotoStampActivity photoStampActivity = (PhotoStampActivity) activity;
            photoStampActivity.getThumbnailCache().load(stamp.imagePic, new ImageLoadCallback(thumbnailImage, 6));
        }

        // The adapter is set last, after the header and footer are registered, which the checks
        // above require.
        gridView.setAdapter(this.adapter);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on each resume, after onCreateView has assigned downloadButton, so the button
        // reflects the local database at that moment.
        refreshDownloadButton();
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int btn) {
        // Only dialogs tagged StampCampaign are handled; their arguments carry the campaign id,
        // URL, public flag and end time.
        if (!"StampCampaign".equals(dialog.getTag())) {
            return;
        }
        Bundle arguments = dialog.getArguments();
        String campaignId = arguments.getString("campaign_id");
        String campaignUrl = arguments.getString("campaign_url");
        boolean safeUrl = arguments.getBoolean("is_url_public");
        // A missing end_time reads as 0 from the Bundle, which is always before now, so button 1
        // then shows the ended dialog.
        long expiryDate = arguments.getLong("end_time");

        // Button 0 shows the saved notice; button 1 opens the campaign if it has not ended; any
        // other value does nothing.
        switch(btn) {
            case 0:
                showDialog("", AppDialogFragment.newMessageDialog(appContext.getString(R.string.dialog_confirm_openbrowser_title), appContext.getString(R.string.insentive_save), appContext.getString(R.string.close)));
                return;
            case 1:
                if (expiryDate < System.currentTimeMillis()) {
                    showDialog("", AppDialogFragment.newMessageDialog(appContext.getString(R.string.dialog_confirm_openbrowser_title), appContext.getString(R.string.dialog_end_campaign), appContext.getString(R.string.ok)));
                    return;
                }
                // The campaign is marked read only after the end-time check passes and before the
                // page opens; a public URL goes through AndroidUtil.openUrl, anything else to
                // AppInfoWebActivity.
                BitmapUtils.markAsRead(appContext, campaignId);
                AndroidUtil.logDebug(StampDetailsFragment.class.getSimpleName(), "url : " + campaignUrl);
                if (safeUrl) {
                    AndroidUtil.openUrl(appContext, campaignUrl);
                } else {
                    startActivity(AppInfoWebActivity.createIntent(appContext, getString(R.string.dialog_confirm_openbrowser_title), campaignUrl));
                }
                return;
            default:
                return;
        }
    }
}
