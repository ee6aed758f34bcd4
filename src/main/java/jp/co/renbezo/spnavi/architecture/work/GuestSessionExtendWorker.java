/*
 * Runs a periodic background attempt to extend the guest session, and clears local session state
 * when extension is refused or does not apply. requestExtend schedules this worker as unique
 * periodic work. Each doWork run gets an ApiResult, either built locally as a CodeResult (-4 or
 * -5) or returned by SessionStore.extendSession, and then branches on its code. A zero code is
 * read as a PairingResult. The negative codes -5, -4 and -2 clear the session through
 * SessionClearer, and the pairing cases also drop the API repository listener and clear the
 * pairing. Every run returns Success, so no run asks WorkManager for a retry.
 */
package jp.co.renbezo.spnavi.architecture.work;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import android.content.Context;

import app.di.ApiResult;
import app.background.SessionStore;
import app.di.AppDependencies;

import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.PairingResult;
import jp.co.renbezo.spnavi.architecture.data.repository.SxMode;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import app.account.AccountStore;
import session.SessionClearer;
import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result.Success;

public final class GuestSessionExtendWorker extends Worker {
    /**
     * Kept from the constructor so doWork can hand it to SessionClearer.
     */
    public final Context context;

    public GuestSessionExtendWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * 延長処理開始: one attempt every 15 minutes (the shortest period WorkManager allows) under the
     * unique name "GuestSessionExtend", the first after delayMinutes, only with a network.
     * Replaces any pending request of that name (ActivityTracker's one-shot "pause request" too).
     */
    public static void requestExtend(Context context, long delayMinutes) {
        AndroidUtil.logVerbose("GuestSessionExtendWorker", "start request");
        // Each run waits for a connected network, because the extension goes through a server
        // call.
        androidx.work.Constraints constraints = new androidx.work.Constraints.Builder()
                .setRequiredNetworkType(androidx.work.NetworkType.CONNECTED).build();
        androidx.work.PeriodicWorkRequest request = new androidx.work.PeriodicWorkRequest.Builder(
                GuestSessionExtendWorker.class, 15L, java.util.concurrent.TimeUnit.MINUTES)
                .setInitialDelay(delayMinutes, java.util.concurrent.TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag("GuestSessionExtend")
                .build();
        // REPLACE resets the schedule on every call. For example, requestExtend(context, 5) puts
        // the next attempt about 5 minutes away and then one every 15 minutes, however much of the
        // old period had passed.
        androidx.work.WorkManager.getInstance(context).enqueueUniquePeriodicWork("GuestSessionExtend",
                androidx.work.ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    @Override
    public final Success doWork() {

        AndroidUtil.logVerbose("GuestSessionExtendWorker", "doWork");

        final ApiResult apiResult;

        // Dependencies are read from the static SpnaviApplication.repositories on every run, so
        // the worker keeps no state between runs.
        AppDependencies repositoryManager = SpnaviApplication.repositories;
        final AccountStore accountStore = repositoryManager.getAccountStore();
        final NaviSessionRepository routedRepository = repositoryManager.getRoutedRepository();
        final SessionStore authRepository = repositoryManager.getAuthRepository();

        // -4: Zenbelix user, -5: incompatible mode
        if (routedRepository.loadUserData() != null) {
            apiResult = new CodeResult(-4, null);
        } else if (accountStore.getMode() != SxMode.Normal) {
            apiResult = new CodeResult(-5, null);
        } else {
            apiResult = authRepository.extendSession(routedRepository.loadUserData());
        }

        final Context context = this.context;
        // When the code is 0, data is expected to hold a PairingResult, and any other type would
        // make the cast throw.
        if (apiResult.code == 0) {
            PairingResult pairingResult = (PairingResult) apiResult.data;
            // A null result is only logged, and the session is left as it is.
            if (pairingResult == null) {
                AndroidUtil.logInfo("GuestSessionExtendWorker", "Extend Session: null");
            } else {
                switch (pairingResult) {
                    case Success:
                        AndroidUtil.logInfo("GuestSessionExtendWorker", "Extend Session: Success");
                        break;
                    case NoPairing:
                        AndroidUtil.logInfo("GuestSessionExtendWorker", "Extend Session: Failed(No Pairing: API return)");
                        // The local session is cleared first, then fresh dependencies are fetched
                        // to detach the API listener and clear the pairing for the current user
                        // data.
                        SessionClearer.getInstance(context).clear();

                        AppDependencies repositoryManager2 = SpnaviApplication.repositories;
                        SessionStore authRepository2 = repositoryManager2.getAuthRepository();
                        NaviSessionRepository routedRepository2 = repositoryManager2.getRoutedRepository();
                        NaviSessionRepository apiRepository = repositoryManager2.getApiRepository();
                        HandlerThreadPool.getHandler("Network");
                        apiRepository.listener = null;
                        authRepository2.clearPairing(routedRepository2.loadUserData());
                        break;
                    // A server-side failure only logs, and the next period tries again with the
                    // session untouched.
                    case Failed:
                        AndroidUtil.logInfo("GuestSessionExtendWorker", "Extend Session: Failed(API return)");
                        break;
                    default:
                        break;
                }
            }
        } else {
            if (apiResult instanceof CodeResult) {
                // -5 and -4 come from the local checks above. -2 is never built here, so it comes
                // from the extendSession result.
                switch (apiResult.code) {
                    case -5:
                        AndroidUtil.logInfo("GuestSessionExtendWorker", "Extend Session: Failed(Incompatible Mode: InnerStatus)");
                        SessionClearer.getInstance(context).clear();
                        break;
                    case -4:
                        AndroidUtil.logInfo("GuestSessionExtendWorker", "Extend Session: Failed(Zenbelix User: InnerStatus)");
                        SessionClearer.getInstance(context).clear();
                        break;
                    case -2:
                        AndroidUtil.logInfo("GuestSessionExtendWorker", "Extend Session: Failed(No Pairing: InnerStatus)");
                        SessionClearer.getInstance(context).clear();

                        // Same cleanup as the NoPairing case, so either source of "no pairing"
                        // leaves the same state.
                        AppDependencies repositoryManager3 = SpnaviApplication.repositories;
                        SessionStore authRepository3 = repositoryManager3.getAuthRepository();
                        NaviSessionRepository routedRepository3 = repositoryManager3.getRoutedRepository();
                        NaviSessionRepository apiRepository2 = repositoryManager3.getApiRepository();
                        HandlerThreadPool.getHandler("Network");
                        apiRepository2.listener = null;
                        authRepository3.clearPairing(routedRepository3.loadUserData());
                        break;
                    // Any other code is logged without clearing anything.
                    default:
                        AndroidUtil.logInfo("GuestSessionExtendWorker", "Extend Session: Failed");
                        break;
                }
            } else if (apiResult instanceof ApiResult) {
                // A result that is not a CodeResult is reported by its HTTP status.
                AndroidUtil.logInfo("GuestSessionExtendWorker", "Extend Session: HTTP Status Code:" + ((ApiResult) apiResult).httpStatus);
            } else {
                AndroidUtil.logInfo("GuestSessionExtendWorker", "Extend Session: " + apiResult.getClass().getName());
            }
        }
        // Success with empty output regardless of the outcome.
        return new Success(Data.EMPTY);
    }
}
