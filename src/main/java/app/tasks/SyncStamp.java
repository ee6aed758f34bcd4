/*
 * Pairs a Date with an enabled flag; both fields are final and set once in the constructor.
 */
package app.tasks;

import java.util.Date;

public final class SyncStamp {

    public final Date date;

    public final boolean enabled;

    public SyncStamp(Date date, boolean enabled) {
        this.date = date;
        this.enabled = enabled;
    }

}
