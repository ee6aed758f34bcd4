package app.dialog2;

import java.util.ArrayList;

/**
 * Told when StampDownloadDialog finished downloading stamps: how many were downloaded and the
 * codes of the stamps downloaded.
 */
public interface StampDownloadListener {
    void onStampDownloaded(int count, ArrayList codes);
}
