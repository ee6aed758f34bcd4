/*
 * Carries out photo-send work for ReservationRepository and reports to a TaskCallback by posting
 * ResultDispatcher or ResponseDispatcher tasks to the given Handler. Kind 0 reads the connected
 * machine and sends the photo by the route its machine type needs. On success it appends an entry
 * to the ImageFileWriter's shared history list, then posts the outcome. Kind 1 returns the Send
 * entries of that list, and kind 2 only posts a new kind-1 task to the same handler. Additions to
 * the history list are made while holding the list's monitor.
 */
package app.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Map;

import app.background.SessionStore;
import app.base.UnitValue;
import app.callback.TaskCallback;
import app.di.ApiResult;
import app.media2.AndroidUtil;
import app.model.ApiErrorResult;
import app.model.ResponseWrapper;
import app.network.ApiClient;
import reservation.ReservationRepository;
import app.stamp.StampRepository;
import jp.co.renbezo.spnavi.architecture.data.network.PhotoSendResult;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.ImageFileWriter;
import jp.co.renbezo.spnavi.architecture.data.repository.PhotoSendItem;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.NotifyKind;
import jp.co.renbezo.spnavi.architecture.data.repository.PhotoSendHistory;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import kotlin.jvm.internal.Intrinsics;

import app.parser.ResultCallback;

public final class PhotoSendRunnable implements Runnable {

    public final Handler handler;
    public final TaskCallback callback;
    public final ReservationRepository owner;

    public final int kind; // 0 — отправка фото, 1 — выдача истории отправок, 2 — запуск варианта 1 через handler

