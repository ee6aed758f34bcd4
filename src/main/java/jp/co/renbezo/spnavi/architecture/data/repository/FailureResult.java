package jp.co.renbezo.spnavi.architecture.data.repository;

import app.di.ApiResult;

/**
 * A failed ApiResult: the negative code says why (-1 nothing done or not possible, -2 the
 * server was reached but refused, other negatives as in ApiResult) and data may carry a detail.
 */
public final class FailureResult extends ApiResult {
    public FailureResult(int code, Object data) {
        super(code, data);
    }
}
