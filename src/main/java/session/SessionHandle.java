package session;

/**
 * An acquired playback session; release gives it back, telling the given event dispatcher.
 */
public interface SessionHandle {
    void release(Object eventDispatcher);
}
