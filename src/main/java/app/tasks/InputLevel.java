/*
 * Pairs each input level with a string code and a repository SoundLevel; Soft maps to Low and Loud
 * to High, and the codes do not follow declaration order.
 */
package app.tasks;

import jp.co.renbezo.spnavi.architecture.data.repository.SoundLevel;

public enum InputLevel {
    Off("3", SoundLevel.Off),
    Soft("1", SoundLevel.Low),
    Middle("0", SoundLevel.Middle),
    Loud("2", SoundLevel.High);

    public final String code;
    public final SoundLevel level;

    InputLevel(String code, SoundLevel level) {
        this.code = code;
        this.level = level;
    }
}
