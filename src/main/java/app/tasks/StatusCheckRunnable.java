/*
 * Sends one of two commands to the connected machine and reports through a TaskCallback by posting
 * ResultDispatcher or ResponseDispatcher tasks to the given Handler. The machine comes from the
 * auth repository of the NetworkClient's dependencies. Xandr gets a mask-effect request. Zeus, BM,
 * Athena, Mars and Dipper get two sendRequestKey calls, "2E" then "2D", 100 ms apart. Other types,
 * or no machine at all, fail through ResultDispatcher. Kind 0 sends OnOff.Off or key type 2 twice;
 * any other kind sends OnOff.On, or type 3 then type 1.
 */
package app.tasks;

import app.di.ApiResult;

import android.os.Handler;

import app.callback.TaskCallback;
import app.control.ControlKeyParam;
import app.di.AppDependencies;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineType;
import jp.co.renbezo.spnavi.architecture.data.repository.OnOff;
import kotlin.jvm.internal.Intrinsics;

/**
 * Отправка команды на подключённый аппарат
 * с передачей результата в callback
 */

public final class StatusCheckRunnable implements Runnable {

    public final NetworkClient presenter;

    public final Handler handler;

    public final TaskCallback callback;

    public final int kind; // Вариант команды: 0 — OnOff.Off для Xandr, иначе — OnOff.On

    /**
     * Инициализация переменных Runnable
     */

    public StatusCheckRunnable(NetworkClient presenter, Handler handler, TaskCallback callback, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                NetworkClient presenter = this.presenter;
                // Captured fields are null-checked only when the task runs, so a null argument
                // throws on the running thread rather than at construction.
                Intrinsics.checkNotNullParameter(presenter, "this$0");
                Handler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                AppDependencies dependencies = presenter.repositories;
                MachineInfo machineInfo = dependencies.getAuthRepository().getMachineInfo();
                if (machineInfo != null) {
                    MachineType machineType = machineInfo.machineType;
                    switch (machineType) {
                        case Xandr: {
                            CommanderRepository commanderRepository = dependencies.getSessionRepository();
                            dependencies.getRoutedRepository().loadUserData();
                            app.di.ApiResult offMaskEffect = commanderRepository.requestMaskEffect(machineInfo, OnOff.Off);
                            // The mask-effect result goes to ResponseDispatcher kind 11 whatever
                            // its code; this route makes no success check of its own.
                            handler.post(new ResponseDispatcher(offMaskEffect, callback, 11));
                        } break;
                        case Zeus: case BM:
                        case Athena: case Mars:
                        case Dipper: {
                            app.di.ApiResult onKeyRequest = dependencies.getSessionRepository().sendRequestKey(
                                    machineInfo, dependencies.getRoutedRepository().loadUserData(), "2E",
                                    new ControlKeyParam("type", "2"));
                            // If the "2E" request fails, "2D" is never sent and the failure goes
                            // to ResponseDispatcher kind 9. The break leaves only the inner
                            // switch, and nothing follows it.
                            if (onKeyRequest.code != 0) {
                                handler.post(new ResponseDispatcher(callback, onKeyRequest, 9));
                                break;
                            }
                            try {
                                // The 100 ms pause separates the two key requests. It blocks the
                                // thread running this task, so other work queued there waits as
                                // well.
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                // An interrupt during the pause is rethrown unchanged through
                                // sneakyThrow, so "2D" is not sent and no callback is posted.
                                throw sneakyThrow(e);
                            }
                            app.di.ApiResult onKeyRelease = dependencies.getSessionRepository().sendRequestKey(
                                    machineInfo, dependencies.getRoutedRepository().loadUserData(), "2D",
                                    new ControlKeyParam("type", "2"));
                            // The "2D" result is handed to ResponseDispatcher kind 10 whatever its
                            // code.
                            handler.post(new ResponseDispatcher(onKeyRelease,
                                    callback, 10)
                            );
                        } break;
                        default: {
                            // Types on neither route, such as Ken or Wave, post ResultDispatcher
                            // kind 9, a CodeResult(-2) failure.
                            handler.post(new ResultDispatcher(callback, 9));
                        }
                    }
                } else {
                    // No connected machine posts kind 10, which is also CodeResult(-2), the same
                    // failure as an unsupported type.
                    handler.post(new ResultDispatcher(callback, 10));
                }
            } break;
            // Every kind other than 0 lands here. The steps match kind 0, but it sends OnOff.On,
            // key type 3 for "2E" and type 1 for "2D", and uses dispatcher kinds 14, 12, 13, 7 and
            // 8.
            default: {
                NetworkClient presenter = this.presenter;
                Intrinsics.checkNotNullParameter(presenter, "this$0");
                Handler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                AppDependencies dependencies = presenter.repositories;
                MachineInfo machineInfo = dependencies.getAuthRepository().getMachineInfo();
                if (machineInfo != null) {
                    MachineType machineType = machineInfo.machineType;
                    switch (machineType) {
                        case Xandr: {
                            CommanderRepository commanderRepository = dependencies.getSessionRepository();
                            dependencies.getRoutedRepository().loadUserData();
                            app.di.ApiResult onMaskEffect = commanderRepository.requestMaskEffect(machineInfo, OnOff.On);
                            handler.post(new ResponseDispatcher(onMaskEffect, callback, 14));
                        } break;
                        case Zeus: case BM: case Athena: case Mars: case Dipper: {
                            app.di.ApiResult onKeyRequest = dependencies.getSessionRepository().sendRequestKey(
                                    machineInfo, dependencies.getRoutedRepository().loadUserData(), "2E",
                                    new ControlKeyParam("type", "3"));
                            if (onKeyRequest.code != 0) {
                                handler.post(new ResponseDispatcher(callback, onKeyRequest, 12));
                                break;
                            }
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                throw sneakyThrow(e);
                            }
                            app.di.ApiResult onKeyRelease = dependencies.getSessionRepository().sendRequestKey(
                                    machineInfo, dependencies.getRoutedRepository().loadUserData(), "2D",
                                    new ControlKeyParam("type", "1"));
                            handler.post(new ResponseDispatcher(onKeyRelease,
                                    callback, 13)
                            );
                        } break;
                        default: {
                            handler.post(new ResultDispatcher(callback, 7));
                        }
                    }
                } else {
                    handler.post(new ResultDispatcher(callback, 8));
                }
            }
        }
    }

    // Пробрасывает проверяемое исключение без обёртки
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception propagates as it
        // is. The RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
