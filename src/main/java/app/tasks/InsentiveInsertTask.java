/*
 * Sends a play or reservation request for one content number to the connected machine. When a
 * reservation key is given and the call succeeds, it also stores the returned campaigns in the
 * reservationinsentive SQLite table. run reads the machine info and user data from the repository,
 * picks a request shape from the mapped machine type, and calls the commander repository. Campaign
 * rows are written in one transaction, inserted or updated by campaign id, and only when a shared
 * preference flag allows it. Each path that returns normally posts the final ApiResult through the
 * handler to the MutableLiveData.
 */
package app.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.api.ReservationData;
import app.stamp.ReservationInsentiveStore;
import app.stamp.StampHistoryManager;
import app.di.ApiResult;
import app.background.SessionStore;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.model.ReserveElements;
import reservation.ReservationRepository;
import app.text.MachineTextUtils;
import jp.co.renbezo.spnavi.architecture.data.repository.CampaignInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.GameMode;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineType;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.PlayVideoState;
import jp.co.renbezo.spnavi.architecture.data.repository.PlaybackMode;
import jp.co.renbezo.spnavi.architecture.data.repository.ReserveResult;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.architecture.data.repository.WaveRecord;
import jp.co.renbezo.spnavi.architecture.data.repository.XandrPlayback;

public final class InsentiveInsertTask implements Runnable {

    /**
     * Supplies the machine provider, session repository, commander repository and incentive holder
     * that run casts and uses.
     */
    public final ReservationRepository repository;

    public final Handler handler;

    public final int contentsNo;

    public final int playKey;

    public final String send;

    /**
     * Its mediaType provides the wave, ken or xandr values; when it is null, those request fields
     * stay null.
     */
    public final MediaTarget searchCategory;

    /**
     * Its repositoryType becomes the game mode code; a null scoreType, or the null mode of
     * Unspecified, sends no code.
     */
    public final ScoreType scoreType;

    /**
     * When null, the request is still made, but no campaigns are stored.
     */
    public final String reservationKey;

    /**
     * Receives the final ApiResult on the handler's thread through ResultPostRunnable.
     */
    public final MutableLiveData data;

