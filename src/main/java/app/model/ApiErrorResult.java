/*
 * Builds an error result for an API call. The constructor passes -1 and no data to ApiResult,
 * keeps the raw api and type, and then sets code through getErrorCode. Each case uses only its
 * arguments, so code depends only on the api and type passed in.
 */
package app.model;

import app.support.LoaderHelper;
import app.di.ApiResult;
import app.parser.ApiUtils;

public final class ApiErrorResult extends ApiResult {
    public final int code;
    public final int type;
    public final int api;
    public ApiErrorResult(int api, int type) {
        super(-1, null);
        ApiUtils.checkNotNullMessage(api, "api");
        this.api = api;
        this.type = type;
        this.code = getErrorCode(api, type);
    }

    // maps the API (by ordinal) and its error type to an error code; 11 for anything unknown
    private int getErrorCode(int api, int type) {
        // Examples: ordinal 4 with type 4 gives 5, the only route to 5. Ordinal 5 with type 1
        // gives 9. Ordinal 0 with type 100 gives 11, because case 0 has no 100 branch.
        switch (LoaderHelper.ordinal(api)) {
            case 0: return type == 1 ? 2 : type == 2 ? 3 : type == 3 ? 4 : 11;
            case 1: return type == 1 ? 2 : type == 2 ? 3 : type == 3 ? 4 : type == 100 ? 6 : type == 101 ? 7 : 11;
            case 2: return type == 1 ? 2 : type == 2 ? 3 : type == 3 ? 4 : type == 100 ? 6 : type == 101 ? 7 : 11;
            case 3: return type == 1 ? 2 : type == 2 ? 3 : type == 3 ? 4 : type == 100 ? 6 : type == 101 ? 7 : 11;
            case 4: return type == 1 ? 2 : type == 2 ? 3 : type == 3 ? 4 : type == 4 ? 5 : type == 100 ? 6 : type == 101 ? 7 : 11;
            case 5: return type == 1 ? 9 : type == 2 ? 10 : type == 100 ? 6 : 11;
            default: return 11;
        }
    }
}
