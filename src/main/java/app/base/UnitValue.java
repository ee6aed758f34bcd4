package app.base;

/**
 * The one "no value" result: a task that succeeds without data reports UnitValue.value (the
 * same object as UnitValue.INSTANCE).
 */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();
    public static final UnitValue value = INSTANCE;

    private UnitValue() {
    }

    @Override
    public String toString() {
        return "Unit";
    }
}
