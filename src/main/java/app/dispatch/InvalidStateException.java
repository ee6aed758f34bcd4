package app.dispatch;

/**
 * Thrown when a value reaches a branch that no case handles (an enum constant or a mode the code
 * does not know).
 */
public class InvalidStateException extends IllegalStateException {
    public InvalidStateException() {
        super("Unhandled state");
    }
}
