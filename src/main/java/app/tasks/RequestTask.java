/*
 * Sends one machine control request chosen by id and delivers its outcome to a MutableLiveData
 * through a Handler. run() reads the current MachineInfo from the requester's session; without one
 * it posts a ResumeRunnable and makes no request. Otherwise it maps the machine type through
 * RepositoryKindMap to a branch. Branches 1 to 9 call CommanderRepository.sendRequestKey with a
 * fixed two-character key and the loaded user data, branch 10 calls the ApiClient only for the
 * Xandr type, and branch 11 posts a second ResumeRunnable. Each outcome carries a number that no
 * other id or branch in this class uses.
 */
package app.tasks;

import android.net.Uri;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;
import app.network.ApiClient;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineType;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import app.stamp.StampRepository;
import app.model.ResponseWrapper;
import app.di.ApiResult;

import java.util.Map;

public final class RequestTask implements Runnable {
    /**
     * Selects the request. Values 0 to 6 have their own cases, and every other value, including 7
     * and negatives, falls to the default case that sends "5C" or the restart call.
     */
    public final int id;
    /**
     * Supplies session, settingsRepository and commandRepository. run() reads all three on the
     * thread that executes it.
     */
    public final NetworkRequester requester;
    /**
     * Only used to post the outcome, so the posted runnable runs on this Handler's Looper thread
     * rather than on the thread that performed the request.
     */
    public final Handler handler;
    /**
     * Raw MutableLiveData that is passed unchanged into every ResumeRunnable and
     * ResultPostRunnable. This class never sets a value on it itself.
     */
    public final MutableLiveData data;

    public RequestTask(NetworkRequester networkRequester, Handler handler, MutableLiveData data, int id) {
        this.id = id;
        this.requester = networkRequester;
        this.handler = handler;
        this.data = data;
    }

