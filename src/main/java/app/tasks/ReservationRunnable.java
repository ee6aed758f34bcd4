/*
 * Carries one reservation request as plain fields and replays them into the repository's reserve
 * call when run. That call blocks the running thread. Its ApiResult is then posted to handler, so
 * holder's callbacks run on the handler's looper and not on the thread that made the request. Each
 * instance performs one reserve call per run.
 */
package app.tasks;

import android.os.Handler;

import app.di.ApiResult;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import reservation.ReservationRepository;

/**
 * Makes an in-app reservation (a song with its network contents) on the repository's work thread
 * and hands the result to the holder on the caller's looper: onSuccess with the data when the code
 * is 0, else onError with the result.
 */
public final class ReservationRunnable implements Runnable {
    /**
     * Its reserve call is synchronous; run does not return until it has a result.
     */
    public final ReservationRepository repository;
    public final int songcode;
    public final long controlId;
    public final int revision;
    public final String send;
    public final String title;
    public final String contsSupplyType;
    public final String contsSupplyOp;
    public final String client_original_id;
    public final String streamingType;
    public final String opening_time;
    /**
     * Ten name and id pairs, each passed in the same slot order to reserve. All are strings, so a
     * swapped pair would still compile.
     */
    public final String netconts1name;
    public final String netconts1id;
    public final String netconts2name;
    public final String netconts2id;
    public final String netconts3name;
    public final String netconts3id;
    public final String netconts4name;
    public final String netconts4id;
    public final String netconts5name;
    public final String netconts5id;
    public final String netconts6name;
    public final String netconts6id;
    public final String netconts7name;
    public final String netconts7id;
    public final String netconts8name;
    public final String netconts8id;
    public final String netconts9name;
    public final String netconts9id;
    public final String netconts10name;
    public final String netconts10id;
    /**
     * Decides the thread the outcome is delivered on, since holder is only called from the posted
     * task.
     */
    public final Handler handler;
    public final DispatchHolder holder;

    /**
     * Stores every argument unchanged; nothing is checked or defaulted here, so nulls reach
     * reserve as given.
     */
    public ReservationRunnable(ReservationRepository repository,
            int songcode,
            long controlId,
            int revision,
            String send,
            String title,
            String contsSupplyType,
            String contsSupplyOp,
            String client_original_id,
            String streamingType,
            String opening_time,
            String netconts1name,
            String netconts1id,
            String netconts2name,
            String netconts2id,
            String netconts3name,
            String netconts3id,
            String netconts4name,
            String netconts4id,
            String netconts5name,
            String netconts5id,
            String netconts6name,
            String netconts6id,
            String netconts7name,
            String netconts7id,
            String netconts8name,
            String netconts8id,
            String netconts9name,
            String netconts9id,
            String netconts10name,
            String netconts10id,
            Handler handler, DispatchHolder holder) {
        this.repository = repository;
        this.songcode = songcode;
        this.controlId = controlId;
        this.revision = revision;
        this.send = send;
        this.title = title;
        this.contsSupplyType = contsSupplyType;
        this.contsSupplyOp = contsSupplyOp;
        this.client_original_id = client_original_id;
        this.streamingType = streamingType;
        this.opening_time = opening_time;
        this.netconts1name = netconts1name;
        this.netconts1id = netconts1id;
        this.netconts2name = netconts2name;
        this.netconts2id = netconts2id;
        this.netconts3name = netconts3name;
        this.netconts3id = netconts3id;
        this.netconts4name = netconts4name;
        this.netconts4id = netconts4id;
        this.netconts5name = netconts5name;
        this.netconts5id = netconts5id;
        this.netconts6name = netconts6name;
        this.netconts6id = netconts6id;
        this.netconts7name = netconts7name;
        this.netconts7id = netconts7id;
        this.netconts8name = netconts8name;
        this.netconts8id = netconts8id;
        this.netconts9name = netconts9name;
        this.netconts9id = netconts9id;
        this.netconts10name = netconts10name;
        this.netconts10id = netconts10id;
        this.handler = handler;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Arguments are positional and must follow reserve's parameter order exactly, with each
        // netconts name before its id.
        final ApiResult result = repository.reserve(songcode, controlId, revision, send, title, contsSupplyType, contsSupplyOp, client_original_id, streamingType, opening_time, netconts1name, netconts1id, netconts2name, netconts2id, netconts3name, netconts3id, netconts4name, netconts4id, netconts5name, netconts5id, netconts6name, netconts6id, netconts7name, netconts7id, netconts8name, netconts8id, netconts9name, netconts9id, netconts10name, netconts10id);
        // result is final so the posted task can read it after run has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only a code of 0 is success and passes just the data on. Any other code hands
                // the whole result to onError, so its status and error details remain available.
                if (result.code == 0) {
                    holder.onSuccess(result.data);
                } else {
                    holder.onError(result);
                }
            }
        });
    }
}
