/*
 * Runs one of two jobs, chosen by kind, which is fixed by the constructor that built the task.
 * Kind 0 reads machine info from the fragment's dependencies and sends either a key request or an
 * arena sound request, depending on the machine type ordinal. It then posts the outcome to the
 * given Handler, so the callback runs on that handler's looper thread. Kind 1 does no I/O: it
 * combines three lists and a stored ApiResult through AuthCredentialHolder.toTransfer and gives
 * the value straight to the callback. The five untyped fields are shared slots whose real types
 * depend on kind.
 */
package app.tasks;
import app.ui.BaseFragment;

import android.os.Handler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import app.callback.TaskCallback;
import app.control.ControlKeyParam;
import app.di.ApiResult;
import app.di.AppDependencies;
import app.dialog2.AuthCredentialHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ImageQuality;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.architecture.data.repository.XandrState;
import kotlin.jvm.internal.Intrinsics;

public final class FetchTask implements Runnable {

    /**
     * 0 selects the network job and 1 the transfer job; run() treats every value other than 0 like
     * 1.
     */
    public final int kind;
    public final TaskCallback callback;
    /**
     * The type held here depends on the constructor: an AuthCredentialHolder for kind 1, a
     * NetworkClient for kind 0. run() casts it back by kind, so constructor and branch must stay
     * in step.
     */
    public final Object first;
    public final Serializable second;
    public final Serializable third;
    public final Serializable fourth;
    /**
     * Holds the ApiResult for kind 1, and for kind 0 the Handler that receives the posted outcome.
     */
    public final Object payload;

    /**
     * Builds a kind 1 task; the three lists go into second, third and fourth in that order and
     * reach toTransfer in the same order.
     */
    public FetchTask(TaskCallback callback, AuthCredentialHolder first, ArrayList second, ArrayList third, ArrayList fourth, ApiResult payload) {
        this.kind = 1;
        this.callback = callback;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.payload = payload;
    }

    /**
     * Builds a kind 0 task; unlike the other constructor, the callback comes last here. third and
     * fourth may be null, since run() checks both before use.
     */
    public FetchTask(NetworkClient first, SoundEffectMode second, app.tasks.ImageQuality third, MovieMode fourth, Handler payload, TaskCallback callback) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    NetworkClient fragment = (NetworkClient) this.first;
                    // checkNotNullParameter throws at once on null, so a missing client, type,
                    // handler or callback fails here before any request is made.
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    SoundEffectMode type = (SoundEffectMode) this.second;
                    Intrinsics.checkNotNullParameter(type, "$type");
                    Handler handler = (Handler) this.payload;
                    Intrinsics.checkNotNullParameter(handler, "$handler");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    AppDependencies dependencies = fragment.repositories;
                    MachineInfo machineInfo = dependencies.getAuthRepository().getMachineInfo();
                    if (machineInfo != null) {
                        // The switch uses the raw ordinal, so its cases follow the declaration
                        // order of MachineType and would point elsewhere if that enum were
                        // reordered.
                        int ordinal = machineInfo.machineType.ordinal();
                        app.tasks.ImageQuality artist = (app.tasks.ImageQuality) this.third;
                        MovieMode solreza = (MovieMode) this.fourth;
                        ApiResult result;
                        switch (ordinal) {
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                {
                                    // Ordinals 5 through 9 share this path. For example, with
                                    // artist set and solreza null, the list becomes type then
                                    // sub_param, and the request carries two params.
                                    ArrayList params = new ArrayList<>();
                                    // type is always sent. sub_param and sub_param2 are added only
                                    // for a non-null artist or solreza, so the list holds one to
                                    // three entries.
                                    params.add(new ControlKeyParam("type", type.code));
                                    if (artist != null) {
                                        params.add(new ControlKeyParam("sub_param", artist.code));
                                    }
                                    if (solreza != null) {
                                        params.add(new ControlKeyParam("sub_param2", solreza.code));
                                    }
                                    CommanderRepository sessionRepository = dependencies.getSessionRepository();
                                    ZenbelixData zenbelixData = dependencies.getRoutedRepository().loadUserData();
                                    // toArray with an empty array returns an array sized to the
                                    // list. A copy of it is passed as sendRequestKey's parameters,
                                    // together with the freshly loaded user data.
                                    ControlKeyParam[] paramArray = (ControlKeyParam[]) params.toArray(new ControlKeyParam[0]);
                                    result = sessionRepository.sendRequestKey(machineInfo, zenbelixData, "7A", Arrays.copyOf(paramArray, paramArray.length));
                                    break;
                                }
                            case 10:
                                {
                                    CommanderRepository sessionRepository = dependencies.getSessionRepository();
                                    dependencies.getRoutedRepository().loadUserData();
                                    // A null artist or solreza still sends the request, with null
                                    // quality or null state.
                                    ImageQuality imageQuality = artist != null ? artist.repositoryValue : null;
                                    XandrState xandrState = solreza != null ? solreza.repositoryValue : null;
                                    result = sessionRepository.requestArenaSound(machineInfo, type.repositoryValue, imageQuality, xandrState);
                                    break;
                                }
                            default:
                                // Any other ordinal sends nothing. The CodeResult built from -2
                                // still goes to ResponseDispatcher kind 0, which calls onSuccess
                                // only when code is 0.
                                result = new CodeResult(-2, null);
                                break;
                        }
                        // ResponseDispatcher kind 0 reports onSuccess with UnitValue for code 0,
                        // and onFailure with this result otherwise.
                        handler.post(new ResponseDispatcher(result, callback, 0));
                    } else {
                        // Without machine info no request is made, and a ResultDispatcher of kind
                        // 0 is posted instead.
                        handler.post(new ResultDispatcher(callback, 0));
                    }
                    return;
                }
            default:
                {
                    // Kind 1 does not use a Handler; the callback is called directly on whatever
                    // thread runs this task.
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    Intrinsics.checkNotNullParameter((AuthCredentialHolder) this.first, "this$0");
                    ApiResult masterResult = (ApiResult) this.payload;
                    // The stored result is null-checked before toTransfer, so a null payload
                    // throws here rather than inside toTransfer.
                    Intrinsics.checkNotNullExpressionValue(masterResult, "result");
                    ArrayList third = (ArrayList) this.third;
                    ArrayList fourth = (ArrayList) this.fourth;
                    callback.onSuccess(AuthCredentialHolder.toTransfer((ArrayList) this.second, third, fourth, masterResult));
                    return;
                }
        }
    }
}
