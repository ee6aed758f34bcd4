package jp.co.renbezo.spnavi.architecture.data.repository;

import android.content.Context;

/**
 * Whether songs can be reserved with the member's current pack: packLimited is set while a valid
 * pack with a limit time is known; available is the outcome of the last check search (at least
 * one song found) and answers when the pack list can't decide.
 */
public final class SongAvailabilityRepository {
    /** The app-wide state (one member, one pack). */
    public static SongAvailabilityRepository shared;

    public final Context context;
    /** The contents search server the check search goes to. */
    public final DispatchHolder searchClient;
    /** The category the check search is limited to, or null. */
    public Integer categoryId;
    public boolean packLimited;
    public boolean available;

    public SongAvailabilityRepository(Context context, DispatchHolder searchClient) {
        this.context = context;
        this.searchClient = searchClient;
        shared = this;
    }
}
