/*
 * Runnable that either asks the connected machine to display photos already marked Sent, or zips
 * the pending photos and uploads them, then posts the outcome to the callback through the caller's
 * handler. Both paths read the current machine from the session store and look up each requested
 * id in the image writer's savedImages. They then branch on the machine type between the
 * DispatchHolder sendPhotos call and the Xandr ApiClient upload. On success, each path appends a
 * PhotoSendHistory entry under the history lock, and the send path also moves Pending items to
 * Sent. run picks the path from mode.
 */
package app.tasks;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.callback.TaskCallback;
import app.di.ApiResult;
import app.dispatch.DispatchTask;
import jp.co.renbezo.spnavi.architecture.data.network.PhotoSendResult;
import jp.co.renbezo.spnavi.architecture.data.repository.DataResult;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ImageFileWriter;
import jp.co.renbezo.spnavi.architecture.data.repository.PhotoSendItem;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineType;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.NotifyKind;
import jp.co.renbezo.spnavi.architecture.data.repository.PhotoSendHistory;
import jp.co.renbezo.spnavi.architecture.data.repository.SendStatus;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import kotlin.jvm.internal.Intrinsics;
import app.model.ApiErrorResult;
import app.model.HttpResult;
import app.model.ResponseWrapper;
import app.network.ApiClient;
import reservation.ReservationRepository;
import app.background.SessionStore;
import app.media2.AndroidUtil;

public final class PhotoSendRunnable2 implements Runnable {

    /**
     * Selects the work done in run: 0 runs requestDisplay, and every other value runs sendPhotos.
     */
    public final int mode;

    /**
     * Only stores its arguments; all lookups and network calls happen later, in run, on whatever
     * thread executes this runnable.
     */
    public PhotoSendRunnable2(ReservationRepository outer, Handler currentHandler, Integer[] ids, TaskCallback callback, int mode) {
        this.mode = mode;
        this.outer = outer;
        this.currentHandler = currentHandler;
        this.ids = ids;
        this.callback = callback;
    }
    public final ReservationRepository outer;

    /**
     * Handler the result is posted to, so the callback runs on that handler's thread rather than
     * the worker thread.
     */
    public final Handler currentHandler;

    /**
     * Keys into imageFileWriter.savedImages; ids with no entry there are silently skipped by both
     * paths.
     */
    public final Integer[] ids;

    public final TaskCallback callback;

