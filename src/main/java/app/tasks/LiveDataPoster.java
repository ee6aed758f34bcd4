package app.tasks;

import androidx.lifecycle.w_2;
import kotlin.jvm.internal.Intrinsics;
import app.di.ApiResult;

/**
 * Runnable that hands its one ApiResult to data.j on whichever thread runs it.
 */
public final class LiveDataPoster implements Runnable {
    public final w_2 data;
    public final ApiResult result;
    public final int index;

    public LiveDataPoster(w_2 data, ApiResult result, int index) {
        this.index = index;
        this.data = data;
        this.result = result;
    }

    @Override
    public final void run() {
        // Every index value runs the same three steps, including values outside 0 to 28. Index
        // never changes what gets posted or where.
        switch (this.index) {
            case 0: {
                w_2 data = this.data;
                // A null data or result fails here before j is called. The error names the "$data"
                // or "$result" parameter.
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
            case 10: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 11: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 12: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 13: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 14: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 15: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 16: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 17: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 18: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 19: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 20: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 21: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 22: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 23: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 24: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 25: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 26: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 27: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            case 28: {
                w_2 data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.j(result);
                break;
            }
            // Negative values and values above 28 land here and behave exactly like the numbered
            // cases.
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
