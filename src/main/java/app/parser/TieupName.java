/*
 * Immutable tie-up name read through NamedItem.getName; SongSearchItem.getGenre joins these names.
 */
package app.parser;

import app.api.NamedItem;

public final class TieupName implements NamedItem {
    @Override
    public final java.lang.String getName() {
        return tieupName;
    }

    public final java.lang.String tieupName;
    public TieupName(String tieupName) {
        this.tieupName = tieupName;
    }
}