    // Asks the machine to display photos that were already sent.
    private static void requestDisplay(ReservationRepository outer, Handler currentHandler, Integer[] ids, TaskCallback callback) {
        // These checks throw on a null argument before any work is done or anything is posted.
        Intrinsics.checkNotNullParameter(outer, "this$0");
        Intrinsics.checkNotNullParameter(currentHandler, "$currentHandler");
        Intrinsics.checkNotNullParameter(ids, "$ids");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        // Without a current machine there is nothing to talk to, so the callback gets
        // ResultDispatcher code 12 and no request is made.
        MachineInfo machine = ((SessionStore) outer.sessionStore).getMachineInfo();
        if (machine == null) {
            currentHandler.post(new ResultDispatcher(callback, 12));
            return;
        }
        ImageFileWriter imageFileWriter = (ImageFileWriter) outer.imageWriter;
        ZenbelixData myData = ((NaviSessionRepository) outer.naviSession).loadUserData();
        String guid = AndroidUtil.getOrCreateUuid((Context) outer.context);
        Intrinsics.checkNotNullExpressionValue(guid, "getUuid(context)");
        // Removes every hyphen from the id, for example "ab-cd" becomes "abcd". The result is sent
        // as the content argument of the Xandr upload.
        String content = guid.replace("-", "");
        ArrayList<Integer> sentIds = new ArrayList<>();
        ArrayList<String> fileNames = new ArrayList<>();
        ArrayList<PhotoSendItem> sentItems = new ArrayList<>();
        // Collects only items whose state is already Sent; Pending or missing ids are dropped. For
        // example, ids {3, 4} where 3 is Sent and 4 is Pending gives sentIds {3} and one file
        // name.
        for (Integer id : ids) {
            int intValue = id;
            PhotoSendItem item = (PhotoSendItem) imageFileWriter.savedImages.get(intValue);
            if (item != null && item.state == SendStatus.Sent) {
                sentIds.add(id);
                fileNames.add(new File(item.path).getName());
                sentItems.add(item);
            }
        }
        MachineType type = machine.machineType;
        ApiResult result;
        // The five commander-based types share one branch; Xandr uses the ApiClient, and any other
        // type yields CodeResult -3 with no request made.
        switch (type) {
            case Ken:
            case Zeus:
            case BM:
            case Mars:
            case Dipper: {
                DispatchHolder commander = imageFileWriter.captureSource;
                String[] names = fileNames.toArray(new String[0]);
                // Passes the file names but no file and the literal 2, where the send path passes
                // the zip and the literal 1.
                HttpResult response = (HttpResult) commander.sendPhotos(machine, myData, null, 2, null, Arrays.copyOf(names, names.length));
                int code = response.code;
                // Success needs transport code 0, HTTP 200, a non-null body and a body result of
                // "0". Each check that fails maps to its own error result below.
                if (code == 0) {
                    int httpStatus = response.httpStatus;
                    if (httpStatus == 200) {
                        PhotoSendResult body = (PhotoSendResult) response.body;
                        // A 200 with no body is reported as code -4 with a fresh
                        // NullPointerException as the error.
                        if (body == null) {
                            result = new HttpResult(-4, httpStatus, new NullPointerException());
                            break;
                        }
                        if (Intrinsics.areEqual(body.getResult(), "0")) {
                            // Appends under the history object's monitor, so it does not
                            // interleave with other code that synchronizes on the same list.
                            synchronized (imageFileWriter.history) {
                                imageFileWriter.history.add(new PhotoSendHistory(NotifyKind.Display,
                                        sentItems.toArray(new PhotoSendItem[0])));
                            }
                            result = new ApiResult(0, sentIds.toArray(new Integer[0]));
                            break;
                        }
                        // Turns a non-"0" server result into a number. For example, "7" becomes
                        // ApiErrorResult(5, 7), while null or "abc" keeps -1.
                        int serverCode = -1;
                        try {
                            String value = body.getResult();
                            if (value != null) {
                                serverCode = Integer.parseInt(value);
                            }
                        } catch (NumberFormatException e) {
                            // a non-numeric result keeps -1
                        }
                        result = new ApiErrorResult(5, serverCode);
                        break;
                    }
                    // Any HTTP status other than 200, for example 404, becomes HttpResult(-3, 404,
                    // error).
                    result = new HttpResult(-3, httpStatus, response.error);
                    break;
                }
                // Passes a nonzero transport code through unchanged, together with the status and
                // error.
                result = new HttpResult(code, response.httpStatus, response.error);
                break;
            }
            case Xandr: {
                // The Xandr upload needs the fqdn and sid that only MachineDetail carries, so a
                // plain MachineInfo gets CodeResult -3.
                if (!(machine instanceof MachineDetail)) {
                    result = new CodeResult(-3, null);
                    break;
                }
                ApiClient xandrClient = imageFileWriter.imageSettings;
                MachineDetail detail = (MachineDetail) machine;
                // Passes the literal 2 and no file, and the user's naviId only when user data was
                // loaded; otherwise it passes null.
                ResponseWrapper response = xandrClient.uploadPhoto(detail.fqdn, detail.sid, 2,
                        myData != null ? myData.naviId : null, content,
                        fileNames.toArray(new String[0]), null, null);
                int code = response.code;
                // For Xandr only the transport code is checked; there is no HTTP status or
                // body-result test as in the commander branch.
                if (code != 0) {
                    result = new ResponseWrapper(new HttpResult(code, response.httpStatus, response.error), response.kind);
                    break;
                }
                // Any listed item still Pending becomes Sent and, when the writer is enabled, its
                // image file is deleted; other states are left untouched.
                for (Integer id : sentIds) {
                    SparseArray photos = imageFileWriter.savedImages;
                    PhotoSendItem item = (PhotoSendItem) photos.get(id.intValue());
                    if (item == null || item.state != SendStatus.Pending) {
                        continue;
                    }
                    item.state = SendStatus.Sent;
                    if (imageFileWriter.enabled) {
                        new File(item.path).delete();
                    }
                }
                synchronized (imageFileWriter.history) {
                    imageFileWriter.history.add(new PhotoSendHistory(NotifyKind.Display,
                            sentItems.toArray(new PhotoSendItem[0])));
                }
                // On success the result carries only the ids that were in Sent state, not the full
                // requested array.
                result = new ResponseWrapper(sentIds.toArray(new Integer[0]), response.kind);
                break;
            }
            default:
                result = new CodeResult(-3, null);
                break;
        }
        // Whatever result the branch chose is judged only by its code: 0 posts ResultDispatcher
        // 13, and anything else posts the result itself with 19.
        if (result.code == 0) {
            currentHandler.post(new ResultDispatcher(callback, 13));
        } else {
            currentHandler.post(new ResponseDispatcher(callback, result, 19));
        }
    }

