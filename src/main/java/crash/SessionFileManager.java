package crash;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The crash report session directory: lists its files through a filter (an unreadable or missing
 * directory gives an empty list).
 */
public final class SessionFileManager {
    public final File directory;

    public SessionFileManager(File directory) {
        this.directory = directory;
    }

    public File[] listFiles(FilenameFilter filter) {
        File[] files = directory.listFiles(filter);
        return files == null ? new File[0] : files;
    }
}