    @Override
    public final void run() {
        // Every case has the same shape and differs only in the key or endpoint and in the numbers
        // handed to the posted runnables. Within one id, the null-machine and branch-11
        // ResumeRunnables get consecutive numbers, as do the branch 1 to 9 and branch 10 results.
        // For id 0 that gives ResumeRunnable 4 and 5 and ResultPostRunnable 9 and 10.
        switch (this.id) {
            case 0:
                {
                    NetworkRequester networkRequester = this.requester;
                    Handler handler = this.handler;
                    MutableLiveData data = this.data;
                    // A null MachineInfo short-circuits the whole id: neither repository is
                    // touched, and ResumeRunnable 4 is posted instead of a result.
                    MachineInfo machineInfo = networkRequester.session.getMachineInfo();
                    if (machineInfo == null) {
                        handler.post(new ResumeRunnable(data, 4));
                    } else {
                        // Machine types are mapped to the enum's "when" branches (1..11)
                        int[] switchMap = RepositoryKindMap.$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;
                        MachineType machineType = machineInfo.machineType;
                        // machineType must be non-null, because both ordinal() here and the switch
                        // on machineType below throw NullPointerException on null. An ordinal past
                        // the end of switchMap throws ArrayIndexOutOfBoundsException.
                        int branch = switchMap[machineType.ordinal()];
                        NaviSessionRepository naviSessionRepository = networkRequester.settingsRepository;
                        CommanderRepository commanderRepository = networkRequester.commandRepository;
                        // A branch outside 1 to 11 reaches default and posts nothing, so data gets
                        // no update from this run.
                        switch (branch) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                {
                                    // Nine branches share one path: the repository builds the
                                    // request from machineInfo, the user data and key "13". The
                                    // call finishes on this thread before its result is posted as
                                    // 9.
                                    ApiResult result = commanderRepository.sendRequestKey(machineInfo, naviSessionRepository.loadUserData(), "13");
                                    handler.post(new ResultPostRunnable(data, result, 9));
                                    break;
                                }
                            case 10:
                                {
                                    // loadUserData runs before the type check below, so whatever
                                    // it does happens even when the request is then skipped.
                                    naviSessionRepository.loadUserData();
                                    ApiResult result;
                                    // Branch 10 narrows again. Only the Xandr type whose info is a
                                    // MachineDetail has the fqdn and sid the ApiClient call needs.
                                    // Any other type, or a Xandr info that is not a MachineDetail,
                                    // gets CodeResult(-3, null), and that value is still posted as
                                    // result 10.
                                    switch (machineType) {
                                        case Xandr:
                                            if (machineInfo instanceof MachineDetail) {
                                                MachineDetail machineDetail = (MachineDetail) machineInfo;
                                                // requestKey receives 5 here, while ids 4 and 6 pass
                                                // 4 and 3 to the same method with the same fqdn and
                                                // sid arguments.
                                                result = commanderRepository.urlFactory.requestKey(5, machineDetail.fqdn, machineDetail.sid);
                                                break;
                                            }
                                            result = new CodeResult(-3, null);
                                            break;
                                        default:
                                            result = new CodeResult(-3, null);
                                            break;
                                    }
                                    handler.post(new ResultPostRunnable(data, result, 10));
                                    break;
                                }
                            case 11:
                                {
                                    // Branch 11 makes no request and reports through
                                    // ResumeRunnable 5, one more than this id's null-machine
                                    // number.
                                    handler.post(new ResumeRunnable(data, 5));
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    // Each case ends in return, which keeps it from falling through into the next
                    // case's request.
                    return;
                }
            // Id 1 sends key "1D" on branches 1 to 9. On branch 10 it builds the stop request
            // itself rather than calling an ApiClient helper method.
            case 1:
                {
                    NetworkRequester networkRequester = this.requester;
                    Handler handler = this.handler;
                    MutableLiveData data = this.data;
                    MachineInfo machineInfo = networkRequester.session.getMachineInfo();
                    if (machineInfo == null) {
                        // No machine gives ResumeRunnable 8, and branch 11 below gives 9.
                        handler.post(new ResumeRunnable(data, 8));
                    } else {
                        int[] switchMap = RepositoryKindMap.$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;
                        MachineType machineType = machineInfo.machineType;
                        int branch = switchMap[machineType.ordinal()];
                        NaviSessionRepository naviSessionRepository = networkRequester.settingsRepository;
                        CommanderRepository commanderRepository = networkRequester.commandRepository;
                        switch (branch) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                {
                                    ApiResult result = commanderRepository.sendRequestKey(machineInfo, naviSessionRepository.loadUserData(), "1D");
                                    // Posted as result 13; the branch 10 outcome below is posted
                                    // as 14.
                                    handler.post(new ResultPostRunnable(data, result, 13));
                                    break;
                                }
                            case 10:
                                {
                                    // Called for its effect only. Nothing from it reaches the stop
                                    // request, which takes fqdn and sid from machineDetail.
                                    naviSessionRepository.loadUserData();
                                    ApiResult result;
                                    switch (machineType) {
                                        case Xandr:
                                            if (machineInfo instanceof MachineDetail) {
                                                MachineDetail machineDetail = (MachineDetail) machineInfo;
                                                ApiClient apiClient = commanderRepository.urlFactory;
                                                String fqdn = machineDetail.fqdn;
                                                String session = machineDetail.sid;
                                                // The scheme comes from the client, and fqdn is set
                                                // as an already-encoded authority, so it is inserted
                                                // without percent-encoding and a host:port value
                                                // stays one authority. The fixed path ends in
                                                // "stop".
                                                Uri uri = new Uri.Builder().scheme(apiClient.getScheme()).encodedAuthority(fqdn)
                                                        .path("/navis/api/v1/request-keys/stop").build();
                                                // sendRequest receives this empty map, the session
                                                // map built from sid, 2 and a null last argument.
                                                // The variable named httpMethod holds only the empty
                                                // map.
                                                Map httpMethod = java.util.Collections.emptyMap();
                                                Map map = ApiClient.sessionMap(session);
                                                // apiClient.target must be a StampRepository, or the
                                                // cast throws ClassCastException before any request
                                                // is sent.
                                                ApiResult response = ((StampRepository) apiClient.target).sendRequest(uri, map, 2, httpMethod, null);
                                                // The raw response is wrapped with 4 so it fits
                                                // result's ApiResult type and is posted like the
                                                // helper results of the other ids.
                                                result = new ResponseWrapper(response, 4);
                                                break;
                                            }
                                            // A Xandr info that is not a MachineDetail lacks fqdn
                                            // and sid, so it gets the same CodeResult(-3, null) as
                                            // other types.
                                            result = new CodeResult(-3, null);
                                            break;
                                        default:
                                            result = new CodeResult(-3, null);
                                            break;
                                    }
                                    handler.post(new ResultPostRunnable(data, result, 14));
                                    break;
                                }
                            case 11:
                                {
                                    // Branch 11 reports through ResumeRunnable 9 without sending
                                    // anything.
                                    handler.post(new ResumeRunnable(data, 9));
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    return;
                }
            // Id 2 sends key "6B" on branches 1 to 9 and, for a Xandr MachineDetail, the speed-key
            // helper with 3.
            case 2:
                {
                    NetworkRequester networkRequester = this.requester;
                    Handler handler = this.handler;
                    MutableLiveData data = this.data;
                    MachineInfo machineInfo = networkRequester.session.getMachineInfo();
                    if (machineInfo == null) {
                        // No machine gives ResumeRunnable 10, and branch 11 gives 11.
                        handler.post(new ResumeRunnable(data, 10));
                    } else {
                        int[] switchMap = RepositoryKindMap.$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;
                        MachineType machineType = machineInfo.machineType;
                        int branch = switchMap[machineType.ordinal()];
                        NaviSessionRepository naviSessionRepository = networkRequester.settingsRepository;
                        CommanderRepository commanderRepository = networkRequester.commandRepository;
                        switch (branch) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                {
                                    ApiResult result = commanderRepository.sendRequestKey(machineInfo, naviSessionRepository.loadUserData(), "6B");
                                    // Posted as result 15; branch 10 posts 16.
                                    handler.post(new ResultPostRunnable(data, result, 15));
                                    break;
                                }
                            case 10:
                                {
                                    // The value is read and not used. requestSpeedKey gets only
                                    // fqdn and sid.
                                    naviSessionRepository.loadUserData();
                                    ApiResult result;
                                    switch (machineType) {
                                        case Xandr:
                                            if (machineInfo instanceof MachineDetail) {
                                                MachineDetail machineDetail = (MachineDetail) machineInfo;
                                                // The first argument is the only difference from the
                                                // speed-key calls of ids 3 and 5, which pass the
                                                // same fqdn and sid.
                                                result = commanderRepository.urlFactory.requestSpeedKey(3, machineDetail.fqdn, machineDetail.sid);
                                                break;
                                            }
                                            // Any type or info that fails the check still produces
                                            // a posted result, CodeResult(-3, null) under 16,
                                            // rather than nothing.
                                            result = new CodeResult(-3, null);
                                            break;
                                        default:
                                            result = new CodeResult(-3, null);
                                            break;
                                    }
                                    handler.post(new ResultPostRunnable(data, result, 16));
                                    break;
                                }
                            case 11:
                                {
                                    // Branch 11 makes no request and reports through
                                    // ResumeRunnable 11.
                                    handler.post(new ResumeRunnable(data, 11));
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    return;
                }
            // Id 3 uses key "6C", results 17 and 18, and ResumeRunnable 12 and 13.
            case 3:
                {
                    NetworkRequester networkRequester = this.requester;
                    Handler handler = this.handler;
                    MutableLiveData data = this.data;
                    MachineInfo machineInfo = networkRequester.session.getMachineInfo();
                    if (machineInfo == null) {
                        // No machine gives ResumeRunnable 12, and the request is never attempted.
                        handler.post(new ResumeRunnable(data, 12));
                    } else {
                        int[] switchMap = RepositoryKindMap.$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;
                        MachineType machineType = machineInfo.machineType;
                        int branch = switchMap[machineType.ordinal()];
                        NaviSessionRepository naviSessionRepository = networkRequester.settingsRepository;
                        CommanderRepository commanderRepository = networkRequester.commandRepository;
                        switch (branch) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                {
                                    ApiResult result = commanderRepository.sendRequestKey(machineInfo, naviSessionRepository.loadUserData(), "6C");
                                    // Posted as result 17 after sendRequestKey returns on this
                                    // thread.
                                    handler.post(new ResultPostRunnable(data, result, 17));
                                    break;
                                }
                            case 10:
                                {
                                    // Runs before the type check, as in the other ids, even though
                                    // only fqdn and sid are passed on.
                                    naviSessionRepository.loadUserData();
                                    ApiResult result;
                                    switch (machineType) {
                                        case Xandr:
                                            if (machineInfo instanceof MachineDetail) {
                                                MachineDetail machineDetail = (MachineDetail) machineInfo;
                                                // requestSpeedKey with 1. Ids 2 and 5 use the same
                                                // call with 3 and 4.
                                                result = commanderRepository.urlFactory.requestSpeedKey(1, machineDetail.fqdn, machineDetail.sid);
                                                break;
                                            }
                                            result = new CodeResult(-3, null);
                                            break;
                                        default:
                                            result = new CodeResult(-3, null);
                                            break;
                                    }
                                    // Both the speed-key result and the -3 fallback are posted
                                    // under 18.
                                    handler.post(new ResultPostRunnable(data, result, 18));
                                    break;
                                }
                            case 11:
                                {
                                    // Branch 11 posts ResumeRunnable 13 and makes no request.
                                    handler.post(new ResumeRunnable(data, 13));
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    return;
                }
            // Id 4 has the lowest numbers: ResumeRunnable 2 and 3, ResultPostRunnable 7 and 8,
            // with key "54".
            case 4:
                {
                    NetworkRequester networkRequester = this.requester;
                    Handler handler = this.handler;
                    MutableLiveData data = this.data;
                    MachineInfo machineInfo = networkRequester.session.getMachineInfo();
                    if (machineInfo == null) {
                        // No machine gives ResumeRunnable 2.
                        handler.post(new ResumeRunnable(data, 2));
                    } else {
                        int[] switchMap = RepositoryKindMap.$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;
                        MachineType machineType = machineInfo.machineType;
                        int branch = switchMap[machineType.ordinal()];
                        NaviSessionRepository naviSessionRepository = networkRequester.settingsRepository;
                        CommanderRepository commanderRepository = networkRequester.commandRepository;
                        switch (branch) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                {
                                    ApiResult result = commanderRepository.sendRequestKey(machineInfo, naviSessionRepository.loadUserData(), "54");
                                    // Posted as result 7; branch 10 posts 8.
                                    handler.post(new ResultPostRunnable(data, result, 7));
                                    break;
                                }
                            case 10:
                                {
                                    naviSessionRepository.loadUserData();
                                    ApiResult result;
                                    switch (machineType) {
                                        case Xandr:
                                            if (machineInfo instanceof MachineDetail) {
                                                MachineDetail machineDetail = (MachineDetail) machineInfo;
                                                // requestKey with 4, while id 0 passes 5 and id 6
                                                // passes 3.
                                                result = commanderRepository.urlFactory.requestKey(4, machineDetail.fqdn, machineDetail.sid);
                                                break;
                                            }
                                            // Xandr info that is not a MachineDetail falls back to
                                            // CodeResult(-3, null), like any other type reaching
                                            // branch 10.
                                            result = new CodeResult(-3, null);
                                            break;
                                        default:
                                            result = new CodeResult(-3, null);
                                            break;
                                    }
                                    handler.post(new ResultPostRunnable(data, result, 8));
                                    break;
                                }
                            case 11:
                                {
                                    // Branch 11 posts ResumeRunnable 3 without a request.
                                    handler.post(new ResumeRunnable(data, 3));
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    return;
                }
            // Id 5 has the highest numbers: ResumeRunnable 16 and 17 and ResultPostRunnable 21 and
            // 22, with key "6D".
            case 5:
                {
                    NetworkRequester networkRequester = this.requester;
                    Handler handler = this.handler;
                    MutableLiveData data = this.data;
                    MachineInfo machineInfo = networkRequester.session.getMachineInfo();
                    if (machineInfo == null) {
                        // No machine gives ResumeRunnable 16.
                        handler.post(new ResumeRunnable(data, 16));
                    } else {
                        int[] switchMap = RepositoryKindMap.$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;
                        MachineType machineType = machineInfo.machineType;
                        int branch = switchMap[machineType.ordinal()];
                        NaviSessionRepository naviSessionRepository = networkRequester.settingsRepository;
                        CommanderRepository commanderRepository = networkRequester.commandRepository;
                        switch (branch) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                {
                                    ApiResult result = commanderRepository.sendRequestKey(machineInfo, naviSessionRepository.loadUserData(), "6D");
                                    // Posted as result 21 once sendRequestKey returns.
                                    handler.post(new ResultPostRunnable(data, result, 21));
                                    break;
                                }
                            case 10:
                                {
                                    naviSessionRepository.loadUserData();
                                    ApiResult result;
                                    switch (machineType) {
                                        case Xandr:
                                            if (machineInfo instanceof MachineDetail) {
                                                MachineDetail machineDetail = (MachineDetail) machineInfo;
                                                // requestSpeedKey with 4, matching the pattern of ids
                                                // 2 and 3.
                                                result = commanderRepository.urlFactory.requestSpeedKey(4, machineDetail.fqdn, machineDetail.sid);
                                                break;
                                            }
                                            // The fallback is also posted, under 22, so branch 10
                                            // always yields a result for this id.
                                            result = new CodeResult(-3, null);
                                            break;
                                        default:
                                            result = new CodeResult(-3, null);
                                            break;
                                    }
                                    handler.post(new ResultPostRunnable(data, result, 22));
                                    break;
                                }
                            case 11:
                                {
                                    // Branch 11 posts ResumeRunnable 17 and makes no request.
                                    handler.post(new ResumeRunnable(data, 17));
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    return;
                }
            // Id 6 uses key "0B", ResumeRunnable 6 and 7, and results 11 and 12.
            case 6:
                {
                    NetworkRequester networkRequester = this.requester;
                    Handler handler = this.handler;
                    MutableLiveData data = this.data;
                    MachineInfo machineInfo = networkRequester.session.getMachineInfo();
                    if (machineInfo == null) {
                        // No machine gives ResumeRunnable 6.
                        handler.post(new ResumeRunnable(data, 6));
                    } else {
                        int[] switchMap = RepositoryKindMap.$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;
                        MachineType machineType = machineInfo.machineType;
                        int branch = switchMap[machineType.ordinal()];
                        NaviSessionRepository naviSessionRepository = networkRequester.settingsRepository;
                        CommanderRepository commanderRepository = networkRequester.commandRepository;
                        switch (branch) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                {
                                    ApiResult result = commanderRepository.sendRequestKey(machineInfo, naviSessionRepository.loadUserData(), "0B");
                                    // Posted as result 11; branch 10 posts 12.
                                    handler.post(new ResultPostRunnable(data, result, 11));
                                    break;
                                }
                            case 10:
                                {
                                    naviSessionRepository.loadUserData();
                                    ApiResult result;
                                    switch (machineType) {
                                        case Xandr:
                                            if (machineInfo instanceof MachineDetail) {
                                                MachineDetail machineDetail = (MachineDetail) machineInfo;
                                                // requestKey with 3, the smallest value the
                                                // requestKey calls in this class pass.
                                                result = commanderRepository.urlFactory.requestKey(3, machineDetail.fqdn, machineDetail.sid);
                                                break;
                                            }
                                            // Xandr info that is not a MachineDetail gets
                                            // CodeResult(-3, null) under 12.
                                            result = new CodeResult(-3, null);
                                            break;
                                        default:
                                            result = new CodeResult(-3, null);
                                            break;
                                    }
                                    handler.post(new ResultPostRunnable(data, result, 12));
                                    break;
                                }
                            case 11:
                                {
                                    // Branch 11 posts ResumeRunnable 7 without a request.
                                    handler.post(new ResumeRunnable(data, 7));
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    return;
                }
            // Reached for 7 and every other id not matched above. It uses key "5C" and the restart
            // endpoint, ResumeRunnable 14 and 15, and results 19 and 20.
            default:
                {
                    NetworkRequester networkRequester = this.requester;
                    Handler handler = this.handler;
                    MutableLiveData data = this.data;
                    MachineInfo machineInfo = networkRequester.session.getMachineInfo();
                    if (machineInfo == null) {
                        // No machine gives ResumeRunnable 14.
                        handler.post(new ResumeRunnable(data, 14));
                    } else {
                        int[] switchMap = RepositoryKindMap.$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;
                        MachineType machineType = machineInfo.machineType;
                        int branch = switchMap[machineType.ordinal()];
                        NaviSessionRepository naviSessionRepository = networkRequester.settingsRepository;
                        CommanderRepository commanderRepository = networkRequester.commandRepository;
                        switch (branch) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                {
                                    ApiResult result = commanderRepository.sendRequestKey(machineInfo, naviSessionRepository.loadUserData(), "5C");
                                    // Posted as result 19 after sendRequestKey returns.
                                    handler.post(new ResultPostRunnable(data, result, 19));
                                    break;
                                }
                            case 10:
                                {
                                    naviSessionRepository.loadUserData();
                                    ApiResult result;
                                    switch (machineType) {
                                        case Xandr:
                                            if (machineInfo instanceof MachineDetail) {
                                                MachineDetail machineDetail = (MachineDetail) machineInfo;
                                                ApiClient apiClient = commanderRepository.urlFactory;
                                                String fqdn = machineDetail.fqdn;
                                                String session = machineDetail.sid;
                                                // Built the same way as id 1's stop request, with
                                                // fqdn as the raw authority. Only the final path
                                                // segment differs.
                                                Uri uri = new Uri.Builder().scheme(apiClient.getScheme()).encodedAuthority(fqdn)
                                                        .path("/navis/api/v1/request-keys/restart").build();
                                                Map httpMethod = java.util.Collections.emptyMap();
                                                Map map = ApiClient.sessionMap(session);
                                                // This cast has the same precondition as in id 1:
                                                // target must be a StampRepository, or
                                                // ClassCastException is thrown before sending.
                                                ApiResult response = ((StampRepository) apiClient.target).sendRequest(uri, map, 2, httpMethod, null);
                                                // Wrapped with 4, as in id 1, so the response fits
                                                // result's ApiResult type.
                                                result = new ResponseWrapper(response, 4);
                                                break;
                                            }
                                            result = new CodeResult(-3, null);
                                            break;
                                        default:
                                            result = new CodeResult(-3, null);
                                            break;
                                    }
                                    // The -3 fallback from the type check is posted here too, so
                                    // 20 is posted whether or not the restart request was sent.
                                    handler.post(new ResultPostRunnable(data, result, 20));
                                    break;
                                }
                            case 11:
                                {
                                    // Branch 11 posts ResumeRunnable 15 and makes no request.
                                    handler.post(new ResumeRunnable(data, 15));
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    return;
                }
        }
    }
}
