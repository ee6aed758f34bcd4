/*
 * Dialog choice listener that holds reservation details captured when a dialog was built and, when
 * the user picks choice code 1, hands them to the owning fragment. The kind field chooses the
 * target: 0 casts owner to MovieSearchFragment and calls startReservation, and any other value
 * casts it to ZenbelixWebFragment and calls startMovieReservation, both with the same eight values
 * in the same order. Every captured value is null-checked before the choice code is examined, so a
 * null field fails the callback even when the user declined.
 */
package app.zenbelix;

import app.bridge.ZenbelixScreenType;
import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.ui.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ActionDialogCallback implements ChoiceListener {
    /**
     * Selects the branch in onResult; it must agree with owner's real class, or the cast there
     * throws ClassCastException.
     */
    public final int kind;
    /**
     * Declared as BaseFragment and downcast in onResult to the type that kind selects.
     */
    public final BaseFragment owner;
    public final String type;
    public final String movieId;
    public final String slcCode;
    public final String title;
    public final String key;
    public final String solrezaCnt;
    public final String permit;
    public final ZenbelixScreenType functionId;

    /**
     * Stores the arguments as given; nothing is validated until onResult runs.
     */
    public ActionDialogCallback(BaseFragment owner, String type, String movieId, String slcCode,
                                String title, String key, String solrezaCnt,
                                String permit, ZenbelixScreenType functionId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.type = type;
        this.movieId = movieId;
        this.slcCode = slcCode;
        this.title = title;
        this.key = key;
        this.solrezaCnt = solrezaCnt;
        this.permit = permit;
        this.functionId = functionId;
    }

    @Override
    public void onResult(AppDialogFragment appDialog2, int code) {
        switch (kind) {
            case 0:
            {
                // The cast runs first, so a mismatched owner fails here whatever code the dialog
                // returned.
                MovieSearchFragment fragment = (MovieSearchFragment) owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                String type = this.type;
                Intrinsics.checkNotNullParameter(type, "$type");
                String movieId = this.movieId;
                Intrinsics.checkNotNullParameter(movieId, "$movieId");
                String slc = slcCode;
                Intrinsics.checkNotNullParameter(slc, "$slc");
                String title = this.title;
                Intrinsics.checkNotNullParameter(title, "$title");
                String key = this.key;
                Intrinsics.checkNotNullParameter(key, "$key");
                String solrezaCnt = this.solrezaCnt;
                Intrinsics.checkNotNullParameter(solrezaCnt, "$solrezaCnt");
                String permit = this.permit;
                Intrinsics.checkNotNullParameter(permit, "$permit");
                ZenbelixScreenType functionId = this.functionId;
                Intrinsics.checkNotNullParameter(functionId, "$functionId");

                // Only code 1 starts the reservation; any other code ends the callback without
                // action.
                if (code == 1) {
                    fragment.startReservation(type, movieId, slc, title, key, solrezaCnt, permit, functionId);
                }
                break;
            }
            // Reached for every kind except 0, for example 1 or -3.
            default: {
                ZenbelixWebFragment fragment = (ZenbelixWebFragment) owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                String type = this.type;
                Intrinsics.checkNotNullParameter(type, "$type");
                String movieId = this.movieId;
                Intrinsics.checkNotNullParameter(movieId, "$movieId");
                String slc = slcCode;
                Intrinsics.checkNotNullParameter(slc, "$slc");
                String title = this.title;
                Intrinsics.checkNotNullParameter(title, "$title");
                String key = this.key;
                Intrinsics.checkNotNullParameter(key, "$key");
                String solrezaCnt = this.solrezaCnt;
                Intrinsics.checkNotNullParameter(solrezaCnt, "$solrezaCnt");
                String permit = this.permit;
                Intrinsics.checkNotNullParameter(permit, "$permit");
                ZenbelixScreenType functionId = this.functionId;
                Intrinsics.checkNotNullParameter(functionId, "$functionId");

                if (code == 1) {
                    fragment.startMovieReservation(type, movieId, slc, title, key, solrezaCnt, permit, functionId);
                }
                break;
            }
        }
    }
}
