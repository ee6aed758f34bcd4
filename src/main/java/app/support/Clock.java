package app.support;

/**
 * A source of the current time in milliseconds (wall clock or uptime clock).
 */
public interface Clock {
    long getTime();
}
