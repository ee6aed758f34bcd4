package app.parser;

import java.util.Date;
import java.util.List;

/**
 * The app/config answer VersionInfoParser builds: the version dates of the license, info, song
 * list and privacy policy, the apps' version-up entries and the notices to show.
 */
public final class VersionInfo {
    public final Date licenseDate;
    public final Date infoDate;
    public final Date songlistDate;
    public final Date privacyDate;
    public final List<VerupInfo> items;
    public final List<NoticeMessage> prizes;

    public VersionInfo(Date licenseDate, Date infoDate, Date songlistDate, Date privacyDate, List<VerupInfo> items, List<NoticeMessage> prizes) {
        this.licenseDate = licenseDate;
        this.infoDate = infoDate;
        this.songlistDate = songlistDate;
        this.privacyDate = privacyDate;
        this.items = items;
        this.prizes = prizes;
    }
}
