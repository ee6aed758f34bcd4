package app.dialog2;

import java.util.ArrayList;

/**
 * Told when StampDownloadDialog finished downloading stamps: its result (0 done, -1 cancelled or
 * failed) and the codes of the stamps downloaded.
 */
public interface StampDownloadListener {
    void onStampDownloaded(int resultCode, ArrayList codes);
}
