/*
 * Keeps the signed-in user's credentials and profile in SharedPreferences, mirrors the credentials
 * in an in-memory AuthInfo, and loads the app-top banner list from a remote config entry. A login
 * flows through storeLogin, which saves the credentials, then the profile, and finally posts a
 * task to the main looper for every item wrapper held by each registered listener. Reading goes
 * the other way: loadUserData requires the logged-in flag and a non-null result from loadAuthInfo
 * before assembling a ZenbelixData. The two constructors put different objects in context: the
 * preference methods cast it to Context, while fetchBannerList casts it to DispatchHolder.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import adapter.BannerLinkTypeAdapter;
import app.di.ApiResult;
import app.model.HttpResult;
import app.tasks.CommanderHolder;
import app.solreza.SolrezaErrorAdapter;
import jp.co.renbezo.spnavi.architecture.data.network.CacheServerApis;

import kotlin.jvm.internal.Intrinsics;
import app.ui.BackgroundTask;
import app.ui.ItemWrapper;

public final class NaviSessionRepository implements UserDataRepository {
    /**
     * Holds an android Context with the first constructor and a DispatchHolder with the second;
     * each method casts it to the type it needs, so calling a method on the wrong kind of instance
     * fails with ClassCastException.
     */
    public final Object context;
    public final Object dataSource;
    public Object apiClient;
    /**
     * With the first constructor this is an ArrayList of CommanderHolder objects that saveUserData
     * walks; the second constructor leaves it null.
     */
    public Serializable listeners;
    /** The single session listener of the API-side repository; detached (null) when the guest session ends. */
    public Object listener;
    /**
     * In-memory AuthInfo filled by loadAuthInfo and saveAuthInfo, and cleared only by
     * saveAuthInfo(null).
     */
    public Object cachedAuthInfo;
    /** The company banner list fetched for one bureau number (KeyValue of bureau no and list), or null. */
    public Object bannerCache;
    /** When the general banner list (kept in apiClient) was fetched, or null. */
    public Object fetchedAt;

    /**
     * Used for the preference-backed methods: it requires a non-null context and starts with an
     * empty listener list.
     */
    public NaviSessionRepository(android.content.Context context, DispatchHolder dataSource, SolrezaErrorAdapter apiClient) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.dataSource = dataSource;
        this.apiClient = apiClient;
        listeners = new ArrayList();
    }

    /**
     * Stores its first argument as context, which fetchBannerList casts to DispatchHolder;
     * apiClient and listeners stay null.
     */
    public NaviSessionRepository(DispatchHolder dataSource, DispatchHolder apiClient) {
        this.context = dataSource;
        this.dataSource = apiClient;
    }

    /**
     * Returns the cached credentials when present; otherwise decrypts the stored name and password
     * and caches them only if both are non-empty.
     */
    public AuthInfo loadAuthInfo() {
        AuthInfo authInfo = (AuthInfo) cachedAuthInfo;
        if (authInfo == null) {
            Context context = (Context) this.context;
            String name = app.api.AppPrefs.getDecryptedUsername(context);
            String pwd = app.api.AppPrefs.getDecryptedPassword(context);
            // TextUtils.isEmpty treats null and "" alike, so a missing or blank entry yields null
            // and leaves the cache empty, making the next call read the preferences again.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
                Intrinsics.checkNotNullExpressionValue(name, "name");
                Intrinsics.checkNotNullExpressionValue(pwd, "pwd");
                authInfo = new AuthInfo(name, pwd);
                cachedAuthInfo = authInfo;
            } else {
                authInfo = null;
            }
        }
        return authInfo;
    }

    /**
     * Asks the dispatcher for the single config key and, on code 0, parses the first matching
     * entry's JSON value into a BannerList whose items become ApiResult(0, items).
     */
    public ApiResult fetchBannerList() {
        String configKey = "AppTopBanner1";
        String[] configKeys = {configKey};
        HttpResult result = ((DispatchHolder) this.context).fetchConfig(configKeys);
        if (result.code == 0) {
            CacheServerApis.ConfigResult configs = (CacheServerApis.ConfigResult) result.data;
            // Every failure after a successful fetch, whether a null config list, no matching key,
            // a null parse result or a JsonSyntaxException, returns HttpResult(-4, 200) carrying a
            // new NullPointerException.
            if (configs == null) {
                NullPointerException error = new NullPointerException();
                return new HttpResult(-4, 200, error);
            }
            for (CacheServerApis.Config config : configs.getConfigs()) {
                if (Intrinsics.areEqual(config.getKey(), configKey)) {
                    Excluder excluder = Excluder.DEFAULT;
                    FieldNamingStrategy namingStrategy = FieldNamingPolicy.IDENTITY;
                    HashMap instanceCreators = new HashMap<>();
                    ArrayList factories = new ArrayList<>();
                    ArrayList hierarchyFactories = new ArrayList<>();
                    Class linkTypeClass = BannerLinkType.Companion.getClass();
                    BannerLinkTypeAdapter linkTypeAdapter = new BannerLinkTypeAdapter();
                    TypeToken linkTypeToken = TypeToken.get(linkTypeClass);
                    Class rawType = linkTypeToken.getRawType();
                    boolean matchRawType = linkTypeToken.getType() == rawType;
                    factories.add(TreeTypeAdapter.newFactoryWithMatchRawType(linkTypeToken, linkTypeAdapter));
                    if ((Object) linkTypeAdapter instanceof TypeAdapter) {
                        TypeToken adapterToken = TypeToken.get(linkTypeClass);
                        TypeAdapter typeAdapter = (TypeAdapter) (Object) linkTypeAdapter;
                        factories.add(TypeAdapters.newFactory(adapterToken, typeAdapter));
                    }
                    // Registered factories in reverse order, followed by the reversed hierarchy factories
                    int factoryCount = factories.size();
                    int capacity = hierarchyFactories.size() + factoryCount + 3;
                    ArrayList allFactories = new ArrayList<>(capacity);
                    allFactories.addAll(factories);
                    Collections.reverse(allFactories);
                    ArrayList reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
                    Collections.reverse(reversedHierarchyFactories);
                    allFactories.addAll(reversedHierarchyFactories);
                    // The Gson that parses the value is built here, with the BannerLinkTypeAdapter
                    // registered for the class of BannerLinkType.Companion.
                    GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(linkTypeClass, linkTypeAdapter);
                    Gson gson = gsonBuilder.create();
                    BannerList banners;
                    try {
                        Object parsed = gson.fromJson(config.getValue(), BannerList.class);
                        // Gson returns null for an empty value, so a config entry whose value is
                        // "" ends here with code -4 instead of reaching getList.
                        if (parsed == null) {
                            NullPointerException error = new NullPointerException();
                            return new HttpResult(-4, 200, error);
                        }
                        Intrinsics.checkNotNullExpressionValue(parsed, "gson.fromJson<BannerList\u2026, BannerList::class.java)");
                        banners = (BannerList) parsed;
                    } catch (JsonSyntaxException e) {
                        NullPointerException error = new NullPointerException();
                        return new HttpResult(-4, 200, error);
                    }
                    List<BannerItem> items = banners.getList();
                    return new ApiResult(0, items);
                }
            }
            NullPointerException error = new NullPointerException();
            return new HttpResult(-4, 200, error);
        } else {
            NullPointerException error = new NullPointerException();
            // A failed fetch keeps its own code and HTTP status, so a result with code -1 and
            // status 500 becomes HttpResult(-1, 500) with a fresh NullPointerException.
            return new HttpResult(result.code, result.httpStatus, error);
        }
    }

    /**
     * Builds the profile from preferences, returning null when the logged-in flag is off or when
     * loadAuthInfo finds no complete credentials.
     */
    public ZenbelixData loadUserData() {
        Context context = (Context) this.context;
        if (!app.api.AppPrefs.isLoggedIn(context)) {
            return null;
        } else {
            AuthInfo auth = loadAuthInfo();
            if (auth == null) {
                return null;
            } else {
                // The id and nickname are read straight from the KyoValues preferences with "" as
                // the default, so a missing entry becomes an empty string rather than null.
                String joysoundId = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("jp.co.renbezo.spnavi.jsid", "");
                String nickname = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("jp.co.renbezo.spnavi.nickname", "");
                Intrinsics.checkNotNullExpressionValue(nickname, "readNickName(context)");
                String naviId = app.api.AppPrefs.getNaviId(context);
                Intrinsics.checkNotNullExpressionValue(naviId, "readNaviID(context)");
                int age = app.api.AppPrefs.getAge(context);
                int sex = app.api.AppPrefs.getSexDv(context);
                return new ZenbelixData(auth, joysoundId, nickname, naviId, age, sex);
            }
        }
    }

    /**
     * Null marks the user logged out and drops the cache, leaving the encrypted entries written
     * below in the preferences; a non-null value sets the flag and stores each string encrypted.
     */
    public void saveAuthInfo(AuthInfo authInfo) {
        Context context = (Context) this.context;
        if (authInfo == null) {
            app.api.AppPrefs.setLoggedIn(context, false);
            cachedAuthInfo = null;
        } else {
            app.api.AppPrefs.setLoggedIn(context, true);
            SharedPreferences.Editor editor = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
            String name = authInfo.name;
            // When encryption returns null the failure is logged and the name is not written; the
            // password below is skipped silently in the same case.
            String encodedName = app.media2.AndroidUtil.encrypt(name);
            if (encodedName == null) {
                app.media2.AndroidUtil.logError("PreferenceController",
                        "encode error");
            } else {
                editor.putString("jp.co.renbezo.spnavi.username", encodedName);
                // commit writes synchronously, one editor per string, so the name can be stored
                // even if the password then fails to encrypt.
                editor.commit();
            }

            String pwd = authInfo.pwd;
            editor = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
            String encodedPwd = app.media2.AndroidUtil.encrypt(pwd);
            if (encodedPwd != null) {
                editor.putString("jp.co.renbezo.spnavi.pswd", encodedPwd);
                editor.commit();
            }

            // The cache is updated even when a write was skipped, so memory can hold credentials
            // the preferences do not.
            cachedAuthInfo = authInfo;
        }
    }

    /**
     * Writes or resets the profile preferences, then notifies listeners; userData.loginData is not
     * written here, which is why storeLogin calls saveAuthInfo first.
     */
    public void saveUserData(ZenbelixData userData) {
        Context context = (Context) this.context;
        if (userData == null) {
            // A null profile resets every field: flags off, score count 0, strings null, and age
            // and sex set to -1.
            app.api.AppPrefs.setZenbelixUpdateBadge(context, false);
            app.api.AppPrefs.setNewAnalystScoreCount(context, 0);
            app.api.AppPrefs.setLoggedIn(context, false);
            app.api.AppPrefs.setJsid(context, null);
            app.api.AppPrefs.setNickname(context, null);
            app.api.AppPrefs.setNaviId(context, null);
            app.api.AppPrefs.setAge(context, -1);
            app.api.AppPrefs.setSexDv(context, -1);
        } else {
            app.api.AppPrefs.setLoggedIn(context, true);
            app.api.AppPrefs.setJsid(context, userData.joysoundId);
            app.api.AppPrefs.setNickname(context, userData.nickname);
            app.api.AppPrefs.setNaviId(context, userData.naviId);
            app.api.AppPrefs.setAge(context, userData.age);
            app.api.AppPrefs.setSexDv(context, userData.sex);
        }
        // Needs the list from the first constructor; every ItemWrapper in each holder's
        // commander.fourth list gets its own BackgroundTask.
        Iterator listenerIterator = ((ArrayList) this.listeners).iterator();
        while (listenerIterator.hasNext()) {
            CommanderHolder holder = (CommanderHolder) listenerIterator.next();
            Iterator wrapperIterator = ((ArrayList<ItemWrapper>) holder.commander.fourth).iterator();
            while (wrapperIterator.hasNext()) {
                ItemWrapper wrapper = (ItemWrapper) wrapperIterator.next();
                // getClass throws NullPointerException for a null wrapper before any task is
                // created for it.
                wrapper.getClass();
                // Posting to the main looper defers each task until after this method returns and
                // runs it on the main thread, whichever thread called saveUserData.
                new Handler(Looper.getMainLooper()).post(new BackgroundTask(wrapper, 10));
            }
        }
    }

    /**
     * Saves a login in a fixed order, credentials first and then the profile with age and sex
     * parsed from strings, returning the saved profile as ApiResult(0, userData).
     */
    public ApiResult storeLogin(String clientId, String authToken, String jsid, String jsNickname,
            String nickname, String id, String age, String sex) {
        AuthInfo auth = new AuthInfo(clientId, authToken);
        saveAuthInfo(auth);
        // Integer.parseInt throws NumberFormatException for input such as "" or "20s", and by then
        // saveAuthInfo has already stored the credentials; "25" and "1" become age 25 and sex 1.
        ZenbelixData userData = new ZenbelixData(auth, jsid, nickname, id, Integer.parseInt(age), Integer.parseInt(sex));
        saveUserData(userData);
        return new ApiResult(0, userData);
    }
}
