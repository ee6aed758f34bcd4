package app.tasks;

import jp.co.renbezo.spnavi.architecture.data.repository.XandrState;

/**
 * Режим работы с видео
 */

public enum MovieMode {

    /**
     * Code "0" pairs with XandrState.Unspecified, not with Off. WithoutMovie ("1") maps to Off and
     * WithMovie ("2") maps to On.
     */
    Unspecified("0", XandrState.Unspecified), // Режим не задан
    WithoutMovie("1", XandrState.Off), // Видеосигнал отключен
    WithMovie("2", XandrState.On);  // Видеосигнал используется

    /* Код в протоколе связи */

    public final String code;

    /* Значение для репозитория */

    public final XandrState repositoryValue;

    /**
     * Создание элеменета списка
     * @param code код в протоколе связи
     */

    MovieMode(String code, XandrState repositoryValue) {
        this.code = code;
        this.repositoryValue = repositoryValue;
    }
}
