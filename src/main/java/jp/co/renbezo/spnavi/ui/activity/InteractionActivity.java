/*
 * Start-up gate and deep-link router. onCreate either starts the tutorial for a result and stops,
 * or hands callbacks bound to this activity to BootstrapDnsResolver, NetworkDispatcher and
 * SongApi.requestGetConfig. navigateNext is then reached from a tutorial or agreement result, or
 * from checkReady once sessionReady, configReady and tutorialReady are all true. It checks OS
 * support, app version and licence agreement in that order, and only when none of them intervenes
 * does it read the launching intent's URI. The URI's host and its view query parameter pick the
 * screen to start, this activity then finishes in most branches, and outcomes are recorded through
 * AppLogger.logInteract.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.api.AppMode;
import app.api.PairingListener;
import app.api.PairingManager;
import app.api.RoomManager;
import app.api.ThumbnailRepository;
import app.campaign.CampaignManager;
import app.di.AppDependencies;
import app.karaoke.ui.InteractionActivityCallback;
import app.karaoke.ui.SearchCategory;
import app.karaoke.ui.TypedActionCallback;
import app.stamp.AppLogger;
import app.parser.ApiUtils;
import app.parser.SongApi;
import app.tasks.NetworkDispatcher;
import app.ui.BootstrapDnsResolver;
import app.ui.DispatchRunnable2;
import app.media2.AndroidUtil;

import java.net.URLDecoder;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.ui.activity.ZenbelixMovieSearchActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

public class InteractionActivity extends FragmentActivity implements PairingListener {

    /**
     * Start-up readiness flags, all false at creation. checkReady moves on only when every one of
     * the three is true. This class reads them but never sets them, so whoever sets them must call
     * checkReady or wait for the next onResume.
     */
    public boolean sessionReady = false;
    public boolean configReady = false;
    public boolean tutorialReady = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interaction);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // A non-null bundle means the activity is being recreated from saved state. Returning here
        // keeps the tutorial launch and the start-up requests from being issued again.
        if (savedInstanceState != null) {
            return;
        }

        // A null intent means no tutorial is due. Otherwise the tutorial runs for a result and the
        // return skips every request below. onActivityResult then either continues with
        // navigateNext or finishes.
        final Intent tutorialIntent = TutorialActivity.createIntentIfNeeded(getApplicationContext());
        if (tutorialIntent != null) {
            this.startActivityForResult(tutorialIntent, REQUEST_CODE_TUTORIAL);
            return;
        }

        final Application application = getApplication();

        // The resolver and dispatcher read the static SpnaviApplication.repositories, so they are
        // started only when the application object is a SpnaviApplication. The config request
        // below is issued in either case.
        if (application instanceof SpnaviApplication) {
            final Context applicationContext = getApplicationContext();
            final AppDependencies dependencies = SpnaviApplication.repositories;

            new BootstrapDnsResolver(applicationContext, dependencies)
                    .resolve(new InteractionActivityCallback(this));

            new NetworkDispatcher(SpnaviApplication.repositories, 1).deliver(new TypedActionCallback(this, 0));
        }

        SongApi.requestGetConfig(getApplicationContext(), getSupportLoaderManager(),
                new InteractionActivityCallback(this));
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();

        final PairingManager sessionManager = PairingManager.Session;

        // The listener is registered only between onResume and onPause, where it is removed again,
        // so the shared PairingManager.Session does not keep a reference to a paused instance.
        // checkReady re-tests the flags on every resume, so flags that became true while the
        // screen was paused still lead on.
        sessionManager.addListener(this);
        sessionManager.sync();

        this.checkReady();
    }

    @Override
    public final void onPause() {
        super.onPause();

        PairingManager.Session.removeListener(this);
    }

    @Override
    public final void onPairingStateChanged(boolean pairing) {
        // この画面ではペアリング状態の変化を扱わない
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Tutorial and agreement results are handled the same way. RESULT_OK re-enters
        // navigateNext, which re-checks OS and version before routing. Any other result, including
        // a back-press cancel, closes this screen. Unknown request codes are ignored.
        if (requestCode == REQUEST_CODE_TUTORIAL) {
            if (RESULT_OK == resultCode) {
                this.navigateNext();
            } else {
                this.finish();
            }
        } else if (requestCode == REQUEST_CODE_AGREEMENT) {
            if (RESULT_OK == resultCode) {
                this.navigateNext();
            } else {
                this.finish();
            }
        }
    }

    /**
     * Gate for the automatic path. With any flag still false nothing happens, and navigateNext is
     * tried again on a later call.
     */
    public final void checkReady() {
        if (this.sessionReady && this.configReady && this.tutorialReady) {
            this.navigateNext();
        }
    }

    /**
     * Runs its checks as a cascade: the first factory that returns a non-null intent wins, and the
     * rest are skipped. The unsupported-OS and version-up screens replace this one. The agreement
     * screen is started for a result, so navigateNext runs again after it is accepted. Only after
     * all three return null is the launching intent examined.
     */
    public final void navigateNext() {
        final Intent unsupportIntent = UnsupportOSVersionActivity.createIntentIfUnsupported(getApplicationContext());
        if (unsupportIntent != null) {
            this.startActivity(unsupportIntent);
            // Zero resource ids turn off the enter and exit animations, so the hand-over shows no
            // transition.
            this.overridePendingTransition(0, 0);
            this.finish();
        } else {
            final Intent versionUpIntent = VersionUpActivity.createIntentIfOutdated(getApplicationContext());
            if (versionUpIntent != null) {
                this.startActivity(versionUpIntent);
                this.overridePendingTransition(0, 0);
                this.finish();
            } else {
                final Intent agreementIntent = AppLicenseFragmentActivity.createAgreementIntent(getApplicationContext());
                if (agreementIntent != null) {
                    // This activity is not finished here, because the agreement result has to come
                    // back to onActivityResult.
                    this.startActivityForResult(agreementIntent, REQUEST_CODE_AGREEMENT);
                    this.overridePendingTransition(0, 0);
                } else {
                    final CampaignManager manager = CampaignManager.instance;
                    final Context applicationContext = getApplicationContext();
                    // Posted to the campaign manager's handler rather than run inline, so it
                    // executes later on that handler's thread, whichever link branch follows.
                    manager.handler.post(new DispatchRunnable2(manager, applicationContext, 3));

                    final Intent navigationIntent = this.getIntent();

                    // Only VIEW intents are routed. A launch with any other action, such as the
                    // launcher's MAIN, ends here with this screen left open.
                    if (Intent.ACTION_VIEW.equals(navigationIntent.getAction())) {
                        final Uri uri = navigationIntent.getData();

                        if (uri.getQuery() != null && uri.getQuery().length() != 0) {
                            // A URI with any other scheme starts nothing and only reaches the
                            // logInteract call with code 1 after this block.
                            if (URL_SCHEME.equals(uri.getScheme())) {
                                AndroidUtil.logDebug(this.getClass().getSimpleName(), "uri is " + uri.toString());

                                // Campaign QR links need host campaign, type=qr and a non-empty
                                // code, and open CampaignInteractionActivity with both values as
                                // extras. Any other combination, for example type=qr without code,
                                // falls through to the view dispatch below.
                                if (URL_HOST_CAMPAIGN.equals(uri.getHost())) {
                                    final String cType = uri.getQueryParameter("type");

                                    if ("qr".equals(cType)) {
                                        final String cCode = uri.getQueryParameter("code");

                                        if (cCode != null && cCode.length() > 0) {
                                            final Intent tempIntent = new Intent(getApplicationContext(), CampaignInteractionActivity.class);
                                            tempIntent.putExtra("CAMPAIGN_TYPE", cType);
                                            tempIntent.putExtra("QR_CODE", cCode);
                                            tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            tempIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            tempIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                                            // finish only schedules closing. The return after
                                            // logging is what keeps the view dispatch and the
                                            // final code-1 log from also running.
                                            this.startActivity(tempIntent);
                                            this.finish();

                                            AppLogger.logInteract(this.getApplicationContext(), 1, 2, uri.toString());
                                            return;
                                        }
                                    }
                                }

                                // The view query parameter selects the target. Branches that do
                                // not return are logged with second argument 1 after the chain.
                                // The unknown-view branch and the failure catches log with 2 and
                                // return early.
                                final String script = uri.getQueryParameter(InteractionActivity.KEY_URL_SCHEME);

                                if (VIEW_WEB_NOTIFICATION.equals(script)) {
                                    String url = uri.getQueryParameter("url");

                                    boolean isValid = false;
                                    if (url != null) {
                                        Uri urlUri = Uri.parse(url);
                                        String host = urlUri.getHost();

                                        if (host != null && (host.endsWith(".karaoke.example") || host.endsWith(".karaoke-net.example"))) {
                                            isValid = true;
                                        }
                                    }

                                    if (isValid) {
                                        String title = getString(R.string.title_web_joy_notification);
                                        Intent tempIntent = new Intent(getApplicationContext(), SeparateWebActivity.class);
                                        tempIntent.putExtra("KEY_TITLE", title);
                                        tempIntent.putExtra("KEY_URL", url);
                                        tempIntent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                                        tempIntent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                                        tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        tempIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        tempIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        this.startActivity(tempIntent);
                                        this.finish();
                                    } else {
                                        // A rejected URL opens nothing: the screen closes, and the
                                        // chain still ends at the code-1 log.
                                        AndroidUtil.logWarning(this.getClass().getSimpleName(), "url = null or url not start karaoke.example");
                                        this.finish();
                                    }
                                } else if (VIEW_SONG_DETAIL.equals(script)) {
                                    // These values are filled in the try block and handed to
                                    // openSongSearch or openSongDetail.
                                    int naviGrpId;
                                    int slc;
                                    int keyDiff;
                                    boolean showCalendarOnBack;
                                    String source;
                                    boolean guide;

                                    // Any exception in this block, including a non-numeric key or
                                    // baseKey, is logged. Nothing is started and this screen
                                    // finishes.
                                    try {
                                        // The local names are crossed: slc holds the naviGrpId
                                        // parameter and naviGrpId holds the slc parameter.
                                        // openSongDetail receives them in that order, so the
                                        // naviGrpId parameter becomes groupId and the slc
                                        // parameter becomes songId. Missing or non-numeric values
                                        // become -1, because Integer.parseInt also throws
                                        // NumberFormatException for null.
                                        try {
                                            slc = Integer.parseInt(uri.getQueryParameter("naviGrpId"));
                                        } catch (final NumberFormatException nfe) {
                                            slc = -1;
                                        }

                                        try {
                                            naviGrpId = Integer.parseInt(uri.getQueryParameter("slc"));
                                        } catch (final NumberFormatException nfe) {
                                            naviGrpId = -1;
                                        }

                                        String key = uri.getQueryParameter("key");
                                        String baseKey = uri.getQueryParameter("baseKey");
                                        String artist = uri.getQueryParameter("artist");
                                        String title = uri.getQueryParameter("title");
                                        // Only the presence of backAppScheme counts, not its
                                        // value. It selects the InteractionSongActivity variants
                                        // in openSongSearch and openSongDetail.
                                        final boolean lowPrioritySchme = (uri.getQueryParameter("backAppScheme") != null);

                                        if (lowPrioritySchme == true) {
                                            showCalendarOnBack = true;
                                        } else {
                                            showCalendarOnBack = false;
                                        }

                                        source = uri.getQueryParameter("cptag");

                                        // The match is exact and case-sensitive: guide=on gives
                                        // true, while guide=ON or a missing guide gives false.
                                        guide = "on".equals(uri.getQueryParameter("guide"));

                                        AndroidUtil.logDebug(this.getClass().getSimpleName(), "naviGrpId is " + slc);
                                        AndroidUtil.logDebug(this.getClass().getSimpleName(), "key is " + key);
                                        AndroidUtil.logDebug(this.getClass().getSimpleName(), "baseKey is " + baseKey);
                                        AndroidUtil.logDebug(this.getClass().getSimpleName(), "artist is " + artist);
                                        AndroidUtil.logDebug(this.getClass().getSimpleName(), "title is " + title);

                                        // An absent key or baseKey counts as 0. Example: key=5
                                        // with baseKey=2 gives keyDiff 3, and key=-2 alone gives
                                        // -2. Non-numeric text throws here and ends in the catch
                                        // below.
                                        baseKey = (baseKey != null) ? baseKey : "0";
                                        key = (key != null) ? key : "0";
                                        keyDiff = Integer.parseInt(key) - Integer.parseInt(baseKey);

                                        // Title and artist together choose a search. If either is
                                        // missing, the numeric ids open a song detail instead, and
                                        // only then is keyDiff used.
                                        if (title != null && artist != null) {
                                            // A malformed percent sequence makes URLDecoder.decode
                                            // throw IllegalArgumentException, which the outer
                                            // catch handles.
                                            title = URLDecoder.decode(title, "UTF-8");
                                            artist = URLDecoder.decode(artist, "UTF-8");
                                            this.openSongSearch(title, artist, showCalendarOnBack, guide);
                                        } else {
                                            this.openSongDetail(slc, naviGrpId, keyDiff, showCalendarOnBack, source, guide);
                                        }
                                    } catch (final Exception ex) {
                                        this.finish();
                                        AppLogger.logInteract(this.getApplicationContext(), 1, 2, uri.toString());
                                        return;
                                    }
                                } else if (VIEW_PHOTO_STAMP_LIST.equals(script)) {
                                    final Intent intent = PhotoStampActivity.createIntent(getApplicationContext(), true);
                                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    this.startActivity(intent);
                                    this.finish();
                                } else if (VIEW_SPECIAL_LIST.equals(script)) {
                                    try {
                                        final String cid = uri.getQueryParameter("categoryId");

                                        AndroidUtil.logDebug(this.getClass().getSimpleName(), "categoryId is " + cid);
                                        // For ids other than 1, 2 and 3, handleSpecialCategory
                                        // finishes the screen. For those three the screen stays
                                        // open, and the load is given a callback built with this
                                        // activity. An exception is only logged, without
                                        // finishing.
                                        this.handleSpecialCategory(cid);
                                    } catch (final Exception ex) {
                                        AppLogger.logInteract(this.getApplicationContext(), 1, 2, uri.toString());
                                        return;
                                    }
                                } else if (VIEW_SONG_LIST.equals(script)) {
                                    try {
                                        final String specialId = uri.getQueryParameter("specialId");

                                        AndroidUtil.logDebug(this.getClass().getSimpleName(), "specialId is " + specialId);
                                        // There is no finish here: the screen stays open while
                                        // loadIndex runs with a DispatchHolder that carries this
                                        // activity and specialId. An exception is only logged.
                                        ThumbnailRepository.instance.loadIndex(this.getApplicationContext(), 5, new DispatchHolder(this, specialId, 14, false));
                                    } catch (final Exception ex) {
                                        AppLogger.logInteract(this.getApplicationContext(), 1, 2, uri.toString());
                                        return;
                                    }
                                } else if (VIEW_SEARCH.equals(script)) {
                                    final Intent intent;
                                    // In SX mode the link opens the SX variant of the tab. The
                                    // zenbelix and remocon links below choose the same way.
                                    if (AppMode.SX == RoomManager.instance.getMode(this.getApplicationContext())) {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.SearchSX);
                                    } else {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.Search);
                                    }

                                    this.startActivity(intent);
                                    this.finish();
                                } else if (VIEW_VIDEO.equals(script)) {
                                    final Intent intent = ApiUtils.createIntent(getApplicationContext(), IndividualMainActivity.class, "SCREEN_ID", 5);
                                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    this.startActivity(intent);
                                    this.finish();
                                } else if (VIEW_PHOTO.equals(script)) {
                                    final Intent intent = ApiUtils.createIntent(getApplicationContext(), IndividualMainActivity.class, "SCREEN_ID", 3);
                                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    this.startActivity(intent);
                                    this.finish();
                                } else if (VIEW_ZENBELIX.equals(script)) {
                                    final Intent intent;
                                    if (AppMode.SX == RoomManager.instance.getMode(this.getApplicationContext())) {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.ZenbelixSX);
                                    } else {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.Zenbelix);
                                    }
                                    this.startActivity(intent);
                                    this.finish();
                                } else if (VIEW_RIREKI.equals(script)) {
                                    final Intent intent = ApiUtils.createIntent(getApplicationContext(), IndividualMainActivity.class, "SCREEN_ID", 2);
                                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    this.startActivity(intent);
                                    this.finish();
                                } else if (VIEW_REMOCON.equals(script)) {
                                    final Intent intent;
                                    if (AppMode.SX == RoomManager.instance.getMode(this.getApplicationContext())) {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.RemoconSX);
                                    } else {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.Remocon);
                                    }
                                    this.startActivity(intent);
                                    this.finish();
                                } else if (VIEW_TOP.equals(script)) {
                                    // Here the tab value alone picks the tab, SX or not, without
                                    // asking RoomManager. Example: tab=remotesx opens RemoconSX,
                                    // tab=utasukisx opens ZenbelixSX and tab=pcontents opens
                                    // PlusContentsSX.
                                    final String tab = uri.getQueryParameter(TAB_KEY);
                                    Intent intent = null;

                                    if (TAB_SEARCH.equals(tab)) {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.Search);
                                    } else if (TAB_SEARCH_SX.equals(tab)) {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.SearchSX);
                                    } else if (TAB_REMOCON.equals(tab)) {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.Remocon);
                                    } else if (TAB_REMOCON_SX.equals(tab)) {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.RemoconSX);
                                    } else if (TAB_ZENBELIX.equals(tab)) {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.Zenbelix);
                                    } else if (TAB_ZENBELIX_SX.equals(tab)) {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.ZenbelixSX);
                                    } else if (TAB_MORIAGE.equals(tab)) {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.Moriage);
                                    } else if (TAB_PCONTENTS.equals(tab)) {
                                        intent = MainTabActivity.createIntentForTab(getApplicationContext(), SearchCategory.PlusContentsSX);
                                    }

                                    // A missing or unrecognised tab starts nothing, and the screen
                                    // still finishes.
                                    if (intent != null) {
                                        this.startActivity(intent);
                                    }

                                    this.finish();
                                } else if (VIEW_ARENASOUND.equals(script)) {
                                    // アリーナSOUND -> モード変更ダイアログ
                                    final Intent intentArena = new Intent(getApplicationContext(), ArenaSoundActivity.class);
                                    intentArena.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                                    intentArena.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intentArena.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intentArena.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    // The ArenaSound intent is not started directly. It is wrapped
                                    // by ModeChangeDialogActivity.createIntentWithMode with
                                    // AppMode.Normal, and that wrapper intent is the one started.
                                    final Intent dialog = ModeChangeDialogActivity.createIntentWithMode(getApplicationContext(), AppMode.Normal, intentArena);
                                    this.startActivity(dialog);
                                    this.finish();
                                } else if (VIEW_FREE_CONTENTS.equals(script)) {
                                    Intent intent = ApiUtils.createIntent(getApplicationContext(), SongActivity.class, "KEY_MODE", 42);
                                    intent.putExtra("KEY_SOURCE_SCREEN_KIND", 27);
                                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    // Same wrapping as the ArenaSound branch, but it requests
                                    // AppMode.SX for the SongActivity intent built with mode 42.
                                    intent = ModeChangeDialogActivity.createIntentWithMode(getApplicationContext(), AppMode.SX, intent);
                                    this.startActivity(intent);
                                    this.finish();
                                } else if (VIEW_MOVIESEARCH.equals(script)) {
                                    String slc = uri.getQueryParameter(IN_SLC);
                                    // The parse only validates, and the original string is
                                    // forwarded. Example: slc=123 opens the movie search with 123,
                                    // and +7 also parses and is forwarded as +7. By contrast, 12a
                                    // or an empty value starts nothing. The screen finishes in
                                    // every case.
                                    if (!TextUtils.isEmpty(slc)) {
                                        try {
                                            Integer.parseInt(slc);
                                            final Intent intent = new Intent(getApplicationContext(), ZenbelixMovieSearchActivity.class);
                                            intent.putExtra("PARAMS_SLC", slc);
                                            intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                                            intent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            this.startActivity(intent);
                                        } catch (NumberFormatException e) {
                                            // 数値でない slc は無視する
                                        }
                                    }
                                    this.finish();
                                } else if (VIEW_PAIRING.equals(script)) {
                                    // The whole link, query included, is forwarded as KEY_URL, so
                                    // PairingActivity receives every parameter. Unlike most
                                    // branches, no SINGLE_TOP flag is added.
                                    final String url = uri.toString();
                                    final Intent intent = new Intent(this.getApplicationContext(), PairingActivity.class);
                                    intent.putExtra("KEY_URL", url);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    this.startActivity(intent);
                                    this.finish();
                                } else {
                                    // Any other or missing view value falls back to the splash
                                    // screen, which logs with code 2 before returning.
                                    final Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    this.startActivity(intent);
                                    this.finish();
                                    AppLogger.logInteract(this.getApplicationContext(), 1, 2, uri.toString());
                                    return;
                                }
                            }

                            // Reached by every branch above that does not return, including the
                            // web-notification rejection and a scheme mismatch.
                            AppLogger.logInteract(this.getApplicationContext(), 1, 1, uri.toString());
                        } else {
                            // A link without a query carries nothing to route, so the splash
                            // screen is opened without the extra task flags used above.
                            final Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                            this.startActivity(intent);
                            this.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * With showCalendarOnBack the search intent comes from InteractionSongActivity's search
     * factory. Otherwise it is SongActivity in mode 5 with the same title, artist and guide extras
     * plus source kind 17. Both variants then get the from-URL-scheme extras and task flags, and
     * this screen finishes after starting the target.
     */
    public final void openSongSearch(
            final String title, final String artist,
            boolean showCalendarOnBack, boolean isGuide
    ) {
        final Intent intent;

        if (showCalendarOnBack) {
            intent = InteractionSongActivity.createSearchIntent(getApplicationContext(), title, artist, isGuide);
        } else {
            intent = ApiUtils.createIntent(getApplicationContext(), SongActivity.class, "KEY_MODE", 5);
            intent.putExtra("KEY_SEARCH_TITLE", title);
            intent.putExtra("KEY_SEARCH_ARTIST", artist);
            intent.putExtra("KEY_GUIDE_SCREEN", isGuide);
            intent.putExtra("KEY_SOURCE_SCREEN_KIND", 17);
        }

        intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
        intent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // The target is started directly only in Normal mode. In any other mode it is wrapped by
        // createIntentWithMode with AppMode.Normal and started through ModeChangeDialogActivity.
        if (AppMode.Normal == RoomManager.instance.getMode(this.getApplicationContext())) {
            this.startActivity(intent);
        } else {
            this.startActivity(ModeChangeDialogActivity.createIntentWithMode(getApplicationContext(), AppMode.Normal, intent));
        }

        this.finish();
    }

    /**
     * Mirrors openSongSearch for a single song. It uses InteractionSongActivity.createSongIntent,
     * or SongActivity in mode 35, carrying the group id, song id, key difference, campaign tag and
     * guide flag, and then applies the same Normal-mode check before starting.
     */
    public final void openSongDetail(
            final int groupId, final int songId, final int shiftCount,
            final boolean showCalendarOnBack, final String utid, boolean isGuide
    ) {
        final Intent intent;

        if (showCalendarOnBack) {
            intent = InteractionSongActivity.createSongIntent(getApplicationContext(), groupId, songId, shiftCount, utid, isGuide);
        } else {
            intent = ApiUtils.createIntent(getApplicationContext(), SongActivity.class, "KEY_MODE", 35);
            intent.putExtra("KEY_NAVI_GRP_ID", groupId);
            intent.putExtra("KEY_SLC", songId);
            intent.putExtra("KEY_KEY_DIFF", shiftCount);
            intent.putExtra("KEY_CAMPAIGN_TAG", utid);
            intent.putExtra("KEY_GUIDE_SCREEN", isGuide);
            intent.putExtra("KEY_SOURCE_SCREEN_KIND", 17);
        }

        intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
        intent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Unlike openSongSearch, this adds CLEAR_TOP instead of SINGLE_TOP, so if the target
        // already exists in the task, the activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (AppMode.Normal == RoomManager.instance.getMode(this.getApplicationContext())) {
            this.startActivity(intent);
        } else {
            this.startActivity(ModeChangeDialogActivity.createIntentWithMode(getApplicationContext(), AppMode.Normal, intent));
        }

        this.finish();
    }

    /**
     * Only the exact strings 1, 2 and 3 start a load, each with its own index number and callback.
     * A null value, any other id or a padded value such as " 1" finishes the screen at once.
     */
    public final void handleSpecialCategory(final String specialId) {
        if ("1".equals(specialId)) {
            ThumbnailRepository.instance.loadIndex(getApplicationContext(), 3, new TypedActionCallback(this, 1));
        } else if ("2".equals(specialId)) {
            ThumbnailRepository.instance.loadIndex(getApplicationContext(), 2, new InteractionActivityCallback(this));
        } else if ("3".equals(specialId)) {
            ThumbnailRepository.instance.loadIndex(getApplicationContext(), 1, new TypedActionCallback(this, 2));
        } else {
            this.finish();
        }
    }

    /**
     * Request codes told apart in onActivityResult, so they must stay distinct.
     */
    private final static int REQUEST_CODE_TUTORIAL = 1;
    private final static int REQUEST_CODE_AGREEMENT = 2;

    /**
     * Only links whose scheme equals this exactly are routed, and the comparison is
     * case-sensitive.
     */
    private final static String URL_SCHEME = "xgi-js-spnavi";
    private final static String URL_HOST_CAMPAIGN = "campaign";

    /**
     * Name of the query parameter whose value is compared with the VIEW_ constants below, for
     * example ?view=songDetails.
     */
    private final static String KEY_URL_SCHEME = "view";
    private final static String VIEW_WEB_NOTIFICATION = "webinfo";
    private final static String VIEW_SONG_DETAIL = "songDetails";
    private final static String VIEW_PHOTO_STAMP_LIST = "stampList";
    private final static String VIEW_SPECIAL_LIST = "specialList";
    private final static String VIEW_SONG_LIST = "songList";
    private final static String VIEW_SEARCH = "search";
    private final static String VIEW_VIDEO = "video";
    private final static String VIEW_PHOTO = "photo";
    private final static String VIEW_ZENBELIX = "zenbelix";
    private final static String VIEW_RIREKI = "rireki";
    private final static String VIEW_REMOCON = "rimokon";
    private final static String VIEW_TOP = "top";
    private final static String VIEW_ARENASOUND = "arenasound";
    private final static String VIEW_FREE_CONTENTS = "freeContents";
    private final static String VIEW_MOVIESEARCH = "movieSearch";
    /**
     * Query parameter read only by the movieSearch branch.
     */
    private final static String IN_SLC = "slc";
    private final static String VIEW_PAIRING = "pairing";

    /**
     * Query parameter read only by the top branch. Its values are the TAB_ constants below, which
     * differ from the VIEW_ names, for example remote versus rimokon.
     */
    private final static String TAB_KEY = "tab";
    private final static String TAB_SEARCH = "search";
    private final static String TAB_SEARCH_SX = "searchsx";
    private final static String TAB_ZENBELIX = "zenbelix";
    private final static String TAB_ZENBELIX_SX = "utasukisx";
    private final static String TAB_MORIAGE = "moriage";
    private final static String TAB_PCONTENTS = "pcontents";
    private final static String TAB_REMOCON = "remote";
    private final static String TAB_REMOCON_SX = "remotesx";
}
