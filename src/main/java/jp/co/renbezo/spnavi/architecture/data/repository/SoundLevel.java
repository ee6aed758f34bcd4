/*
 * Volume levels, each mapped to an app.model.VolumeLevel constant; Middle maps to
 * VolumeLevel.Mediam, spelled as declared there.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import app.model.VolumeLevel;

public enum SoundLevel {
    Off(VolumeLevel.OFF),
    Low(VolumeLevel.Low),
    Middle(VolumeLevel.Mediam),
    High(VolumeLevel.High);

    private final VolumeLevel forXandr;

    private SoundLevel(VolumeLevel volumeLevel) {
        this.forXandr = volumeLevel;
    }

    public final VolumeLevel getForXandr() {
        return this.forXandr;
    }
}
