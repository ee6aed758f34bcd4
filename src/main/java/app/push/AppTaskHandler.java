package app.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.Task;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.network.CacheServerApis;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ReserveResult;

import app.callback.TaskCallback;
import app.campaign.CampaignManager;
import app.campaign.DeviceModel;
import app.campaign.ZenbelixMovieEntry;
import app.campaign.ZenbelixMovieType;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import app.di.ApiResult;
import app.di.AppDependencies;
import app.dialog2.AppDialogFragment;
import app.dispatch.ApiTask;
import app.dialog.ErrorDialogs;
import app.media2.HandlerThreadPool;
import app.model.HttpResult;
import app.parser.ApiUtils;
import kotlin.jvm.internal.Intrinsics;
import app.tasks.CommanderHolder;
import app.tasks.ZenbelixTask;
import app.ui.BaseFragment;
import app.zenbelix.ZenbelixWebFragment;

public final class AppTaskHandler implements TaskCallback {

    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public AppTaskHandler() {
    }

    public AppTaskHandler(int variant) {

        if (variant != 3) {
            if (variant != 4) {
                if (variant != 6) {

                    Object obj = new ArrayDeque();

                    first = null;
                    second = null;
                    third = null;
                    fourth = obj;
                } else {
                    first = new androidx.core.util.Pools.SimplePool(10);
                    second = new SimpleArrayMap();
                    third = new ArrayList();
                    fourth = new HashSet();
                }
            } else {
                /* Subtitle-decoder buffers of a media library (variant 4 is only built by that decoder, which is not in the build).
                first = new ParsableByteArray();
                second = new ParsableByteArray();
                third = new CueBuilder();
                */
            }
        } else {
            this.first = new ArrayMap();
            this.second = new SparseArray();
            this.third = new LongSparseArray();
            this.fourth = new ArrayMap();
        }
    }

    public AppTaskHandler(Object firstObj, Object seconObj, Object thirdObj, Object fourthObj) {
        first = firstObj;
        second = seconObj;
        third = thirdObj;
        fourth = fourthObj;
    }

    public AppTaskHandler(AppDependencies dependencies, int variant) {
        if (variant != 10) {
            if (variant != 11) {
                Intrinsics.checkNotNullParameter(dependencies, "repositories");
                this.first = HandlerThreadPool.getHandler("Network");
                this.second = dependencies.getSessionRepositoryCache();
                this.third = dependencies.getRoutedRepository();
                this.fourth = dependencies.getAuthRepository();
            } else {
                Intrinsics.checkNotNullParameter(dependencies, "repositories");
                this.first = dependencies.getAuthRepository();
                this.second = dependencies.getSessionRepository();
                this.third = dependencies.getRoutedRepository();
                this.fourth = HandlerThreadPool.getHandler("Network");
            }
        } else {
            Intrinsics.checkNotNullParameter(dependencies, "repositories");
            this.first = HandlerThreadPool.getHandler("Network");
            NaviSessionRepository naviSessionRepository = dependencies.getRoutedRepository();
            this.second = naviSessionRepository;
            this.third = dependencies.getAuthRepository();
            CommanderHolder commanderHolder = new CommanderHolder(this);
            ArrayList arrayList = (ArrayList) naviSessionRepository.listeners;
            if (!arrayList.contains(commanderHolder)) {
                arrayList.add(commanderHolder);
            }
            this.fourth = new ArrayList();
        }
    }

    public static AppTaskHandler instance;

    public static synchronized AppTaskHandler getInstance() {
        if(instance == null) instance = new AppTaskHandler(0);
        return instance;
    }

    /* Subtitle / crash-report / component-runtime internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    public OperatingSystemInfo buildResult() {
        String missingProperty = "";
        if (((Integer) this.third) == null) {
            missingProperty = " platform";
        }
        if (((String) this.first) == null) {
            missingProperty = missingProperty.concat(" version");
        }
        if (((String) this.fourth) == null) {
            missingProperty = ApiUtils.joinStrings(missingProperty, " buildVersion");
        }
        if (((Boolean) this.second) == null) {
            missingProperty = ApiUtils.joinStrings(missingProperty, " jailbroken");
        }
        if (missingProperty.isEmpty()) {
            return new OperatingSystemInfo((String) this.first, (String) this.fourth, ((Integer) this.third), ((Boolean) this.second));
        }
        throw new IllegalStateException("Missing required properties:".concat(missingProperty));
    }
    */

