/*
 * Delivers one finished ApiResult to a TaskCallback, with kind choosing the rule. Most kinds
 * follow one of three rules: call onSuccess with UnitValue when code is 0, forward non-null data
 * when code is 0, or call onFailure unconditionally. A few kinds look only at data, and kind 8
 * turns lyric data into a LyricInfo. No request work happens here, so the runnable is posted after
 * a request returns, as FetchTask does with kind 0.
 */
package app.tasks;

import app.callback.TaskCallback;
import app.di.ApiResult;
import app.base.UnitValue;
import jp.co.renbezo.spnavi.architecture.data.network.LyricsApis;
import model.LyricInfo;
import kotlin.jvm.internal.Intrinsics;

public final class ResponseDispatcher implements Runnable {
    /**
     * Fixed at construction and never changed. Values above 28, and negative values, take the
     * default branch, which calls onFailure.
     */
    public final int kind;
    public final ApiResult result;
    public final TaskCallback callback;

    /**
     * Both constructors set the same three fields and differ only in argument order, so either can
     * be used for any kind.
     */
    public ResponseDispatcher(ApiResult apiresult, TaskCallback taskcallback, int kind) {
        this.kind = kind;
        this.result = apiresult;
        this.callback = taskcallback;
    }

    public ResponseDispatcher(TaskCallback taskcallback, ApiResult apiresult, int kind) {
        this.kind = kind;
        this.callback = taskcallback;
        this.result = apiresult;
    }

