package app.ui;

import model.Tieup;
import l9.l_2;
import m9.g_2;

public final class FieldSelector extends g_2 implements l_2 {
    public final int kind;

    public FieldSelector(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public Object b(Object obj) {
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

    public static final FieldSelector FIRST_SELECTOR = new FieldSelector(1, 0);
    public static final FieldSelector SECOND_SELECTOR = new FieldSelector(1, 1);
}
