/*
 * Media choices, each mapped to a PlaybackMode through mediaType. Off has none, so its mediaType
 * is null.
 */
package app.tasks;

import jp.co.renbezo.spnavi.architecture.data.repository.PlaybackMode;

/**
  * メディア種類
  */
public enum MediaTarget {
    // 動画
    Movie(PlaybackMode.Movie),
    // 音声
    Audio(PlaybackMode.AudioOnly),
    // OFF
    Off(null);

    public final PlaybackMode mediaType;

    MediaTarget(PlaybackMode mediaType) {
        this.mediaType = mediaType;
    }
}
