/*
 * Carries three untyped arguments and an integer kind, and run() switches on the kind to cast
 * those arguments and do one step of work. The network-bound kinds load user or machine data from
 * repositories, send a request through a StampRepository, reshape the reply into an ApiResult, and
 * post the next step to the Handler they were given. The delivery kinds take an ApiResult and pass
 * it to a TaskCallback, a web page, a dialog or an image view. Some steps chain by posting a new
 * ApiTask: kind 8 posts 9, kind 14 posts 15 after a JSON error, and kind 19 posts 20.
 */
package app.dispatch;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.Toast;

import backend.AccountManager;

import adapter.ThumbnailViewHolder;

// (not built) import api.CacheServerEndpoint;
// (not built) import api.ConnectionError;
import app.model.HttpResult;
import app.model.WordSearchItem;
// (not built) import api.NaviEndpoint;
import app.model.ApiErrorResult;
import app.model.SearchCondition;
// (not built) import app.model.SsEndpoint;
// (not built) import app.model.SsRequestInfo;
import app.model.ResponseWrapper;

import app.di.ApiResult;
// (not built) import apiresult.RepositoryProvider;

// (not built) import app.network.CommanderHttpClient;
// (not built) import app.network.ConnectionInfo;
// (not built) import app.network.FrameSink;
// (not built) import app.network.SessionConnector;
// (not built) import app.network.SessionGateway;
// (not built) import app.network.SessionRequest;
import app.parser.NaviApi;

// (not built) import appdata.AppGuaranteeRepository;
// (not built) import appdata.DbValues;

// (not built) import banner.HomeService;

import app.callback.TaskCallback;

import app.support.Clock;

// (not built) import collect.ArrayFixedList;
// (not built) import collect.FixedList;
// (not built) import collect.ListFuture;

import kotlin.collections.EmptyList;
// (not built) import collections.EmptyParams;

import tuples.KeyValue;
import app.base.UnitValue;

import app.campaign.CampaignDatabaseHelper;

import app.tasks.ResponseDispatcher;
import app.push.AppTaskHandler;

import app.network.ApiClient;
import holder.ObjectHolder;
import app.model.AppVerCommunicationSettingsV2;
import app.model.AppVerHeaderSettingsV2;
import app.dialog2.AuthCredentialHolder;
import app.stamp.StampRepository;
import app.background.SessionStore;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
// (not built) import http.Lists;

import app.image.ImageRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.renbezo.spnavi.architecture.data.network.CacheServerApis;
import jp.co.renbezo.spnavi.architecture.data.network.CommanderApis;
import jp.co.renbezo.spnavi.architecture.data.network.ContentsSearchApis;
import jp.co.renbezo.spnavi.architecture.data.network.CompanyBannerInfoResult;
import jp.co.renbezo.spnavi.architecture.data.network.EntrySongListResult;
import jp.co.renbezo.spnavi.architecture.data.network.PairingResult;
import jp.co.renbezo.spnavi.architecture.data.network.Navi121ZenbelixApis;
import jp.co.renbezo.spnavi.architecture.data.network.Navi121ZenbelixApis;
import jp.co.renbezo.spnavi.architecture.data.repository.AuthInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.BannerLinkType;
import jp.co.renbezo.spnavi.architecture.data.repository.BannerItem;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.EntrySong;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviAnalystScore;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
// (not built) import jp.co.renbezo.spnavi.architecture.data.repository.PairedCommander;
// (not built) import jp.co.renbezo.spnavi.architecture.data.repository.SettingState;
import jp.co.renbezo.spnavi.architecture.data.repository.SongAvailabilityRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
// (not built) import jp.co.renbezo.spnavi.architecture.data.repository.XandrCommander;

import check.Checks;
// (not built) import lang.ObjectHolder;

// (not built) import listener.ListenerQueue;

import app.media2.AppLog;

// (not built) import media.MediaEntry;
// (not built) import media.MediaResult;

// (not built) import message.ErrorMessages;

import model.AnalystScore;
import model.AppHelpers;

// (not built) import net.ConnectResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import trackers.MovieViewModel;

import app.control.ControlKeyParam;

// (not built) import playback.ErrorEvent;
// (not built) import app.velrera.ErrorListener;

// (not built) import player.EventTask;
// (not built) import player.PlaybackSession;

// (not built) import queue.QueueState;
// (not built) import queue.ReserveViewModel;

// (not built) import render.FrameInfo;
// (not built) import render.RenderConfig;

import app.pairing.PairingRepository;

// (not built) import report.ErrorReporter;

// (not built) import songdetail.BaseViewModel;
import app.ui.BootstrapDnsResolver;

// (not built) import state.PairingState;

// (not built) import usecase.CommandService;
import app.tasks.LiveDataPoster;
import app.tasks.NetworkDispatcher;
// (not built) import usecase.NoDataTask;
// (not built) import usecase.PackLimit;
// (not built) import usecase.ReserveFlag;
// (not built) import usecase.ReserveOption;
import app.tasks.ResultCallbackTask;
import app.tasks.ResultDispatcher;
// (not built) import usecase.SuccessTask;
import app.tasks.VoiceInputLimit;

// (not built) import viewmodel.PlayerViewModel;

import app.solreza.JsBridge;
// (not built) import webview.SongEventHandler;
// (not built) import webview.SongEventListener;
// (not built) import webview.SongListFragment;
// (not built) import webview.SongWebView;

/**
 * Runnable whose work is selected by {@code kind}; the meaning of the three arguments depends on it.
 */
public final class ApiTask implements Runnable {
    /**
     * Each kind reads these three slots as different types. Kind 8 casts them to an
     * AuthCredentialHolder, a Handler and a TaskCallback, while kind 9 casts them to an ApiResult,
     * a TaskCallback and a List. A wrong type shows up only as a ClassCastException when run()
     * reaches the cast.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    /**
     * Selects the branch in run(). Values 0 to 22 have their own cases. Any other value reaches
     * the default branch, which treats the slots as a RecyclerView view holder, an image URL and a
     * Bitmap.
     */
    public final int kind;

    /**
     * Stores the arguments without any checks. The caller picks the kind and must supply slots of
     * the types that kind casts to.
     */
    public ApiTask(Object _arg1, Object _arg2, Object _arg3, int _kind) {
        kind = _kind;
        firstArg = _arg1;
        secondArg = _arg2;
        thirdArg = _arg3;
    }

