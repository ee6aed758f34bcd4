package app.tasks;

/**
 * Значения настроек качества изображения
 */

public enum ImageQuality {

    /**
     * code is the protocol string and values are matched as strings, for example "1" is High. Code
     * "0" pairs with the repository's Unspecified, not with a quality level.
     */
    Unspecified("0", jp.co.renbezo.spnavi.architecture.data.repository.ImageQuality.Unspecified), // Не задано
    High  ("1", jp.co.renbezo.spnavi.architecture.data.repository.ImageQuality.High),   // Высокое качество
    Middle("2", jp.co.renbezo.spnavi.architecture.data.repository.ImageQuality.Middle), // Среднее качество
    Low   ("3", jp.co.renbezo.spnavi.architecture.data.repository.ImageQuality.Low),    // Низкое качество
    Cinema("4", jp.co.renbezo.spnavi.architecture.data.repository.ImageQuality.Cinema);    // Кинотеатр

    /**
     * Значение в протоколе связи
    */

    public final String code;

    /**
     * Эквивалентное значение для репозитория
     */

    public final  jp.co.renbezo.spnavi.architecture.data.repository.ImageQuality repositoryValue;

    /**
     * Создание представления кода
     * @param code Значение в протоколе связи
     */

    ImageQuality(String code, jp.co.renbezo.spnavi.architecture.data.repository.ImageQuality repositoryValue) {
        this.code = code;
        this.repositoryValue = repositoryValue;
    }
}
