/*
 * ApiResult subclass that hands its code and data straight to the superclass.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import app.di.ApiResult;

public final class DataResult extends ApiResult {
    public DataResult(int code, Object data) {
        super(code, data);
    }
}
