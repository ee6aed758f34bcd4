/*
 * Reads the current machine info from the requester's session and picks a command from the mode
 * fixed at construction and the machine type's ordinal. It calls the command repository and posts
 * one small runnable, carrying the result holder and a number, to the handler. The mode picks the
 * voice setting. The ordinal picks between a request built from a key, a type parameter and the
 * loaded user data, and a request that names an enum value. Repository calls run on whichever
 * thread calls run, while the holder is passed only to posted runnables. Nothing changes between
 * runs, so each run reads the session again.
 */
package app.tasks;

import android.os.Handler;
import androidx.lifecycle.MutableLiveData;
import app.control.ControlKeyParam;
import app.di.ApiResult;
import jp.co.renbezo.spnavi.architecture.data.repository.AvatarType;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.VoiceEffect;
import jp.co.renbezo.spnavi.architecture.data.repository.VoiceType;

/**
 * Sends one voice setting to the connected machine and posts the outcome to the data holder.
 * Machine types with ordinal 1-9 get a key command, ordinal 10 a named setting, ordinal 0 only a post.
 */
public final class VoiceSelectTask implements Runnable {
    /**
     * Selects the voice setting. Values 0 to 17 each have their own case in run. Any other value,
     * negative ones included, takes the default case, which sends key "3D" with type "3" or, on
     * ordinal 10, AvatarType.ZombieWoman.
     */
    public final int mode;
    /**
     * Supplies the session, the settings repository and the command repository; run reads all
     * three through this reference on every execution instead of keeping its own copies.
     */
    public final NetworkRequester viewModel;
    /**
     * Every outcome, success or not, is wrapped in a runnable and handed to this handler's post,
     * so that runnable executes on the handler's looper thread rather than the thread that called
     * run.
     */
    public final Handler handler;
    /**
     * Passed unchanged into each posted runnable together with a number; run itself never sets a
     * value on it, so any update happens inside the posted runnable.
     */
    public final MutableLiveData result;

    /**
     * Only stores its arguments. No machine info or user data is read here, so a task built early
     * still uses the session state that exists when run is finally called.
     */
    public VoiceSelectTask(NetworkRequester viewModel, Handler handler, MutableLiveData result, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.handler = handler;
        this.result = result;
    }

