/*
 * An unchecked exception that carries no message and no cause.
 */
package app.media2;

public final class AppRuntimeException extends RuntimeException{
    public AppRuntimeException() {
        super();
    }
}
