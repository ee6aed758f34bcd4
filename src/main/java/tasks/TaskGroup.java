package tasks;

/**
 * A named queue of scheduled tasks; the name shows in the task log.
 */
public final class TaskGroup {
    public final String name;

    public TaskGroup(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
