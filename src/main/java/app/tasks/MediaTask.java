/*
 * Runs one of four background jobs, picked by the constructor that built the task, and hands each
 * job's outcome back through a Handler or LiveData. Kind 0 pairs with a machine at a given host
 * over HTTP, builds a MachineDetail, logs the saved user in, stores the machine in the session
 * store and reports the result to a MutableLiveData. Kind 1 lists MediaStore images, optionally
 * from one bucket, and gives them to a callback as PhotoEntry objects; kind 3 lists videos of at
 * least 3000 ms and posts them to LiveData. Kind 2 decodes the given URIs to bitmaps, saves them
 * through ImageFileWriter, zips the pending files and uploads them by a route chosen from the
 * machine type, then marks the items sent and records a history entry. The six generic fields mean
 * different things for each kind, so what each constructor stores must match the casts made in
 * run().
 */
package app.tasks;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import app.callback.TaskCallback;
import app.support.ArrayIterator;
import collections.MapFactory;
import backend.Codes;
import app.push.PhotoEntry;
import app.stamp.StampRepository;
import app.image.ImageLoader;
import app.image.ImageRequest;
import jp.co.renbezo.spnavi.architecture.data.network.CommanderApis;
import jp.co.renbezo.spnavi.architecture.data.network.PhotoSendResult;
import jp.co.renbezo.spnavi.architecture.data.repository.AccountType;
import jp.co.renbezo.spnavi.architecture.data.repository.AuthInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.ConnectionState;
import jp.co.renbezo.spnavi.architecture.data.repository.DataResult;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.ImageFileWriter;
import jp.co.renbezo.spnavi.architecture.data.repository.ImageItem;
import jp.co.renbezo.spnavi.architecture.data.repository.LineType;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineType;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.NotifyKind;
import jp.co.renbezo.spnavi.architecture.data.repository.PhotoSendHistory;
import jp.co.renbezo.spnavi.architecture.data.repository.SendStatus;
import jp.co.renbezo.spnavi.architecture.data.repository.SortOrder;
import jp.co.renbezo.spnavi.architecture.data.repository.PhotoSendItem;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.architecture.data.repository.VideoItem;
import app.gallery.GalleryRepository;
import app.media.DispatchCallback;
import app.media2.AndroidUtil;
import app.network.ApiClient;
import reservation.ReservationRepository;
import app.model.ApiResponse;
import app.model.HttpResult;
import app.model.ApiErrorResult;
import app.model.ResponseWrapper;
import app.di.ApiResult;
import kotlin.jvm.internal.Intrinsics;
import app.background.SessionStore;
import app.ui.SendCallback;
import app.api.PlaybackState;
import tuples.KeyValue;
import trackers.MovieViewModel;

/**
 * Meant to be run off the main thread: it does network and ContentResolver work inline, and nearly
 * all results are passed back by posting to the stored handler.
 */
public final class MediaTask implements Runnable {
    /**
     * Selects the branch of run(): 0 pairing, 1 image list, 2 photo send; 3, and any other value,
     * falls to the default branch, which lists videos.
     */
    public final int taskKind;
    /**
     * Holds the MovieViewModel for kind 0, the NetworkAccessor for kinds 1 and 3, and the Uri
     * array to send for kind 2.
     */
    public final Object owner;
    /**
     * Holds the result LiveData for kinds 0 and 3, the optional bucket id for kind 1, and the
     * ReservationRepository for kind 2.
     */
    public final Object data;
    /**
     * Holds the fqdn for kind 0, the SortOrder for kind 1 and the entry number for kind 2; kind 3
     * leaves it null.
     */
    public final Object extra;
    /**
     * Holds the session id string for kind 0, the callback for kinds 1 and 2, and the SortOrder
     * for kind 3; run() casts the kind 1 and kind 2 values to TaskCallback, so they must be of
     * that type.
     */
    public final Object callback;
    /**
     * Handler whose thread receives the results; run() rejects a null handler before any work
     * starts.
     */
    public final Handler handler;

    /**
     * Pairing task: fqdn may carry a port ("host:port") and sessionId is sent as the session
     * header.
     */
    public MediaTask(MovieViewModel owner, androidx.lifecycle.MutableLiveData data, String fqdn, String sessionId, Handler handler) {
        this.taskKind = 0;
        this.owner = owner;
        this.data = data;
        this.extra = fqdn;
        this.callback = sessionId;
        this.handler = handler;
    }

