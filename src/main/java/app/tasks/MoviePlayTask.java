/*
 * Starts movie playback of one content on the connected machine and reports the outcome to a
 * TaskCallback, reaching it only through handler.post. run rejects play types other than ordinals
 * 0 and 2 and needs machine info, then branches on the mapped machine kind. Kinds 5 to 9 send a
 * PlayRequest through orderSong. Kind 10 first fetches movie information over HTTP and then
 * reserves the content with its two net contents. Other kinds get code -3, and each outcome is
 * posted as a ResultDispatcher or ResponseDispatcher carrying a fixed number.
 */
package app.tasks;

import android.net.Uri;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

import app.callback.TaskCallback;
import app.stamp.StampRepository;
import app.di.ApiResult;
import app.background.SessionStore;
import app.model.ApiErrorResult;
import app.model.AppVerCommunicationSettingsV2;
import app.model.HttpResult;
import app.model.NetContents;
import app.model.PlayRequest;
import app.model.ReserveElements;
import reservation.ReservationRepository;
import app.text.MachineTextUtils;
import jp.co.renbezo.spnavi.architecture.data.network.MovieInfoResult;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineType;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;

public final class MoviePlayTask implements Runnable {

    public final int permit;

    public final int playKey;

    public final int contentsNo;

    public final String send;

    public final String option;

    public final String title;

    public final TaskCallback callback;

    public final PlayType playType;

    public final ReservationRepository repository;

    public final Handler handler;

    public final String movieId;

    public MoviePlayTask(PlayType type, Handler handler, ReservationRepository sm, TaskCallback callback, int contentsNo, int playKey, String sendData, String movieId, String titleStr, String numStr, int permit) {
        this.playType = type;
        this.handler = handler;
        this.repository = sm;
        this.callback = callback;
        this.contentsNo = contentsNo;
        this.playKey = playKey;
        this.send = sendData;
        this.movieId = movieId;
        this.title = titleStr;
        this.option = numStr;
        this.permit = permit;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only play types at ordinals 0 and 2 are served; any other type posts 17 and stops before
        // reading machine info.
        int ordinal = this.playType.ordinal();
        if (ordinal != 0 && ordinal != 2) {
            this.handler.post(new ResultDispatcher(this.callback, 17));
            return;
        }
        // Without machine info, every request is skipped and 18 is posted at the end.
        MachineInfo machineInfo = ((SessionStore) this.repository.machineProvider).getMachineInfo();
        if (machineInfo != null) {
            ZenbelixData zenbelixData = ((NaviSessionRepository) this.repository.sessionRepository).loadUserData();
            CommanderRepository commanderRepository = (CommanderRepository) this.repository.commanderRepository;
            int[] switchMap = RepositoryKindMap.$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;
            MachineType machineType = machineInfo.machineType;
            String localContents;
            // Format 6 applies to mapped kinds 1 to 4 and format 7 otherwise; kinds 1 to 4 still
            // end in the default branch below with code -3, so only kinds 5 to 9 send this text.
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
            // The play type's code goes out as text in the PlayRequest and as an int in
            // ReserveElements.
            int playTypeCode = this.playType.code;
            ApiResult apiResult;
            switch (switchMap[machineType.ordinal()]) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9: {
                    String naviId = zenbelixData != null ? zenbelixData.naviId : null;
                    String nickname = zenbelixData != null ? zenbelixData.nickname : null;
                    // movieId fills two positions of the request, option and permit travel as
                    // text, and navi id and nickname are null when no user data is loaded.
                    apiResult = commanderRepository.orderSong(machineInfo, zenbelixData,
                            new PlayRequest(this.movieId, localContents, this.movieId, this.title, String.valueOf(this.playKey), null, String.valueOf(playTypeCode), null, "1", this.option, "1", null, "20", "0", "0", "",
                            "00000000", String.valueOf(this.permit), naviId, nickname, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, this.send, "1", null, -16736608, 33554431));
                    break;
                }
                case 10:
                    if (machineInfo instanceof MachineDetail) {
                        DispatchHolder holder = commanderRepository.naviConfig;
                        // LinkedHashMap keeps the form fields in insertion order.
                        Map map = new LinkedHashMap<>();
                        map.put("api_ver", "1");
                        map.put("extension_type", String.valueOf(1));
                        map.put("movie_id", this.movieId);
                        // The lookup goes to Navi/MovieInfoGet under the configured server URL,
                        // with headers built from the login data when a user is loaded.
                        Uri uri = Uri.withAppendedPath(holder.serverUrl(), "Navi/MovieInfoGet");
                        LinkedHashMap headers = holder.createHeaders(zenbelixData != null ? zenbelixData.loginData : null);
                        HttpResult httpResult = ((StampRepository) holder.httpClient).sendRequest(uri, headers, 2, map, MovieInfoResult.class);
                        int status = httpResult.httpStatus;
                        int resultCode = httpResult.code;
                        // A non-zero transport code skips to the end of this branch and is passed
                        // on with its HTTP status and exception.
                        if (resultCode == 0) {
                            MovieInfoResult movieInfo = (MovieInfoResult) httpResult.data;
                            if (movieInfo == null) {
                                // A successful call without a body becomes code -4, carrying the
                                // HTTP status and a NullPointerException.
                                apiResult = new HttpResult(-4, status, new NullPointerException());
                                break;
                            }
                            // A non-zero result inside the response is wrapped with code 7 and
                            // that result.
                            if (movieInfo.getResult() != 0) {
                                apiResult = new ApiErrorResult(7, movieInfo.getResult());
                                break;
                            }
                            // movieId and option must be numeric here, because Long.parseLong and
                            // Integer.parseInt throw NumberFormatException, which leaves run
                            // without posting anything. The net contents are built from the movie
                            // info as entry 1, then entry 2.
                            ReserveElements elements = new ReserveElements(Long.parseLong(this.movieId), this.title, this.playKey, playTypeCode, 1, Integer.parseInt(this.option), null, this.permit,
                                    zenbelixData != null ? zenbelixData.nickname : null, zenbelixData != null ? zenbelixData.naviId : null,
                                    new java.util.ArrayList(java.util.Arrays.asList(new NetContents[]{new NetContents(movieInfo.getNetConts1Name(), movieInfo.getNetConts1Id()),
                                    new NetContents(movieInfo.getNetConts2Name(), movieInfo.getNetConts2Id())})), this.send, null, null, null,
                                    null, null, null, null, null, null);
                            apiResult = commanderRepository.reserveContent((MachineDetail) machineInfo, zenbelixData, this.contentsNo, elements);
                            break;
                        }
                        apiResult = new HttpResult(resultCode, status, httpResult.exception);
                        break;
                    }
                    // Kind 10 with machine info that is not a MachineDetail gets code -3 without
                    // any request.
                    apiResult = new CodeResult(-3, null);
                    break;
                default:
                    apiResult = new CodeResult(-3, null);
                    break;
            }
            // Code 0 is posted with 25 and any other code with 26; both pass the full result to
            // the callback.
            if (apiResult.code == 0) {
                this.handler.post(new ResponseDispatcher(this.callback, apiResult, 25));
                return;
            } else {
                this.handler.post(new ResponseDispatcher(this.callback, apiResult, 26));
                return;
            }
        }
        this.handler.post(new ResultDispatcher(this.callback, 18));
    }
}
