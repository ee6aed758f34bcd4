package app.common;

import android.os.Handler;

import app.callback.TaskCallback;
import app.control.ControlKeyParam;
import app.di.ApiResult;
import app.di.AppDependencies;
import app.tasks.NetworkClient;
import app.tasks.ResponseDispatcher;
import app.tasks.ResultDispatcher;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.SoundEffectMode;

/**
 * A remote command run on the client's network handler, its outcome posted through handler to
 * callback. kind 7 stops arena sound (the counterpart of app.tasks.FetchTask kind 0, which starts
 * it): an Xandr machine gets the arena-sound request with SoundEffectMode.Off, the key-command
 * machines (ordinals 5 to 9) key "7A" with type "0"; other machines send nothing and get code -2.
 */
public final class TaskRunnable implements Runnable {
    public final NetworkClient client;
    public final Handler handler;
    public final TaskCallback callback;
    public final int kind;

    public TaskRunnable(NetworkClient client, Handler handler, TaskCallback callback, int kind) {
        this.client = client;
        this.handler = handler;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
            default: {
                AppDependencies dependencies = client.repositories;
                MachineInfo machineInfo = dependencies.getAuthRepository().getMachineInfo();
                if (machineInfo == null) {
                    handler.post(new ResultDispatcher(callback, 0));
                    return;
                }
                ApiResult result;
                switch (machineInfo.machineType.ordinal()) {
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        result = dependencies.getSessionRepository().sendRequestKey(machineInfo,
                                dependencies.getRoutedRepository().loadUserData(), "7A",
                                new ControlKeyParam("type", "0"));
                        break;
                    case 10:
                        dependencies.getRoutedRepository().loadUserData();
                        result = dependencies.getSessionRepository().requestArenaSound(machineInfo,
                                SoundEffectMode.Off, null, null);
                        break;
                    default:
                        result = new CodeResult(-2, null);
                        break;
                }
                handler.post(new ResponseDispatcher(result, callback, 0));
                return;
            }
        }
    }
}
