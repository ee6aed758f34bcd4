/*
 * Sends one level request for the connected machine and posts the outcome, through a Handler, to a
 * runnable holding a MutableLiveData. Machine info comes from owner.first; if it is absent, an
 * error runnable is posted and no request is made. Otherwise the machine type ordinal picks the
 * path: 1 to 9 send key "3A" with a type code, 10 calls requestVibrato, 0 posts an error, and any
 * other ordinal posts nothing. kind picks what is sent: 0 sends "3" or Strongest, 1 sends "1" or
 * Optimal, 2 sends "0" or Off, and any other value sends "2" or Strong.
 */
package app.tasks;

import android.os.Handler;
import androidx.lifecycle.MutableLiveData;
import app.background.SessionStore;
import app.control.ControlKeyParam;
import app.di.ApiResult;
import app.push.AppTaskHandler;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.Strength;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import kotlin.jvm.internal.Intrinsics;

public final class VoiceRequestTask implements Runnable {

    /**
     * Every value other than 0, 1 and 2 takes the "2" and Strong branch.
     */
    public final int kind;
    /**
     * Its first, second and third slots are read and cast on every run, not at construction, so
     * they must be filled before the task runs.
     */
    public final AppTaskHandler owner;
    /**
     * Every outcome, errors included, reaches data only through a runnable posted here, so those
     * runnables run on this handler's looper thread.
     */
    public final Handler handler;
    public final MutableLiveData data;