    public InsentiveInsertTask(ReservationRepository sm, Handler handler, int contentsNo, int playKey, String sendData, MediaTarget sl, ScoreType st, String reservationKey, MutableLiveData data) {
        this.repository = sm;
        this.handler = handler;
        this.contentsNo = contentsNo;
        this.playKey = playKey;
        this.send = sendData;
        this.searchCategory = sl;
        this.scoreType = st;
        this.reservationKey = reservationKey;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ApiResult apiResult;
        // Without machine info, no request is made and code -2 is posted instead.
        MachineInfo machineInfo = ((SessionStore) this.repository.machineProvider).getMachineInfo();
        if (machineInfo != null) {
            ZenbelixData zenbelixData = ((NaviSessionRepository) this.repository.sessionRepository).loadUserData();
            // A null search category or score type is allowed; it only leaves the matching request
            // fields null.
            PlaybackMode playback = this.searchCategory != null ? this.searchCategory.mediaType : null;
            GameMode gameMode = this.scoreType != null ? this.scoreType.repositoryType : null;
            CommanderRepository commanderRepository = (CommanderRepository) this.repository.commanderRepository;
            // The map turns a MachineType ordinal into the case labels below; both switches index
            // it the same way.
            int[] switchMap = RepositoryKindMap.$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;
            MachineType machineType = machineInfo.machineType;
            String localContents;
            // Mapped kinds 1 to 4 build the content text with format 6, every other kind with
            // format 7; for contentsNo 1234, both receive the text "1234".
            switch (switchMap[machineType.ordinal()]) {
                case 1:
                case 2:
                case 3:
                case 4:
                    localContents = MachineTextUtils.getLocalContents(6, String.valueOf(this.contentsNo));
                    break;
                default:
                    localContents = MachineTextUtils.getLocalContents(7, String.valueOf(this.contentsNo));
                    break;
            }
            // Kinds 1 and 2 send a wave-based play request, kinds 3 to 9 a ken-based one, and kind
            // 10 a reservation through reserveContent; any other kind gets code -3 without a call.
            switch (switchMap[machineType.ordinal()]) {
                case 1:
                case 2: {
                    String waveValue;
                    WaveRecord wave;
                    // The wave record number is sent only when both the media type and its wave
                    // exist; otherwise the field stays null.
                    if (playback != null && (wave = playback.getWave()) != null) {
                        waveValue = Integer.valueOf(wave.rec).toString();
                    } else {
                        waveValue = null;
                    }
                    // This branch leaves the two ken fields null and passes 204700 as the last
                    // argument.
                    apiResult = commanderRepository.orderSong(machineInfo, zenbelixData, StampHistoryManager.createPlayRequest(localContents, String.valueOf(this.playKey), null, null, waveValue, gameMode != null ? Integer.valueOf(gameMode.getCode()).toString() : null, zenbelixData != null ? zenbelixData.naviId : null, zenbelixData != null ? zenbelixData.nickname : null, this.send, 204700));
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9: {
                    String kenPlay;
                    PlayVideoState ken;
                    // getKen is read separately for the play and the video value; both are null
                    // when the media type or its ken is missing.
                    if (playback != null && (ken = playback.getKen()) != null) {
                        kenPlay = Integer.valueOf(ken.play).toString();
                    } else {
                        kenPlay = null;
                    }
                    String kenVideo;
                    PlayVideoState kenForVideo;
                    if (playback != null && (kenForVideo = playback.getKen()) != null) {
                        kenVideo = Integer.valueOf(kenForVideo.video).toString();
                    } else {
                        kenVideo = null;
                    }
                    // Here the wave field is null, and the last argument is 204708 instead of the
                    // wave branch's value.
                    apiResult = commanderRepository.orderSong(machineInfo, zenbelixData, StampHistoryManager.createPlayRequest(localContents, String.valueOf(this.playKey), kenPlay, kenVideo, null, gameMode != null ? Integer.valueOf(gameMode.getCode()).toString() : null, zenbelixData != null ? zenbelixData.naviId : null, zenbelixData != null ? zenbelixData.nickname : null, this.send, 204708));
                    break;
                }
                case 10:
                    // reserveContent needs a MachineDetail; any other machine info of kind 10
                    // yields code -3 with no call.
                    if (machineInfo instanceof MachineDetail) {
                        Integer xandrPlay;
                        XandrPlayback xandr;
                        if (playback != null && (xandr = playback.getXandr()) != null) {
                            xandrPlay = xandr.play;
                        } else {
                            xandrPlay = null;
                        }
                        Integer xandrVideo;
                        XandrPlayback xandrForVideo;
                        if (playback != null && (xandrForVideo = playback.getXandr()) != null) {
                            xandrVideo = xandrForVideo.video;
                        } else {
                            xandrVideo = null;
                        }
                        Integer gameModeCode = gameMode != null ? Integer.valueOf(gameMode.getCode()) : null;
                        // ReserveElements takes the Integer values directly rather than as text,
                        // and nickname comes before navi id in its argument order.
                        ReserveElements elements = new ReserveElements(null, null, Integer.valueOf(this.playKey), xandrPlay, xandrVideo, null, gameModeCode, null, zenbelixData != null ? zenbelixData.nickname : null, zenbelixData != null ? zenbelixData.naviId : null, null, this.send, null, null, null, null, null, null, null, null, null);
                        apiResult = commanderRepository.reserveContent((MachineDetail) machineInfo, zenbelixData, this.contentsNo, elements);
                    } else {
                        apiResult = new CodeResult(-3, null);
                    }
                    break;
                default:
                    apiResult = new CodeResult(-3, null);
                    break;
            }
            String reservationKey = this.reservationKey;
            // Campaigns are stored only for a call with code 0, a reservation key and non-null
            // data; otherwise only the result is posted.
            if (reservationKey != null && apiResult.code == 0) {
                Object reserveResult = apiResult.data;
                if (reserveResult != null) {
                    ArrayList safeList = new ArrayList();
                    // Each CampaignInfo is copied into a ReservationData whose text fields are
                    // never null, because SQLiteStatement.bindString below rejects null.
                    for (CampaignInfo info : ((ReserveResult) reserveResult).campaignList) {
                        ReservationData data = new ReservationData();
                        data.campaignId = String.valueOf(info.campaignId);
                        String title = info.title;
                        if (title == null) {
                            title = "";
                        }
                        data.title = title;
                        String thumbnailUrl = info.thumbnailUrl;
                        if (thumbnailUrl == null) {
                            thumbnailUrl = "";
                        }
                        data.thumbnail = thumbnailUrl;
                        String body = info.body;
                        if (body == null) {
                            body = "";
                        }
                        data.body = body;
                        String infoText = info.info;
                        if (infoText == null) {
                            infoText = "";
                        }
                        data.info = infoText;
                        String url = info.url;
                        if (url == null) {
                            url = "";
                        }
                        data.url = url;
                        // viewInApp true gives urlType 2; false gives 1.
                        data.urlType = info.viewInApp ? 2 : 1;
                        data.startDate = info.startDate;
                        data.endDate = info.endDate;
                        // Every campaign of this call is stamped with the time it was copied, and
                        // tied to the reservation key and the content number text that triggered
                        // it.
                        data.getInfoDate = Calendar.getInstance().getTime();
                        data.readMessage = false;
                        data.getInfoMusic = reservationKey;
                        String contentsNoText = String.valueOf(this.contentsNo);
                        data.getInfoSlc = contentsNoText == null ? "" : contentsNoText;
                        safeList.add(data);
                    }
                    if (!safeList.isEmpty()) {
                        // The first element of the incentive holder serves as the Context for
                        // reading the preference.
                        DispatchHolder dispatchHolder = (DispatchHolder) this.repository.incentiveHolder;
                        // The flag defaults to true, so storage is skipped only when it has been
                        // set to false.
                        if (((Context) dispatchHolder.first).getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("PREF_RESERVATION_INSENTIVE", true)) {
                            AndroidUtil.logVerbose(ReservationInsentiveStore.class.getSimpleName(), "insert reservationinsentive database");
                            if (safeList.size() != 0) {
                                // Breaking out of this labelled block skips all database work but
                                // still reaches the final post.
                                insertDatabase:
                                {
                                    SQLiteDatabase writableDatabase;
                                    try {
                                        // If the database cannot be opened, the error is logged
                                        // and no campaign is stored.
                                        writableDatabase = ReservationInsentiveStore.database.getWritableDatabase();
                                    } catch (SQLiteException e) {
                                        AndroidUtil.logError(ReservationInsentiveStore.class.getSimpleName(), e.getMessage());
                                        break insertDatabase;
                                    }
                                    SQLiteStatement compileStatement = null;
                                    SQLiteStatement compileStatement2 = null;
                                    // All rows share one transaction, so either every insert and
                                    // update of this call is kept or none is.
                                    writableDatabase.beginTransaction();
                                    try {
                                        // A conflicting insert is skipped by "or ignore", and the
                                        // second statement then updates the row found by
                                        // campainid.
                                        compileStatement = writableDatabase.compileStatement("insert or ignore into reservationinsentive (campainid, title, thumbnail, body, info, url, urltype, startdate, enddate, getinfodate, readmessage, getinfomusic, getinfoslc) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                                        compileStatement2 = writableDatabase.compileStatement("update reservationinsentive set title = ?, thumbnail = ?,body = ?, info = ?, url = ?, urltype = ?, startdate = ?,enddate = ? where campainid = ?;");
                                        Iterator it = safeList.iterator();
                                        boolean allWritten = true;
                                        while (it.hasNext()) {
                                            ReservationData reservationInfo = (ReservationData) it.next();
                                            // The id is parsed back to a number and bound as the
                                            // key of both statements.
                                            int campaignId = Integer.parseInt(reservationInfo.campaignId);
                                            Date endDate = reservationInfo.endDate;
                                            Date startDate = reservationInfo.startDate;
                                            int urlType = reservationInfo.urlType;
                                            String campaignUrl = reservationInfo.url;
                                            String campaignInfo = reservationInfo.info;
                                            String campaignBody = reservationInfo.body;
                                            String thumbnail = reservationInfo.thumbnail;
                                            String campaignTitle = reservationInfo.title;
                                            compileStatement.bindLong(1, campaignId);
                                            compileStatement.bindString(2, campaignTitle);
                                            compileStatement.bindString(3, thumbnail);
                                            compileStatement.bindString(4, campaignBody);
                                            compileStatement.bindString(5, campaignInfo);
                                            compileStatement.bindString(6, campaignUrl);
                                            compileStatement.bindLong(7, urlType);
                                            // The three dates are bound as text in yyyy-MM-dd
                                            // HH:mm:ss form, so stored values sort in time order
                                            // as strings.
                                            compileStatement.bindString(8, AppUtil.formatDate(startDate, "yyyy-MM-dd HH:mm:ss"));
                                            compileStatement.bindString(9, AppUtil.formatDate(endDate, "yyyy-MM-dd HH:mm:ss"));
                                            compileStatement.bindString(10, AppUtil.formatDate(reservationInfo.getInfoDate, "yyyy-MM-dd HH:mm:ss"));
                                            compileStatement.bindLong(11, reservationInfo.readMessage ? 1L : 0L);
                                            compileStatement.bindString(12, reservationInfo.getInfoMusic);
                                            compileStatement.bindString(13, reservationInfo.getInfoSlc);
                                            // the campaign is already stored: update it instead
                                            if (compileStatement.executeInsert() < 0) {
                                                // The update rewrites only title, thumbnail, body,
                                                // info, url, url type and the two dates.
                                                // readmessage, getinfodate, getinfomusic and
                                                // getinfoslc keep their first stored values, so a
                                                // campaign already marked read stays read.
                                                compileStatement2.bindString(1, campaignTitle);
                                                compileStatement2.bindString(2, thumbnail);
                                                compileStatement2.bindString(3, campaignBody);
                                                compileStatement2.bindString(4, campaignInfo);
                                                compileStatement2.bindString(5, campaignUrl);
                                                compileStatement2.bindLong(6, urlType);
                                                compileStatement2.bindString(7, AppUtil.formatDate(startDate, "yyyy-MM-dd HH:mm:ss"));
                                                compileStatement2.bindString(8, AppUtil.formatDate(endDate, "yyyy-MM-dd HH:mm:ss"));
                                                compileStatement2.bindLong(9, campaignId);
                                                // A negative count stops the loop and leaves the
                                                // transaction unmarked, which rolls back every row
                                                // of this batch.
                                                if (compileStatement2.executeUpdateDelete() < 0) {
                                                    allWritten = false;
                                                    break;
                                                }
                                            }
                                        }
                                        // Marking success here is what lets endTransaction commit.
                                        if (allWritten) {
                                            writableDatabase.setTransactionSuccessful();
                                        }
                                    } catch (SQLiteException e2) {
                                        // An SQLite error skips the success mark, so the batch is
                                        // rolled back and only logged; apiResult is unchanged.
                                        AndroidUtil.logError(ReservationInsentiveStore.class.getSimpleName(), e2.getMessage());
                                    } finally {
                                        // endTransaction runs on every exit from the try,
                                        // committing or rolling back, and both statements are
                                        // closed after it.
                                        writableDatabase.endTransaction();
                                        if (compileStatement != null) {
                                            compileStatement.close();
                                        }
                                        if (compileStatement2 != null) {
                                            compileStatement2.close();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            apiResult = new CodeResult(-2, null);
        }
        // The posted result does not depend on the database step; a failed campaign write still
        // reports the call's own code, together with 23.
        this.handler.post(new ResultPostRunnable(this.data, apiResult, 23));
    }
}