    /**
     * Image listing task: a null bucketId lists images from every bucket.
     */
    public MediaTask(NetworkAccessor owner, Long bucketId, SortOrder sortOrder, Handler handler, DispatchCallback callback) {
        this.taskKind = 1;
        this.owner = owner;
        this.data = bucketId;
        this.extra = sortOrder;
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * Video listing task: extra is left null, so run() reads a null bucket id and queries videos
     * from every bucket.
     */
    public MediaTask(NetworkAccessor owner, SortOrder sortOrder, Handler handler, androidx.lifecycle.MutableLiveData data) {
        this.taskKind = 3;
        this.owner = owner;
        this.extra = null;
        this.callback = sortOrder;
        this.handler = handler;
        this.data = data;
    }

    /**
     * Photo send task: entryNo is passed to the upload and, on the Xandr route, parsed as an int,
     * so it must then be numeric.
     */
    public MediaTask(Uri[] uris, ReservationRepository repository, Handler handler, String entryNo, SendCallback callback) {
        this.taskKind = 2;
        this.owner = uris;
        this.data = repository;
        this.handler = handler;
        this.extra = entryNo;
        this.callback = callback;
    }

    /**
     * Dispatches on taskKind; each branch checks its own inputs for null, then does all of its
     * work synchronously on the calling thread.
     */
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskKind) {
            case 0:
                {
                    MovieViewModel movieViewModel = (MovieViewModel) this.owner;
                    androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) this.data;
                    String fqdn = (String) this.extra;
                    String sessionId = (String) this.callback;
                    Handler handler = this.handler;
                    Intrinsics.checkNotNullParameter(movieViewModel, "this$0");
                    Intrinsics.checkNotNullParameter(liveData, "$data");
                    Intrinsics.checkNotNullParameter(fqdn, "$fqdn");
                    Intrinsics.checkNotNullParameter(sessionId, "$sessionId");
                    Intrinsics.checkNotNullParameter(handler, "$handler");
                    // A non-null machine means pairing already happened, so the stored machine is
                    // reused as is.
                    MachineInfo machine = ((SessionStore) movieViewModel.sessionStore).getMachineInfo();
                    if (machine != null) {
                        // A cached machine is handed to liveData without a network request
                        // (posted: this runs on the network thread).
                        liveData.postValue(new ApiResult(0, machine));
                    } else {
                        SessionStore sessionStore = (SessionStore) movieViewModel.sessionStore;
                        ZenbelixData loadUserData = ((NaviSessionRepository) movieViewModel.naviRepository).loadUserData();
                        ApiClient apiClient = (ApiClient) sessionStore.apiClient;
                        // The fqdn is set as the encoded authority so a "host:port" value keeps
                        // its port in the request URI.
                        Uri uri = new Uri.Builder().scheme(apiClient.getScheme()).encodedAuthority(fqdn)
                                .path("/navis/api/v1/pairings").build();
                        // The request body has two keys, "type" and "device", both set to 3.
                        KeyValue[] params = new KeyValue[2];
                        Integer pairingValue = 3;
                        params[0] = new KeyValue("type", pairingValue);
                        params[1] = new KeyValue("device", pairingValue);
                        Map map = MapFactory.mapOf(params);
                        Map headers = ApiClient.sessionMap(sessionId);
                        // Posts the body with the session headers and asks for a PairingResult
                        // value; every failure result built below is tagged with kind 3.
                        HttpResult response = ((StampRepository) apiClient.target).sendRequest(uri, headers, 1, map,
                                CommanderApis.PairingResult.class);
                        ResponseWrapper postPairing = new ResponseWrapper(response, 3);
                        int code = postPairing.code;
                        ResponseWrapper pairingResult;
                        // Builds the paired machine from the response and logs the saved user in on it
                        pairing: {
                            // A code of 0 means the request itself completed; only then is the
                            // HTTP status checked.
                            if (code == 0) {
                                int statusCode = postPairing.statusCode;
                                // Both 200 and 204 count as success; any other status becomes a -3
                                // result that carries the status.
                                if (statusCode != 200 && statusCode != 204) {
                                    ApiResponse failure = new ApiResponse(-3, statusCode, null);
                                    pairingResult = new ResponseWrapper(failure, 3);
                                } else {
                                    CommanderApis.PairingResult resultValue = (CommanderApis.PairingResult) postPairing.value;
                                    // An accepted status with no parsed value is reported as -4
                                    // with a NullPointerException as the error.
                                    if (resultValue == null) {
                                        NullPointerException error = new NullPointerException();
                                        ApiResponse failure = new ApiResponse(-4, statusCode, error);
                                        pairingResult = new ResponseWrapper(failure, 3);
                                    } else {
                                        // A MachineDetail is built only when serial, openNo,
                                        // packageContract and commanderVersion are all non-null;
                                        // if any is missing it stays null and the -4 branch
                                        // further down is taken.
                                        String serial = resultValue.getSerial();
                                        MachineDetail machineDetail;
                                        if (serial == null) {
                                            machineDetail = null;
                                        } else {
                                            // Strips any port from the fqdn to get the host, e.g.
                                            // "box.local:8080" gives "box.local", while
                                            // "box.local" is used unchanged.
                                            int portIndex = fqdn.indexOf(":");
                                            String host;
                                            if (portIndex >= 0) {
                                                host = fqdn.substring(0, portIndex);
                                            } else {
                                                host = fqdn;
                                            }
                                            // Without saved user data the machine is still built,
                                            // with a null navi id.
                                            String naviId = loadUserData != null ? loadUserData.naviId : null;
                                            String openNo = resultValue.getOpenNo();
                                            if (openNo != null) {
                                                // The shop number is the first 8 characters of
                                                // openNo, so openNo must be at least 8 long; a
                                                // shorter value throws out of run().
                                                String shopNo = openNo.substring(0, 8);
                                                String camera = resultValue.getCamera();
                                                // Camera "1" gives Connected; "0", null and every
                                                // other value give NoConnected.
                                                ConnectionState cameraState = Intrinsics.areEqual(camera, "0")
                                                        ? ConnectionState.NoConnected
                                                        : Intrinsics.areEqual(camera, "1")
                                                        ? ConnectionState.Connected
                                                        : ConnectionState.NoConnected;
                                                String utado = resultValue.getUtado();
                                                // Only the exact strings "true" and "True" enable
                                                // utado; "TRUE", null or anything else gives false.
                                                boolean utadoEnabled = Intrinsics.areEqual(utado, "true") ? true : Intrinsics.areEqual(utado, "True");
                                                // Only "1" selects Zenbelix; every other value,
                                                // including null, gives VIP.
                                                AccountType accountType = Intrinsics.areEqual(resultValue.getZenbelix(), "1")
                                                        ? AccountType.Zenbelix
                                                        : AccountType.VIP;
                                                String packageContract = resultValue.getPackageContract();
                                                if (packageContract != null) {
                                                    // The option contract collection is copied into a
                                                    // String array for the MachineDetail, so
                                                    // getOptionContract() must be non-null here.
                                                    String[] optionContracts = (String[]) ((Collection) resultValue.getOptionContract())
                                                            .toArray(new String[0]);
                                                    String commanderVersion = resultValue.getCommanderVersion();
                                                    if (commanderVersion != null) {
                                                        machineDetail = new MachineDetail("Z", serial, host, fqdn, sessionId,
                                                                naviId, shopNo, cameraState, utadoEnabled, accountType,
                                                                packageContract, optionContracts, commanderVersion);
                                                    } else {
                                                        machineDetail = null;
                                                    }
                                                } else {
                                                    machineDetail = null;
                                                }
                                            } else {
                                                machineDetail = null;
                                            }
                                        }
                                        if (machineDetail != null) {
                                            // Login is attempted only when user data was saved;
                                            // with none, pairing goes on without logging in.
                                            if (loadUserData != null) {
                                                ResponseWrapper loginResult;
                                                // A login name containing "@" logs in with mode 3,
                                                // using name and password and no navi id; any other
                                                // name logs in with mode 1, using the navi id and
                                                // password and no name.
                                                if (loadUserData.loginData.name.contains("@")) {
                                                    ApiClient loginClient = (ApiClient) sessionStore.apiClient;
                                                    AuthInfo authInfo = loadUserData.loginData;
                                                    loginResult = loginClient.login(3, fqdn, sessionId, null, authInfo.pwd, authInfo.name);
                                                } else {
                                                    loginResult = ((ApiClient) sessionStore.apiClient).login(1, fqdn, sessionId,
                                                            loadUserData.naviId, loadUserData.loginData.pwd, null);
                                                }
                                                int loginCode = loginResult.code;
                                                // A failed login copies its code, status, error,
                                                // kind and details into the result and leaves the
                                                // pairing block, so the ticket request, the machine
                                                // store and the playback state updates below are all
                                                // skipped.
                                                if (loginCode != 0) {
                                                    pairingResult = new ResponseWrapper(loginCode, loginResult.statusCode,
                                                            loginResult.error, loginResult.kind, loginResult.details);
                                                    break pairing;
                                                }
                                            }
                                            ((DispatchHolder) sessionStore.dispatchHolder).requestLoginTicket(machineDetail, loadUserData, 1);
                                            // The line type starts as BB and becomes HB if any
                                            // option contract contains "OP002"; the loop stops at
                                            // the first match.
                                            LineType lineType = LineType.BB;
                                            for (String option : resultValue.getOptionContract()) {
                                                if (option.contains("OP002")) {
                                                    lineType = LineType.HB;
                                                    break;
                                                }
                                            }
                                            Intrinsics.areEqual(resultValue.getVelreRa(), "true");
                                            Intrinsics.areEqual(resultValue.getDualSetting(), "true");
                                            resultValue.getCommanderVersion();
                                            resultValue.getOpenNo();
                                            Intrinsics.checkNotNullParameter(lineType, "lineType");
                                            // Stores the paired machine in the session store.
                                            sessionStore.storeMachine(machineDetail);
                                            PlaybackState playbackState = PlaybackState.instance;
                                            synchronized (playbackState) {
                                            }
                                            synchronized (playbackState) {
                                                // The playback tag is reset to empty under the
                                                // PlaybackState lock.
                                                PlaybackState.tag = "";
                                            }
                                            synchronized (playbackState) {
                                            }
                                            // The line type's id must parse as an int; it is
                                            // mapped through Codes.valueForWaitCode and saved as
                                            // the session status.
                                            int valueForWaitCode = Codes.valueForWaitCode(Integer.parseInt(lineType.getId()));
                                            synchronized (playbackState) {
                                                PlaybackState.sessionStatus = valueForWaitCode;
                                            }
                                            // The active flag is set without taking the
                                            // PlaybackState lock, unlike the two static fields
                                            // above.
                                            playbackState.active = true;
                                            // Success carries the MachineDetail and keeps the kind
                                            // reported by the pairing response.
                                            pairingResult = new ResponseWrapper(machineDetail, postPairing.kind);
                                        } else {
                                            NullPointerException error = new NullPointerException();
                                            ApiResponse failure = new ApiResponse(-4, postPairing.statusCode, error);
                                            pairingResult = new ResponseWrapper(failure, 3);
                                        }
                                    }
                                }
                            } else {
                                // A request that failed before any status check passes on its own
                                // code, status, error and details, tagged with kind 3.
                                pairingResult = new ResponseWrapper(code, postPairing.statusCode, postPairing.error, 3,
                                        postPairing.details);
                            }
                        }
                        // Posted rather than set directly because this runs on a worker thread;
                        // the 1 is passed through to ResultPostRunnable.
                        handler.post(new ResultPostRunnable(liveData, pairingResult, 1));
                    }
                    return;
                }
            case 1:
                {
                    NetworkAccessor accessor = (NetworkAccessor) this.owner;
                    Intrinsics.checkNotNullParameter(accessor, "this$0");
                    SortOrder sortOrder = (SortOrder) this.extra;
                    Intrinsics.checkNotNullParameter(sortOrder, "$sortOrder");
                    Handler handler = this.handler;
                    Intrinsics.checkNotNullParameter(handler, "$currentHandler");
                    TaskCallback callback = (TaskCallback) this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    // The image query uses the Context held by the accessor's GalleryRepository.
                    GalleryRepository localStore = accessor.database;
                    localStore.getClass();
                    Long bucketId = (Long) this.data;
                    Context context = localStore.context;
                    Cursor query;
                    // A null bucket id queries every image; otherwise the bucket id is bound as a
                    // string selection argument. Both forms pass sortOrder.getValue() as the sort
                    // order.
                    if (bucketId == null) {
                        query = context.getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{"_id", "_data", "orientation"}, null, null, sortOrder.getValue());
                    } else {
                        query = context.getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{"_id", "_data", "orientation"}, "bucket_id = ?",
                                new String[]{bucketId.toString()}, sortOrder.getValue());
                    }
                    ArrayList arrayList = new ArrayList();
                    // The finally block closes the cursor even if reading a row throws.
                    try {
                    // A null cursor or an empty result leaves the list empty, and that empty list
                    // is still delivered below.
                    if (query != null && query.moveToFirst()) {
                        // Column indexes are looked up once and reused for every row.
                        int columnIndex = query.getColumnIndex("_id");
                        int columnIndex2 = query.getColumnIndex("_data");
                        int columnIndex3 = query.getColumnIndex("orientation");
                        do {
                            long id = query.getLong(columnIndex);
                            String string = query.getString(columnIndex2);
                            // A row whose _data column is null throws here and ends the task
                            // without any callback.
                            Intrinsics.checkNotNullExpressionValue(string, "it.getString(indexPath)");
                            Uri withAppendedPath = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, query.getString(columnIndex));
                            Intrinsics.checkNotNullExpressionValue(withAppendedPath, "withAppendedPath(MediaSt\u2026I, it.getString(indexId))");
                            int orientation = query.getInt(columnIndex3);
                            arrayList.add(new ImageItem(id, string, withAppendedPath, orientation));
                        } while (query.moveToNext());
                    }
                    } finally {
                        if (query != null) {
                            query.close();
                        }
                    }
                    ImageItem[] imageItemArr = (ImageItem[]) arrayList.toArray(new ImageItem[0]);
                    if (imageItemArr == null) {
                        handler.post(new ResultDispatcher(callback, 3));
                    } else {
                        // Each PhotoEntry gets the same content URI for both of its arguments, and
                        // the entries keep the query's sort order.
                        ArrayList entries = new ArrayList();
                        ArrayIterator iterator = new ArrayIterator(imageItemArr);
                        while (iterator.hasNext()) {
                            Uri uri = ((ImageItem) iterator.next()).uri;
                            entries.add(new PhotoEntry(uri, uri));
                        }
                        // The list is posted to the handler's thread with the value 1 passed to
                        // CallbackResultTask.
                        handler.post(new CallbackResultTask(callback, entries, 1));
                    }
                    return;
                }
            case 2:
                {
                    Uri[] uris = (Uri[]) this.owner;
                    ReservationRepository reservationRepository = (ReservationRepository) this.data;
                    Handler handler = this.handler;
                    String entryNo = (String) this.extra;
                    TaskCallback callback = (TaskCallback) this.callback;
                    Intrinsics.checkNotNullParameter(uris, "$uris");
                    Intrinsics.checkNotNullParameter(reservationRepository, "this$0");
                    Intrinsics.checkNotNullParameter(handler, "$currentHandler");
                    Intrinsics.checkNotNullParameter(entryNo, "$entryNo");
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    // arrayList3 gets one slot for each image that decoded and whose save returned
                    // a result, holding the saved id or null when saving failed or returned a
                    // negative id; arrayList4 keeps only the valid ids, which are the ones sent.
                    ArrayList arrayList3 = new ArrayList();
                    ArrayList arrayList4 = new ArrayList();
                    // Each URI is handled in turn, and a failure with one image does not stop the
                    // rest.
                    for (Uri uri : uris) {
                        Bitmap load;
                        try {
                            // load() may throw IOException without declaring it
                            if (false) {
                                throw (IOException) null;
                            }
                            // The loader is fetched for the repository's Context and used to
                            // decode the URI into a Bitmap.
                            ImageLoader imageLoader = ImageLoader.getInstance((Context) reservationRepository.context);
                            imageLoader.getClass();
                            load = new ImageRequest(imageLoader, uri).load();
                            // A URI that decodes to null is skipped and gets no slot in either
                            // list.
                            if (load == null) {
                                continue;
                            }
                        } catch (IOException e) {
                            // An IOException while loading is printed and that URI is skipped,
                            // again with no slot.
                            e.printStackTrace();
                            continue;
                        }
                        // saveImage returns an ApiResult whose value is the Integer id under which
                        // the image is kept in savedImages.
                        ApiResult saveImage = ((ImageFileWriter) reservationRepository.imageWriter).saveImage(load);
                        if (saveImage.code == 0) {
                            Number number = (Integer) saveImage.value;
                            // A successful save whose id is null adds nothing to either list.
                            if (number != null) {
                                int intValue2 = number.intValue();
                                if (intValue2 < 0) {
                                    arrayList3.add(null);
                                } else {
                                    arrayList3.add(Integer.valueOf(intValue2));
                                    arrayList4.add(Integer.valueOf(intValue2));
                                }
                            }
                        } else {
                            arrayList3.add(null);
                        }
                    }
                    // Sending needs a paired machine; without one the callback gets a
                    // ResultDispatcher with 16, and the saved images remain in savedImages.
                    MachineInfo machineInfo = ((SessionStore) reservationRepository.sessionStore).getMachineInfo();
                    if (machineInfo == null) {
                        handler.post(new ResultDispatcher(callback, 16));
                    } else {
                        ImageFileWriter imageFileWriter = (ImageFileWriter) reservationRepository.imageWriter;
                        ZenbelixData userData = ((NaviSessionRepository) reservationRepository.naviRepository).loadUserData();
                        String orCreateUuid = AndroidUtil.getOrCreateUuid((Context) reservationRepository.context);
                        Intrinsics.checkNotNullExpressionValue(orCreateUuid, "getUuid(context)");
                        // The terminal id is the device UUID with its hyphens removed, e.g.
                        // "1234-abcd" gives "1234abcd"; only the Xandr route sends it.
                        String terminalId = orCreateUuid.replace("-", "");
                        Integer[] ids = (Integer[]) arrayList4.toArray(new Integer[0]);
                        ArrayList pendingPaths = new ArrayList();
                        ArrayList sentIds = new ArrayList();
                        ArrayList fileNames = new ArrayList();
                        ArrayList photos = new ArrayList();
                        // Ids with no entry in savedImages are dropped. Every found item is
                        // counted in sentIds, fileNames and photos, but only items still Pending
                        // have their files put into the zip.
                        for (Integer id : ids) {
                            int intValue = id;
                            PhotoSendItem photo = (PhotoSendItem) imageFileWriter.savedImages.get(intValue);
                            if (photo != null) {
                                sentIds.add(id);
                                String path = photo.path;
                                fileNames.add(new File(path).getName());
                                if (photo.state == SendStatus.Pending) {
                                    pendingPaths.add(photo.path);
                                }
                                photos.add(photo);
                            }
                        }
                        File directory = imageFileWriter.imageSpec.folder;
                        // The zip is named by the current epoch time in whole seconds, e.g.
                        // 1234567890123 ms gives "1234567890.zip" in the image folder, so two
                        // sends within the same second use the same name.
                        String zipName = (System.currentTimeMillis() / 1000) + ".zip";
                        File file = new File(directory, zipName);
                        // If zipping fails, nothing is sent and the result is a DataResult with
                        // -1.
                        boolean zipped = AndroidUtil.zipFilesReportingStatus(file.getPath(), pendingPaths);
                        // The result code stays -1 unless a non-"0" numeric send result replaces
                        // it.
                        int resultCode = -1;
                        ApiResult sendResult;
                        if (!zipped) {
                            sendResult = new DataResult(-1, null);
                        } else {
                            MachineType machineType = machineInfo.machineType;
                            // The machine type decides the upload route: five types go through the
                            // DispatchHolder, Xandr goes through the API client, and every other
                            // type fails with -3.
                            switch (machineType) {
                                case Ken:
                                case Zeus:
                                case BM:
                                case Mars:
                                case Dipper:
                                    {
                                        DispatchHolder dispatchHolder = imageFileWriter.captureSource;
                                        String[] names = (String[]) fileNames.toArray(new String[0]);
                                        // The zip is sent with mode 4, the entry number and a copy
                                        // of every found file name, including names of files that
                                        // were not put into the zip.
                                        HttpResult response = (HttpResult) dispatchHolder.sendPhotos(machineInfo, userData, file, 4,
                                                entryNo, Arrays.copyOf(names, names.length));
                                        // When the writer's enabled flag is set, the zip is
                                        // deleted once the send returns, whatever its outcome.
                                        if (imageFileWriter.enabled) {
                                            file.delete();
                                        }
                                        int code = response.code;
                                        if (code == 0) {
                                            int statusCode = response.statusCode;
                                            // Unlike pairing, only status 200 is accepted here;
                                            // 204 and every other status fall through to the -3
                                            // result below.
                                            if (statusCode == 200) {
                                                PhotoSendResult photoSendResult = (PhotoSendResult) response.value;
                                                if (photoSendResult == null) {
                                                    NullPointerException error = new NullPointerException();
                                                    sendResult = new ApiResponse(-4, statusCode, error);
                                                    break;
                                                }
                                                // A result of exactly "0" means the photos were
                                                // accepted, so the send counts as a success.
                                                if (Intrinsics.areEqual(photoSendResult.getResult(), "0")) {
                                                    for (Integer id : (ArrayList<Integer>) sentIds) {
                                                        SparseArray images = imageFileWriter.savedImages;
                                                        PhotoSendItem photo = (PhotoSendItem) images.get(id.intValue());
                                                        // Only items still Pending are marked Sent, so items
                                                        // already sent are not changed again; when enabled,
                                                        // their local files are deleted.
                                                        if (photo == null || photo.state != SendStatus.Pending) {
                                                            continue;
                                                        }
                                                        photo.state = SendStatus.Sent;
                                                        if (imageFileWriter.enabled) {
                                                            String path = photo.path;
                                                            new File(path).delete();
                                                        }
                                                    }
                                                    // The history list is used as its own lock, so
                                                    // appends from other threads that hold the same lock
                                                    // do not interleave.
                                                    synchronized (imageFileWriter.history) {
                                                        ArrayList history = imageFileWriter.history;
                                                        PhotoSendItem[] sentPhotos = (PhotoSendItem[]) photos.toArray(new PhotoSendItem[0]);
                                                        history.add(new PhotoSendHistory(NotifyKind.SongEntry, sentPhotos));
                                                    }
                                                    // The success value is the array of every found id,
                                                    // not only the ones that were still Pending.
                                                    Object[] sentIdArray = sentIds.toArray(new Integer[0]);
                                                    sendResult = new ApiResult(0, sentIdArray);
                                                    break;
                                                }
                                                // A non-"0" result is turned into an error code,
                                                // e.g. "12" gives 12, while a null result keeps -1;
                                                // the error is returned as ApiErrorResult with 5.
                                                try {
                                                    String result = photoSendResult.getResult();
                                                    if (result != null) {
                                                        resultCode = Integer.parseInt(result);
                                                    }
                                                } catch (NumberFormatException e) {
                                                    // a non-numeric result keeps -1
                                                }
                                                sendResult = new ApiErrorResult(5, resultCode);
                                                break;
                                            }
                                            // An HTTP status other than 200 becomes -3 with the
                                            // response's error.
                                            sendResult = new ApiResponse(-3, statusCode, response.error);
                                            break;
                                        }
                                        // A failed request keeps its own code, status and error.
                                        sendResult = new ApiResponse(code, response.statusCode, response.error);
                                        break;
                                    }
                                case Xandr:
                                    {
                                        // The Xandr route needs a MachineDetail for its fqdn and
                                        // session id; any other MachineInfo gives -3.
                                        if (!(machineInfo instanceof MachineDetail)) {
                                            sendResult = new CodeResult(-3, null);
                                            break;
                                        }
                                        ApiClient apiClient = imageFileWriter.imageSettings;
                                        MachineDetail machineDetail = (MachineDetail) machineInfo;
                                        // Uploads the zip with mode 4, the navi id (null without
                                        // user data), the terminal id, every found file name and
                                        // the entry number parsed as an int; a non-numeric entryNo
                                        // throws NumberFormatException out of run().
                                        ResponseWrapper sendResponse = apiClient.uploadPhoto(machineDetail.fqdn, machineDetail.sid, 4,
                                                userData != null ? userData.naviId : null, terminalId,
                                                (String[]) fileNames.toArray(new String[0]), Integer.parseInt(entryNo), file);
                                        // As on the other route, the zip is deleted after the
                                        // upload when enabled, even if the upload failed.
                                        if (imageFileWriter.enabled) {
                                            file.delete();
                                        }
                                        int code = sendResponse.code;
                                        // Any non-zero upload code is wrapped with the response's
                                        // status, error and kind and returned as the failure.
                                        if (code != 0) {
                                            ApiResponse failure = new ApiResponse(code, sendResponse.statusCode, sendResponse.error);
                                            sendResult = new ResponseWrapper(failure, sendResponse.kind);
                                            break;
                                        }
                                        // On success the same marking happens as on the other
                                        // route: Pending items become Sent and their files are
                                        // deleted when enabled.
                                        for (Integer id : (ArrayList<Integer>) sentIds) {
                                            SparseArray images = imageFileWriter.savedImages;
                                            PhotoSendItem photo = (PhotoSendItem) images.get(id.intValue());
                                            if (photo == null || photo.state != SendStatus.Pending) {
                                                continue;
                                            }
                                            photo.state = SendStatus.Sent;
                                            if (imageFileWriter.enabled) {
                                                String path = photo.path;
                                                new File(path).delete();
                                            }
                                        }
                                        synchronized (imageFileWriter.history) {
                                            ArrayList history = imageFileWriter.history;
                                            PhotoSendItem[] sentPhotos = (PhotoSendItem[]) photos.toArray(new PhotoSendItem[0]);
                                            history.add(new PhotoSendHistory(NotifyKind.SongEntry, sentPhotos));
                                        }
                                        Object[] sentIdArray = sentIds.toArray(new Integer[0]);
                                        // The success value keeps the kind reported by the upload
                                        // response.
                                        sendResult = new ResponseWrapper(sentIdArray, sendResponse.kind);
                                        break;
                                    }
                                // Any other machine type is not supported for sending and gives -3
                                // without an upload.
                                default:
                                    sendResult = new CodeResult(-3, null);
                                    break;
                            }
                        }
                        // On success the callback gets arrayList3, the per-image saved ids with
                        // null for failures, rather than the sent ids; any failure posts the send
                        // result through a ResponseDispatcher with 15.
                        if (sendResult.code == 0) {
                            handler.post(new CallbackResultTask(callback, arrayList3, 2));
                        } else {
                            handler.post(new ResponseDispatcher(callback, sendResult, 15));
                        }
                    }
                    return;
                }
            default:
                {
                    // Video listing: owner, callback and data come from the kind 3 constructor,
                    // which puts the SortOrder in callback.
                    NetworkAccessor accessor = (NetworkAccessor) this.owner;
                    Intrinsics.checkNotNullParameter(accessor, "this$0");
                    SortOrder sortOrder = (SortOrder) this.callback;
                    Intrinsics.checkNotNullParameter(sortOrder, "$sortOrder");
                    Handler handler = this.handler;
                    Intrinsics.checkNotNullParameter(handler, "$currentHandler");
                    androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) this.data;
                    Intrinsics.checkNotNullParameter(liveData, "$data");
                    GalleryRepository localStore = accessor.database;
                    localStore.getClass();
                    // Read from extra, which the kind 3 constructor sets to null, so the query
                    // below takes its every-bucket form.
                    Long bucketId = (Long) this.extra;
                    Context context = localStore.context;
                    Cursor query;
                    // Both forms keep only videos whose duration, in milliseconds, is at least
                    // 3000, e.g. a 2999 ms clip is left out and a 3000 ms one is kept; the bucket
                    // form also binds the bucket id.
                    if (bucketId == null) {
                        query = context.getContentResolver()
                                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{"_id", "_data", "duration", "resolution", "mini_thumb_magic", "mime_type",
                                "width", "height"}, "duration >= ?", new String[]{"3000"}, sortOrder.getValue());
                    } else {
                        query = context.getContentResolver()
                                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{"_id", "_data", "duration", "resolution", "mini_thumb_magic", "mime_type",
                                "width", "height"}, "bucket_id = ? and duration >= ?",
                                new String[]{bucketId.toString(), "3000"}, sortOrder.getValue());
                    }
                    ArrayList videos = new ArrayList();
                    // The finally block closes the cursor even if reading a row throws.
                    try {
                    // A null or empty cursor gives an empty array, which is still posted with code
                    // 0.
                    if (query != null && query.moveToFirst()) {
                        // Column indexes are looked up once and reused for every row.
                        int dataColumn = query.getColumnIndex("_data");
                        int idColumn = query.getColumnIndex("_id");
                        int durationColumn = query.getColumnIndex("duration");
                        int resolutionColumn = query.getColumnIndex("resolution");
                        int mimeTypeColumn = query.getColumnIndex("mime_type");
                        int widthColumn = query.getColumnIndex("width");
                        int heightColumn = query.getColumnIndex("height");
                        do {
                            String path = query.getString(dataColumn);
                            // A row whose _data column is null throws here and ends the task
                            // without posting a result.
                            Intrinsics.checkNotNullExpressionValue(path, "it.getString(indexData)");
                            // only entries whose file still exists are listed
                            if (new File(path).isFile()) {
                                long id = query.getLong(idColumn);
                                long duration = query.getLong(durationColumn);
                                // Resolution, MIME type, width and height are read as strings and
                                // passed to VideoItem unchanged; a missing value comes through as
                                // null.
                                String resolution = query.getString(resolutionColumn);
                                String mimeType = query.getString(mimeTypeColumn);
                                String width = query.getString(widthColumn);
                                String height = query.getString(heightColumn);
                                videos.add(new VideoItem(id, duration, path, resolution, mimeType, width, height));
                            }
                        } while (query.moveToNext());
                    }
                    } finally {
                        if (query != null) {
                            query.close();
                        }
                    }
                    Object[] array = videos.toArray(new VideoItem[0]);
                    // The result code is 0 whatever the query returned; the 24 is passed through
                    // to ResultPostRunnable, which runs on the handler's thread.
                    ApiResult result = new ApiResult(0, array);
                    handler.post(new ResultPostRunnable(liveData, result, 24));
                    return;
                }
        }
    }
}
