package status;

/**
 * Two status codes read together (2 means valid for each).
 */
public final class StatusPair {
    public final int statusA;
    public final int statusB;

    public StatusPair(int statusA, int statusB) {
        this.statusA = statusA;
        this.statusB = statusB;
    }
}
