/*
 * Pairs a table name with the ContentValues row meant for it; both references are final.
 */
package app.campaign;

import android.content.ContentValues;

public final class PendingWrite {
    public final String table;
    public final ContentValues values;

    public PendingWrite(String table, ContentValues values) {
        this.table = table;
        this.values = values;
    }
}
