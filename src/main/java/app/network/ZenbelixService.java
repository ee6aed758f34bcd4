package app.network;

/**
 * The member-portal service the network accessor creates once per app, after the network is set
 * up (AppDependencies.zenbelixService); mode is the kind it was created with.
 */
public final class ZenbelixService {
    /** The shared companion the creator touches first, as Kotlin's companion object. */
    public static final Object Companion = new Object();

    public final int mode;

    public ZenbelixService(int mode) {
        this.mode = mode;
    }
}
