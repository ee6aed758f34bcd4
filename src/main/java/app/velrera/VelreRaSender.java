/*
 * Drives the socket link to the commander device. sendCommand packs each command into a short
 * binary packet and keeps it so that sendPending can resend it once. State changes for the
 * connection and for the play/pause, seek and volume sub-states are checked against allowed
 * predecessors by enum ordinal, and each accepted change is broadcast through the listener service
 * along with its transfer key. Errors are broadcast unless the state is Init or VideoStopRequest.
 * reset tears the link down and returns the sub-states to Release. The resources map and the two
 * Network fields are shared with VideoHttpServer and WifiNetworkCallback.
 */
package app.velrera;

import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;

import jp.co.renbezo.spnavi.velrera.VelreRaService;

import app.media2.AndroidUtil;
import app.media2.ServerRequestHandler;
import model.AppHelpers;

/**
 * 動画転送マネージャークラス
 * Commanderとのソケット通信、状態遷移およびその通知を行う。
 */
public final class VelreRaSender {
    public int count;
    // 暗号化データ
    public static final byte[] keyBytes = new byte[]{
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00
    };
    // VelreRaService
    public StateListener listener;
    /**
     * Only notifyError reads this field. Errors are broadcast only once it is set, whether or not
     * listener is set.
     */
    public ErrorListener errorListener;
    public Thread thread;
    public final Context context;
    public Socket socket;
    public byte mode;
    /**
     * Bound to a dedicated HandlerThread started in the constructor, so work posted here runs in
     * order on that thread.
     */
    public final Handler handler;
    /**
     * Set together with lastData only after a write has been flushed, and cleared by sendPending.
     * The pair therefore describes the latest command that reached the socket.
     */
    public Command lastCommand;
    public byte[] lastData;
    /**
     * Starts at Init. changeState is the only method here that assigns it, and notifyError checks
     * it before broadcasting.
     */
    public ConnectionState state;
    public PlayPauseState moviePlayState;
    public SeekState seekState;
    public VolumeState volumeState;
    public int serverPort;
    public VideoHttpServer httpServer;
    // resource_key/MediaSource
    public final HashMap resources;
    public final ServerRequestHandler httpHandler;
    // 接続されたNetworkを保持
    public Network commanderNetwork;
    // インターネット接続に使用するNetwork
    public Network internetNetwork;

    public VelreRaSender(Context context) {
        this.count = 0;
        this.mode = 0;
        this.state = ConnectionState.Init;
        this.moviePlayState = PlayPauseState.Release;
        this.seekState = SeekState.Release;
        this.volumeState = VolumeState.Release;
        this.resources = new HashMap();
        this.httpHandler = new ServerRequestHandler(this, 1);
        this.context = context;
        HandlerThread handlerThread = AppHelpers.startHandlerThread("VelreRaSend");
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Resends the last written command and then forgets it, whatever the outcome, so a failed
     * resend cannot be retried a second time. It holds the sender's monitor, the same lock
     * sendCommand takes around its write, so no other write can replace lastCommand between the
     * resend and the clear.
     */
    public static boolean sendPending(VelreRaSender manager) {
        synchronized (manager) {
            boolean result = manager.sendCommand(manager.lastCommand, manager.lastData);
            manager.lastCommand = null;
            manager.lastData = null;
            return result;
        }
    }

    /**
     * Closes and drops the socket (a close failure is only printed), forgets the thread reference,
     * and stops the HTTP server while zeroing serverPort. The sub-state resets and the None
     * broadcast run even when nothing was open, so a registered listener always hears them.
     */
    public static void reset(VelreRaSender owner) {
        if (owner.socket != null) {
            try {
                owner.socket.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            owner.socket = null;
        }
        if (owner.thread != null) {
            owner.thread = null;
        }
        if (owner.httpServer != null) {
            owner.httpServer.stop();
            owner.httpServer = null;
            owner.serverPort = 0;
        }
        owner.changeMovieState(PlayPauseState.Release);
        owner.changeSeekState(SeekState.Release);
        owner.changeVolumeState(VolumeState.Release);
        owner.notifyCommanderState(PlayStatus.None);
    }

    /**
     * 接続状態を遷移させる（遷移元・遷移先は列挙順で判定）
     */
    public final boolean changeState(final ConnectionState newState, final String detail) {
        // Allowed predecessors by ordinal: target 1 only from 0; target 2 from 1 or from 3 to 8;
        // target 3 only from 2; target 4 only from 3; target 5 from 4, 6 or 7; target 6 from 5 or
        // 7; target 7 from 5 or 6; target 8 from 3 to 7. Target 0, or any ordinal above 8, is
        // accepted from anywhere. For example, with the state at ordinal 2, a request for 5
        // returns false and nothing is broadcast.
        switch (newState.ordinal()) {
            case 1:
                if (state.ordinal() != 0) {
                    return false;
                }
                break;
            case 2:
                switch (state.ordinal()) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        break;
                    default:
                        return false;
                }
                break;
            case 3:
                if (state.ordinal() != 2) {
                    return false;
                }
                break;
            case 4:
                if (state.ordinal() != 3) {
                    return false;
                }
                break;
            case 5:
                switch (state.ordinal()) {
                    case 4:
                    case 6:
                    case 7:
                        break;
                    default:
                        return false;
                }
                break;
            case 6:
              switch (state.ordinal()){
                case 5:
                case 7:
                  break;
              default:
                return false;
                }
                break;
            case 7:
              switch (state.ordinal()){
                case 5:
                case 6:
                  break;
              default:
                return false;
                }

                break;
            case 8:
                switch (state.ordinal()) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        break;
                    default:
                        return false;
                }
                break;
            default:
                break;
        }
        // Reached only when the transition is allowed. The new state is stored before any
        // broadcast, so a receiver that queries the sender sees it.
        state = newState;
        if (listener != null) {
            // The listener must be a VelreRaService, or this cast throws.
            VelreRaService listener = (VelreRaService) this.listener;
            AndroidUtil.logVerbose("VelreRaService", "onChangedState[" + newState + "] " + detail);
            listener.updateForegroundNotification();
            Intent intent = new Intent("jp.co.renbezo.velrera.action.state_changed");
            intent.putExtra("jp.co.renbezo.velrera.extra.state", newState);
            intent.putExtra("jp.co.renbezo.velrera.extra.detail", detail);
            listener.sendBroadcast(intent);
            // A Connected transition with any detail other than RequestSuccess, null included,
            // shuts the service down.
            if (newState == ConnectionState.Connected && !"RequestSuccess".equals(detail)) {
                listener.stopForeground(true);
                listener.stopSelf();
            }
        }
        return true;
    }

