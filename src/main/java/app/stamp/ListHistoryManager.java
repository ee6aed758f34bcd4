package app.stamp;

/**
 * Holds the open helper of the old local folder songs database (LocalFolderMusic.db), made once on
 * first use by the local library sync.
 */
public final class ListHistoryManager {
    public static LocalFolderMySongDbHelper dbHelper;

    private ListHistoryManager() {
    }
}
