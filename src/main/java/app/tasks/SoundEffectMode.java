package app.tasks;

/**
 * Значения настроек эффектов
 */

public enum SoundEffectMode {

    /**
     * Codes start at "1" and there is no "0" or Unspecified constant, unlike ImageQuality and
     * MovieMode, so a "0" has no match here.
     */
    OnWithoutSE("1", jp.co.renbezo.spnavi.architecture.data.repository.SoundEffectMode.OnWithoutSE), // EffectsOff
    OnWithSE("2", jp.co.renbezo.spnavi.architecture.data.repository.SoundEffectMode.OnWithSE); // EffectsOn

    /**
     * Значение в протоколе связи
    */

    public final String code;

    /**
     * Значение режима эффектов для репозитория
     */

    public final jp.co.renbezo.spnavi.architecture.data.repository.SoundEffectMode repositoryValue;

    /**
     * Создание представления кода
     * @param code Значение в протоколе связи
     */

    SoundEffectMode(String code, jp.co.renbezo.spnavi.architecture.data.repository.SoundEffectMode repositoryValue) {
        this.code = code;
        this.repositoryValue = repositoryValue;
    }
}
