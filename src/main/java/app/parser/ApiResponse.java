package app.parser;

import java.util.Date;

/**
 * The auth-key answer KeyResultParser builds: code 1 = issued (key and its expiry date set),
 * 2 = refused, 3 = any other answer.
 */
public final class ApiResponse {
    public final int code;
    public final String key;
    public final Date date;

    public ApiResponse(int code, String key, Date date) {
        this.code = code;
        this.key = key;
        this.date = date;
    }
}
