package filter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Set;

/**
 * Accepts the files that belong to one of the given sessions: a file belongs to a session when its
 * name starts with the session id. kind is kept for the caller (3 = invalid session cleanup).
 */
public final class SessionIdFilter implements FilenameFilter {
    public final int kind;
    public final Set sessionIds;

    public SessionIdFilter(int kind, Set sessionIds) {
        this.kind = kind;
        this.sessionIds = sessionIds;
    }

    @Override
    public final boolean accept(File dir, String name) {
        for (Object id : sessionIds) {
            if (name.startsWith((String) id)) {
                return true;
            }
        }
        return false;
    }
}
