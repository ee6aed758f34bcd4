/*
 * Receives events from the ZenbelixWebView's page and turns them into actions on the owning
 * ZenbelixWebFragment. Most handlers drop the event when a needed value is null or a numeric
 * string fails to parse; otherwise they navigate with pushWithAnimation, show dialogs, update
 * badges, or push data back into the web view. Credentials flow both ways. Status 1 and
 * onRequestLoginInfo read stored login data from the session repository into the page, while
 * onLoginInfo and onUpdateLoginInfo go through performLogin, which offers the pair to the platform
 * credential saving client when it changed and registers it with the repository handler. Lookups
 * run as tasks on the Network handler thread with a Handler for the calling looper.
 */
package app.zenbelix;

import app.dispatch.ApiTask;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SavePasswordRequest;
import com.google.android.gms.auth.api.identity.SignInPassword;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.NetworkDispatcher;
import app.api.RoomManager;
import app.api.SongNavTask;
import app.bridge.ZenbelixDialogListener;
import app.bridge.ZenbelixEventListener;
import app.bridge.ZenbelixScreenType;
import app.di.AppDependencies;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;
import app.parser.ItemListHolder;
import app.push.AppTaskHandler;
import app.stamp.ReservationInsentiveStore;
import app.stamp.SearchFactory;
import app.tab.ZenbelixWebTabFragment;
import app.signin.FailureListener;
import app.ui.BootstrapDnsResolver;
import app.ui.SongSearchResultFragment;
import app.ui.SongDetailFragment;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.AuthInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import kotlin.jvm.internal.Intrinsics;

import java.net.URLEncoder;
import java.util.Date;

public final class ZenbelixWebCallbacks implements ZenbelixDialogListener, ZenbelixEventListener {

    public final ZenbelixWebFragment fragment;

    public ZenbelixWebCallbacks(ZenbelixWebFragment zenbelixWebFragment) {
        this.fragment = zenbelixWebFragment;
    }

    @Override
    public void onSetStatus(ZenbelixWebView zenbelixWebView, int i) {
        Intrinsics.checkNotNullParameter(zenbelixWebView, "view");
        // A screen id of 0 throws NullPointerException with the message screenId; any other value
        // passes.
        java.util.Objects.requireNonNull(i == 0 ? null : Integer.valueOf(i), "screenId");
        ZenbelixWebFragment zenbelixWebFragment = this.fragment;
        Context context = zenbelixWebFragment.getContext();
        if (context != null) {
            // Shifts the id to zero-based: status 1 sends login info to the page, status 13 resets
            // the analyst score badge, and other values do nothing.
            int b = (i - 1);
            if (b == 0) {
                AppTaskHandler appTaskHandler = zenbelixWebFragment.repositoryManager;
                String password = "";
                ZenbelixData zenbelixData;
                AuthInfo loginData;
                String userName;
                // Any missing link, from the handler down to the name, leaves the user name empty;
                // the password below is looked up the same way.
                if (appTaskHandler == null || (zenbelixData = ((NaviSessionRepository) appTaskHandler.second).loadUserData()) == null || (loginData = zenbelixData.loginData) == null || (userName = loginData.name) == null) {
                    userName = "";
                }
                AppTaskHandler appTaskHandler2 = zenbelixWebFragment.repositoryManager;
                if (appTaskHandler2 != null) {
                    ZenbelixData zenbelixData2 = ((NaviSessionRepository) appTaskHandler2.second).loadUserData();
                    if (zenbelixData2 != null) {
                        AuthInfo loginData2 = zenbelixData2.loginData;
                        if (loginData2 != null) {
                            String pwd = loginData2.pwd;
                            if (pwd != null) {
                                password = pwd;
                            }
                        }
                    }
                }
                // Sends the pair back to the page even when both values are empty.
                zenbelixWebView.setZenbelixLoginInfo(userName, password);
                return;
            } else if (b == 12) {
                // Clears the new-score count first, then redraws the badge for every screen type
                // so it reflects zero.
                AppPrefs.setNewAnalystScoreCount(context, 0);
                zenbelixWebFragment.updateAnalystBadge(ZenbelixScreenType.values());
                AppDependencies repositoryManager = SpnaviApplication.repositories;
                Intrinsics.checkNotNullExpressionValue(repositoryManager, "getsRepositoryManager()");
                BootstrapDnsResolver bootstrapDnsResolver = new BootstrapDnsResolver(repositoryManager, 4);
                BootstrapDnsResolver bootstrapDnsResolver2 = new BootstrapDnsResolver(context, zenbelixWebFragment, 6, false);
                // Requires the calling thread to have a looper. The Handler built on it is passed,
                // together with both resolvers, into an ApiTask posted at the front of the first
                // resolver's handler queue.
                Looper looper = Looper.myLooper();
                Intrinsics.checkNotNull(looper);
                Handler handler = new Handler(looper);
                ((Handler) bootstrapDnsResolver.handler).postAtFrontOfQueue(new ApiTask(bootstrapDnsResolver, handler, bootstrapDnsResolver2, 17));
            }
        }
    }

