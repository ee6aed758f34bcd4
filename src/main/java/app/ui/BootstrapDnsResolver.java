package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.callback.TaskCallback;
import app.di.ApiResult;
import app.di.AppDependencies;
import app.media2.HandlerThreadPool;
import app.model.AppVerCommunicationSettingsV2;
import app.stamp.StampRepository;
import jp.co.renbezo.spnavi.architecture.data.network.CacheServerApis;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.RepositoryState;
import jp.co.renbezo.spnavi.architecture.data.repository.SongAvailabilityRepository;

/**
 * Work done before or after a request, with what it needs.
 *
 * Made from the application context and the app's repositories: the start-up check of the app's
 * support (request / resolve): the config server's app guarantee (the OS and app versions this
 * app is supported on, where to update, the message for unsupported devices, from when) is kept in
 * the "KyoValues" preferences, and the callback then told (onSuccess with the answer, or
 * onFailure).
 *
 * Made from the app's repositories with a kind: the worker thread (handler, workHandler) and what
 * the kind's requests use (repository: the member's data for 4, the songs' availability with the
 * pack for 1; state: the song search paging state for 1).
 *
 * Made with a callback and a result: the step after an SX room's user list arrived, which shows
 * the pairing screen connected (BackgroundTask kind 12); it runs as the callback of the room's
 * pack check (ApiTask kind 13), which the kind 1 resolver's repository keeps.
 */
public final class BootstrapDnsResolver implements Runnable, TaskCallback {
    public final Object handler;
    public final Object workHandler;
    public final Object mainHandler;
    public final Object context;
    public final Object repository;
    public final Object state;
    public final Object callback;
    public final Object result;
    public final Object fragment;
    public final int kind;
    private final AppDependencies dependencies;

    public BootstrapDnsResolver(Context context, AppDependencies dependencies) {
        this.handler = HandlerThreadPool.getHandler("Network");
        this.workHandler = handler;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = context.getApplicationContext();
        this.repository = null;
        this.state = null;
        this.callback = null;
        this.result = null;
        this.fragment = null;
        this.kind = -1;
        this.dependencies = dependencies;
    }

    public BootstrapDnsResolver(AppDependencies dependencies, int kind) {
        this.handler = HandlerThreadPool.getHandler("Network");
        this.workHandler = handler;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = dependencies.context;
        this.repository = kind == 4 ? dependencies.getRoutedRepository()
                : kind == 1 ? new SongAvailabilityRepository(dependencies.context, dependencies.getContentsServer()) : null;
        this.state = kind == 1 ? new RepositoryState(dependencies.context, dependencies.getContentsServer(), 50) : null;
        this.callback = null;
        this.result = null;
        this.fragment = null;
        this.kind = kind;
        this.dependencies = dependencies;
    }

    /** The step to run with the result a request gave (kind 0: an SX room's user list). */
    public BootstrapDnsResolver(Object callback, Object result, int kind) {
        this.handler = null;
        this.workHandler = null;
        this.mainHandler = null;
        this.context = null;
        this.repository = null;
        this.state = null;
        this.callback = callback;
        this.result = result;
        this.fragment = null;
        this.kind = kind;
        this.dependencies = null;
    }

    /** A callback for a screen (kind 6: the web portal's analysis scores). */
    public BootstrapDnsResolver(Context context, Object fragment, int kind, boolean unused) {
        this.handler = null;
        this.workHandler = null;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.repository = null;
        this.state = null;
        this.callback = null;
        this.result = null;
        this.fragment = fragment;
        this.kind = kind;
        this.dependencies = null;
    }

    @Override
    public void run() {
        if (kind == 0) {
            new BackgroundTask(this, 12).run();
        }
    }

    /**
     * kind 6: the member's analysis scores asked for by the portal arrived (ApiTask 17 stored them).
     * Otherwise the pack check (ApiTask kind 13) before this step is over, whatever its outcome: the step runs.
     */
    @Override
    public void onSuccess(Object result) {
        if (kind == 6) {
            app.media2.AndroidUtil.logDebug("ZenbelixWebFragment", "analysis scores: " + result);
            return;
        }
        run();
    }

    @Override
    public void onFailure(ApiResult error) {
        if (kind == 6) {
            app.media2.AndroidUtil.logWarning("ZenbelixWebFragment", "analysis scores failed: " + error);
            return;
        }
        run();
    }

    public void request(TaskCallback callback) {
        resolve(callback);
    }

    /** Checks the app's support on the worker thread and tells the callback on the main thread. */
    public void resolve(final TaskCallback callback) {
        ((Handler) handler).post(new Runnable() {
            @Override
            public void run() {
                final ApiResult answer = fetchAppGuarantee();
                ((Handler) mainHandler).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer.code == 0) {
                            callback.onSuccess(answer.data);
                        } else {
                            callback.onFailure(answer);
                        }
                    }
                });
            }
        });
    }

    private ApiResult fetchAppGuarantee() {
        dependencies.initNetwork();
        DispatchHolder server = dependencies.getApiRepository() == null ? null : (DispatchHolder) dependencies.getApiRepository().context;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("contents_type", String.valueOf(90));
        params.put("api_ver", "1");
        Uri url = Uri.withAppendedPath(((AppVerCommunicationSettingsV2) server.first).serverUrl, "Common/AppGuarantee");
        ApiResult answer = ((StampRepository) server.second).sendRequest(url, server.buildCommonHeaders(), 1, params,
                CacheServerApis.AppSupportResult.class);
        if (answer.code != 0) {
            return answer;
        }
        CacheServerApis.AppSupportResult body = (CacheServerApis.AppSupportResult) answer.data;
        if (body == null || body.getSupport() == null) {
            return new ApiResult(-4, null);
        }
        CacheServerApis.AppSupport support = body.getSupport();
        Date announce = null;
        try {
            announce = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(support.getAnnounceDate());
        } catch (ParseException e) {
            announce = null;
        }
        SharedPreferences prefs = ((Context) context).getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
        prefs.edit()
                .putString("SUPPORT_OS_VERSION", support.getOsVer())
                .putString("SUPPORT_APP_VERSION", support.getAppVer())
                .putString("APP_UPDATE_URL", support.getDlUrl())
                .putString("OS_UNSUPPORT_MESSAGE", support.getMessage())
                .putLong("UNSUPPORT_ANNOUNCE_DATE", announce == null ? 0L : announce.getTime())
                .apply();
        return new ApiResult(0, body);
    }
}
