/*
 * Three playback modes, each bundling a fixed WaveRecord, PlayVideoState and XandrPlayback, read
 * through getWave, getKen and getXandr. Off holds zeros throughout. AudioOnly and Movie use 1 and
 * 2 for rec and play, and both use video 1.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum PlaybackMode {
    AudioOnly(new WaveRecord(1), new PlayVideoState(1, 0), new XandrPlayback(1, 1)),
    Movie(new WaveRecord(2), new PlayVideoState(2, 1), new XandrPlayback(2, 1)),
    Off(new WaveRecord(0), new PlayVideoState(0, 0), new XandrPlayback(0, 0));

    private final WaveRecord wave;
    private final PlayVideoState ken;
    private final XandrPlayback xandr;

    private PlaybackMode(WaveRecord wave, PlayVideoState ken, XandrPlayback xandr) {
        this.wave = wave;
        this.ken = ken;
        this.xandr = xandr;
    }

    public final PlayVideoState getKen() {
        return this.ken;
    }

    public final WaveRecord getWave() {
        return this.wave;
    }

    public final XandrPlayback getXandr() {
        return this.xandr;
    }
}