    @Override
    public void onReserve(ZenbelixWebView zenbelixWebView, String type, String movieId, String slc, String title, String key, String solrezaCnt, String permit, ZenbelixScreenType zenbelixScreenType) {
        Intrinsics.checkNotNullParameter(zenbelixWebView, "view");
        // The reservation starts only when all seven strings are present; otherwise the event is
        // ignored.
        if (type != null && movieId != null && slc != null && title != null && key != null && solrezaCnt != null && permit != null) {
            this.fragment.startMovieReservation(type, movieId, slc, title, key, solrezaCnt, permit, zenbelixScreenType);
        }
    }

    @Override
    public void onOpenMenu(ZenbelixWebView zenbelixWebView, String artistId, String artistName, ZenbelixScreenType zenbelixScreenType) {
        Intrinsics.checkNotNullParameter(zenbelixWebView, "view");
        if (artistId != null && artistName != null) {
            ZenbelixWebFragment zenbelixWebFragment = this.fragment;
            int i;
            try {
                // A non-numeric artist id drops the event without any message.
                i = Integer.parseInt(artistId);
            } catch (NumberFormatException unused) {
                return;
            }
            int ordinal = zenbelixScreenType.ordinal();
            // Maps the screen ordinal to the value sent to the parent: 0 to 6, 1 to 7, 2 to 8, 3
            // to 9, 4 to 24, 6 to 30, and 5 or anything above 6 to 1. For example, ordinal 4
            // notifies 24.
            zenbelixWebFragment.notifyParentFragment(ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? ordinal != 4 ? ordinal != 6 ? 1 : 30 : 24 : 9 : 8 : 7 : 6);
            SongSearchResultFragment searchArtistById = SongSearchResultFragment.DEFAULT_SPEC.searchArtistById(i, artistName);
            // Opens the artist search result, sliding in from the right.
            zenbelixWebFragment.pushWithAnimation(null, searchArtistById, R.anim.enter_right, R.anim.exit_left, R.anim.none);
        }
    }