    @Override
    public void run() {
        // Each branch first null-checks result and callback. The names given to
        // checkNotNullParameter only change the exception message, not the check.
        switch (kind) {
            case 0:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    // Kinds 0, 1, 10, 11, 13 and 14 share this rule. Code 0 means success with the
                    // shared UnitValue; any other code goes to onFailure with the untouched
                    // result; data is never read.
                    if (result.code == 0) {
                        callback.onSuccess(UnitValue.INSTANCE);
                    } else {
                        callback.onFailure(result);
                    }
                    return;
                }
            // Kind 1 repeats kind 0 exactly; a change made to one branch does not reach the other.
            case 1:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    if (result.code == 0) {
                        callback.onSuccess(UnitValue.INSTANCE);
                    } else {
                        callback.onFailure(result);
                    }
                    return;
                }
            case 2:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    if (result.code == 0) {
                        Object data = result.data;
                        // checkNotNull throws when a result with code 0 carries null data, so in
                        // kinds 2, 3 and 4 that case neither succeeds nor reaches onFailure.
                        Intrinsics.checkNotNull(data);
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(result);
                    }
                    return;
                }
            case 3:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    if (result.code == 0) {
                        Object data = result.data;
                        Intrinsics.checkNotNull(data);
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(result);
                    }
                    return;
                }
            case 4:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    if (result.code == 0) {
                        Object data = result.data;
                        Intrinsics.checkNotNull(data);
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(result);
                    }
                    return;
                }
            case 5:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    // Kinds 5, 6, 7, 9, 12, 15 to 19, 21, 22, 24, 26, 28 and the default all call
                    // onFailure without reading code or data, even when code is 0.
                    callback.onFailure(result);
                    return;
                }
            case 6:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    callback.onFailure(result);
                    return;
                }
            case 7:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    callback.onFailure(result);
                    return;
                }
            case 8:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    if (result.code == 0) {
                        Object data = result.data;
                        Intrinsics.checkNotNull(data);
                        // On code 0 the data must be a LyricsApis.LyricInfo; any other type throws
                        // ClassCastException here.
                        LyricsApis.LyricInfo info = (LyricsApis.LyricInfo) data;
                        // The first 003000901 lyric wins; otherwise the last 003000101 lyric is used.
                        String lyricText = null;
                        // Service types other than the two checked are skipped. For example,
                        // lyrics typed 003000101 "a", 003000101 "b" and 003000901 "c" give "c";
                        // without the last entry they give "b". A 003000101 entry after a
                        // 003000901 entry is never read.
                        for (LyricsApis.LyricInfo.Lyric lyric : info.getLyricList()) {
                            if (Intrinsics.areEqual(lyric.getServiceType(), "003000101")) {
                                lyricText = lyric.getLyric();
                                continue;
                            }
                            if (Intrinsics.areEqual(lyric.getServiceType(), "003000901")) {
                                lyricText = lyric.getLyric();
                                break;
                            }
                        }
                        LyricInfo lyricInfo;
                        // When no lyric matches, lyricText stays null and an empty string is
                        // passed instead, so this branch never hands LyricInfo a null lyric. The
                        // other four values come from info unchanged.
                        lyricInfo = new LyricInfo(info.getSongName(), info.getArtistName(), lyricText == null ? "" : lyricText,
                                info.getLyricist(), info.getComposer());
                        // onSuccess receives the new LyricInfo, not the LyricsApis object that
                        // arrived in data.
                        callback.onSuccess(lyricInfo);
                        return;
                    }
                    // A nonzero code skips the conversion and reports the untouched result.
                    callback.onFailure(result);
                    return;
                }
            case 9:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response1");
                    callback.onFailure(result);
                    return;
                }
            // Kinds 10, 11, 13 and 14 apply the kind 0 rule; they differ only in the name given to
            // the null check.
            case 10:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response2");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    if (result.code == 0) {
                        callback.onSuccess(UnitValue.INSTANCE);
                    } else {
                        callback.onFailure(result);
                    }
                    return;
                }
            case 11:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    if (result.code == 0) {
                        callback.onSuccess(UnitValue.INSTANCE);
                    } else {
                        callback.onFailure(result);
                    }
                    return;
                }
            case 12:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response1");
                    callback.onFailure(result);
                    return;
                }
            case 13:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response2");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    if (result.code == 0) {
                        callback.onSuccess(UnitValue.INSTANCE);
                    } else {
                        callback.onFailure(result);
                    }
                    return;
                }
            case 14:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    if (result.code == 0) {
                        callback.onSuccess(UnitValue.INSTANCE);
                    } else {
                        callback.onFailure(result);
                    }
                    return;
                }
            case 15:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    callback.onFailure(result);
                    return;
                }
            case 16:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    callback.onFailure(result);
                    return;
                }
            case 17:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    callback.onFailure(result);
                    return;
                }
            case 18:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    callback.onFailure(result);
                    return;
                }
            case 19:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    callback.onFailure(result);
                    return;
                }
            case 20:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    Object data = result.data;
                    // Kind 20 ignores code: any non-null data is a success. Null data fails with a
                    // new ApiResult built from -1 and null, not with the received result.
                    if (data == null) {
                        callback.onFailure(new ApiResult(-1, null));
                    } else {
                        callback.onSuccess(data);
                    }
                    return;
                }
            case 21:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    callback.onFailure(result);
                    return;
                }
            case 22:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$response");
                    callback.onFailure(result);
                    return;
                }
            case 23:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    // Kinds 23 and 25 never check code; they always call onSuccess, and they throw
                    // if data is null.
                    Object data = result.data;
                    Intrinsics.checkNotNull(data);
                    callback.onSuccess(data);
                    return;
                }
            case 24:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    callback.onFailure(result);
                    return;
                }
            case 25:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    Object data = result.data;
                    Intrinsics.checkNotNull(data);
                    callback.onSuccess(data);
                    return;
                }
            case 26:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    callback.onFailure(result);
                    return;
                }
            case 27:
                {
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    // Kind 27 is the only branch that sends the received result to onFailure both
                    // for a nonzero code and for code 0 with null data, so it never throws on
                    // missing data.
                    if (result.code == 0) {
                        Object data = result.data;
                        if (data == null) {
                            callback.onFailure(result);
                        } else {
                            callback.onSuccess(data);
                        }
                    } else {
                        callback.onFailure(result);
                    }
                    return;
                }
            case 28:
                {
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    callback.onFailure(result);
                    return;
                }
            default:
                {
                    // Reached by any kind not listed above; the received result goes to onFailure
                    // as it is.
                    TaskCallback callback = this.callback;
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    ApiResult result = this.result;
                    Intrinsics.checkNotNullParameter(result, "$result");
                    callback.onFailure(result);
                    return;
                }
        }
    }
}
