/*
 * Holds a Context, a DispatchHolder store and a fixed int limit, plus two mutable flags, loading
 * and refreshing, that start false and can be changed by whoever holds the instance.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class RepositoryState {
    public final Context context;
    public final DispatchHolder store;
    public final int limit;
    public boolean loading;
    public boolean refreshing;

    public RepositoryState(Context context, DispatchHolder store, int limit) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.store = store;
        this.limit = limit;
    }
}
