package usecase;

import java.util.Date;

/**
 * The limit of the member's valid pack (ticket): when it ends and whether it renews by itself.
 */
public final class PackLimit {
    public final Date limitDate;
    public final boolean autoBilling;

    public PackLimit(Date limitDate, boolean autoBilling) {
        this.limitDate = limitDate;
        this.autoBilling = autoBilling;
    }
}
