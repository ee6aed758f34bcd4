package app.parser;

import java.util.Date;

/**
 * One entry of the server's config list (Common/GetConfig): its key, the app versions it applies
 * to (empty for no bound), the period it applies in (null for no bound), and its value (body,
 * content), e.g. a notice text or a setting.
 */
public final class Notice {
    public final String key;
    public final String minVersion;
    public final String maxVersion;
    public final Date startDate;
    public final Date endDate;
    public final String value;

    public final String body;
    public final String content;
    public final String minAppVersion;
    public final String maxAppVersion;
    public final Date startAt;
    public final Date endAt;
    public final String config;
    public final String json;

    public Notice(String key, String minVersion, String maxVersion, Date startDate, Date endDate, String value) {
        this.key = key;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.startDate = startDate;
        this.endDate = endDate;
        this.value = value;
        this.body = value;
        this.content = value;
        this.minAppVersion = minVersion;
        this.maxAppVersion = maxVersion;
        this.startAt = startDate;
        this.endAt = endDate;
        this.config = value;
        this.json = value;
    }
}
