package app.task;

import java.util.List;

import app.api.ApiResultTask;
import app.api.CampaignInfoSimple;
import app.di.ApiResult;
import app.dialog2.ErrorDialogFragment;
import app.media2.LoadResult;
import app.ui.EntrySongListFragment;

/**
 * Posted to the main thread by a background request to hand its outcome to the screen; kind says
 * which request and outcome:
 * 6, 7 - the trend word list was fetched (target: the CampaignInfoSimple fetch, payload: the
 *     LoadResult): its callback gets the status and the list;
 * 28 - the reservation queue was reordered (target: the ApiResultTask request, whose target is
 *     the EntrySongListFragment; payload: the new list of EntrySong): the list is shown;
 * 29 - the reorder request could not be sent or answered (payload: the ApiResult): the error is
 *     shown.
 * flag is kept for the caller; no kind uses it.
 */
public final class CallbackTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final int kind;
    public final boolean flag;

    public CallbackTask(Object target, Object payload, int kind, boolean flag) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6:
            case 7: {
                LoadResult result = (LoadResult) payload;
                ((CampaignInfoSimple) target).callback.onResultList(result.status, (List) result.payload);
                break;
            }
            case 28: {
                EntrySongListFragment fragment = (EntrySongListFragment) ((ApiResultTask) target).target;
                fragment.dismissDialog("Progress");
                fragment.swipeRefresh.setRefreshing(false);
                EntrySongListFragment.setEntries(fragment, (List) payload);
                break;
            }
            case 29: {
                EntrySongListFragment fragment = (EntrySongListFragment) ((ApiResultTask) target).target;
                ApiResult result = (ApiResult) payload;
                fragment.dismissDialog("Progress");
                fragment.showDialog("", ErrorDialogFragment.newEntryListChangeErrorDialog(fragment.appContext, result.status, result.errorCode, 0));
                break;
            }
            default:
                break;
        }
    }
}
