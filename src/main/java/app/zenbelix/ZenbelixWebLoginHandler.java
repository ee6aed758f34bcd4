/*
 * Handles requests from a ZenbelixWebView on behalf of a MovieSearchFragment: it hands the page
 * the stored login name and password, accepts new login data, starts reservations, opens artist
 * search or song detail screens, reports app and device info, and acts on status codes. Login data
 * from either onUpdateLoginInfo or onLoginInfo goes through startLogin, which ends by clearing the
 * page's login, showing an error dialog or registering through the fragment's searchRepository.
 * Both menu callbacks turn the screen type into a tab id, notify the parent fragment, and then
 * push a new screen that slides in from the right.
 */
package app.zenbelix;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.NetworkDispatcher;
import app.api.RoomManager;
import app.api.SongNavTask;
import app.bridge.ZenbelixEventListener;
import app.bridge.ZenbelixPageListener;
import app.bridge.ZenbelixScreenType;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dispatch.ApiTask;
import app.di.AppDependencies;
import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;
import app.parser.ItemListHolder;
import app.push.AppTaskHandler;
import app.sort.ArtistSortOrder;
import app.stamp.StampRepository;
import app.ui.BootstrapDnsResolver;
import app.ui.SongSearchResultFragment;
import app.ui.SongDetailFragment;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.AuthInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import java.net.URLEncoder;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class ZenbelixWebLoginHandler implements ZenbelixPageListener, ZenbelixEventListener {
    public final MovieSearchFragment fragment;

    public ZenbelixWebLoginHandler(MovieSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageLoaded(ZenbelixWebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Runs for any URL: marks the fragment as failed and shows errorLayout when it is set.
        fragment.hasError = true;
        View errorView = fragment.errorLayout;
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestLoginInfo(ZenbelixWebView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        AppTaskHandler loginMgr = fragment.searchRepository;
        // A missing repository or no saved user both send empty credentials to the page.
        ZenbelixData data = loginMgr != null ? ((NaviSessionRepository) loginMgr.second).loadUserData() : null;
        if (data == null) {
            view.setZenbelixLoginInfo("", "");
        } else {
            AuthInfo login = data.loginData;
            view.setZenbelixLoginInfo(login.name, login.pwd);
        }
    }

    @Override
    public void onUpdateLoginInfo(ZenbelixWebView view, String loginName, String password, String joysoundId, String nickname, String naviId, String host, String gender, String timestamp) {
        Intrinsics.checkNotNullParameter(view, "view");
        startLogin(loginName, password, joysoundId, nickname, naviId, host, gender, timestamp);
    }

    @Override
    public void onRequestSchedule(ZenbelixWebView view, String songId, String naviId, String slc, String[] times, String songTitle, String act, String mhz, Date scheduleStart, Date scheduleEnd) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (songId == null) {
            return;
        }
        if (naviId == null) {
            return;
        }
        if (slc == null) {
            return;
        }
        if (times == null) {
            return;
        }
        if (songTitle == null) {
            return;
        }
        if (act == null) {
            return;
        }
        if (mhz == null) {
            return;
        }
        if (scheduleStart == null) {
            return;
        }
        if (scheduleEnd == null) {
            return;
        }
        if (Intrinsics.areEqual(songId, "0")) {
            return;
        }
    }

    @Override
    public void onReserve(ZenbelixWebView view, String houseId, String naviId, String slc, String title, String act, String mhz, String mode, ZenbelixScreenType view2) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Any null among the seven strings drops the request silently; view2 may be null and is
        // passed on unchanged.
        if (houseId == null) {
            return;
        }
        if (naviId == null) {
            return;
        }
        if (slc == null) {
            return;
        }
        if (title == null) {
            return;
        }
        if (act == null) {
            return;
        }
        if (mhz == null) {
            return;
        }
        if (mode == null) {
            return;
        }
        fragment.startReservation(houseId, naviId, slc, title, act, mhz, mode, view2);
    }

    @Override
    public void onOpenMenu(ZenbelixWebView view, String songId, String query, ZenbelixScreenType functionId) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (songId == null) {
            return;
        }
        if (query == null) {
            return;
        }
        int trackId;
        int tabId;
        try {
            // A non-numeric songId returns before the parent is notified or any screen is pushed.
            trackId = Integer.parseInt(songId);
        } catch (NumberFormatException e) {
            return;
        }

        // functionId must not be null. Ordinals 0 to 4 give tabs 6, 7, 8, 9 and 24, ordinal 6
        // gives 30, and ordinal 5 or any later one falls back to 1.
        switch (functionId.ordinal()) {
            case 0: tabId = 6; break;
            case 1: tabId = 7; break;
            case 2: tabId = 8; break;
            case 3: tabId = 9; break;
            case 4: tabId = 24; break;
            case 6: tabId = 30; break;
            default: tabId = 1; break;
        }
        fragment.notifyParent(tabId);

        // The parsed id and the query build the artist search screen pushed below.
        SongSearchResultFragment detail =
                SongSearchResultFragment.DEFAULT_SPEC.searchArtistById(trackId, query);

        fragment.pushWithAnimation(null, detail, R.anim.enter_right, R.anim.exit_left, R.anim.none);
    }

    @Override
    public void onSelectMenu(ZenbelixWebView view, String songId, String keyText, ZenbelixScreenType functionId) {
        // Without a context the mode lookup below cannot run, so the call ends early.
        Context ctx = fragment.getContext();
        if (ctx == null) {
            return;
        }
        if (songId == null) {
            return;
        }
        int numberSlc;
        try {
            numberSlc = Integer.parseInt(songId);
        } catch (NumberFormatException e) {
            return;
        }

        int tabId;
        // Same tab mapping as onOpenMenu.
        switch (functionId.ordinal()) {
            case 0: tabId = 6; break;
            case 1: tabId = 7; break;
            case 2: tabId = 8; break;
            case 3: tabId = 9; break;
            case 4: tabId = 24; break;
            case 6: tabId = 30; break;
            default: tabId = 1; break;
        }
        fragment.notifyParent(tabId);

        Integer key = null;
        // A missing or unparsable keyText leaves key null, which selects the tag-based detail
        // screen rather than failing.
        if (keyText != null) {
            try {
                key = Integer.parseInt(keyText);
            } catch (NumberFormatException e) {
            }
        }
        AppMode mode = RoomManager.instance.getMode(ctx);
        int modeIndex;
        if (mode == null) {
            modeIndex = -1;
        } else {
            // Shifts ordinals by one so null becomes -1: the first mode gives 1 and the second
            // gives 2; any other value, null included, does nothing.
            modeIndex = mode.ordinal() + 1;
        }
        if (modeIndex != 1) {
            if (modeIndex == 2) {
                // Second mode: a progress dialog is shown first, then SongNavTask is posted to the
                // handler named Network with a SearchResultCallback that holds the dialog, id,
                // key, fragment and context.
                ProgressDialogFragment progress = ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network);
                progress.show(fragment.getChildFragmentManager(), "ProgressConvert");
                SearchResultCallback listener = new SearchResultCallback(progress, numberSlc, key, fragment, ctx, 0);

                ItemListHolder apiClient = NetworkDispatcher.apiClient;
                // Bound to the calling thread's looper and handed to the task together with the
                // listener.
                Handler handler = new Handler(Looper.myLooper());
                HandlerThreadPool.getHandler("Network").post(new SongNavTask(ctx, numberSlc, handler, listener));
            }
        } else if (key == null) {
            // First mode: opens song detail directly, by tag when no key was given and with the
            // parsed key otherwise.
            SongDetailFragment detail =
                    SongDetailFragment.newInstanceWithTag(numberSlc, "");
            fragment.pushWithAnimation(null, detail, R.anim.enter_right, R.anim.exit_left, R.anim.none);
        } else {
            SongDetailFragment detail =
                    SongDetailFragment.newInstanceWithKey(numberSlc, key);
            fragment.pushWithAnimation(null, detail, R.anim.enter_right, R.anim.exit_left, R.anim.none);
        }
    }

    /**
     * Shared path for both login callbacks. Any null argument clears the page's login and stops;
     * an empty name or password posts a StampRepository callback instead of registering; an empty
     * naviId, host, gender or timestamp clears the login and shows a logout error dialog;
     * otherwise all eight values go to register.
     */
    public void startLogin(String loginName, String password, String joysoundId, String nickname, String naviId, String host, String gender, String timestamp) {
        if (loginName == null) {
            ZenbelixWebView webView = fragment.webView;
            if (webView != null) {
                webView.setZenbelixLoginInfo("", "");
            }
            return;
        }
        if (password == null) {
            ZenbelixWebView webView = fragment.webView;
            if (webView != null) {
                webView.setZenbelixLoginInfo("", "");
            }
            return;
        }
        if (joysoundId == null) {
            ZenbelixWebView webView = fragment.webView;
            if (webView != null) {
                webView.setZenbelixLoginInfo("", "");
            }
            return;
        }

        if (nickname == null) {
            ZenbelixWebView webView = fragment.webView;
            if (webView != null) {
                webView.setZenbelixLoginInfo("", "");
            }
            return;
        }
        if (naviId == null) {
            ZenbelixWebView webView = fragment.webView;
            if (webView != null) {
                webView.setZenbelixLoginInfo("", "");
            }
            return;
        }

        if (host == null) {
            ZenbelixWebView webView = fragment.webView;
            if (webView != null) {
                webView.setZenbelixLoginInfo("", "");
            }
            return;
        }
        if (gender == null) {
            ZenbelixWebView webView = fragment.webView;
            if (webView != null) {
                webView.setZenbelixLoginInfo("", "");
            }
            return;
        }
        if (timestamp == null) {
            ZenbelixWebView webView = fragment.webView;
            if (webView != null) {
                webView.setZenbelixLoginInfo("", "");
            }
            return;
        }
        // Saved before the emptiness checks, so even empty strings end up in lastQuery and
        // lastKind.
        fragment.lastQuery = loginName;
        fragment.lastKind = password;
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
            AppTaskHandler loginMgr = fragment.searchRepository;
            if (loginMgr != null) {
                loginMgr.postCallback(new StampRepository(14));
            }
            return;
        }
        // joysoundId and nickname are never checked for emptiness, so empty ones still reach
        // register.
        if (TextUtils.isEmpty(naviId) || TextUtils.isEmpty(host) || TextUtils.isEmpty(gender)
                || TextUtils.isEmpty(timestamp)) {
            // Incomplete account data: clear the login and tell the user.
            ZenbelixWebView webView = fragment.webView;
            if (webView != null) {
                webView.setZenbelixLoginInfo("", "");
            }
            Context ctx3 = fragment.getContext();
            Intrinsics.checkNotNull(ctx3);
            DialogFragment dialog2 = AppDialogFragment.newMessageDialog("ログインエラー", "データ異常のためログアウトします", ctx3.getString(R.string.close));
            FragmentManager mgr = fragment.getFragmentManager();
            // Throws if the fragment is no longer attached to a fragment manager.
            Intrinsics.checkNotNull(mgr);
            dialog2.show(mgr, "login error");

            return;
        }
        AppTaskHandler loginMgr = fragment.searchRepository;

        // Without a repository nothing is registered.
        if (loginMgr != null) {
            loginMgr.register(loginName, password, joysoundId, nickname, naviId, host, gender, timestamp, new ArtistSortOrder(15));
        }
    }

    @Override
    public void onLoginInfo(ZenbelixWebView view, String loginName, String password, String joysoundId, String nickname, String naviId, String host, String gender, String timestamp) {
        Intrinsics.checkNotNullParameter(view, "view");
        startLogin(loginName, password, joysoundId, nickname, naviId, host, gender, timestamp);
    }

    @Override
    public void onRequestApplicationInfo(ZenbelixWebView view) {
        // Wrapping the whole body lets the checked exception that URLEncoder.encode declares
        // escape through sneakyThrow without a throws clause; any throwable is rethrown unchanged.
        try {
            Intrinsics.checkNotNullParameter(view, "view");
            String appVer = AndroidUtil.getAppVersion(fragment.getContext());
            Intrinsics.checkNotNullExpressionValue(appVer, "getVersionString(context)");
            String uuid = AndroidUtil.getOrCreateUuid(fragment.getContext());
            Intrinsics.checkNotNullExpressionValue(uuid, "getUuid(context)");
            String androidVer = Build.VERSION.RELEASE;
            Intrinsics.checkNotNullExpressionValue(androidVer, "getOsVer()");
            // Device model and operator name are URL-encoded as UTF-8 before going to the page;
            // the version strings and uuid are sent as they are.
            String deviceName = URLEncoder.encode(Build.MODEL, "UTF-8");
            String deviceNameOrEmpty = deviceName == null ? "" : deviceName;

            String mobileCarrier2 = URLEncoder.encode(AndroidUtil.getNetworkOperatorName2(fragment.getContext()), "UTF-8");
            view.setApplicationInfo(appVer, uuid, androidVer, deviceNameOrEmpty, mobileCarrier2 == null ? "" : mobileCarrier2);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onSetStatus(ZenbelixWebView view, int status) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Status 1 lands in case 0 and status 13 in case 12; every other status is ignored.
        switch ((status - 1)) {
            case 0: {
                AppTaskHandler loginMgr = fragment.searchRepository;
                ZenbelixData data = loginMgr != null ? ((NaviSessionRepository) loginMgr.second).loadUserData() : null;
                AuthInfo login = data == null ? null : data.loginData;
                // A missing repository, user, login or name each fall back to an empty string, so
                // the page always gets two non-null values.
                String name = login != null && login.name != null ? login.name : "";

                loginMgr = fragment.searchRepository;
                data = loginMgr != null ? ((NaviSessionRepository) loginMgr.second).loadUserData() : null;
                login = data != null ? data.loginData : null;
                String pwd = "";
                if (login != null && login.pwd != null) {
                    pwd = login.pwd;
                }
                view.setZenbelixLoginInfo(name, pwd);
                break;
            }
            case 12: {
                // Zeroes the stored new-score count and refreshes badges for every screen type
                // before fetching scores again.
                AppPrefs.setNewAnalystScoreCount(fragment.getContext(), 0);
                fragment.updateScoreBadge(ZenbelixScreenType.values());

                AppDependencies dependencies = SpnaviApplication.repositories;
                Intrinsics.checkNotNullExpressionValue(dependencies, "getsRepositoryManager()");
                BootstrapDnsResolver task = new BootstrapDnsResolver(dependencies, 4);
                ZenbelixWebCallbackImpl cb = new ZenbelixWebCallbackImpl(fragment);
                Looper looper = Looper.myLooper();
                // Throws when called on a thread with no looper.
                Intrinsics.checkNotNull(looper);
                // The ApiTask carries this handler and a ZenbelixWebCallbackImpl, and
                // postAtFrontOfQueue places it ahead of work already waiting on the task's work
                // handler.
                Handler handler = new Handler(looper);
                ((Handler) task.workHandler).postAtFrontOfQueue(new ApiTask(task, handler, cb, 17));
                break;
            }
        }
    }

    @Override
    public void onUpdateMenus(ZenbelixWebView view, ZenbelixScreenType[] types) {
        Intrinsics.checkNotNullParameter(view, "view");
        fragment.updateScoreBadge(types);
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown as it is while
     * the compiler treats it as unchecked; the RuntimeException return type only lets callers
     * write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