    /**
     * Every mode case has the same shape: read the machine info, post one runnable when it is
     * null, otherwise branch on the type ordinal. For example, mode 12 on a machine whose ordinal
     * is 4 loads the user data, sends key "3C" with type "2" and posts LiveDataPoster with 7. With
     * ordinal 10 it requests AvatarType.YoungMan and posts LiveDataPoster with 8. With no machine
     * info it posts ErrorPoster with 0. Within run, each number is used at most once per poster
     * class, so the class and number together identify one mode and branch.
     */
    @Override
    public final void run() {
        // The default label comes first in the source, but Java matches the listed constants
        // regardless of order, so only modes outside 0 to 17 reach the default block.
        switch (this.mode) {
            // Covers every unlisted mode with the "3D" key and type "3" on ordinals 1 to 9, or
            // AvatarType.ZombieWoman on ordinal 10; the outcome numbers are 10, 18, 17 and 11.
            default: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                // Fetched fresh on each run. A null value skips every repository call, including
                // the user data load, so nothing is sent.
                MachineInfo info = viewModel.session.getMachineInfo();
                // A missing machine posts ErrorPoster with 10, while ordinal 0 posts ErrorPoster
                // with 11, so the two failure cases reach the holder with different numbers.
                if (info == null) {
                    handler.post(new ErrorPoster(result, 10));
                } else {
                    // Enum ordinals are never negative, and ordinals above 10 land in the empty
                    // default, so for those machine types this run posts nothing and the holder
                    // receives no new outcome.
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            // On ordinal 10 the user data is still loaded before the named
                            // request, matching the key path, where the load happens while
                            // evaluating sendRequestKey's arguments and therefore before the
                            // request goes out.
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestVoiceChange(info, AvatarType.ZombieWoman);
                            handler.post(new LiveDataPoster(result, response, 18));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            // Ordinals 1 to 9 share one branch. The user data is loaded first,
                            // then key "3D" with the type parameter is sent, and the response is
                            // posted with 17, one below the 18 used on ordinal 10.
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "3D", new ControlKeyParam("type", "3"));
                            handler.post(new LiveDataPoster(result, response, 17));
                            break;
                        }
                        // Ordinal 0 sends nothing at all and only reports through ErrorPoster with
                        // 11.
                        case 0: {
                            handler.post(new ErrorPoster(result, 11));
                            break;
                        }
                    }
                }
                // Each case ends with return. Without it, control would run on into the next case
                // block and send a second, unrelated command in the same run.
                return;
            }
            // Mode 17 pairs key "14" type "5" with VoiceEffect.Kerokero. It posts ErrorPoster 14
            // without machine info, LiveDataPoster 22 on ordinal 10, LiveDataPoster 21 on ordinals
            // 1 to 9 and ErrorPoster 15 on ordinal 0.
            case 17: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 14));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            // Effect modes use requestSpecialEffect on this path, whereas avatar
                            // modes use requestVoiceChange and the two guitar modes use
                            // requestVoiceInstrument; only the enum argument and poster number
                            // differ among the effect modes.
                            ApiResult response = viewModel.commandRepository.requestSpecialEffect(info, VoiceEffect.Kerokero);
                            handler.post(new LiveDataPoster(result, response, 22));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            // Under key "14" the type strings 0 to 10 line up one-to-one with the
                            // effects sent on ordinal 10: 0 Off, 1 RadioVoice, 2 TechnoVoice, 3
                            // Doubling, 4 Distortion, 5 Kerokero, 6 DeathVoice, 7 Filter, 8
                            // DuetMan, 9 DuetWoman, 10 Vocoder. Changing one side of a mode
                            // without the other makes the two machine families receive different
                            // settings.
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "14", new ControlKeyParam("type", "5"));
                            handler.post(new LiveDataPoster(result, response, 21));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 15));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 16 pairs key "14" type "1" with VoiceEffect.RadioVoice. Its outcomes are
            // ErrorPoster 2 with no info, LiveDataPoster 10 on ordinal 10, LiveDataPoster 9 on
            // ordinals 1 to 9 and ErrorPoster 3 on ordinal 0.
            case 16: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 2));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestSpecialEffect(info, VoiceEffect.RadioVoice);
                            handler.post(new LiveDataPoster(result, response, 10));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "14", new ControlKeyParam("type", "1"));
                            handler.post(new LiveDataPoster(result, response, 9));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 3));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 15 pairs key "3C" type "1" with AvatarType.AnimeMan. Both request paths post
            // through ResultPoster, with 2 for ordinal 10 and 1 for ordinals 1 to 9, while the
            // error paths use ErrorPoster 24 and 25.
            case 15: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 24));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestVoiceChange(info, AvatarType.AnimeMan);
                            handler.post(new ResultPoster(result, response, 2));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            // The avatar and guitar keys follow the same type pattern. "3D" uses
                            // types 1, 2 and 3 for AnimeWoman, YoungWoman and ZombieWoman, and
                            // "3C" uses them for AnimeMan, YoungMan and ZombieMan. "33" uses types
                            // 2 and 3 for VoiceGuitarMan and VoiceGuitarWoman.
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "3C", new ControlKeyParam("type", "1"));
                            handler.post(new ResultPoster(result, response, 1));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 25));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 14 pairs key "14" type "10" with VoiceEffect.Vocoder. Unlike most modes, its
            // two request paths post through different classes: ResultPoster 0 on ordinal 10 and
            // LiveDataPoster 29 on ordinals 1 to 9. Its error numbers are 22 and 23.
            case 14: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 22));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestSpecialEffect(info, VoiceEffect.Vocoder);
                            handler.post(new ResultPoster(result, response, 0));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "14", new ControlKeyParam("type", "10"));
                            handler.post(new LiveDataPoster(result, response, 29));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 23));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 13 pairs key "3C" type "3" with AvatarType.ZombieMan. Its request outcomes go
            // through ResultPostRunnable 28 and 27, and its two failure outcomes go through
            // ResumeRunnable instead of ErrorPoster.
            case 13: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    // A missing machine here posts ResumeRunnable 20, and ordinal 0 posts
                    // ResumeRunnable 21 below. Modes 3, 5, 8, 10, 11 and 13 use this class on
                    // their failure paths, while the other modes use ErrorPoster.
                    handler.post(new ResumeRunnable(result, 20));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestVoiceChange(info, AvatarType.ZombieMan);
                            handler.post(new ResultPostRunnable(result, response, 28));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "3C", new ControlKeyParam("type", "3"));
                            handler.post(new ResultPostRunnable(result, response, 27));
                            break;
                        }
                        case 0: {
                            handler.post(new ResumeRunnable(result, 21));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 12 pairs key "3C" type "2" with AvatarType.YoungMan; see the worked example on
            // run for how its four outcomes are chosen.
            case 12: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 0));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestVoiceChange(info, AvatarType.YoungMan);
                            handler.post(new LiveDataPoster(result, response, 8));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "3C", new ControlKeyParam("type", "2"));
                            handler.post(new LiveDataPoster(result, response, 7));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 1));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 11 pairs key "14" type "2" with VoiceEffect.TechnoVoice. It posts
            // LiveDataPoster 6 on ordinal 10 and 5 on ordinals 1 to 9, and ResumeRunnable 28 and
            // 29 on the failure paths.
            case 11: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ResumeRunnable(result, 28));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestSpecialEffect(info, VoiceEffect.TechnoVoice);
                            handler.post(new LiveDataPoster(result, response, 6));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "14", new ControlKeyParam("type", "2"));
                            handler.post(new LiveDataPoster(result, response, 5));
                            break;
                        }
                        case 0: {
                            handler.post(new ResumeRunnable(result, 29));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 10 pairs key "33" type "3" with VoiceType.VoiceGuitarWoman. It posts
            // LiveDataPoster 2 on ordinal 10 and 1 on ordinals 1 to 9, and ResumeRunnable 24 and
            // 25 when there is no machine info or the ordinal is 0.
            case 10: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ResumeRunnable(result, 24));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            // Only the two guitar modes, 8 and 10, reach requestVoiceInstrument,
                            // and both pass a VoiceType rather than an AvatarType or VoiceEffect.
                            ApiResult response = viewModel.commandRepository.requestVoiceInstrument(info, VoiceType.VoiceGuitarWoman);
                            handler.post(new LiveDataPoster(result, response, 2));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "33", new ControlKeyParam("type", "3"));
                            handler.post(new LiveDataPoster(result, response, 1));
                            break;
                        }
                        case 0: {
                            handler.post(new ResumeRunnable(result, 25));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 9 pairs key "14" type "6" with VoiceEffect.DeathVoice. Its outcomes are
            // ErrorPoster 18 and 19 for the failure paths, LiveDataPoster 26 on ordinal 10 and 25
            // on ordinals 1 to 9.
            case 9: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 18));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestSpecialEffect(info, VoiceEffect.DeathVoice);
                            handler.post(new LiveDataPoster(result, response, 26));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "14", new ControlKeyParam("type", "6"));
                            handler.post(new LiveDataPoster(result, response, 25));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 19));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 8 pairs key "33" type "2" with VoiceType.VoiceGuitarMan. It posts
            // LiveDataPoster 4 and 3 for the two request paths, and ResumeRunnable 26 with no
            // machine info or 27 on ordinal 0.
            case 8: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ResumeRunnable(result, 26));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestVoiceInstrument(info, VoiceType.VoiceGuitarMan);
                            handler.post(new LiveDataPoster(result, response, 4));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "33", new ControlKeyParam("type", "2"));
                            handler.post(new LiveDataPoster(result, response, 3));
                            break;
                        }
                        case 0: {
                            handler.post(new ResumeRunnable(result, 27));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 7 pairs key "14" type "8" with VoiceEffect.DuetMan. It posts LiveDataPoster 14
            // on ordinal 10 and 13 on ordinals 1 to 9, and ErrorPoster 6 and 7 otherwise.
            case 7: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 6));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestSpecialEffect(info, VoiceEffect.DuetMan);
                            handler.post(new LiveDataPoster(result, response, 14));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "14", new ControlKeyParam("type", "8"));
                            handler.post(new LiveDataPoster(result, response, 13));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 7));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 6 pairs key "3D" type "1" with AvatarType.AnimeWoman. Its outcomes are
            // LiveDataPoster 12 and 11 for the request paths and ErrorPoster 4 and 5 for the
            // missing-info and ordinal-0 paths.
            case 6: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 4));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestVoiceChange(info, AvatarType.AnimeWoman);
                            handler.post(new LiveDataPoster(result, response, 12));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "3D", new ControlKeyParam("type", "1"));
                            handler.post(new LiveDataPoster(result, response, 11));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 5));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 5 pairs key "14" type "7" with VoiceEffect.Filter. Both request paths post
            // ResultPostRunnable, with 26 on ordinal 10 and 25 on ordinals 1 to 9, and both
            // failure paths post ResumeRunnable 18 and 19.
            case 5: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ResumeRunnable(result, 18));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestSpecialEffect(info, VoiceEffect.Filter);
                            handler.post(new ResultPostRunnable(result, response, 26));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "14", new ControlKeyParam("type", "7"));
                            handler.post(new ResultPostRunnable(result, response, 25));
                            break;
                        }
                        case 0: {
                            handler.post(new ResumeRunnable(result, 19));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 4 pairs key "14" type "9" with VoiceEffect.DuetWoman. It posts LiveDataPoster
            // 16 and 15 for the request paths and ErrorPoster 8 and 9 for the failure paths.
            case 4: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 8));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestSpecialEffect(info, VoiceEffect.DuetWoman);
                            handler.post(new LiveDataPoster(result, response, 16));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "14", new ControlKeyParam("type", "9"));
                            handler.post(new LiveDataPoster(result, response, 15));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 9));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 3 pairs key "14" type "3" with VoiceEffect.Doubling. Its request paths post
            // through different classes, and its failure paths use ResumeRunnable 22 and 23.
            case 3: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ResumeRunnable(result, 22));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestSpecialEffect(info, VoiceEffect.Doubling);
                            // Ordinal 10 posts LiveDataPoster with 0 here, while the key branch
                            // below posts ResultPostRunnable with 29, so an observer of this mode
                            // sees different poster classes depending on the machine family.
                            handler.post(new LiveDataPoster(result, response, 0));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "14", new ControlKeyParam("type", "3"));
                            handler.post(new ResultPostRunnable(result, response, 29));
                            break;
                        }
                        case 0: {
                            handler.post(new ResumeRunnable(result, 23));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 2 pairs key "14" type "0" with VoiceEffect.Off. It posts LiveDataPoster 20 on
            // ordinal 10 and 19 on ordinals 1 to 9, and ErrorPoster 12 and 13 on the failure
            // paths.
            case 2: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 12));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestSpecialEffect(info, VoiceEffect.Off);
                            handler.post(new LiveDataPoster(result, response, 20));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "14", new ControlKeyParam("type", "0"));
                            handler.post(new LiveDataPoster(result, response, 19));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 13));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 1 pairs key "14" type "4" with VoiceEffect.Distortion. Its outcomes are
            // LiveDataPoster 28 and 27 for the requests and ErrorPoster 20 and 21 for a missing
            // machine or ordinal 0.
            case 1: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 20));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestSpecialEffect(info, VoiceEffect.Distortion);
                            handler.post(new LiveDataPoster(result, response, 28));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "14", new ControlKeyParam("type", "4"));
                            handler.post(new LiveDataPoster(result, response, 27));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 21));
                            break;
                        }
                    }
                }
                return;
            }
            // Mode 0 pairs key "3D" type "2" with AvatarType.YoungWoman. It posts LiveDataPoster
            // 24 on ordinal 10 and 23 on ordinals 1 to 9, and ErrorPoster 16 and 17 otherwise.
            case 0: {
                NetworkRequester viewModel = this.viewModel;
                Handler handler = this.handler;
                MutableLiveData result = this.result;
                MachineInfo info = viewModel.session.getMachineInfo();
                if (info == null) {
                    handler.post(new ErrorPoster(result, 16));
                } else {
                    switch (info.machineType.ordinal()) {
                        default: {
                            break;
                        }
                        case 10: {
                            viewModel.settingsRepository.loadUserData();
                            ApiResult response = viewModel.commandRepository.requestVoiceChange(info, AvatarType.YoungWoman);
                            handler.post(new LiveDataPoster(result, response, 24));
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            ApiResult response = viewModel.commandRepository.sendRequestKey(info, viewModel.settingsRepository.loadUserData(), "3D", new ControlKeyParam("type", "2"));
                            handler.post(new LiveDataPoster(result, response, 23));
                            break;
                        }
                        case 0: {
                            handler.post(new ErrorPoster(result, 17));
                            break;
                        }
                    }
                }
                // This is the last case, so nothing would follow it, but the return still ends run
                // here, the same as in every other case.
                return;
            }
        }
    }
}
