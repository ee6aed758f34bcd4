/*
 * ApiResult subclass that passes its code and data unchanged to the superclass.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import app.di.ApiResult;

public final class CodeResult extends ApiResult {
    public CodeResult(int code, Object data) {
        super(code, data);
    }
}