    /** データ送信メソッド */
    public final boolean sendCommand(Command command, byte[] data) {

        // A missing socket is reported as 206 and returns false. data must be non-null, because
        // its length is read right after this check.
        if (socket == null) {
            notifyError(206, null);
            return false;
        }

        // A packet is the data plus an 8-byte header, and its total length must fit in the one
        // length byte. For example, 247 data bytes give 255 and pass, while 248 give 256 and are
        // rejected. Header bytes 3 to 7 stay zero.
        byte[] payload = new byte[(data.length + 8)];

        // データサイズ上限チェック
        if (payload.length > 255) {
            int dataLen = data.length;
            AndroidUtil.logError("VelreRaManager", "command[" + command.command + "][" + command.subCommand + "] data size over[" + dataLen + "]");
            // An oversize packet moves the connection to Error first, then reports 203 with the
            // data written out as hex; bytes 1 and 255 become "01 ff ".
            changeState(ConnectionState.Error, null);
            // エラー原因を通知
            StringBuilder buff = new StringBuilder();

            for (byte datum : data) {
                buff.append(String.format(Locale.US, "%02x ", datum & 0xFF));
            }
            notifyError(203, "COMMAND[" + command.command + "] SUB[" + command.subCommand + "] DATA[" + buff + "]");

            return false;
        }

        // ヘッダ長を設定
        payload[0] = (byte) payload.length;
        // コマンド
        payload[1] = command.command;
        // サブコマンド
        payload[2] = command.subCommand;
        // データ部保存
        System.arraycopy(data, 0, payload, 8, data.length);

        AndroidUtil.logDebug("VelreRaManager", "command[" + command.command + "][" + command.subCommand + "]");

        // The write and the saving of the resend parameters share one lock with sendPending. A
        // packet is recorded only after it was fully written and flushed. On IOException, 206 is
        // reported and the previously saved command stays in place.
        synchronized (this) {
            try {
                OutputStream manager = socket.getOutputStream();
                manager.write(payload, 0, payload.length);
                manager.flush();
            } catch (IOException e) {
                e.printStackTrace();
                notifyError(206, null);
                return false;
            }
            // 再送するためにパラメータ保存
            lastCommand = command;
            lastData = data;
        }
        return true;
    }