    // Zips the pending photos and sends them to the machine.
    private static void sendPhotos(ReservationRepository outer, Handler currentHandler, Integer[] ids, TaskCallback callback) {
        Intrinsics.checkNotNullParameter(outer, "this$0");
        Intrinsics.checkNotNullParameter(currentHandler, "$currentHandler");
        Intrinsics.checkNotNullParameter(ids, "$ids");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        // Same machine guard as the display path, but it reports code 11.
        MachineInfo machine = ((SessionStore) outer.sessionStore).getMachineInfo();
        if (machine == null) {
            currentHandler.post(new ResultDispatcher(callback, 11));
            return;
        }
        ImageFileWriter imageFileWriter = (ImageFileWriter) outer.imageWriter;
        ZenbelixData myData = ((NaviSessionRepository) outer.naviSession).loadUserData();
        String guid = AndroidUtil.getOrCreateUuid((Context) outer.context);
        Intrinsics.checkNotNullExpressionValue(guid, "getUuid(context)");
        String content = guid.replace("-", "");
        ArrayList<String> pendingPaths = new ArrayList<>();
        ArrayList<Integer> knownIds = new ArrayList<>();
        ArrayList<String> fileNames = new ArrayList<>();
        ArrayList<PhotoSendItem> items = new ArrayList<>();
        // Every id that is found goes into knownIds, fileNames and items, but only Pending ones
        // contribute a path to the zip. So names of already-sent photos are still listed while
        // their files are not re-packed.
        for (Integer id : ids) {
            int intValue = id;
            PhotoSendItem item = (PhotoSendItem) imageFileWriter.savedImages.get(intValue);
            if (item != null) {
                knownIds.add(id);
                fileNames.add(new File(item.path).getName());
                if (item.state == SendStatus.Pending) {
                    pendingPaths.add(item.path);
                }
                items.add(item);
            }
        }
        // The zip is named after the current time in whole seconds; for example, 1234567 ms gives
        // "1234.zip" inside the image folder.
        File file = new File(imageFileWriter.imageSpec.folder,
                (System.currentTimeMillis() / 1000) + ".zip");
        boolean zipped = AndroidUtil.zipFilesReportingStatus(file.getPath(), pendingPaths);
        int serverCode = -1;
        ApiResult result;
        // If zipping reports failure, no upload is attempted and the result is DataResult -1.
        if (!zipped) {
            result = new DataResult(-1, null);
        } else {
            MachineType type = machine.machineType;
            switch (type) {
                case Ken:
                case Zeus:
                case BM:
                case Mars:
                case Dipper: {
                    DispatchHolder commander = imageFileWriter.captureSource;
                    String[] names = fileNames.toArray(new String[0]);
                    // The zip is sent along with every known file name and the literal 1.
                    HttpResult response = (HttpResult) commander.sendPhotos(machine, myData, file, 1, null, Arrays.copyOf(names, names.length));
                    // The zip is removed as soon as the call returns, whatever the outcome, but
                    // only while the writer's enabled flag is set; the same flag controls deletion
                    // of the original photos.
                    if (imageFileWriter.enabled) {
                        file.delete();
                    }
                    int code = response.code;
                    if (code == 0) {
                        int httpStatus = response.httpStatus;
                        if (httpStatus == 200) {
                            PhotoSendResult body = (PhotoSendResult) response.body;
                            if (body == null) {
                                result = new HttpResult(-4, httpStatus, new NullPointerException());
                                break;
                            }
                            if (Intrinsics.areEqual(body.getResult(), "0")) {
                                // Only after the server confirms "0" are Pending items moved to
                                // Sent and, when enabled, their source files deleted. So a failed
                                // upload leaves them Pending for a retry.
                                for (Integer id : knownIds) {
                                    SparseArray photos = imageFileWriter.savedImages;
                                    PhotoSendItem item = (PhotoSendItem) photos.get(id.intValue());
                                    if (item == null || item.state != SendStatus.Pending) {
                                        continue;
                                    }
                                    item.state = SendStatus.Sent;
                                    if (imageFileWriter.enabled) {
                                        new File(item.path).delete();
                                    }
                                }
                                // Records the send under the history lock, listing every found
                                // item, including ones that were already Sent.
                                synchronized (imageFileWriter.history) {
                                    imageFileWriter.history.add(new PhotoSendHistory(NotifyKind.Send,
                                            items.toArray(new PhotoSendItem[0])));
                                }
                                result = new ApiResult(0, knownIds.toArray(new Integer[0]));
                                break;
                            }
                            try {
                                String value = body.getResult();
                                if (value != null) {
                                    serverCode = Integer.parseInt(value);
                                }
                            } catch (NumberFormatException e) {
                                // a non-numeric result keeps -1
                            }
                            // serverCode is declared before the switch, but it is only assigned
                            // here; a missing or non-numeric result leaves it at -1.
                            result = new ApiErrorResult(5, serverCode);
                            break;
                        }
                        result = new HttpResult(-3, httpStatus, response.error);
                        break;
                    }
                    result = new HttpResult(code, response.httpStatus, response.error);
                    break;
                }
                case Xandr: {
                    if (!(machine instanceof MachineDetail)) {
                        result = new CodeResult(-3, null);
                        break;
                    }
                    ApiClient xandrClient = imageFileWriter.imageSettings;
                    MachineDetail detail = (MachineDetail) machine;
                    // Unlike the display path, this passes the literal 1 and the zip file as the
                    // last argument.
                    ResponseWrapper response = xandrClient.uploadPhoto(detail.fqdn, detail.sid, 1,
                            myData != null ? myData.naviId : null, content,
                            fileNames.toArray(new String[0]), null, file);
                    if (imageFileWriter.enabled) {
                        file.delete();
                    }
                    int code = response.code;
                    // A nonzero transport code is wrapped in a ResponseWrapper that keeps the
                    // response kind; the zip has already been deleted by this point when enabled.
                    if (code != 0) {
                        result = new ResponseWrapper(new HttpResult(code, response.httpStatus, response.error), response.kind);
                        break;
                    }
                    // Same Pending-to-Sent update as the commander branch, run only after a zero
                    // transport code.
                    for (Integer id : knownIds) {
                        SparseArray photos = imageFileWriter.savedImages;
                        PhotoSendItem item = (PhotoSendItem) photos.get(id.intValue());
                        if (item == null || item.state != SendStatus.Pending) {
                            continue;
                        }
                        item.state = SendStatus.Sent;
                        if (imageFileWriter.enabled) {
                            new File(item.path).delete();
                        }
                    }
                    synchronized (imageFileWriter.history) {
                        imageFileWriter.history.add(new PhotoSendHistory(NotifyKind.Send,
                                items.toArray(new PhotoSendItem[0])));
                    }
                    result = new ResponseWrapper(knownIds.toArray(new Integer[0]), response.kind);
                    break;
                }
                default:
                    result = new CodeResult(-3, null);
                    break;
            }
        }
        // On success, the DispatchTask receives the original ids array, including ids that had no
        // entry in savedImages.
        if (result.code == 0) {
            currentHandler.post(new DispatchTask(ids, callback, 16));
        } else {
            // Failure reports the chosen result with the same 16 that the success path passes to
            // DispatchTask.
            currentHandler.post(new ResponseDispatcher(callback, result, 16));
        }
    }

    @Override
    public final void run() {
        // Any mode other than 0, not just 1, takes the send path.
        switch (mode) {
            case 0:
                PhotoSendRunnable2.requestDisplay(this.outer, this.currentHandler, this.ids, this.callback);
                break;
            default:
                PhotoSendRunnable2.sendPhotos(this.outer, this.currentHandler, this.ids, this.callback);
                break;
        }
    }
}