    /**
     * Handles kind 17 in two phases. First it requests the user's analyst score list and copies
     * every returned row into AnalysisHighScoreTable. Then it turns the same response into
     * AnalystScore models and posts the outcome through the Handler in secondArg to the
     * TaskCallback in thirdArg. firstArg must be a BootstrapDnsResolver whose repository is a
     * NaviSessionRepository. The network call and the database writes block, so the caller decides
     * which thread runs this.
     */
    private final void fetchAnalystScores() {
            BootstrapDnsResolver resolver = (BootstrapDnsResolver) firstArg;
            Handler currentHandler = (Handler) secondArg;
            TaskCallback callback = (TaskCallback) thirdArg;
            // Without stored user data there is no navi id to ask for, so the request and the
            // database work are skipped entirely.
            final NaviSessionRepository naviSessionRepository = (NaviSessionRepository) resolver.repository;
            ZenbelixData userData = naviSessionRepository.loadUserData();
            ApiResult result;
            if (userData == null) {
                // Code -1 carries no data. The final check sees a non-zero code and posts
                // ResponseDispatcher kind 29.
                result = new CodeResult(-1, null);
            } else {
                // The dispatch holder supplies both halves of the call: its first element holds
                // the server URL and the header settings, and its second element is the
                // StampRepository that sends the request.
                DispatchHolder holder = (DispatchHolder) naviSessionRepository.dataSource;
                // LinkedHashMap keeps insertion order, so the parameters go out in the order they
                // are put. Every value is a fixed string except navi_id, which comes from the
                // loaded user data; start and count are turned into strings with String.valueOf.
                Map params = new LinkedHashMap();
                params.put("api_ver", "1");
                String naviId = userData.naviId;
                params.put("navi_id", naviId);
                params.put("sort", "play_date");
                params.put("order", "desc");
                params.put("start", String.valueOf(1));
                params.put("count", String.valueOf(200));
                AppVerCommunicationSettingsV2 ssEndpoint = (AppVerCommunicationSettingsV2) holder.first;
                Uri uri = Uri.withAppendedPath(ssEndpoint.serverUrl, "Navi/AnalystScoreList");
                // The headers combine one fixed application id, platform strings read from the
                // header settings object, and the credential trio chosen below.
                Map headers = new LinkedHashMap();
                AppVerHeaderSettingsV2 ssRequestInfo = ssEndpoint.header;
                headers.put("X-AppId", "0000200");
                headers.put("X-AppVer", ssRequestInfo.appVer);
                AuthInfo authInfo = userData.loginData;
                // A session without login data still calls the service, sending an empty X-JsId
                // and X-Pwd with X-AuthFlag 0. With login data, the stored name and pwd are sent
                // and the flag is 1.
                if (authInfo == null) {
                    headers.put("X-JsId", "");
                    headers.put("X-Pwd", "");
                    headers.put("X-AuthFlag", "0");
                } else {
                    headers.put("X-JsId", authInfo.name);
                    headers.put("X-Pwd", authInfo.pwd);
                    headers.put("X-AuthFlag", "1");
                }
                headers.put("X-OSName", "Android");
                headers.put("X-OSVer", ssRequestInfo.osVersion);
                headers.put("X-Carrier", ssRequestInfo.carrier);
                headers.put("X-Device", ssRequestInfo.device);
                headers.put("X-UUID", ssRequestInfo.uuid);
                // The mode argument 2 and the target class are passed through as they are. The
                // reply's code is 0 on success, and its data is then parsed as an
                // AnalystScoreResponse, which may still be null.
                ApiResult apiResult = ((StampRepository) holder.second).sendRequest(uri, headers, 2, params, Navi121ZenbelixApis.AnalystScoreResponse.class);
                int code = apiResult.code;
                // Only a zero code leads to storing rows and wrapping the data. Any other code
                // becomes a result with that code and no data.
                if (code == 0) {
                    Object data = apiResult.data;
                    final Navi121ZenbelixApis.AnalystScoreResponse analystScoreResponse = (Navi121ZenbelixApis.AnalystScoreResponse) data;
                    if (analystScoreResponse != null) {
                        List<Navi121ZenbelixApis.AnalystScore> list = analystScoreResponse.getList();
                        if (list != null) {
                            // The list is copied into an array so the insert loop can walk it by
                            // index.
                            final Navi121ZenbelixApis.AnalystScore[] analystScoreArray = (Navi121ZenbelixApis.AnalystScore[]) ((Collection) list).toArray(new Navi121ZenbelixApis.AnalystScore[0]);
                            // the routed repository's holder (AppDependencies) owns the campaign database
                            final app.solreza.SolrezaErrorAdapter accountManager = (app.solreza.SolrezaErrorAdapter) naviSessionRepository.apiClient;
                            CampaignDatabaseHelper campaignDatabaseHelper = (CampaignDatabaseHelper) accountManager.owner;
                            // If getWritableDatabase returns null, the rows are not stored, but
                            // the response is still wrapped and delivered below.
                            SQLiteDatabase writableDatabase = campaignDatabaseHelper.getWritableDatabase();
                            int index = 0;
                            if (writableDatabase != null) {
                                // All rows of one response share a single transaction.
                                // setTransactionSuccessful is reached only after the loop, and
                                // endTransaction in the finally block commits. If any insert or
                                // update throws, endTransaction rolls back every row of the batch
                                // before the exception leaves the method.
                                writableDatabase.beginTransaction();
                                try {
                                int count = analystScoreArray.length;
                                while (index < count) {
                                    Navi121ZenbelixApis.AnalystScore score = analystScoreArray[index];
                                    // A fresh ContentValues is built for each row. The column
                                    // names map one to one onto the score's getters, and the
                                    // request's naviId is added so the update filters below can
                                    // match on it.
                                    ContentValues values = new ContentValues();
                                    values.put("navi_id", naviId);
                                    values.put("anl_id", score.getId());
                                    values.put("anl_dv", score.getDivision());
                                    values.put("cmdr_mcn_type", score.getCommander());
                                    values.put("play_date", score.getPlayDate());
                                    values.put("mount_id", score.getMountId());
                                    values.put("slc", score.getSlc());
                                    values.put("song_name", score.getSongName());
                                    values.put("artist_id", score.getArtistId());
                                    values.put("artist_name", score.getArtistName());
                                    values.put("expires_date", score.getExpiresDate());
                                    values.put("info1", score.getInfo1());
                                    values.put("info2", score.getInfo2());
                                    values.put("info3", score.getInfo3());
                                    values.put("info4", score.getInfo4());
                                    values.put("info5", score.getInfo5());
                                    values.put("info6", score.getInfo6());
                                    values.put("info7", score.getInfo7());
                                    values.put("info8", score.getInfo8());
                                    values.put("info9", score.getInfo9());
                                    values.put("info10", score.getInfo10());
                                    values.put("info11", score.getInfo11());
                                    values.put("info12", score.getInfo12());
                                    values.put("info13", score.getInfo13());
                                    values.put("info14", score.getInfo14());
                                    values.put("info15", score.getInfo15());
                                    values.put("info16", score.getInfo16());
                                    values.put("info17", score.getInfo17());
                                    values.put("info18", score.getInfo18());
                                    values.put("info19", score.getInfo19());
                                    values.put("info20", score.getInfo20());
                                    values.put("info21", score.getInfo21());
                                    values.put("info22", score.getInfo22());
                                    values.put("info23", score.getInfo23());
                                    values.put("info24", score.getInfo24());
                                    values.put("info25", score.getInfo25());
                                    values.put("info26", score.getInfo26());
                                    values.put("info27", score.getInfo27());
                                    values.put("info28", score.getInfo28());
                                    values.put("info29", score.getInfo29());
                                    values.put("info30", score.getInfo30());
                                    // 4 is SQLiteDatabase.CONFLICT_IGNORE. An insert that hits a
                                    // constraint therefore returns -1 instead of throwing, and
                                    // that -1 is what starts the update fallbacks.
                                    int conflictAlgorithm = 4;
                                    // a new row is inserted; otherwise a lower score, or the same score played earlier, is replaced
                                    if (writableDatabase.insertWithOnConflict("AnalysisHighScoreTable", "", values, conflictAlgorithm) < 0 && writableDatabase.update("AnalysisHighScoreTable", values, "navi_id = ? AND slc = ? AND info2 < ?", new String[]{naviId, score.getSlc(), String.valueOf(score.getInfo2())}) < 1) {
                                        // This second update runs only when the first matched zero
                                        // rows, because && stops early. Example: a stored row with
                                        // info2 80 is replaced by a new score of 90 through the
                                        // first update. A new score of 80 replaces it only if the
                                        // stored play_date sorts before the new one. A new score
                                        // of 70 changes nothing. play_date is compared as text,
                                        // which follows time order for equal-length yyyyMMddHHmmss
                                        // strings.
                                        writableDatabase.update("AnalysisHighScoreTable", values, "navi_id = ? AND slc = ? AND info2 = ? AND play_date < ?", new String[]{naviId, score.getSlc(), String.valueOf(score.getInfo2()), score.getPlayDate()});
                                    }
                                    index++;
                                }
                                writableDatabase.setTransactionSuccessful();
                                } finally {
                                    writableDatabase.endTransaction();
                                }
                            }
                        }
                    }
                    // A zero code with no body still counts as success here but carries no data,
                    // so the second phase treats it like an empty reply and posts
                    // ResponseDispatcher kind 28.
                    if (data == null) {
                        result = new ApiResult(code, null);
                    } else {
                        Checks.requireNonNull(data);
                        Navi121ZenbelixApis.AnalystScoreResponse analystScoreResponse2 = (Navi121ZenbelixApis.AnalystScoreResponse) data;
                        // NaviAnalystScore pairs the requested navi id with the raw response, so
                        // that every converted score can be stamped with that id.
                        result = new ApiResult(code, new NaviAnalystScore(naviId, analystScoreResponse2));
                    }
                } else {
                    result = new ApiResult(code, null);
                }
            }
            // In the second phase, a zero code whose data, response and list are all present ends
            // in SuccessTask kind 3 with the converted list. A zero code missing any of them ends
            // in ResponseDispatcher kind 28, and a non-zero code ends in kind 29. Every path posts
            // to the Handler instead of calling the callback directly.
            if (result.code == 0) {
                NaviAnalystScore naviAnalystScore = (NaviAnalystScore) result.data;
                if (naviAnalystScore != null) {
                    Navi121ZenbelixApis.AnalystScoreResponse analystScoreResponse = naviAnalystScore.response;
                    if (analystScoreResponse != null) {
                        List<Navi121ZenbelixApis.AnalystScore> list = analystScoreResponse.getList();
                        if (list != null) {
                            // The converted list may be shorter than the response, or empty, and
                            // is still posted as a success.
                            final ArrayList scoreList = new ArrayList();
                            // A score is dropped silently unless it has every string field, a
                            // parseable play date and expiry date, and all thirteen numeric fields
                            // read below. The checks run in this order and stop at the first gap.
                            for (Navi121ZenbelixApis.AnalystScore score : list) {
                                String id = score.getId();
                                if (id == null) {
                                    continue;
                                } else {
                                    String division = score.getDivision();
                                    if (division == null) {
                                        continue;
                                    } else {
                                        String commander = score.getCommander();
                                        if (commander == null) {
                                            continue;
                                        } else {
                                            String slc = score.getSlc();
                                            if (slc == null) {
                                                continue;
                                            } else {
                                                String songName = score.getSongName();
                                                if (songName == null) {
                                                    continue;
                                                } else {
                                                    String artistId = score.getArtistId();
                                                    if (artistId == null) {
                                                        continue;
                                                    } else {
                                                        String artistName = score.getArtistName();
                                                        if (artistName == null) {
                                                            continue;
                                                        } else if (score.getPlayDate() == null) {
                                                            continue;
                                                        } else {
                                                            String playDate = score.getPlayDate();
                                                            Date date;
                                                            try {
                                                                // A new SimpleDateFormat is created for each parse,
                                                                // because instances hold mutable state and are not
                                                                // thread-safe. An unparseable string logs the
                                                                // ParseException and drops this score. parse() only
                                                                // needs a parseable prefix, so trailing extra
                                                                // characters can still be accepted.
                                                                date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(playDate);
                                                            } catch (ParseException e) {
                                                                AppLog.error("ApiTask", e.toString());
                                                                date = null;
                                                            }
                                                            if (date == null) {
                                                                continue;
                                                            } else if (score.getExpiresDate() == null) {
                                                                continue;
                                                            } else {
                                                                String expiresDate = score.getExpiresDate();
                                                                Date expireDate;
                                                                try {
                                                                    // The expiry has day precision and is parsed as
                                                                    // midnight of that day in the device's default time
                                                                    // zone. A failure is logged and drops the score,
                                                                    // just as a bad play date does.
                                                                    expireDate = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(expiresDate);
                                                                } catch (ParseException e) {
                                                                    AppLog.error("ApiTask", e.toString());
                                                                    expireDate = null;
                                                                }
                                                                if (expireDate == null) {
                                                                    continue;
                                                                } else {
                                                                    Long info2 = score.getInfo2();
                                                                    if (info2 != null) {
                                                                        long info2Value = info2.longValue();
                                                                        Long info11 = score.getInfo11();
                                                                        if (info11 != null) {
                                                                            long info11Value = info11.longValue();
                                                                            Long info19 = score.getInfo19();
                                                                            if (info19 != null) {
                                                                                long info19Value = info19.longValue();
                                                                                Long info18 = score.getInfo18();
                                                                                if (info18 != null) {
                                                                                    long info18Value = info18.longValue();
                                                                                    Long info24 = score.getInfo24();
                                                                                    if (info24 != null) {
                                                                                        long info24Value = info24.longValue();
                                                                                        // remainder subtracts four amounts from info2.
                                                                                        // Example: info2 1000, info11 300, info19 200,
                                                                                        // info18 100 and info24 50 give 1000 − 300 − 200 −
                                                                                        // 100 − 50 = 350. A result below zero is passed on
                                                                                        // as it is.
                                                                                        long afterInfo11 = info2Value - info11Value;
                                                                                        long afterInfo18 = (afterInfo11 - info19Value) - info18Value;
                                                                                        long remainder = afterInfo18 - info24Value;
                                                                                        Long info13 = score.getInfo13();
                                                                                        if (info13 != null) {
                                                                                            long info13Value = info13.longValue();
                                                                                            Long info17 = score.getInfo17();
                                                                                            if (info17 != null) {
                                                                                                long info17Value = info17.longValue();
                                                                                                Long info15 = score.getInfo15();
                                                                                                if (info15 != null) {
                                                                                                    long info15Value = info15.longValue();
                                                                                                    Long info21 = score.getInfo21();
                                                                                                    if (info21 != null) {
                                                                                                        // These five fields are narrowed from long to int by
                                                                                                        // a plain cast, so a value above Integer.MAX_VALUE
                                                                                                        // wraps: 4294967297 becomes 1.
                                                                                                        int info21Value = (int) info21.longValue();
                                                                                                        Long info22 = score.getInfo22();
                                                                                                        if (info22 != null) {
                                                                                                            int info22Value = (int) info22.longValue();
                                                                                                            Long info23 = score.getInfo23();
                                                                                                            if (info23 != null) {
                                                                                                                int info23Value = (int) info23.longValue();
                                                                                                                Long info20 = score.getInfo20();
                                                                                                                if (info20 != null) {
                                                                                                                    int info20Value = (int) info20.longValue();
                                                                                                                    Long info29 = score.getInfo29();
                                                                                                                    if (info29 != null) {
                                                                                                                        int info29Value = (int) info29.longValue();
                                                                                                                        // This naviId comes from the wrapper, which holds
                                                                                                                        // the same id that was sent in the request.
                                                                                                                        String naviId = naviAnalystScore.naviId;
                                                                                                                        scoreList.add(new AnalystScore(naviId, id, division, commander, date, slc, songName, artistId, artistName, expireDate, info2Value, info11Value, info19Value, info18Value, info24Value, remainder, info13Value, info17Value, info15Value, info21Value, info22Value, info23Value, info20Value, info29Value));
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // SuccessTask kind 3 hands the AnalystScore list to the callback on
                            // the Handler's thread, even when every score was dropped.
                            currentHandler.post(new SuccessTask(callback, scoreList, 3));
                        } else {
                            currentHandler.post(new ResponseDispatcher(callback, result, 28));
                        }
                    } else {
                        currentHandler.post(new ResponseDispatcher(callback, result, 28));
                    }
                } else {
                    currentHandler.post(new ResponseDispatcher(callback, result, 28));
                }
            } else {
                currentHandler.post(new ResponseDispatcher(callback, result, 29));
            }
    }

    /**
     * Handles kind 21 by calling the callback directly, so it must already run on the thread the
     * callback expects; it does no I/O. A zero code means the earlier fetch filled the handler's
     * second and third slots. These are read as a Boolean and an Integer and combined into a
     * VoiceInputLimit.
     */
    private final void deliverBooleanResult() {
            ApiResult result = (ApiResult) firstArg;
            NetworkDispatcher networkDispatcher = (NetworkDispatcher) secondArg;
            TaskCallback callback = (TaskCallback) thirdArg;
            int code = result.code;
            if (code == 0) {
                AppTaskHandler responseDispatcher = networkDispatcher.repository;
                Boolean bool = (Boolean) responseDispatcher.second;
                Integer num = (Integer) responseDispatcher.third;
                // Both values are required. If either is null, the callback fails with code -4,
                // HTTP status 200 and a fresh NullPointerException, even though the request itself
                // succeeded.
                if (bool != null && num != null) {
                    callback.onSuccess(new VoiceInputLimit(num.intValue(), bool.booleanValue()));
                    return;
                }
                NullPointerException exception = new NullPointerException();
                callback.onFailure(new HttpResult(-4, 200, exception));
                return;
            }
            // A non-zero code goes to onFailure unchanged.
            callback.onFailure(result);
    }

    /**
     * Handles kind 22. firstArg must be a ZenbelixWebFragment, secondArg a Context and thirdArg
     * the failed ApiResult. The dialog tagged Progress is dismissed first, then an HTTP error
     * dialog for the result's code is shown under an empty tag.
     */
    private final void showPreparing() {
            app.ui.BaseFragment viewModel = (app.zenbelix.ZenbelixWebFragment) firstArg;
            Context context = (Context) secondArg;
            ApiResult result = (ApiResult) thirdArg;
            viewModel.dismissDialog("Progress");
            viewModel.showDialog("", app.dialog2.ErrorDialogFragment.newHttpErrorDialog(context, result.code));
    }

    @Override
    public final void run() {
        // These locals are declared before the switch and used by individual cases. resultCode is
        // kind 11's fallback server error code. date receives kind 16's parsed announce date and
        // stays null when parsing fails.
        int resultCode = -1;
        Date date = null;
        switch (kind) {
            case 0: {
                /* Library internal (media queue loading, playback session errors/results, image frame sink, cast session connector) merged into this class; no app code builds this kind and that library is not in the build.
                QueueLoader loader = (QueueLoader) firstArg;
                ArrayFixedList items = ((ListFuture) secondArg).getItems();
                PlaybackSession session = loader.session;
                Clock clock = session.clock;
                QueueState state = session.queue;
                // The queue always takes the new list. current and next move only when the list is
                // non-empty, so an empty list keeps the previous entries.
                state.items = FixedList.copyOf(items);
                if (!items.isEmpty()) {
                    state.current = (MediaEntry) items.get(0);
                    MediaEntry next = (MediaEntry) thirdArg;
                    state.next = next;
                }
                // resolved is computed only while it is unset, so later loads keep the existing
                // one.
                if ((MediaEntry) state.resolved == null) {
                    state.resolved = QueueState.resolve(clock, (FixedList) state.items, (MediaEntry) state.current, (RenderConfig) state.config);
                }
                // update runs even for an empty list. The session clock must be a DefaultClock or
                // this cast throws.
                state.update(((DefaultClock) clock).now());
                return;
                */
                return;
            }
            case 1: {
                /* Library internal (media queue loading, playback session errors/results, image frame sink, cast session connector) merged into this class; no app code builds this kind and that library is not in the build.
                PlaybackSession session = ((SessionListener) firstArg).owner.session;
                Pair pair = (Pair) secondArg;
                session.onError((Integer) pair.first, (MediaEntry) pair.second, (Exception) thirdArg);
                return;
                */
                return;
            }
            case 2: {
                /* Library internal (media queue loading, playback session errors/results, image frame sink, cast session connector) merged into this class; no app code builds this kind and that library is not in the build.
                PlaybackSession session = ((SessionListener) firstArg).owner.session;
                Pair pair = (Pair) secondArg;
                session.onResult((Integer) pair.first, (MediaEntry) pair.second, (MediaResult) thirdArg);
                return;
                */
                return;
            }
            case 3: {
                /* Library internal (media queue loading, playback session errors/results, image frame sink, cast session connector) merged into this class; no app code builds this kind and that library is not in the build.
                ErrorEvent event = (ErrorEvent) firstArg;
                int code = event.code;
                MediaEntry entry = event.entry;
                ((ErrorListener) secondArg).onError(code, entry, (Exception) thirdArg);
                return;
                */
                return;
            }
            case 4: {
                // Handles a song reservation requested by the web page. The reply reaches the page
                // through sendSongReserveResult. If the view has no Context or no event listener,
                // the method returns without replying.
                JsBridge bridge = (JsBridge) firstArg;
                final app.solreza.SolrezaWebView view = bridge.webView;
                Context context = view.getContext();
                if (context != null) {
                    boolean debug = view.debug;
                    String songId = (String) secondArg;
                    String key = (String) thirdArg;
                    // In debug mode, the raw song id and key are shown in a short Toast before
                    // anything else happens.
                    if (debug) {
                        Toast.makeText(context, "startSongReserve\nsongId[" + songId + "]\nkey[" + key + "]", Toast.LENGTH_SHORT).show();
                    }
                    app.solreza.SolrezaEventListener eventListener = view.getEventListener();
                    if (eventListener != null) {
                        // The listener must be a SolrezaListener; its fragment supplies both the
                        // session repository and the reservation repository used below.
                        final app.solreza.SolrezaListener eventHandler = (app.solreza.SolrezaListener) eventListener;
                        app.solreza.SolrezaFragment fragment = eventHandler.fragment;
                        MovieViewModel pairingService = fragment.songRepository;
                        // A missing session repository and a missing machine are treated the same
                        // way: the page is told -3 and no reservation is requested.
                        if ((pairingService != null ? ((app.background.SessionStore) pairingService.sessionStore).getMachineInfo() : null) != null) {
                            reservation.ReservationRepository reserveViewModel = fragment.solrezaRepository;
                            // When a machine is present but the reservation repository is null,
                            // nothing is sent back to the page.
                            if (reserveViewModel != null) {
                                // songId must be a decimal number, or Integer.parseInt throws
                                // NumberFormatException; a null key becomes 0. The remaining
                                // arguments are fixed, so only the song and key vary. Observing
                                // with the view lifecycle owner stops delivery once the fragment's
                                // view is destroyed.
                                reserveViewModel.requestReservation(Integer.parseInt(songId), null, key != null ? Integer.parseInt(key) : 0, "F7",
                                        app.tasks.MediaTarget.Off, app.tasks.ScoreType.Off)
                                        .observe(fragment.getViewLifecycleOwner(), new androidx.lifecycle.Observer() {
                                            // The page is told the reservation's outcome: "0" with
                                            // the entry number on success, else the error code.
                                            @Override
                                            public void onChanged(Object value) {
                                                ApiResult reserved = (ApiResult) value;
                                                view.sendSongReserveResult(String.valueOf(reserved.code),
                                                        reserved.code == 0 && reserved.data != null ? ((jp.co.renbezo.spnavi.architecture.data.repository.ReserveResult) reserved.data).entryNo : null);
                                            }
                                        });
                            }
                        } else {
                            view.sendSongReserveResult("-3", null);
                        }
                    }
                }
                return;
            }
            case 5: {
                /* Library internal (media queue loading, playback session errors/results, image frame sink, cast session connector) merged into this class; no app code builds this kind and that library is not in the build.
                ImageRequest request = (ImageRequest) firstArg;
                ((FrameSink) request.sink).render((Bitmap) secondArg, (FrameInfo) thirdArg);
                return;
                */
                return;
            }
            case 6: {
                /* Library internal (media queue loading, playback session errors/results, image frame sink, cast session connector) merged into this class; no app code builds this kind and that library is not in the build.
                SessionConnector connector = (SessionConnector) firstArg;
                ArrayFixedList contentsList = ((ListFuture) secondArg).getItems();
                PairingRepository metadata = connector.metadata;
                String title = (String) metadata.title;
                String subtitle = (String) metadata.subtitle;
                AccountManager account = connector.account;
                final SessionRequest request = (SessionRequest) thirdArg;
                final int errorCode = request.errorCode;
                final SessionGateway gateway = (SessionGateway) account.owner;
                // Error 7003 while the gateway is in any state from 1 to 6 discards this response:
                // pending work is cleared, the connection is reset to status 6, and the request is
                // retried. In any other state, the response is applied normally below.
                if (errorCode == 7003) {
                    int gatewayState = gateway.state;
                    if (gatewayState == 5 || gatewayState == 6 || gatewayState == 1 || gatewayState == 2 || gatewayState == 3 || gatewayState == 4) {
                        gateway.pendingResult = null;
                        gateway.pendingRequest = null;
                        ConnectionInfo connection = gateway.connection;
                        connection.reset();
                        connection.status = 6;
                        SessionGateway.retry(gateway);
                        return;
                    }
                }

                gateway.connection.queue.setContents(contentsList);
                ConnectionInfo connection = gateway.connection;
                // A null title or subtitle keeps the previous value rather than clearing it.
                if (title != null) {
                    connection.title = title;
                }
                if (subtitle != null) {
                    connection.subtitle = subtitle;
                }
                connection.request = request;
                gateway.pendingRequest = null;
                EventTask eventTask = new EventTask(gateway, request, 7);
                ListenerQueue listeners = gateway.listeners;
                listeners.queueEvent(-1, eventTask);
                listeners.flush();
                // state returns to 0 only after the event has been queued and the listeners
                // flushed.
                gateway.state = 0;
                return;
                */
                return;
            }
            case 7: {
                /* No code in the app posts this kind (the reverb reset and the pairing release are done by the remote-control and pairing screens' own tasks); kept as written, out of the build.
                CommandService service = (CommandService) firstArg;
                Handler handler = (Handler) secondArg;
                TaskCallback callback = (TaskCallback) thirdArg;
                RepositoryProvider provider = service.provider;
                PairedCommander commander = provider.pairingRepository().getPairing();
                if (commander != null) {
                    ApiResult result;
                    // The five models sharing the first branch receive command 7A with type 0, and
                    // the Xandr case receives a setting turned Off. Any other model gets -2
                    // without a request.
                    switch (commander.model) {
                        case Zeus:
                        case BM:
                        case Athena:
                        case Mars:
                        case Dipper:
                            result = provider.commanderRepository().sendCommand(commander, provider.soundSettings().currentEffect(), "7A", new QueryParam("type", "0"));
                            break;
                        case Xandr: {
                            CommanderRepository repository = provider.commanderRepository();
                            provider.soundSettings().currentEffect();
                            result = repository.sendSetting(commander, SettingState.Off, null, null);
                            break;
                        }
                        default:
                            result = new CodeResult(-2, null);
                            break;
                    }
                    handler.post(new ResponseDispatcher(result, callback, 1));
                    return;
                }
                // With no pairing, the callback takes the no-data path instead of receiving a
                // result.
                handler.post(new NoDataTask(callback, 1));
                return;
                */
                return;
            }
            case 8: {
                // Handles kind 8 by gathering two banner sources: a company banner tied to the
                // current machine's token, and the general banner list. Both need network access.
                // The merge happens in kind 9, which is posted to the Handler in secondArg.
                AuthCredentialHolder service = (AuthCredentialHolder) firstArg;
                Handler currHandler = (Handler) secondArg;
                TaskCallback callback = (TaskCallback) thirdArg;
                // list collects the company banner and is handed to kind 9, which appends the
                // general banners after it.
                final ArrayList list = new ArrayList();
                // With no machine info, the company banner step is skipped and list stays empty.
                final MachineInfo commander = jp.co.renbezo.spnavi.util.SpnaviApplication.repositories.getAuthRepository().getMachineInfo();
                if (commander != null) {
                    final NaviSessionRepository naviSessionRepository = (NaviSessionRepository) service.repository;
                    KeyValue companyBannerListCache = (KeyValue) naviSessionRepository.bannerCache;
                    String openBureauNo = commander.token;
                    ApiResult result;
                    // The cache is keyed by the token, so a different machine misses and fetches
                    // again. A hit wraps the cached list in an HttpResult without sending any
                    // request.
                    if (companyBannerListCache != null && Checks.equal(companyBannerListCache.key, openBureauNo)) {
                        Object cached = companyBannerListCache.value;
                        result = new HttpResult(cached);
                    } else {
                        DispatchHolder holder = (DispatchHolder) naviSessionRepository.dataSource;
                        Map apiParams = new LinkedHashMap();
                        apiParams.put("api_ver", "1");
                        apiParams.put("open_bureau_no", openBureauNo);
                        Uri url = Uri.withAppendedPath(holder.serverUrl(), "Navi/BannerInfoGet");
                        LinkedHashMap headers = holder.buildHeaders(null);
                        HttpResult response = ((StampRepository) holder.second).sendRequest(url, headers, 2, apiParams, CompanyBannerInfoResult.class);
                        // The list starts as the shared empty list and is replaced only by a
                        // single-item list when the reply is usable.
                        List bannerList = EmptyList.INSTANCE;
                        int code = response.code;
                        if (code == 0) {
                            CompanyBannerInfoResult bannerInfo = (CompanyBannerInfoResult) response.data;
                            // A banner item is built only when both URLs are non-empty. Otherwise
                            // bannerList stays empty, which is also what happens after a non-zero
                            // code.
                            if (bannerInfo != null && bannerInfo.getBannerUrl().length() != 0 && bannerInfo.getPageUrl().length() != 0) {
                                String bannerUrl = bannerInfo.getBannerUrl();
                                String pageUrl = bannerInfo.getPageUrl();
                                BannerLinkType linkType = BannerLinkType.URLScheme;
                                bannerList = java.util.Collections.singletonList(new BannerItem(bannerUrl, pageUrl, linkType, null));
                            }
                        }
                        // Only a non-empty list is cached. An empty or failed fetch clears the
                        // cache, so the next run for the same token asks again.
                        naviSessionRepository.bannerCache = !bannerList.isEmpty() ? new KeyValue(openBureauNo, bannerList) : null;
                        int httpStatus = response.httpStatus;
                        Exception exception = response.exception;
                        // The new result keeps the response's code, status and exception but
                        // carries the built list. A failed request therefore gives a non-zero code
                        // together with an empty list.
                        result = new HttpResult(code, httpStatus, exception, bannerList);
                    }
                    // A failure here only leaves list empty; it does not stop the general banner
                    // fetch below.
                    if (result.code == 0) {
                        List banners = (List) result.data;
                        if (banners != null) {
                            list.addAll((Collection) banners);
                        }
                    }
                }
                NaviSessionRepository naviSessionRepository = (NaviSessionRepository) service.repository;
                ApiResult bannerResult;
                // the fetched banner list is reused for one hour
                synchronized (naviSessionRepository) {
                    Date fetchedAt = (Date) naviSessionRepository.fetchedAt;
                    // fetchedAt is set only after a successful fetch, so a failure leaves it null
                    // and the next run fetches again. The fetched list is kept in the repository's
                    // apiClient field.
                    if (fetchedAt == null) {
                        bannerResult = naviSessionRepository.fetchBannerList();
                        if (bannerResult.code == 0) {
                            naviSessionRepository.fetchedAt = new Date();
                            naviSessionRepository.apiClient = (List) bannerResult.data;
                        }
                    } else if (System.currentTimeMillis() < fetchedAt.getTime() + 3600000L) {
                        List cachedList = (List) naviSessionRepository.apiClient;
                        bannerResult = new ApiResult(0, cachedList);
                    } else {
                        // If the refetch of an expired list fails, the old fetchedAt stays, so
                        // every later run tries again until one succeeds. Meanwhile the failure
                        // itself is delivered.
                        bannerResult = naviSessionRepository.fetchBannerList();
                        if (bannerResult.code == 0) {
                            naviSessionRepository.fetchedAt = new Date();
                            naviSessionRepository.apiClient = (List) bannerResult.data;
                        }
                    }
                }
                // The argument order for kind 9 is the general banner result, the callback, then
                // the company list.
                currHandler.post(new ApiTask(bannerResult, callback, list, 9));
                return;
            }
            case 9: {
                // Handles kind 9 by merging: company banners come first, then the general banners.
                // If the general result failed, the company banners are dropped and onFailure
                // receives that result. A zero code with null data succeeds with just the company
                // list.
                ApiResult result = (ApiResult) firstArg;
                TaskCallback callback = (TaskCallback) secondArg;
                List bannerList = (List) thirdArg;
                if (result.code == 0) {
                    List banners = (List) result.data;
                    if (banners != null) {
                        bannerList.addAll((Collection) banners);
                    }
                    callback.onSuccess(bannerList);
                } else {
                    callback.onFailure(result);
                }
                return;
            }
            case 10: {
                /* No code in the app posts this kind (the reverb reset and the pairing release are done by the remote-control and pairing screens' own tasks); kept as written, out of the build.
                PairingService service = (PairingService) firstArg;
                Handler handler = (Handler) secondArg;
                final androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) thirdArg;
                PairingRepository pairingRepository = (PairingRepository) service.pairingRepository;
                ApiResult result;
                // The company banner cache is cleared before disconnecting, so the next pairing
                // fetches its own banner. Without a pairing nothing is sent, and success with
                // VoidValue is posted.
                if (pairingRepository.getPairing() != null) {
                    ((NaviSessionRepository) service.cacheRepository).bannerCache = null;
                    result = pairingRepository.disconnect(((NaviSessionRepository) service.sessionRepository).loadUserData());
                } else {
                    VoidValue nothing = VoidValue.INSTANCE;
                    result = new ApiResult(0, nothing);
                }
                handler.post(new LiveDataPostTask(liveData, result, 0));
                return;
                */
                return;
            }
            case 11: {
                // Handles kind 11, which resolves the current machine. A stored machine is
                // returned at once through SuccessTask kind 1, without any request.
                MovieViewModel service = (MovieViewModel) firstArg;
                Handler handler = (Handler) secondArg;
                TaskCallback callback = (TaskCallback) thirdArg;
                SessionStore pairingRepository = (SessionStore) service.sessionStore;
                MachineInfo pairing = pairingRepository.getMachineInfo();
                if (pairing != null) {
                    handler.post(new SuccessTask(callback, pairing, 1));
                    return;
                }
                // Without user data no visit request is made, and ResultDispatcher kind 2 is
                // posted instead.
                ZenbelixData userData = ((NaviSessionRepository) service.naviSessionRepository).loadUserData();
                if (userData != null) {
                    DispatchHolder holder = (DispatchHolder) pairingRepository.dispatchHolder;
                    Map apiParams = new LinkedHashMap();
                    apiParams.put("api_ver", "1");
                    Uri url = Uri.withAppendedPath(holder.serverUrl(), "Navi/VisitShop");
                    // The headers carry the user's login data, unlike the company banner request,
                    // which builds its headers from null.
                    LinkedHashMap headers = holder.buildHeaders(userData.loginData);
                    HttpResult response = ((StampRepository) holder.second).sendRequest(url, headers, 2, apiParams, PairingResult.class);
                    int httpStatus = response.httpStatus;
                    int code = response.code;
                    ApiResult result;
                    // The labelled block lets an unsupported machine type leave with -3 before the
                    // machine is stored or marked as paired.
                    visit: {
                        if (code == 0) {
                            PairingResult pairingResult = (PairingResult) response.data;
                            if (pairingResult == null) {
                                NullPointerException exception = new NullPointerException();
                                result = new HttpResult(-4, httpStatus, exception);
                            } else if (!Checks.equal(pairingResult.getResult(), "0")) {
                                try {
                                    String resultText = pairingResult.getResult();
                                    if (resultText != null) {
                                        resultCode = Integer.parseInt(resultText);
                                    }
                                } catch (NumberFormatException ignored) {
                                    // a non-numeric result keeps the default code
                                }
                                result = new ApiErrorResult(1, resultCode);
                            } else {
                                // A reply that cannot be converted to machine info fails with -4
                                // and a fixed status of 200, not the response's own status.
                                MachineInfo commander = SessionStore.toMachineInfo(pairingResult);
                                if (commander == null) {
                                    NullPointerException exception = new NullPointerException();
                                    result = new HttpResult(-4, 200, exception);
                                } else {
                                    // Types in the first group are stored as they are. Types in
                                    // the second group first request a login ticket using the user
                                    // data. Any other type gives -3, and nothing is stored.
                                    switch (commander.machineType) {
                                        case None:
                                        case Wave:
                                        case Crosso:
                                        case Ken:
                                        case KenLite:
                                            break;
                                        case Zeus:
                                        case BM:
                                        case Athena:
                                        case Mars:
                                        case Dipper:
                                            holder.requestLoginTicket(commander, userData, 1);
                                            break;
                                        default:
                                            result = new CodeResult(-3, null);
                                            break visit;
                                    }
                                    // The machine is stored and the paired flag is set before the
                                    // result is posted, so the state has already changed when the
                                    // callback runs.
                                    pairingRepository.storeMachine(commander);
                                    app.api.PairingManager.Session.setPaired(true);
                                    result = new ApiResult(0, commander);
                                }
                            }
                        } else {
                            Exception exception = response.exception;
                            result = new HttpResult(code, httpStatus, exception);
                        }
                    }
                    // Every outcome of the request, success or error, goes through
                    // ResponseDispatcher kind 3.
                    handler.post(new ResponseDispatcher(result, callback, 3));
                    return;
                }
                handler.post(new ResultDispatcher(callback, 2));
                return;
            }
            case 12: {
                // Handles kind 12, which loads the reserved song entries of the current machine
                // and posts the result to the MutableLiveData in thirdArg through LiveDataPoster
                // kind 4. The handler's slots are read as a CommanderRepository (second), a
                // NaviSessionRepository (third) and a SessionStore (fourth).
                AppTaskHandler dispatcher = (AppTaskHandler) firstArg;
                Handler handler = (Handler) secondArg;
                final androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) thirdArg;
                MachineInfo commander = ((SessionStore) dispatcher.fourth).getMachineInfo();
                ApiResult result;
                if (commander != null) {
                    ZenbelixData userData = ((NaviSessionRepository) dispatcher.third).loadUserData();
                    CommanderRepository repository = (CommanderRepository) dispatcher.second;
                    switch (commander.machineType) {
                        case Wave:
                        case Crosso:
                        case Ken:
                        case KenLite:
                        case Zeus:
                        case BM:
                        case Athena:
                        case Mars:
                        case Dipper: {
                            DispatchHolder holder = repository.naviConfig;
                            Map apiParams = new LinkedHashMap();
                            // tckt_id is sent only when present, and so is the navi_id/userId
                            // pair, with both keys carrying the same service id. The serial number
                            // is always put, even when it is null.
                            String ticketId = commander.hostName;
                            if (ticketId != null) {
                                apiParams.put("tckt_id", ticketId);
                            }
                            apiParams.put("cmdr_srl_no", commander.serialNumber);
                            String userId = commander.serviceId;
                            if (userId != null) {
                                apiParams.put("navi_id", userId);
                                apiParams.put("userId", userId);
                            }
                            // This request sends api_ver 3, while the other requests here send 1.
                            apiParams.put("sp", "1");
                            apiParams.put("api_ver", "3");
                            apiParams.put("mode", "1");
                            Uri url = Uri.withAppendedPath(holder.serverUrl(), "Navi/EntryList");
                            // Missing user data still sends the request, with headers built from
                            // null login data.
                            LinkedHashMap headers = holder.buildHeaders(userData != null ? userData.loginData : null);
                            HttpResult response = ((StampRepository) holder.second).sendRequest(url, headers, 2, apiParams, EntrySongListResult.class);
                            Exception exception = response.exception;
                            int httpStatus = response.httpStatus;
                            int code = response.code;
                            // Three failure cases stay distinct. A transport failure keeps its own
                            // code. A parsed body with a non-zero result becomes an ApiErrorResult
                            // with source 3. A missing body becomes -4.
                            if (code != 0) {
                                result = new HttpResult(code, httpStatus, exception);
                                break;
                            }
                            EntrySongListResult entrySongList = (EntrySongListResult) response.data;
                            if (entrySongList != null) {
                                int resultValue = entrySongList.getResult();
                                if (resultValue != 0) {
                                    result = new ApiErrorResult(3, resultValue);
                                    break;
                                }
                                List<EntrySongListResult.EntrySong> songs = entrySongList.getList();
                                // A null song list is treated as empty, so a success can carry a
                                // zero-length array.
                                EntrySong[] entryItems = CommanderRepository.toSongItems(songs == null ? EmptyList.INSTANCE : songs);
                                result = new HttpResult(entryItems);
                                break;
                            }
                            result = new HttpResult(-4, httpStatus, exception);
                            break;
                        }
                        case Xandr:
                            // Only a MachineDetail carries the fqdn and session id; a plain
                            // MachineInfo of this type gets -3.
                            if (commander instanceof MachineDetail) {
                                MachineDetail xandrCommander = (MachineDetail) commander;
                                ApiClient httpClient = repository.urlFactory;
                                String fqdn = xandrCommander.fqdn;
                                String session = xandrCommander.sid;
                                // The URL is built from the client's scheme, the machine's fqdn as
                                // authority and a fixed path. The session id travels in headers
                                // from ApiClient.sessionMap, no parameters are sent, and the mode
                                // is 1.
                                Uri url = new Uri.Builder().scheme(httpClient.getScheme()).encodedAuthority(fqdn)
                                        .path("/navis/api/v1/reservations").build();
                                Map emptyParams = java.util.Collections.emptyMap();
                                Map headers = ApiClient.sessionMap(session);
                                HttpResult response = ((StampRepository) httpClient.target)
                                        .sendRequest(url, headers, 1, emptyParams, CommanderApis.ReservationResult.class);
                                // Every outcome of this branch is wrapped in a ResponseWrapper
                                // with 5, failures included, while the other machine types return
                                // plain results.
                                ResponseWrapper wrapped = new ResponseWrapper(response, 5);
                                Exception exception = wrapped.exception;
                                int httpStatus = wrapped.httpStatus;
                                int code = wrapped.code;
                                if (code != 0) {
                                    // A failure is rebuilt from the unwrapped code, status and
                                    // exception, then wrapped again.
                                    HttpResult failure = new HttpResult(code, httpStatus, exception);
                                    result = new ResponseWrapper(failure, 5);
                                    break;
                                }
                                CommanderApis.ReservationResult reservation = (CommanderApis.ReservationResult) wrapped.data;
                                if (reservation == null) {
                                    HttpResult failure = new HttpResult(-4, httpStatus, exception);
                                    result = new ResponseWrapper(failure, 5);
                                    break;
                                }
                                EntrySong[] entryItems = CommanderRepository.toEntryItems(reservation.getEntryItems());
                                result = new ResponseWrapper(entryItems, 5);
                                break;
                            }
                            result = new CodeResult(-3, null);
                            break;
                        default:
                            result = new CodeResult(-3, null);
                            break;
                    }
                } else {
                    // No machine yields -2 without any request, and this is still delivered
                    // through the LiveData.
                    result = new CodeResult(-2, null);
                }
                handler.post(new LiveDataPoster(liveData, result, 4));
                return;
            }
            case 13: {
                // Handles kind 13, which decides whether songs are available. A limited pack
                // answers false at once; otherwise a one-item song search decides by its count.
                // The answer goes to the callback through ResponseDispatcher kind 4.
                BootstrapDnsResolver resolver = (BootstrapDnsResolver) firstArg;
                Handler handler = (Handler) secondArg;
                TaskCallback callback = (TaskCallback) thirdArg;
                final SongAvailabilityRepository repository = (SongAvailabilityRepository) resolver.repository;
                // packLimited is cleared before each check, so a limit seen in an earlier run does
                // not carry over unless this run finds one again.
                repository.packLimited = false;
                ApiResult connectResult = NaviApi.fetchValidPackList(repository.context);
                ApiResult result;
                check: {
                    // A failed pack fetch skips the JSON checks and goes straight to the song
                    // search.
                    if (connectResult.code == 0) {
                        JSONObject jsonObject = (JSONObject) connectResult.body;
                        try {
                            if (jsonObject.getInt("result") != 0) {
                                // When the pack check cannot be relied on (a non-zero result,
                                // malformed JSON or an unparseable limit_time), the answer falls
                                // back to stored state. It is false if packLimited is set,
                                // otherwise the available value saved by the last successful
                                // search.
                                Boolean available = repository.packLimited ? false : repository.available;
                                result = new ApiResult(0, available);
                                break check;
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("valid_pack_list");
                            int length = jsonArray.length();
                            for (int index = 0; index < length; index++) {
                                JSONObject pack = jsonArray.getJSONObject(index);
                                if (pack.has("auto_billing_applied")) {
                                    Checks.equal(pack.getString("auto_billing_applied"), "1");
                                }
                                if (pack.has("limit_time")) {
                                    String limitTime = pack.getString("limit_time");
                                    try {
                                        // Only whether limit_time parses matters; the parsed date
                                        // itself is not used. The first pack with a parseable
                                        // limit marks the repository as limited and answers false.
                                        new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(limitTime);
                                        repository.packLimited = true;
                                        Boolean available = false;
                                        result = new ApiResult(0, available);
                                        break check;
                                    } catch (ParseException e) {
                                        // An unparseable limit_time ends the check at once instead
                                        // of moving on to later packs.
                                        Boolean available = repository.packLimited ? false : repository.available;
                                        result = new ApiResult(0, available);
                                        break check;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Boolean available = repository.packLimited ? false : repository.available;
                            result = new ApiResult(0, available);
                            break check;
                        }
                    }
                    // Reached when the fetch failed or no pack has a limit_time. The search uses
                    // one empty word item and fixed paging values, and only the reply's count is
                    // used.
                    SearchCondition[] songIdList = {new WordSearchItem("", 1, 2)};
                    Integer categoryId = repository.categoryId;
                    Boolean bool = Boolean.TRUE;
                    HttpResult searchResult = (HttpResult) repository.searchClient.searchSongs(songIdList, 1, 2, 0, 0, 0, categoryId, bool);
                    Exception exception = searchResult.exception;
                    int httpStatus = searchResult.httpStatus;
                    int code = searchResult.code;
                    // A zero code with a status other than 200 becomes -3, and a 200 reply without
                    // a body becomes -4. A count above 0 means available, and that value is saved
                    // for later fallbacks.
                    if (code == 0) {
                        if (httpStatus == 200) {
                            ContentsSearchApis.SongSearchResponse response = (ContentsSearchApis.SongSearchResponse) searchResult.data;
                            if (response == null) {
                                NullPointerException npe = new NullPointerException();
                                result = new HttpResult(-4, 200, npe);
                            } else {
                                boolean available = response.getCount() > 0;
                                repository.available = available;
                                Boolean boxed = available;
                                result = new ApiResult(0, boxed);
                            }
                        } else {
                            result = new HttpResult(-3, httpStatus, exception);
                        }
                    } else {
                        result = new HttpResult(code, httpStatus, exception);
                    }
                }
                handler.post(new ResponseDispatcher(result, callback, 4));
                return;
            }
            case 14: {
                // Handles kind 14, which finds the first pack limit for the ticket screen. A zero
                // server result posts SuccessTask kind 17 with the holder's value. A non-zero
                // result posts an ErrorTask with that value. Malformed JSON posts kind 15.
                AuthCredentialHolder service = (AuthCredentialHolder) firstArg;
                Handler currHandler = (Handler) secondArg;
                TaskCallback callback = (TaskCallback) thirdArg;
                ApiResult connectResult = NaviApi.fetchValidPackList((Context) service.context);
                if (connectResult.code == 0) {
                    JSONObject jsonObject = (JSONObject) connectResult.body;
                    try {
                        int resultValue = jsonObject.getInt("result");
                        if (resultValue == 0) {
                            ObjectHolder limitHolder = new ObjectHolder(0);
                            JSONArray jsonArray = jsonObject.getJSONArray("valid_pack_list");
                            int length = jsonArray.length();
                            for (int index = 0; index < length; index++) {
                                JSONObject pack = jsonArray.getJSONObject(index);
                                // Auto billing counts only when the key exists and equals "1". It
                                // is read for each pack but kept only for the pack whose limit is
                                // used.
                                boolean autoBilling = pack.has("auto_billing_applied")
                                        && Checks.equal(pack.getString("auto_billing_applied"), "1");
                                if (pack.has("limit_time")) {
                                    String limitTime = pack.getString("limit_time");
                                    try {
                                        Date limitDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(limitTime);
                                        // the ticket screen (DispatchCallback 22) reads it as a SyncStamp
                                        limitHolder.value = new app.tasks.SyncStamp(limitDate, autoBilling);
                                        // The first parseable limit wins and ends the loop. Packs
                                        // with unparseable limits are printed and skipped.
                                        break;
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // When a limit was found and a shared availability repository exists,
                            // that repository's packLimited flag is set as well.
                            if (limitHolder.value != null) {
                                if (SongAvailabilityRepository.shared != null) SongAvailabilityRepository.shared.packLimited = true;
                            }
                            // The holder's value is posted as a success whether or not a limit was
                            // found.
                            currHandler.post(new SuccessTask(callback, limitHolder.value, 17));
                            return;
                        }
                        // A non-zero server result is passed to ErrorTask kind 4 together with the
                        // original fetch result.
                        currHandler.post(new ErrorTask(callback, connectResult, resultValue, 4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Kind 15 receives the callback, the fetch result and the exception, in
                        // that order.
                        currHandler.post(new ApiTask(callback, connectResult, e, 15));
                    }
                }
                return;
            }
            case 15: {
                // Handles kind 15 by failing the callback with code -3, while keeping the source
                // of the original fetch result.
                TaskCallback callback = (TaskCallback) firstArg;
                int connectType = ((ApiResult) secondArg).source;
                callback.onFailure(new ApiResult(connectType, -3, null));
                return;
            }
            case 16: {
                // Handles kind 16, which fetches the supported OS and app versions. It stores
                // them, together with the update URL, the unsupported message and the announce
                // time, in the KyoValues preferences. The result, success or failure, goes to the
                // callback through ResponseDispatcher kind 27.
                BootstrapDnsResolver resolver = (BootstrapDnsResolver) firstArg;
                Handler currHandler = (Handler) secondArg;
                TaskCallback callback = (TaskCallback) thirdArg;
                DispatchHolder repository = (DispatchHolder) resolver.repository;
                DispatchHolder holder = repository;
                Map apiParams = new LinkedHashMap();
                apiParams.put("contents_type", String.valueOf(90));
                apiParams.put("api_ver", "1");
                Uri url = Uri.withAppendedPath(holder.serverUrl(), "Common/AppGuarantee");
                LinkedHashMap headers = holder.buildCommonHeaders();
                // Unlike the other requests, this one uses the common headers and mode 1.
                ApiResult result = ((StampRepository) holder.second).sendRequest(url, headers, 1, apiParams, CacheServerApis.AppSupportResult.class);
                if (result.code == 0) {
                    CacheServerApis.AppSupportResult appSupportResult = (CacheServerApis.AppSupportResult) result.data;
                    // A zero code without a body becomes -4 with status 200, and nothing is
                    // stored.
                    if (appSupportResult == null) {
                        NullPointerException exception = new NullPointerException();
                        result = new HttpResult(-4, 200, exception);
                    } else {
                        // The four strings are saved under fixed keys before the announce date is
                        // parsed, so they stay saved even if that parse fails.
                        String osVer = appSupportResult.getSupport().getOsVer();
                        Context context = repository.context;
                        AppHelpers.savePreferenceString(context, 0, "KyoValues", "SUPPORT_OS_VERSION", osVer);
                        AppHelpers.savePreferenceString(context, 0, "KyoValues", "SUPPORT_APP_VERSION", appSupportResult.getSupport().getAppVer());
                        AppHelpers.savePreferenceString(context, 0, "KyoValues", "APP_UPDATE_URL", appSupportResult.getSupport().getDlUrl());
                        AppHelpers.savePreferenceString(context, 0, "KyoValues", "OS_UNSUPPORT_MESSAGE", appSupportResult.getSupport().getMessage());
                        String announceDate = appSupportResult.getSupport().getAnnounceDate();
                        try {
                            // The announce date uses a dash-and-colon pattern. A ParseException is
                            // logged as a warning and leaves date null.
                            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(announceDate);
                        } catch (ParseException e) {
                            AppLog.warning("AppGuaranteeRepository", "exception1 : " + e);
                        }
                        // A missing or unparseable date is saved as 0 instead of being skipped, so
                        // every reply with a body overwrites the stored announce time.
                        long announceTime = date != null ? date.getTime() : 0L;
                        AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE), "UNSUPPORT_ANNOUNCE_DATE", announceTime);
                    }
                }
                currHandler.post(new ResponseDispatcher(result, callback, 27));
                return;
            }
            case 17: {
                fetchAnalystScores();
                return;
            }
            case 18: {
                AppTaskHandler dispatcher = (AppTaskHandler) firstArg;
                Handler handler = (Handler) secondArg;
                TaskCallback callback = (TaskCallback) thirdArg;
                // Handles kind 18, which clears the pairing state. The user data is loaded first
                // because clearPairing takes it; only afterwards are the stored user data and
                // machine set to null. ResultDispatcher kind 19 then notifies the callback.
                NaviSessionRepository naviSessionRepository = (NaviSessionRepository) dispatcher.second;
                ZenbelixData userData = naviSessionRepository.loadUserData();
                ((SessionStore) dispatcher.third).clearPairing(userData);
                ((SessionStore) dispatcher.third).setUserData(null);
                ((SessionStore) dispatcher.third).storeMachine(null);
                handler.post(new ResultDispatcher(callback, 19));
                return;
            }
            case 19: {
                // Handles kind 19: the blocking function setting fetch runs first, then kind 20 is
                // posted with the result, the dispatcher and the callback.
                NetworkDispatcher dispatcher = (NetworkDispatcher) firstArg;
                Handler currHandler = (Handler) secondArg;
                TaskCallback callback = (TaskCallback) thirdArg;
                ApiResult result = dispatcher.repository.fetchFunctionSetting();
                currHandler.post(new ApiTask(result, dispatcher, callback, 20));
                return;
            }
            case 20: {
                // Handles kind 20. On success, the count that the fetch left in the repository's
                // third slot is delivered. A null count fails with -4 and status 200, and a
                // non-zero code is passed to onFailure unchanged.
                ApiResult result = (ApiResult) firstArg;
                NetworkDispatcher dispatcher = (NetworkDispatcher) secondArg;
                TaskCallback callback = (TaskCallback) thirdArg;
                if (result.code == 0) {
                    Integer count = (Integer) dispatcher.repository.third;
                    if (count == null) {
                        NullPointerException exception = new NullPointerException();
                        callback.onFailure(new HttpResult(-4, 200, exception));
                    } else {
                        callback.onSuccess(count);
                    }
                } else {
                    callback.onFailure(result);
                }
                return;
            }
            case 21: {
                deliverBooleanResult();
                return;
            }
            case 22: {
                showPreparing();
                return;
            }
            default: {
                // The default branch delivers a downloaded thumbnail to a RecyclerView row;
                // firstArg must be a ThumbnailViewHolder.
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = (androidx.recyclerview.widget.RecyclerView.ViewHolder) firstArg;
                String url = (String) secondArg;
                ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;
                ImageView image = thumbnailHolder.image;
                // The bitmap is applied only while the ImageView's tag still equals the URL. A
                // recycled row that was rebound to another URL keeps its progress indicator and
                // ignores this bitmap.
                if (Checks.equal(image.getTag(), url)) {
                    thumbnailHolder.progress.setVisibility(android.view.View.GONE);
                    image.setImageBitmap((Bitmap) thirdArg);
                }
                return;
            }
        }
    }
}