    // Depth-first topological sort that fails on cycles.
    public void visitDependencies(Object provider, ArrayList arrayList, HashSet hashSet) {
        ArrayList arrayList2;
        if (arrayList.contains(provider)) {
            return;
        }
        if (hashSet.contains(provider)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        hashSet.add(provider);
        SimpleArrayMap graph = (SimpleArrayMap) this.second;
        arrayList2 = (ArrayList) graph.getOrDefault(provider, null);
        if (arrayList2 != null) {
            int size = arrayList2.size();
            for (int i = 0; i < size; i++) {
                visitDependencies(arrayList2.get(i), arrayList, hashSet);
            }
        }
        hashSet.remove(provider);
        arrayList.add(provider);
    }

    // (library callback)
    public void onEvent(String str, Bundle bundle) {
        CountDownLatch countDownLatch = (CountDownLatch) this.fourth;
        if(countDownLatch == null) return;
        if("_ae".equals(str)) countDownLatch.countDown();
    }

    @Override
    public void onFailure(ApiResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        BaseFragment fragment = (ZenbelixWebFragment) this.second;
        fragment.dismissDialog("Send");
        AppDialogFragment dialog = ErrorDialogs.create((Context) first, result);
        if(dialog != null) fragment.showDialog("error", dialog);
    }

    public boolean hasNetworkStatePermission(Context context) {
        if (this.third == null) {
            this.third = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0);
        }
        if (!(Boolean) this.third && Log.isLoggable("FirebaseInstanceId", Log.DEBUG)) {
            Log.d("FirebaseInstanceId", "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        return ((Boolean) this.third).booleanValue();
    }

    // Decodes PGS subtitle segments into bitmap cues.
    /* Subtitle / crash-report / component-runtime internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public void parse(byte[] data, int offset, int length, OutputOptions outputOptions, Consumer output) {
        ParsableByteArray buffer = (ParsableByteArray) first;
        buffer.reset(offset + length, data);
        buffer.setPosition(offset);
        // 0x78 is the zlib header byte of compressed segment data.
        if(buffer.bytesLeft() > 0 && (buffer.data[buffer.position] & 0xFF) == 0x78) {
            if(this.fourth == null) this.fourth = new Inflater();
            Inflater inflater = (Inflater) this.fourth;
            int sdkInt = Util.SDK_INT;
            if(buffer.bytesLeft() > 0) {
                ParsableByteArray inflatedBuffer = (ParsableByteArray) this.second;
                if(inflatedBuffer.data.length < buffer.bytesLeft()) inflatedBuffer.ensureCapacity(buffer.bytesLeft() * 2);
                if (inflater == null) inflater = new Inflater();
                inflater.setInput(buffer.data, buffer.position, buffer.bytesLeft());
                int inflatedOutputOffset = 0;
                try {
                    while (true) {
                        byte[] inflatedData = inflatedBuffer.data;
                        inflatedOutputOffset += inflater.inflate(inflatedData, inflatedOutputOffset, inflatedData.length - inflatedOutputOffset);
                        if (inflater.finished()) {
                            inflatedBuffer.setLimit(inflatedOutputOffset);
                            buffer.reset(inflatedBuffer.limit, inflatedBuffer.data);
                            break;
                        } else if (inflater.needsDictionary() || inflater.needsInput()) {
                            break;
                        } else if (inflatedOutputOffset == inflatedBuffer.data.length) {
                            inflatedBuffer.ensureCapacity(inflatedBuffer.data.length * 2);
                        }
                    }
                } catch (DataFormatException e) {
                } finally {
                    inflater.reset();
                }
            }
        }
        CueBuilder cueBuilder = (CueBuilder) this.third;
        cueBuilder.planeWidth = 0;
        cueBuilder.planeHeight = 0;
        cueBuilder.bitmapX = 0;
        cueBuilder.bitmapY = 0;
        cueBuilder.bitmapWidth = 0;
        cueBuilder.bitmapHeight = 0;
        ParsableByteArray bitmapData = cueBuilder.bitmapData;
        bitmapData.reset(0);
        cueBuilder.colorsSet = false;
        ArrayList arrayList = new ArrayList();
        while (buffer.bytesLeft() >= 3) {
            int bufferLimit = buffer.limit;
            int sectionType = buffer.readUnsignedByte();
            int sectionLength = buffer.readUnsignedShort();
            int sectionEnd = buffer.position + sectionLength;
            Cue cue = null;
            if (sectionEnd > bufferLimit) {
                buffer.setPosition(bufferLimit);
            } else {
                int[] colors = cueBuilder.colors;
                if (sectionType != 128) {
                    switch (sectionType) {
                        case 20:
                            if (sectionLength % 5 != 2) {
                                break;
                            }
                            int entryCount = sectionLength / 5;
                            buffer.skipBytes(2);
                            Arrays.fill(colors, 0);
                            for (int entry = 0; entry < entryCount; entry++) {
                                int index = buffer.readUnsignedByte();
                                int y = buffer.readUnsignedByte();
                                int cr = buffer.readUnsignedByte();
                                int cb = buffer.readUnsignedByte();
                                int alpha = buffer.readUnsignedByte();
                                double luma = y;
                                double crOffset = cr - 128;
                                double cbOffset = cb - 128;
                                int argb = (alpha << 24) | (Util.constrainValue((int) ((1.402 * crOffset) + luma), 0, 255) << 16) | (Util.constrainValue((int) ((luma - (0.34414 * cbOffset)) - (crOffset * 0.71414)), 0, 255) << 8);
                                colors[index] = Util.constrainValue((int) ((cbOffset * 1.772) + luma), 0, 255) | argb;
                            }
                            cueBuilder.colorsSet = true;
                            break;
                        case 21:
                            if (sectionLength < 4) {
                                break;
                            }
                            buffer.skipBytes(3);
                            int remaining = sectionLength - 4;
                            if ((buffer.readUnsignedByte() & 128) != 0) {
                                if (remaining < 7) {
                                    break;
                                }
                                int totalLength = buffer.readUnsignedInt24();
                                if (totalLength < 4) {
                                    break;
                                }
                                cueBuilder.bitmapWidth = buffer.readUnsignedShort();
                                cueBuilder.bitmapHeight = buffer.readUnsignedShort();
                                bitmapData.reset(totalLength - 4);
                                remaining = sectionLength - 11;
                            }
                            int dataPosition = bitmapData.position;
                            int dataLimit = bitmapData.limit;
                            if (dataPosition < dataLimit && remaining > 0) {
                                int min = Math.min(remaining, dataLimit - dataPosition);
                                buffer.readBytes(bitmapData.data, dataPosition, min);
                                bitmapData.setPosition(dataPosition + min);
                            }
                            break;
                        case 22:
                            if (sectionLength < 19) {
                                break;
                            }
                            cueBuilder.planeWidth = buffer.readUnsignedShort();
                            cueBuilder.planeHeight = buffer.readUnsignedShort();
                            buffer.skipBytes(11);
                            cueBuilder.bitmapX = buffer.readUnsignedShort();
                            cueBuilder.bitmapY = buffer.readUnsignedShort();
                            break;
                    }
                } else {
                    if (cueBuilder.planeWidth != 0 && cueBuilder.planeHeight != 0 && cueBuilder.bitmapWidth != 0 && cueBuilder.bitmapHeight != 0) {
                        int dataLength = bitmapData.limit;
                        if (dataLength != 0 && bitmapData.position == dataLength && cueBuilder.colorsSet) {
                            bitmapData.setPosition(0);
                            int pixelCount = cueBuilder.bitmapWidth * cueBuilder.bitmapHeight;
                            int[] pixels = new int[pixelCount];
                            int pixelIndex = 0;
                            // Run-length decoding of palette indices.
                            while (pixelIndex < pixelCount) {
                                int colorIndex = bitmapData.readUnsignedByte();
                                if (colorIndex != 0) {
                                    int next = pixelIndex + 1;
                                    pixels[pixelIndex] = colors[colorIndex];
                                    pixelIndex = next;
                                } else {
                                    int switchBits = bitmapData.readUnsignedByte();
                                    if (switchBits != 0) {
                                        int runLength = (switchBits & 64) == 0 ? switchBits & 63 : ((switchBits & 63) << 8) | bitmapData.readUnsignedByte();
                                        int runColor = (switchBits & 128) == 0 ? colors[0] : colors[bitmapData.readUnsignedByte()];
                                        int runEnd = Math.min(runLength + pixelIndex, pixelCount);
                                        Arrays.fill(pixels, pixelIndex, runEnd, runColor);
                                        pixelIndex = runEnd;
                                    }
                                }
                            }
                            Bitmap createBitmap = Bitmap.createBitmap(pixels, cueBuilder.bitmapWidth, cueBuilder.bitmapHeight, Bitmap.Config.ARGB_8888);
                            float bitmapX = cueBuilder.bitmapX;
                            float planeWidth = cueBuilder.planeWidth;
                            float bitmapY = cueBuilder.bitmapY;
                            float planeHeight = cueBuilder.planeHeight;
                            cue = new Cue(null, null, null, createBitmap, bitmapY / planeHeight, 0, 0, bitmapX / planeWidth, 0, Integer.MIN_VALUE, -3.4028235E38f, cueBuilder.bitmapWidth / planeWidth, cueBuilder.bitmapHeight / planeHeight, false, -16777216, Integer.MIN_VALUE, 0.0f);
                        }
                    }
                    cueBuilder.planeWidth = 0;
                    cueBuilder.planeHeight = 0;
                    cueBuilder.bitmapX = 0;
                    cueBuilder.bitmapY = 0;
                    cueBuilder.bitmapWidth = 0;
                    cueBuilder.bitmapHeight = 0;
                    bitmapData.reset(0);
                    cueBuilder.colorsSet = false;
                }
                buffer.setPosition(sectionEnd);
            }
            if (cue != null) {
                arrayList.add(cue);
            }
        }
        output.accept(new CuesWithTiming(arrayList, -9223372036854775807L, -9223372036854775807L));
    }
    */

    /* Subtitle / crash-report / component-runtime internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public Object get() {
        return new WorkInitializer((Executor) ((Provider) first).get(), (EventStore) ((Provider) second).get(), (WorkScheduler) ((Provider) third).get(), (SynchronizationGuard) ((Provider) fourth).get());
    }
    */

    /* Subtitle / crash-report / component-runtime internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public void logCrashEvent(Bundle bundle) {
        Object obj = this.third;
        synchronized (obj) {
            Logger logger = Logger.DEFAULT;
            logger.debug("Logging Crashlytics event to Firebase", null);
            this.fourth = new CountDownLatch(1);
            CallbackWrapper eventLogger = (CallbackWrapper) this.first;
            eventLogger.logCrashEvent(bundle);
            logger.debug("Awaiting app exception callback from FA...", null);
            try {
                if(((CountDownLatch) this.fourth).await(500, (TimeUnit)this.second)) {
                    logger.debug("App exception callback received from FA listener.", null);
                }
                else logger.debug("Timeout exceeded while awaiting app exception callback from FA listener.", null);
            }
            catch(InterruptedException unused) {
                if(Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                    Log.d("FirebaseCrashlytics", "Interrupted while awaiting app exception callback from FA listener.", null);
                }
            }
            this.fourth = null;
        }
    }
    */

    // (library callback)
    public int getCueReplacementBehavior() {
        return 2;
    }

    public boolean hasWakeLockPermission(Context context) {
        if (this.second == null) {
            this.second = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0);
        }
        if (!(Boolean) this.second && Log.isLoggable("FirebaseInstanceId", Log.DEBUG)) {
            Log.d("FirebaseInstanceId", "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        return ((Boolean) this.second).booleanValue();
    }

    public void postCallback(TaskCallback taskCallback) {
        Looper looper = Looper.myLooper();
        Intrinsics.checkNotNull(looper);
        android.os.Handler handler = new android.os.Handler(looper);
        ((Handler) this.first).post(new ApiTask(this, handler, taskCallback, 18));
    }

    public void register(String username, String password, String js_id, String js_sysid, String nickname, String navi_id, String age, String sex_dv, TaskCallback taskCallback) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(js_id, "js_id");
        Intrinsics.checkNotNullParameter(js_sysid, "js_sysid");
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(navi_id, "navi_id");
        Intrinsics.checkNotNullParameter(age, "age");
        Intrinsics.checkNotNullParameter(sex_dv, "sex_dv");
        Looper looper = Looper.myLooper();
        Intrinsics.checkNotNull(looper);
        Handler handler = new Handler(looper);
        ((Handler) this.first).post(new ZenbelixTask(this, username, password, js_id, js_sysid, nickname, navi_id, age, sex_dv, handler, taskCallback));
    }

    /* Subtitle / crash-report / component-runtime internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    public Task runAndChain(Callable callable) {
        Task task;
        Object obj = this.third;
        synchronized (obj) {
            Task chained = ((Task) this.second).continueWith((ExecutorService) this.first, new TransferCallbacks(callable, 6));
            VoidContinuation continuation = new VoidContinuation();
            this.second = chained.continueWith((ExecutorService) this.first, continuation);
            task = chained;
        }
        return task;
    }
    */

    /* Subtitle / crash-report / component-runtime internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    public Task runAndChainTask(Callable callable) {
        Task task;
        Object obj = this.third;
        synchronized (obj) {
            task = ((Task) this.second).continueWithTask((ExecutorService) this.first, new TransferCallbacks(callable, 6));
            VoidContinuation continuation = new VoidContinuation();
            this.second = task.continueWith((ExecutorService) this.first, continuation);
        }
        return task;
    }
    */

    public ApiResult fetchFunctionSetting() {
        HttpResult apiResult;
        apiResult = ((DispatchHolder) this.first).fetchConfig(new String[]{"FunctionSetting"});

        if(apiResult.code == 0) {
            CacheServerApis.ConfigResult configResult = (CacheServerApis.ConfigResult) apiResult.data;
            if(configResult == null) {
                return new HttpResult(-4, 200, new NullPointerException());
            }
            for(CacheServerApis.Config config : configResult.getConfigs()) {
                if(Intrinsics.areEqual(config.getKey(), "FunctionSetting")) {
                    try {
                        JSONObject jSONObject = new JSONObject(config.getValue());
                        int voiceSearch = jSONObject.getInt("voice_search");
                        if(voiceSearch == 0) {
                            this.second = Boolean.TRUE;
                            this.third = Integer.MAX_VALUE;
                        }
                        else if(voiceSearch > 0) {
                            this.second = Boolean.TRUE;
                            this.third = voiceSearch;
                        }
                        else {
                            this.second = Boolean.FALSE;
                            this.third = 0;
                        }
                        this.fourth = jSONObject.getInt("zenbelix_web_version");
                    } catch(JSONException th) {
                        return new HttpResult(-4, 200, th);
                    }
                    return new ApiResult(0, Boolean.TRUE);
                }
            }
            return new HttpResult(-4, 200, new NullPointerException());
        }
        else {
            return new HttpResult(-3, apiResult.statusCode, null);
        }
    }

    @Override
    public void onSuccess(Object o) {
        Intrinsics.checkNotNullParameter((ReserveResult) o, "data");
        Context context = (Context) this.first;
        Toast.makeText(context, context.getString(R.string.toast_reserved_header), Toast.LENGTH_LONG).show();
        ((ZenbelixWebFragment) this.second).dismissDialog("Send");
        CampaignManager.instance.dispatchEvent(context, new ZenbelixMovieEntry((DeviceModel) this.third, (ZenbelixMovieType) this.fourth));
    }

    /* Subtitle / crash-report / component-runtime internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public Task then(Object obj) {
        AppSettings settings = (AppSettings) obj;
        try {
            AutoConfigurator.configure((AutoConfigurator) this.fourth, settings, (String) this.first, (SettingsSource) this.second, (Executor) this.third);
            return null;
        } catch (Exception e4) {
            Log.e("FirebaseCrashlytics", "Error performing auto configuration.", e4);
            throw e4;
        }

    }
    */
}
