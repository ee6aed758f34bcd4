/*
 * Kotlin one-argument function that casts its input to Tieup and returns its tieupName; both kinds
 * take that same path, so the two shared instances give equal results.
 */
package app.ui;

import model.Tieup;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FieldSelector extends Lambda implements Function1 {
    public final int kind;

    public FieldSelector(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                Tieup t = (Tieup) obj;
                return t.tieupName;
            }
            default: {
                Tieup t = (Tieup) obj;
                return t.tieupName;
            }
        }
    }

    /**
     * Shared instances of arity 1, for use wherever a Function1 over Tieup is expected.
     */
    public static final FieldSelector FIRST_SELECTOR = new FieldSelector(1, 0);
    public static final FieldSelector SECOND_SELECTOR = new FieldSelector(1, 1);
}
