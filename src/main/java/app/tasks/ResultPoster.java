package app.tasks;

import androidx.lifecycle.w_2;
import kotlin.jvm.internal.Intrinsics;
import app.di.ApiResult;

/**
 * Same shape as LiveDataPoster, with cases 0 to 9 listed. Every index reaches data.j(result) with
 * the same arguments.
 */
public final class ResultPoster implements Runnable {
    public final w_2 data;
    public final ApiResult result;
    public final int index;

    public ResultPoster(w_2 data, ApiResult result, int index) {
        this.index = index;
        this.data = data;
        this.result = result;
    }

    @Override
    public final void run() {
        // Values outside 0 to 9 fall to default, which does the same as every numbered case.
        switch (this.index) {
            case 0: {
                w_2 data = this.data;
                // A null data or result throws here, so j is never called with a null argument.
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 1: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 2: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 3: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 4: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 5: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 6: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 7: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 8: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 9: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            default: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
        }
    }
}
