package app.dialog2;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.campaign.AnalyticsEvent;
import app.campaign.CampaignManager;
import app.database.FavoriteStore;
import app.database.SongRecord;
import app.di.ApiResult;
import app.api.AppPrefs;
import app.parser.TypedRecord;
import app.stamp.AppLogger;
import app.ui.SongDetailFragment;
import jp.co.renbezo.spnavi.R;
import model.AppHelpers;

/**
 * Receives the result of a reservation sent from the song detail (Normal mode) on the main thread.
 * The "Send" dialog closes; on success the song goes into the reservation history, the
 * reservation is logged and, when sharing is on, posted to Twitter. A failure shows the
 * communication error for its code.
 */
public final class ReserveObserver implements Observer<Object> {
    public SongDetailFragment fragment;
    public TypedRecord record;
    public String key;

    @Override
    public final void onChanged(Object value) {
        SongDetailFragment fragment = this.fragment;
        fragment.dismissDialog("Send");
        ApiResult result = (ApiResult) value;
        Context context = fragment.appContext;
        if (result == null || result.code != 0) {
            int code = result == null ? -1 : result.code;
            fragment.showDialog("", ErrorDialogFragment.newHttpErrorDialog(context, code));
            return;
        }
        Toast.makeText(context, context.getString(R.string.toast_reserved_header), Toast.LENGTH_LONG).show();

        String slc = String.valueOf(record.getSlc());
        SongRecord history = new SongRecord(slc);
        history.name = fragment.song.getName();
        history.artist = fragment.song.getArtist();
        history.album = fragment.song.getAlbum();
        history.genre = fragment.song.getGroup().getGenre();
        history.subgenre = fragment.song.getGroup().getSubgenre();
        history.folder = fragment.song.getGroup().getFolderName();
        try {
            history.slotNumber = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            history.slotNumber = 0;
        }
        history.type = record.getType();
        FavoriteStore.addReserveHistory(context, new SongRecord(history));

        // Without a host the reservation counts as coming from the song detail itself (4).
        int fromType = fragment.host == null ? 4 : AppHelpers.toIndexCode(fragment.host.getCount());
        boolean shared = fragment.account != null && fragment.account.isLoggedIn() && fragment.twitterEnabled;
        int keyValue;
        try {
            keyValue = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            keyValue = 0;
        }
        AppLogger.logSongReservation(context, fromType, slc, keyValue, shared, null, null, fragment.viewMode);

        if (shared) {
            String hashTags = context.getString(R.string.hash_tag) + " " + context.getString(R.string.hash_tag_joysound);
            fragment.postTweetMessage(fragment.song.getName(), fragment.song.getSongInfo().getKey(), slc, hashTags);
            if (!AppPrefs.isShareSaveSetting(context)) {
                fragment.twitterEnabled = false;
            }
            fragment.updateTweetText();
        }

        CampaignManager.instance.dispatchEvent(context, new AnalyticsEvent(slc, String.valueOf(fragment.song.getId()),
                String.valueOf(fragment.song.getGroup().getGroupId()), String.valueOf(record.getScore())));
    }
}
