/*
 * Maps each playback status to the signed byte code a status payload carries.
 */
package app.velrera;

public enum PlayStatus
{
    None((byte) -99),
    NotPlaying((byte) 1),
    Playing((byte) 0),
    Unsupported((byte) -1);

    public final byte code;

    PlayStatus(byte code) {
        this.code = code;
    }
}
