/*
 * Recording modes, each carrying a fixed int value from 0 to 2.
 */
package app.tasks;

/**
  * 録音・録画モード
  */
public enum RecordMode {
    // 再生
    Playback(0),
    // 音録り
    RecordAudio(1),
    // 動画録り
    RecordMovie(2);

    public final int value;

    RecordMode(int type) {
        this.value = type;
    }
}