    public PhotoSendRunnable(ReservationRepository owner, Handler handler, TaskCallback callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * Builds the kind-2 task, which only re-posts a kind-1 task. The argument order, handler
     * before owner, is what separates it from the four-argument constructor.
     */
    public PhotoSendRunnable(Handler handler, ReservationRepository owner, TaskCallback callback) {
        kind = 2;
        this.handler = handler;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Any kind other than 0 and 1 takes the default branch, not only 2.
        switch (kind) {
            case 0: {
                ReservationRepository owner = this.owner;
                Handler currentHandler = this.handler;
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(currentHandler, "$currentHandler");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                MachineInfo machineInfo = ((SessionStore) owner.sessionStore).getMachineInfo();
                // A null machine info skips the send entirely; the else branch posts
                // ResultDispatcher kind 14, a CodeResult(-2) failure.
                if (machineInfo != null) {
                    ImageFileWriter imageFileWriter = (ImageFileWriter) owner.imageFileWriter;
                    ZenbelixData zenbelixData = ((NaviSessionRepository) owner.naviSessionRepository).loadUserData();
                    String str = AndroidUtil.getOrCreateUuid((Context) owner.context);
                    Intrinsics.checkNotNullExpressionValue(str, "getUuid(context)");
                    str.replace("-", "");
                    // getClass acts as a null check on the writer, throwing before any request is
                    // made if it is missing.
                    imageFileWriter.getClass();
                    ApiResult apiResult;
                    // Ken, Zeus, BM, Mars and Dipper go through the capture source's sendPhoto,
                    // and Xandr sends its own HTTP request to the machine. Every other type,
                    // Athena included, fails with CodeResult(-3).
                    switch (machineInfo.machineType) {
                        case Ken:
                        case Zeus:
                        case BM:
                        case Mars: case Dipper: {
                            app.model.ApiResult sendResult = imageFileWriter.captureSource.sendPhoto(machineInfo, zenbelixData, null, 3, null);
                            // Code 0 only means the call completed; the HTTP status and body are
                            // then checked in turn. A non-200 status gives -3 with that status, an
                            // empty body gives -4, and a result string other than "0" gives
                            // ApiErrorResult(5, n).
                            if (sendResult.code == 0) {
                                int statusCode = sendResult.statusCode;
                                if (statusCode != 200) {
                                    apiResult = new app.model.ApiResult(
                                            -3, statusCode, sendResult.error);
                                } else {
                                    PhotoSendResult response = (PhotoSendResult) sendResult.data;
                                    if (response != null) {
                                        // Only the result string "0" counts as success. In that
                                        // case an Undisplay entry with no items is added to the
                                        // shared history under its lock.
                                        if (Intrinsics.areEqual(response.getResult(), "0")) {
                                            synchronized (imageFileWriter.history) {
                                                imageFileWriter.history.add(new PhotoSendHistory(NotifyKind.Undisplay, new PhotoSendItem[0]));
                                            }
                                            apiResult = new ApiResult(0, UnitValue.value);
                                        } else {
                                            ApiErrorResult result;
                                            // The failing result string is parsed into the error
                                            // value: "12" gives ApiErrorResult(5, 12). A null
                                            // string stays -1, and text that fails to parse, such
                                            // as "E1", also gives -1.
                                            try {
                                                String string = response.getResult();
                                                int value = -1;
                                                if (string != null) {
                                                    value = Integer.parseInt(string);
                                                }
                                                result = new ApiErrorResult(5, value);
                                            } catch (NumberFormatException e) {
                                                result = new ApiErrorResult(5, -1);
                                            }
                                            apiResult = result;
                                        }
                                    } else {
                                        // A 200 response with no parsed body is reported as code
                                        // -4, with a new NullPointerException as its error.
                                        NullPointerException error = new NullPointerException();
                                        apiResult = new app.model.ApiResult(-4, statusCode, error);
                                    }
                                }
                            } else {
                                // A failure before any status check keeps the original code,
                                // status and error.
                                apiResult = new app.model.ApiResult(
                                        sendResult.code, sendResult.statusCode, sendResult.error
                                );
                            }
                        }
                            break;
                        case Xandr: {
                            // The Xandr route needs the FQDN and session id that only
                            // MachineDetail carries; a plain MachineInfo fails with
                            // CodeResult(-3).
                            if (machineInfo instanceof MachineDetail) {
                                ApiClient apiClient = imageFileWriter.imageSettings;
                                String fqdn = ((MachineDetail) machineInfo).fqdn;
                                String session = ((MachineDetail) machineInfo).sid;
                                apiClient.getClass();
                                Intrinsics.checkNotNullParameter(fqdn, "fqdn");
                                Intrinsics.checkNotNullParameter(session, "session");
                                // The URL takes its scheme from the client, its host part from the
                                // FQDN set as an already-encoded authority (so it is not escaped),
                                // and a fixed path.
                                Uri  url = new Uri.Builder().scheme(apiClient.getScheme()).encodedAuthority(fqdn).path("/navis/api/v1/apps/photo-image").build();
                                Intrinsics.checkNotNullExpressionValue(url, "url");
                                Map header = ApiClient.sessionMap(session);
                                app.model.ApiResult apiResult2 = ((StampRepository) apiClient.target).sendRequest(url, header, 5, java.util.Collections.emptyMap(), null);
                                ResponseWrapper wrapper = new ResponseWrapper(apiResult2, 1);
                                // Only the wrapped code decides success. On failure, the code,
                                // status and error are copied into a new ApiResult, wrapped the
                                // same way with 1.
                                if (wrapper.code == 0) {
                                    synchronized (imageFileWriter.history) {
                                        imageFileWriter.history.add(new PhotoSendHistory(NotifyKind.Undisplay, new PhotoSendItem[0]));
                                    }
                                    apiResult = new ResponseWrapper(UnitValue.value, 1);
                                } else {
                                    apiResult = new ResponseWrapper(
                                            new app.model.ApiResult(wrapper.code, wrapper.statusCode, wrapper.error), 1);
                                }
                            } else {
                                apiResult = new CodeResult(-3, null);
                            }
                        }
                            break;
                        default: {
                            apiResult = new CodeResult(-3, null);
                        }
                    }
                    // Code 0 posts ResultDispatcher kind 15, which calls onSuccess(null). Any
                    // other code hands the result to ResponseDispatcher kind 22.
                    if (apiResult.code == 0) {
                        currentHandler.post(new ResultDispatcher(callback, 15));
                    } else {
                        currentHandler.post(new ResponseDispatcher(callback, apiResult, 22));
                    }
                } else {
                    currentHandler.post(new ResultDispatcher(callback, 14));
                }
            } break;
            case 1: {
                ReservationRepository owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Handler currentHandler = this.handler;
                Intrinsics.checkNotNullParameter(currentHandler, "$currentHandler");
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                // The filter kind is Send, so only entries of that kind are returned; the
                // Undisplay entries that kind 0 appends are left out.
                NotifyKind notifyKind = NotifyKind.Send;
                ArrayList history = ((ImageFileWriter) owner.imageFileWriter).history;
                ApiResult apiResult3;
                if (notifyKind == null) {
                    apiResult3 = new ApiResult(0, history.toArray(new PhotoSendHistory[0]));
                } else {
                    // An empty history, or one with no Send entries, yields an empty array with
                    // code 0, not a failure.
                    ArrayList filtered = new ArrayList();
                    for (Object element : history) {
                        if (((PhotoSendHistory) element).getHistoryType() == notifyKind) {
                            filtered.add(element);
                        }
                    }
                    apiResult3 = new ApiResult(0, filtered.toArray(new PhotoSendHistory[0]));
                }
                // Success goes to ResponseDispatcher kind 20 with the array. The failure form puts
                // the callback first and uses kind 21.
                if (apiResult3.code == 0) {
                    currentHandler.post(new ResponseDispatcher(apiResult3, callback, 20));
                } else {
                    currentHandler.post(new ResponseDispatcher(callback, apiResult3, 21));
                }
                break;
            }
            default: {
                Handler currentHandler = this.handler;
                Intrinsics.checkNotNullParameter(currentHandler, "$currentHandler");
                ReservationRepository owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                // Posting instead of running in place queues the history lookup behind the
                // messages already waiting on that handler.
                currentHandler.post(new PhotoSendRunnable(owner, currentHandler, callback,
                        1));
            }
        }
    }
}
