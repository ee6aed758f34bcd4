/*
 * Delivers a fixed outcome, chosen by an integer kind, to a TaskCallback, so background tasks can
 * post a ready-made result to a Handler. Kinds 0, 1, 7 to 12, 14, 16 and 18 fail with
 * CodeResult(-2). Kinds 2, 3 and 17 fail with code -1 in three different result types. Kinds 4 to
 * 6 succeed with empty search results, and 13 and 15 succeed with null. Any other kind succeeds
 * with UnitValue.value. For example, PhotoSendRunnable posts 14 when no machine is connected and
 * 15 after a successful send.
 */
package app.tasks;

import java.util.ArrayList;

import app.base.UnitValue;
import app.callback.TaskCallback;
import app.di.ApiResult;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import kotlin.jvm.internal.Intrinsics;

/**
 * Передача типовых результатов
 * в callback
 */
public final class ResultDispatcher implements Runnable {

    public final TaskCallback callback;

    /**
     * Selects the outcome. Values 0 to 18 are handled one by one, and every other value, negatives
     * included, falls to the default success.
     */
    public final int kind;

    public ResultDispatcher(TaskCallback callback, int kind) {
        this.kind = kind;
        this. callback = callback;
    }

    @Override
    public final void run() {
        // The callback is null-checked only here, when the task runs, not in the constructor, so a
        // null callback throws on the thread that runs this task.
        switch  (kind) {
            case 0: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-2, null));
            } break;
            case 1: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-2, null));
            } break;
            // Kinds 2, 3 and 17 report -1 instead of -2, as CodeResult, app.di.ApiResult and
            // app.model.ApiResult with status 0 respectively, so receivers that test the type see
            // different classes.
            case 2: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-1, null));
            } break;
            case 3: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new ApiResult(-1, null));
            } break;
            // Kinds 4 to 6 succeed with a search result of code 0 and two new empty lists, created
            // fresh on each run; only the result class differs.
            case 4: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onSuccess(new SongSearchResult(0, new ArrayList(), new ArrayList()));
            } break;
            case 5: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onSuccess(new SearchResult(0, new ArrayList(), new ArrayList()));
            } break;
            case 6: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onSuccess(new ArtistSearchResult(0, new ArrayList(), new ArrayList()));
            } break;
            case 7: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-2, null));
            } break;
            case 8: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-2, null));
            } break;
            case 9: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-2, null));
            } break;
            case 10: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-2, null));
            } break;
            case 11: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-2, null));
            } break;
            case 12: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-2, null));
            } break;
            // Kinds 13 and 15 call onSuccess with null, so receivers must accept a null success
            // value.
            case 13: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onSuccess(null);
            } break;
            case 14: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-2, null));
            } break;
            case 15: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onSuccess(null);
            } break;
            case 16: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-2, null));
            } break;
            case 17: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new app.model.ApiResult(-1, 0, null));
            } break;
            case 18: {
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onFailure(new CodeResult(-2, null));
            } break;
            // Any kind not matched above, such as 19 or -1, reports success with UnitValue.value.
            default:
                TaskCallback callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                callback.onSuccess(UnitValue.value);
        }
    }
}
