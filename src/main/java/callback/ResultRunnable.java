package callback;

import java.util.List;

import app.api.CampaignInfoSimple;
import app.api.ListCallback;
import app.api.OutsideUrlTask;
import app.api.ParamSource;
import app.api.SelSongNoLinkTask;
import app.api.SpecialListTask;
import app.api.SuggestWordTask;
import app.media2.LoadResult;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;

/**
 * Main-thread delivery of a network task's successful answer to the task's callback; kind says
 * which task posted it (the failures go through app.ui.DispatchRunnable2).
 */
public final class ResultRunnable implements Runnable {
    public final Object owner;
    public final Object payload;
    public final int kind;

    public ResultRunnable(Object owner, Object payload, int kind, boolean unused) {
        this.owner = owner;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
            case 12: {
                // song number links, SX (3) or Navi (12)
                LoadResult result = (LoadResult) payload;
                ((SelSongNoLinkTask) owner).callback.onSongDetailResult(result.status, (ParamSource) result.payload);
                return;
            }
            case 4:
            case 5: {
                // suggested words, SX (4) or Navi (5)
                LoadResult result = (LoadResult) payload;
                ((SuggestWordTask) owner).callback.onSuggestResult(result.status, (List) result.payload);
                return;
            }
            case 6:
            case 7: {
                // trend words, SX (6) or Navi (7)
                LoadResult result = (LoadResult) payload;
                ((CampaignInfoSimple) owner).callback.onResultList(result.status, (List) result.payload);
                return;
            }
            case 8: {
                // the pack (service course) list, kept in NetworkDispatcher.apiClient: reported to
                // the waiting screen's callback
                LoadResult result = (LoadResult) payload;
                ((app.push.CallbackWrapper) ((app.background.BackgroundJob) owner).target).deliver(result.status, result.payload);
                return;
            }
            case 9: {
                // converted song numbers
                LoadResult result = (LoadResult) payload;
                ((DispatchHolder) ((OutsideUrlTask) owner).target4).onDataLoaded(result.status, result.payload);
                return;
            }
            case 13:
            case 14: {
                // outside URLs, SX (13) or Navi (14)
                LoadResult result = (LoadResult) payload;
                ((ListCallback) ((OutsideUrlTask) owner).target4).onResult(result.status, (List) result.payload);
                return;
            }
            case 15: {
                // SX special list: the payload is the list itself
                ((SpecialListTask) owner).listener.onComplete(0, payload);
                return;
            }
            default:
                return;
        }
    }
}