    /**
     * カラオケ再生状態の通知をBroadcastで送信
     */
    public final void notifyCommanderState(final PlayStatus state) {
        // Broadcasts the commander play status with the service's transfer key whenever a listener
        // is registered; the connection state is not checked.
        if (listener != null) {
            //  Intent送信
            VelreRaService listener = (VelreRaService) this.listener;
            AndroidUtil.logVerbose("VelreRaService", "CommanderPlayState:" + state);
            Intent intent = new Intent("jp.co.renbezo.velrera.action.karaoke_state");
            intent.putExtra("jp.co.renbezo.velrera.extra.state", state);
            intent.putExtra("jp.co.renbezo.velrera.extra.trans_key", listener.transferKey);
            listener.sendBroadcast(intent);
        }
    }

    /**
     * 転送エラーを通知
     */
    public final void notifyError(int errorNo, String detail) {
        if (errorListener != null) {
            // Errors are dropped in Init and VideoStopRequest, so a caller that also moves to Init
            // must send the error first.
            if (state != ConnectionState.Init && state != ConnectionState.VideoStopRequest) {
                VelreRaService service = (VelreRaService) errorListener;
                AndroidUtil.logVerbose("VelreRaService", "onError[" + errorNo + "] " + detail);
                Intent intent = new Intent("jp.co.renbezo.velrera.action.error");
                intent.putExtra("jp.co.renbezo.velrera.extra.error_no", errorNo);
                intent.putExtra("jp.co.renbezo.velrera.extra.error_detail", detail);
                intent.putExtra("jp.co.renbezo.velrera.extra.trans_key", service.transferKey);
                service.sendBroadcast(intent);
            }
        }

    }

    /**
     * 動画転送の再生・一時停止の状態遷移
     *
     * @param state 対応状態
     */
    public final void changeMovieState(final PlayPauseState state) {
        // Target ordinal 1 is accepted only from Release, and target ordinal 3 only from Pause.
        // Every other target is stored and broadcast unconditionally, even when it equals the
        // current state.
        switch (state.ordinal()) {
            case 1:
                if (moviePlayState != PlayPauseState.Release) {
                    return;
                }
                break;
            case 3:
                if (moviePlayState != PlayPauseState.Pause) {
                    return;
                }
                break;
        }

        this.moviePlayState = state;
        if (this.listener != null) {
            VelreRaService listener = (VelreRaService) this.listener;
            AndroidUtil.logVerbose("VelreRaService", "MoviePlayState:" + state);
            Intent intent = new Intent("jp.co.renbezo.velrera.action.pause_state");
            intent.putExtra("jp.co.renbezo.velrera.extra.pause_state", state);
            intent.putExtra("jp.co.renbezo.velrera.extra.trans_key", listener.transferKey);
            listener.sendBroadcast(intent);
        }

    }

    /**
     * 動画のシーク状態遷移
     *
     * @param state 対応状態
     */
    public final void changeSeekState(final SeekState state) {
        // Only a request for ordinal 1 is gated, and only on the current state being Release.
        // Every other change, a repeat of the same state included, is stored and broadcast.
        if (state.ordinal() == 1 && seekState != SeekState.Release) {
            return;
        }
        this.seekState = state;
        if (this.listener != null) {
            VelreRaService listener = (VelreRaService) this.listener;
            AndroidUtil.logVerbose("VelreRaService", "MovieSeekState:" + state);
            Intent intent = new Intent("jp.co.renbezo.velrera.action.seek_state");
            intent.putExtra("jp.co.renbezo.velrera.extra.seek_state", state);
            intent.putExtra("jp.co.renbezo.velrera.extra.trans_key", listener.transferKey);
            listener.sendBroadcast(intent);
        }
    }

    /**
     * 音量変更要求の状態遷移
     *
     * @param state 変更する音量変更要求の状態
     */
    public final void changeVolumeState(final VolumeState state) {
        // Same gate as for seeking: an ordinal-1 request made while any state other than Release
        // is current is ignored, and nothing is broadcast.
        if (state.ordinal() == 1 && volumeState != VolumeState.Release) {
            return;
        }
        this.volumeState = state;

        if (this.listener != null) {
            VelreRaService listener = (VelreRaService) this.listener;
            AndroidUtil.logVerbose("VelreRaService", "VolumeControlState:" + state);
            Intent intent = new Intent("jp.co.renbezo.velrera.action.volume_control_state");
            intent.putExtra("jp.co.renbezo.velrera.extra.volume_control_state", state);
            intent.putExtra("jp.co.renbezo.velrera.extra.trans_key", listener.transferKey);
            listener.sendBroadcast(intent);
        }

    }
}
