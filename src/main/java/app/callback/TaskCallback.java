/*
 * Callback contract for a task's result: an Object on success or an ApiResult on failure.
 */
package app.callback;

import app.di.ApiResult;

public interface TaskCallback {

    void onSuccess(Object result);

    void onFailure(ApiResult error);
}
