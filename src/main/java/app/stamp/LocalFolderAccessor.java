package app.stamp;

/**
 * Holds the open helper of the old local folder database (LocalFolder.db), made once on first use
 * by the local library sync.
 */
public final class LocalFolderAccessor {
    public static LocalFolderDbHelper dbHelper;

    private LocalFolderAccessor() {
    }
}
