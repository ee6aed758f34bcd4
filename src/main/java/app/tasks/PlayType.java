package app.tasks;

/**
 * How a reserved movie is played on the machine, in RecordMode's order; code is the play_type
 * value sent with the reservation (0 play only, 1 record the sound, 2 record the movie, as
 * PlaybackMode's Off / AudioOnly / Movie).
 */
public enum PlayType {
    Playback(0),
    RecordAudio(1),
    RecordMovie(2);

    public final int code;

    PlayType(int code) {
        this.code = code;
    }
}
