package app.di;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;

import app.account.AccountStore;
import app.account.TwitterAccount;
import app.background.SessionStore;
import app.gallery.GalleryRepository;
import app.media2.AndroidUtil;
import app.model.AppVerCommunicationSettingsV2;
import app.model.AppVerHeaderSettingsV2;
import app.model.CommunicationSettings;
import app.model.HeaderSettings;
import app.api.AppMode;
import app.api.RoomManager;
import app.network.ApiClient;
import app.push.AppTaskHandler;
import app.solreza.SolrezaErrorAdapter;
import app.stamp.HttpClient;
import app.stamp.StampRepository;
import backend.AccountManager;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.ImageFileWriter;
import jp.co.renbezo.spnavi.architecture.data.repository.ImageFormat;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;

/**
 * The app's repositories, made once and shared (SpnaviApplication.repositories). Each is made on
 * first use from the application context set right after construction:
 * the HTTP client, the navi server (NAVI_SERVER) and the config server (CONFIG_SERVER) with the
 * app's request headers, the machine API client, the pairing session (getAuthRepository), the
 * member's data (getRoutedRepository), the server config and banners (getApiRepository), the
 * commands to the machine (getSessionRepository), the photos to send (getRepositoryBundle), the
 * account mode (getAccountStore), the Twitter account (getTwitterSource) and the gallery.
 */
public final class AppDependencies {
    /** Base of the navi server's REST API (Navi/..., Common/...). */
    public static final String NAVI_SERVER = "https://navi.service.example/";
    /** Base of the config server (Common/GetConfig, Common/AppGuarantee). */
    public static final String CONFIG_SERVER = "https://app-server.example/";
    /** Base of the song search server (Common/ContentsList). */
    public static final String CONTENTS_SERVER = "https://songs.example/";

    public Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Made by the network accessor on first use. */
    public Object sortOrder;
    public Object zenbelixService;

    private StampRepository httpClient;
    private ApiClient machineClient;
    private DispatchHolder naviServer;
    private DispatchHolder configServer;
    private DispatchHolder contentsServer;
    private SessionStore authRepository;
    private NaviSessionRepository routedRepository;
    private NaviSessionRepository apiRepository;
    private CommanderRepository sessionRepository;
    private ImageFileWriter repositoryBundle;
    private AccountStore accountStore;
    private TwitterAccount twitterSource;
    private AccountManager twitterClient;
    private GalleryRepository gallery;
    private AppTaskHandler syncer;

    /** Makes the HTTP client and the server holders. */
    public synchronized void initNetwork() {
        if (httpClient != null) {
            return;
        }
        httpClient = new HttpClient();
        machineClient = new ApiClient(httpClient, true);
        String carrier = "";
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null && telephony.getNetworkOperatorName() != null) {
            carrier = telephony.getNetworkOperatorName();
        }
        AppVerHeaderSettingsV2 header = new AppVerHeaderSettingsV2(AndroidUtil.getAppVersion(context),
                AndroidUtil.getOrCreateUuid(context), Build.VERSION.RELEASE, Build.MODEL, carrier);
        naviServer = new DispatchHolder(new AppVerCommunicationSettingsV2(Uri.parse(NAVI_SERVER), header), httpClient, context);
        configServer = new DispatchHolder(new AppVerCommunicationSettingsV2(Uri.parse(CONFIG_SERVER), header), httpClient, context);
        HeaderSettings searchHeader = new HeaderSettings(
                RoomManager.instance.getMode(context) == AppMode.SX ? "0001400" : "0000200",
                AndroidUtil.getOrCreateUuid(context), Build.VERSION.RELEASE, Build.MODEL, carrier);
        contentsServer = new DispatchHolder(new CommunicationSettings(Uri.parse(CONTENTS_SERVER), searchHeader), httpClient, context);
    }

    /** The song search server and its HTTP client. */
    public synchronized DispatchHolder getContentsServer() {
        initNetwork();
        return contentsServer;
    }

    public synchronized SessionStore getAuthRepository() {
        if (authRepository == null) {
            initNetwork();
            authRepository = new SessionStore(context, naviServer, machineClient);
        }
        return authRepository;
    }

    public synchronized NaviSessionRepository getRoutedRepository() {
        if (routedRepository == null) {
            initNetwork();
            // the holder's owner is the campaign database the member's analysis scores go to (ApiTask 17)
            routedRepository = new NaviSessionRepository(context, naviServer,
                    new SolrezaErrorAdapter(new app.campaign.CampaignDBManager(context).dbHelper));
        }
        return routedRepository;
    }

    public synchronized NaviSessionRepository getApiRepository() {
        if (apiRepository == null) {
            initNetwork();
            apiRepository = new NaviSessionRepository(configServer, naviServer);
        }
        return apiRepository;
    }

    public synchronized CommanderRepository getSessionRepository() {
        if (sessionRepository == null) {
            initNetwork();
            sessionRepository = new CommanderRepository(naviServer, machineClient);
        }
        return sessionRepository;
    }

    /** The same commander repository, for callers that keep it. */
    public CommanderRepository getSessionRepositoryCache() {
        return getSessionRepository();
    }

    public NaviSessionRepository getUserDataRepository() {
        return getRoutedRepository();
    }

    public synchronized ImageFileWriter getRepositoryBundle() {
        if (repositoryBundle == null) {
            initNetwork();
            File photos = new File(context.getFilesDir(), "photo_send");
            File thumbnails = new File(context.getFilesDir(), "photo_send_thumb");
            photos.mkdirs();
            thumbnails.mkdirs();
            repositoryBundle = new ImageFileWriter(naviServer, machineClient,
                    new ImageFormat(1280, 720, photos, 90), new ImageFormat(320, 180, thumbnails, 80));
        }
        return repositoryBundle;
    }

    public synchronized AccountStore getAccountStore() {
        if (accountStore == null) {
            accountStore = new AccountStore(context);
        }
        return accountStore;
    }

    public synchronized TwitterAccount getTwitterSource() {
        if (twitterSource == null) {
            twitterClient = new AccountManager(context, 1);
            twitterSource = new TwitterAccount(getAuthRepository(), twitterClient);
        }
        return twitterSource;
    }

    public synchronized GalleryRepository galleryRepository() {
        if (gallery == null) {
            gallery = new GalleryRepository(context);
        }
        return gallery;
    }

    /**
     * The holder of the function settings read from the config server (NetworkDispatcher's
     * fetchFunctionSetting): first is the config server, second/third/fourth the voice search flag,
     * its limit and the member portal's web version once fetched.
     */
    public synchronized AppTaskHandler getSyncer() {
        if (syncer == null) {
            initNetwork();
            syncer = new AppTaskHandler(configServer, null, null, null);
        }
        return syncer;
    }
}
