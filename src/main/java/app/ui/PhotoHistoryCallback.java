/*
 * TaskCallback whose mode picks the behaviour for its PhotoHistoryFragment owner. In mode 0 a
 * success replaces the adapter's rows with the PhotoSendHistory array, and a failure is ignored.
 * In any other mode the progress dialog is dismissed first. A success then logs a photo-stamp
 * record, using the last stamp download date and the room id and IP from PlaybackState, and calls
 * GeneralPushManager.sendYearSegment. A failure shows the dialog from ErrorDialogs.
 */
package app.ui;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.api.PlaybackState;
import app.callback.TaskCallback;
import app.di.ApiResult;
import app.log.LogStore;
import app.log.PhotoStampLog;
import app.parser.GeneralPushManager;
import app.stamp.StampDatabase;
import app.dialog2.AppDialogFragment;
import jp.co.renbezo.spnavi.architecture.data.repository.PhotoSendHistory;
import app.base.UnitValue;
import app.dialog.ErrorDialogs;

public final class PhotoHistoryCallback implements TaskCallback {

    public final int mode;
    public final PhotoHistoryFragment owner;

    public PhotoHistoryCallback(PhotoHistoryFragment owner, int mode) {
        super();

        this.mode = mode;
        this.owner = owner;
    }

    private void ignoreError(ApiResult error) {
    }

    @Override
    public void onFailure(ApiResult error) {
        switch (this.mode) {
            case 0:
                // A failed list load in mode 0 leaves the current rows and shows no dialog.
                break;
            default:
                BaseFragment owner1 = this.owner;
                owner1.dismissDialog("Progress");
                AppDialogFragment dialog = ErrorDialogs.createErrorDialog(owner1.appContext, error);

                // No dialog is shown when createErrorDialog returns null. Otherwise the owner
                // fragment receives the dialog's callbacks.
                if (dialog != null) {
                    dialog.callback = owner1;
                    owner1.showDialog("CommanderError", dialog);
                }

                break;
        }
    }

    @Override
    public void onSuccess(Object data) {
        switch (this.mode) {
            case 0:
                PhotoSendHistory[] items = (PhotoSendHistory[]) data;
                PhotoHistoryFragment owner0 = this.owner;
                // With auto-notify off, clear and addAll do not each trigger a refresh. The single
                // notifyDataSetChanged at the end redraws the list once.
                owner0.adapter.setNotifyOnChange(false);
                owner0.adapter.clear();
                owner0.adapter.addAll(items);
                owner0.adapter.notifyDataSetChanged();
                break;
            default:
                UnitValue result = (UnitValue) data;
                BaseFragment owner1 = this.owner;
                owner1.dismissDialog("Progress");

                StampDatabase stampDatabase = new StampDatabase(owner1.appContext);
                String yearSegmentDate = StampDatabase.getLastDownloadDate();
                // The stored date must match "yyyy-MM-dd HH:mm:ss". If it fails to parse, or no stamp
                // was downloaded yet (null), the current time is logged instead.
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Date date;
                try {
                    date = simpleDateFormat.parse(String.valueOf(yearSegmentDate));
                }
                catch (ParseException e) {
                    e.printStackTrace();
                    date = new Date();
                }

                Context context = owner1.appContext;
                // Epoch milliseconds of the parsed date, or of the current time if parsing failed.
                long time = date.getTime();
                PlaybackState playbackState = PlaybackState.instance;
                String roomId = playbackState.getRoomId();
                String ipAddress = playbackState.getIpAddress();
                PhotoStampLog log = new PhotoStampLog(context, 0b0011, time, null, roomId, ipAddress);
                // The record is written before sendYearSegment is called.
                new LogStore(context).insertPhotoSendRecord(log);
                new GeneralPushManager();
                GeneralPushManager.sendYearSegment(owner1.appContext);
                break;
        }
    }
}