    /**
     * owner must hold a SessionStore in first, a CommanderRepository in second and a
     * ZenbelixRepository in third; run() casts them without checks.
     */
    public VoiceRequestTask(int kind, Handler handler, MutableLiveData data, AppTaskHandler owner) {
        this.kind = kind;
        this.owner = owner;
        this.handler = handler;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    AppTaskHandler owner = this.owner;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Handler handler = this.handler;
                    Intrinsics.checkNotNullParameter(handler, "$handler");
                    MutableLiveData data = this.data;
                    Intrinsics.checkNotNullParameter(data, "$data");
                    // Machine info is read fresh on each run. Here a null value posts a
                    // DataErrorRunnable with 3; the other kinds post an ErrorPoster or
                    // DataErrorRunnable with their own numbers.
                    MachineInfo machineInfo = ((SessionStore) owner.first).getMachineInfo();
                    if (machineInfo == null) {
                        handler.post(new DataErrorRunnable(data, 3));
                    } else {
                        int ordinal = machineInfo.machineType.ordinal();
                        // owner.third is cast to NaviSessionRepository and owner.second to
                        // CommanderRepository. Any other type in either slot throws
                        // ClassCastException here, before any request.
                        NaviSessionRepository userRepository = (NaviSessionRepository) owner.third;
                        CommanderRepository repository = (CommanderRepository) owner.second;
                        // These are raw MachineType ordinals, as in FetchTask. But this switch
                        // sends the key request for 1 through 9, where FetchTask does so only for
                        // 5 through 9.
                        switch (ordinal) {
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
                                    // The user data is loaded first and passed with the request.
                                    // The single ControlKeyParam is the whole parameter list,
                                    // whereas FetchTask sends up to three.
                                    ApiResult result = repository.sendRequestKey(machineInfo, userRepository.loadUserData(), "3A", new ControlKeyParam("type", "3"));
                                    handler.post(new ResultPoster(data, result, 10));
                                    break;
                                }
                            case 10:
                                {
                                    // Ordinal 10 sends a Strength value instead of a string code.
                                    userRepository.loadUserData();
                                    ApiResult result = repository.requestVibrato(machineInfo, Strength.Strongest);
                                    handler.post(new ResultPoster(data, result, 3));
                                    break;
                                }
                            case 0:
                                {
                                    // Ordinal 0 makes no request; the error runnable is posted
                                    // straight away.
                                    handler.post(new ErrorPoster(data, 26));
                                    break;
                                }
                            // Ordinals above 10 post no runnable, so data gets no value from this
                            // run.
                            default:
                                break;
                        }
                    }
                    return;
                }
            case 1:
                {
                    AppTaskHandler owner = this.owner;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Handler handler = this.handler;
                    Intrinsics.checkNotNullParameter(handler, "$handler");
                    MutableLiveData data = this.data;
                    Intrinsics.checkNotNullParameter(data, "$data");
                    // Kind 1 follows the same steps as kind 0, with code "1" and Strength.Optimal;
                    // its posted runnables carry different numbers.
                    MachineInfo machineInfo = ((SessionStore) owner.first).getMachineInfo();
                    if (machineInfo == null) {
                        handler.post(new ErrorPoster(data, 27));
                    } else {
                        int ordinal = machineInfo.machineType.ordinal();
                        NaviSessionRepository userRepository = (NaviSessionRepository) owner.third;
                        CommanderRepository repository = (CommanderRepository) owner.second;
                        switch (ordinal) {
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
                                    ApiResult result = repository.sendRequestKey(machineInfo, userRepository.loadUserData(), "3A", new ControlKeyParam("type", "1"));
                                    handler.post(new ResultPoster(data, result, 4));
                                    break;
                                }
                            case 10:
                                {
                                    userRepository.loadUserData();
                                    ApiResult result = repository.requestVibrato(machineInfo, Strength.Optimal);
                                    handler.post(new ResultPoster(data, result, 5));
                                    break;
                                }
                            case 0:
                                {
                                    handler.post(new ErrorPoster(data, 28));
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    return;
                }
            case 2:
                {
                    AppTaskHandler owner = this.owner;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Handler handler = this.handler;
                    Intrinsics.checkNotNullParameter(handler, "$handler");
                    MutableLiveData data = this.data;
                    Intrinsics.checkNotNullParameter(data, "$data");
                    // Kind 2 sends "0" or Strength.Off. Missing machine info and ordinal 0 both
                    // post a DataErrorRunnable here, with 1 and 2 respectively.
                    MachineInfo machineInfo = ((SessionStore) owner.first).getMachineInfo();
                    if (machineInfo == null) {
                        handler.post(new DataErrorRunnable(data, 1));
                    } else {
                        int ordinal = machineInfo.machineType.ordinal();
                        NaviSessionRepository userRepository = (NaviSessionRepository) owner.third;
                        CommanderRepository repository = (CommanderRepository) owner.second;
                        switch (ordinal) {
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
                                    ApiResult result = repository.sendRequestKey(machineInfo, userRepository.loadUserData(), "3A", new ControlKeyParam("type", "0"));
                                    handler.post(new ResultPoster(data, result, 8));
                                    break;
                                }
                            case 10:
                                {
                                    userRepository.loadUserData();
                                    ApiResult result = repository.requestVibrato(machineInfo, Strength.Off);
                                    handler.post(new ResultPoster(data, result, 9));
                                    break;
                                }
                            case 0:
                                {
                                    handler.post(new DataErrorRunnable(data, 2));
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    return;
                }
            default:
                {
                    AppTaskHandler owner = this.owner;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Handler handler = this.handler;
                    Intrinsics.checkNotNullParameter(handler, "$handler");
                    MutableLiveData data = this.data;
                    Intrinsics.checkNotNullParameter(data, "$data");
                    // The default branch sends "2" or Strength.Strong and is reached by every kind
                    // other than 0, 1 and 2.
                    MachineInfo machineInfo = ((SessionStore) owner.first).getMachineInfo();
                    if (machineInfo == null) {
                        handler.post(new ErrorPoster(data, 29));
                    } else {
                        int ordinal = machineInfo.machineType.ordinal();
                        NaviSessionRepository userRepository = (NaviSessionRepository) owner.third;
                        CommanderRepository repository = (CommanderRepository) owner.second;
                        switch (ordinal) {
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
                                    ApiResult result = repository.sendRequestKey(machineInfo, userRepository.loadUserData(), "3A", new ControlKeyParam("type", "2"));
                                    handler.post(new ResultPoster(data, result, 6));
                                    break;
                                }
                            case 10:
                                {
                                    userRepository.loadUserData();
                                    ApiResult result = repository.requestVibrato(machineInfo, Strength.Strong);
                                    handler.post(new ResultPoster(data, result, 7));
                                    break;
                                }
                            case 0:
                                {
                                    handler.post(new DataErrorRunnable(data, 0));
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