    @Override
    public void onSelectMenu(ZenbelixWebView zenbelixWebView, String slc, String keyText, ZenbelixScreenType zenbelixScreenType) {
        Intrinsics.checkNotNullParameter(zenbelixWebView, "view");
        ZenbelixWebFragment zenbelixWebFragment = this.fragment;
        Context context = zenbelixWebFragment.getContext();
        // Without a context or a selection code there is nothing to open.
        if (context == null || slc == null) {
            return;
        }
        int i;
        try {
            // A non-numeric selection code drops the event.
            i = Integer.parseInt(slc);
        } catch (NumberFormatException unused) {
            return;
        }
        int ordinal = zenbelixScreenType.ordinal();
        // Uses the same ordinal mapping as onOpenMenu and sends it before the key is parsed.
        zenbelixWebFragment.notifyParentFragment(ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? ordinal != 4 ? ordinal != 6 ? 1 : 30 : 24 : 9 : 8 : 7 : 6);
        // A non-numeric key is ignored and treated as absent.
        Integer key = null;
        if (keyText != null) {
            try {
                key = Integer.parseInt(keyText);
            } catch (NumberFormatException unused) {
            }
        }
        AppMode mode = RoomManager.instance.getMode(context);
        // Shifts the mode ordinal by one and uses -1 for no mode. A value of 1 opens the song
        // detail directly, 2 looks the song up over the network first, and any other value does
        // nothing.
        int modeIndex = mode == null ? -1 : mode.ordinal() + 1;
        if (modeIndex != 1) {
            if (modeIndex == 2) {
                ProgressDialogFragment newInstance = ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network);
                // The progress dialog is shown in the child fragment manager and handed to
                // SearchResultCallback with the song id, key, fragment and context.
                newInstance.show(zenbelixWebFragment.getChildFragmentManager(), "ProgressConvert");
                SearchResultCallback searchResultCallback = new SearchResultCallback(newInstance, i, key, this.fragment, context, 1);
                ItemListHolder itemListHolder = NetworkDispatcher.apiClient;
                Handler handler = new Handler(Looper.myLooper());
                // The SongNavTask runs on the Network thread and reports through the handler bound
                // to this thread's looper.
                HandlerThreadPool.getHandler("Network").post(new SongNavTask(context, i, handler, searchResultCallback));
            }
        } else if (key == null) {
            SongDetailFragment newInstanceWithTag = SongDetailFragment.newInstanceWithTag(i, "");
            this.fragment.pushWithAnimation(null, newInstanceWithTag, R.anim.enter_right, R.anim.exit_left, R.anim.none);
        } else {
            SongDetailFragment newInstanceWithKey = SongDetailFragment.newInstanceWithKey(i, key);
            this.fragment.pushWithAnimation(null, newInstanceWithKey, R.anim.enter_right, R.anim.exit_left, R.anim.none);
        }
    }

    @Override
    public void onShowMessage(ZenbelixWebView zenbelixWebView, String url) {
        Intrinsics.checkNotNullParameter(zenbelixWebView, "view");
        AndroidUtil.logDebug("ZenbelixWebFragment", "onOpenOutsideBrowser url: " + url);
        // Stores the web view's current URL, not the url argument, which is only logged.
        this.fragment.targetUrl = zenbelixWebView.getUrl();
    }

    @Override
    public void onRequestLoginInfo(ZenbelixWebView zenbelixWebView) {
        Intrinsics.checkNotNullParameter(zenbelixWebView, "view");
        AppTaskHandler appTaskHandler = this.fragment.repositoryManager;
        ZenbelixData loadUserData = appTaskHandler != null ? ((NaviSessionRepository) appTaskHandler.second).loadUserData() : null;
        // With no repository handler or no stored data, the page receives empty credentials.
        if (loadUserData == null) {
            zenbelixWebView.setZenbelixLoginInfo("", "");
        } else {
            // Otherwise the stored name and pwd are sent as they are.
            zenbelixWebView.setZenbelixLoginInfo(loadUserData.loginData.name, loadUserData.loginData.pwd);
        }
    }

    @Override
    public void onUpdateLoginInfo(ZenbelixWebView zenbelixWebView, String userId, String password, String jsid, String jsSysId, String nickname, String naviId, String age, String sexDv) {
        Intrinsics.checkNotNullParameter(zenbelixWebView, "view");
        // Handled exactly like onLoginInfo, so both paths share performLogin's checks.
        performLogin(userId, password, jsid, jsSysId, nickname, naviId, age, sexDv);
    }

    @Override
    public void onShowUrl(ZenbelixWebView zenbelixWebView, String url) {
        AndroidUtil.logDebug("ZenbelixWebFragment", "onPageChanged url: " + url);
        ZenbelixWebFragment zenbelixWebFragment = this.fragment;
        Fragment parentFragment = zenbelixWebFragment.getParentFragment();
        // The title bar refreshes only when the parent is a ZenbelixWebTabFragment; the navigation
        // buttons refresh in every case.
        ZenbelixWebTabFragment zenbelixWebTabFragment = parentFragment instanceof ZenbelixWebTabFragment ? (ZenbelixWebTabFragment) parentFragment : null;
        if (zenbelixWebTabFragment != null) {
            zenbelixWebTabFragment.updateTitleBar();
        }
        zenbelixWebFragment.updateNavigationButtons();
    }

    @Override
    public void onLoginInfo(ZenbelixWebView zenbelixWebView, String userId, String password, String jsid, String jsSysId, String nickname, String naviId, String age, String sexDv) {
        Intrinsics.checkNotNullParameter(zenbelixWebView, "view");
        performLogin(userId, password, jsid, jsSysId, nickname, naviId, age, sexDv);
    }

    @Override
    public void onRequestApplicationInfo(ZenbelixWebView zenbelixWebView) {
        // The try wraps the body so the checked exception that URLEncoder.encode declares can pass
        // out through rethrow without a throws clause.
        try {
            Intrinsics.checkNotNullParameter(zenbelixWebView, "view");
            ZenbelixWebFragment zenbelixWebFragment = this.fragment;
            String appVersion = AndroidUtil.getAppVersion(zenbelixWebFragment.getContext());
            Intrinsics.checkNotNullExpressionValue(appVersion, "getVersionString(context)");
            String orCreateUuid = AndroidUtil.getOrCreateUuid(zenbelixWebFragment.getContext());
            Intrinsics.checkNotNullExpressionValue(orCreateUuid, "getUuid(context)");
            String osVersion = Build.VERSION.RELEASE;
            Intrinsics.checkNotNullExpressionValue(osVersion, "getOsVer()");
            String model = Build.MODEL;
            // URL-encodes the model as UTF-8, so a value like "AB 12" is sent as "AB+12"; the
            // operator name is encoded the same way.
            String encodedModel = URLEncoder.encode(model, "UTF-8");
            // The empty string is the fallback for both encoded values if encode returns null.
            String encodedOperator = "";
            if (encodedModel == null) {
                encodedModel = encodedOperator;
            }
            String encoded = URLEncoder.encode(AndroidUtil.getNetworkOperatorName2(zenbelixWebFragment.getContext()), "UTF-8");
            if (encoded != null) {
                encodedOperator = encoded;
            }
            // The five values go to the page in this order: version, uuid, OS release, model,
            // operator.
            zenbelixWebView.setApplicationInfo(appVersion, orCreateUuid, osVersion, encodedModel, encodedOperator);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onRequestSchedule(ZenbelixWebView zenbelixWebView, String type, String movieId, String movieComment, String[] tags, String thmlPath, String songName, String singerName, Date playDate, Date movieEndDate) {
        Intrinsics.checkNotNullParameter(zenbelixWebView, "view");
        // Only type "0" with every argument present asks for confirmation; the upload itself
        // starts from YoutubeUploadCallback once the user answers.
        if (type != null && movieId != null && movieComment != null && tags != null && thmlPath != null && songName != null && singerName != null && playDate != null && movieEndDate != null && Intrinsics.areEqual(type, "0")) {
            ZenbelixWebFragment zenbelixWebFragment = this.fragment;
            Context context = zenbelixWebFragment.getContext();
            if (context != null) {
                AppDialogFragment newMessageDialog = AppDialogFragment.newMessageDialog(context.getString(R.string.zenbelix_movie_yt_upload), context.getString(R.string.zenbelix_movie_yt_upload_message), context.getString(R.string.cancel), context.getString(R.string.ok));
                newMessageDialog.callback = new YoutubeUploadCallback(context, zenbelixWebFragment, movieId, movieComment, tags, thmlPath, songName, singerName, playDate, movieEndDate);
                zenbelixWebFragment.showDialog("", newMessageDialog);
            }
        }
    }

    @Override
    public void onUpdateMenus(ZenbelixWebView zenbelixWebView, ZenbelixScreenType[] zenbelixScreenTypes) {
        Intrinsics.checkNotNullParameter(zenbelixWebView, "view");
        // Passes the page's screen types straight to the badge update.
        this.fragment.updateAnalystBadge(zenbelixScreenTypes);
    }

    public void performLogin(String userId, String password, String jsid, String jsSysId, String nickname, String naviId, String age, String sexDv) {
        ZenbelixWebFragment zenbelixWebFragment = this.fragment;
        // If any of the eight values is null, the page's login fields are cleared and nothing is
        // stored.
        if (userId != null && password != null && jsid != null && jsSysId != null && nickname != null && naviId != null && age != null && sexDv != null) {
            // The pair is kept on the fragment before the emptiness checks, even when login does
            // not proceed.
            zenbelixWebFragment.savedUserId = userId;
            zenbelixWebFragment.savedPassword = password;
            // An empty user id or password posts a SearchFactory callback to the repository
            // handler instead of logging in.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                // All four profile fields must be non-empty; if any is empty, the page's login is
                // cleared and a logout error dialog is shown.
                if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(naviId) && !TextUtils.isEmpty(age) && !TextUtils.isEmpty(sexDv)) {
                    AppTaskHandler appTaskHandler = zenbelixWebFragment.repositoryManager;
                    AuthInfo loadAuthInfo = appTaskHandler != null ? ((NaviSessionRepository) appTaskHandler.second).loadAuthInfo() : null;
                    // Offers the credentials for saving only when none are stored or the stored
                    // name or password differs, for example after a changed password.
                    if (loadAuthInfo == null || !Intrinsics.areEqual(loadAuthInfo.name, userId) || !Intrinsics.areEqual(loadAuthInfo.pwd, password)) {
                        Context context = zenbelixWebFragment.getContext();
                        if (context != null) {
                            SavePasswordRequest build = SavePasswordRequest.builder().setSignInPassword(new SignInPassword(userId, password)).build();
                            // Success goes to SignInResultListener with the fragment, and failure
                            // goes to FailureListener.
                            Identity.getCredentialSavingClient(context).savePassword(build)
                                    .addOnSuccessListener(new SignInResultListener(zenbelixWebFragment, 1))
                                    .addOnFailureListener(new FailureListener(25));
                        }
                    }
                    AppTaskHandler appTaskHandler2 = zenbelixWebFragment.repositoryManager;
                    if (appTaskHandler2 != null) {
                        // Registration runs whether or not the credential save was offered, and it
                        // does not wait for the save's result.
                        appTaskHandler2.register(userId, password, jsid, jsSysId, nickname, naviId, age, sexDv, new ReservationInsentiveStore(15));
                        return;
                    }
                    return;
                }
                ZenbelixWebView zenbelixWebView = zenbelixWebFragment.webView;
                if (zenbelixWebView != null) {
                    zenbelixWebView.setZenbelixLoginInfo("", "");
                }
                Context context = zenbelixWebFragment.getContext();
                // Throws if the fragment has no context or no fragment manager at this point.
                Intrinsics.checkNotNull(context);
                DialogFragment loginErrorDialog = AppDialogFragment.newMessageDialog("ログインエラー", "データ異常のためログアウトします", context.getString(R.string.close));
                FragmentManager fragmentManager = zenbelixWebFragment.getFragmentManager();
                Intrinsics.checkNotNull(fragmentManager);
                loginErrorDialog.show(fragmentManager, "login error");
                return;
            }
            AppTaskHandler appTaskHandler3 = zenbelixWebFragment.repositoryManager;
            if (appTaskHandler3 != null) {
                appTaskHandler3.postCallback(new SearchFactory(15));
            }
        } else {
            ZenbelixWebView zenbelixWebView2 = zenbelixWebFragment.webView;
            if (zenbelixWebView2 != null) {
                zenbelixWebView2.setZenbelixLoginInfo("", "");
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable leaves unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...) so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
