package crash;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File name filter over the crash report directory. Kind 3 picks the session part files that were
 * left unfinished (".cls_temp"); any other kind picks the finished session files (".cls").
 */
public final class CrashReportFilter implements FilenameFilter {
    public final int kind;

    public CrashReportFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File dir, String name) {
        if (kind == 3) {
            return name.endsWith(".cls_temp");
        }
        return name.endsWith(".cls");
    }
}
