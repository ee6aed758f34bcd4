/*
 * Callback for a song detail screen with two entry points. onSongDetailResult takes the details
 * for the fragment's song slc, stores a value from them as navigroupId, builds the tracked screen
 * name, passes navigroupId to NetworkDispatcher.enqueueSpecific and prepares a preview player when
 * a stored music path exists. Any failure there dismisses the progress dialog and shows an HTTP
 * error dialog. onResult takes a shop item lookup and, when it has an item URL, loads the jacket
 * image and reveals the shop button.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.api.AmazonInfo;
import app.api.CachedItem;
import app.api.ListCallback;
import app.api.NetworkDispatcher;
import app.api.ParamSource;
import app.api.SongDetails;
import app.database.FavoriteStore;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;
import app.media2.AppUtil;
import model.AppHelpers;
import app.image.ImageLoader;

public final class SongDetailCallback implements ListCallback {
    public final SongDetailFragment detailFragment;

    public SongDetailCallback(SongDetailFragment songDetailFragment) {
        this.detailFragment = songDetailFragment;
    }

    public void onSongDetailResult(int statusCode, ParamSource paramSource) {
        SongDetailFragment songDetailFragment = this.detailFragment;
        // Success needs both status 200 and a non-null source; otherwise the error dialog is
        // shown, even when the status is 200.
        if (statusCode == 200 && paramSource != null) {
            // The details map is keyed by the slc written as a string.
            List list = (List) paramSource.getParams().get(String.valueOf(songDetailFragment.songSlc));
            if (list.size() > 0) {
                int duration = ((SongDetails) list.get(0)).getDuration();
                songDetailFragment.navigroupId = duration;
                String valueSdetailFromFormat;
                if (songDetailFragment.host == null) {
                    // For example, a value of 1234 gives SongDetail+0001234+from04 when there is
                    // no host; with a host, the suffix comes from categoryCode of the host's
                    // count.
                    valueSdetailFromFormat = String.format("SongDetail+%07d+from%s", Integer.valueOf(duration), "04");
                } else {
                    valueSdetailFromFormat = String.format("SongDetail+%07d+from%s", Integer.valueOf(duration), AppHelpers.categoryCode(songDetailFragment.host.getCount()));
                }
                songDetailFragment.screenName = valueSdetailFromFormat;
                // The screen is tracked right away only if the fragment is already resumed.
                if (songDetailFragment.isResumed()) {
                    AppUtil.trackScreen(songDetailFragment.getActivity(), valueSdetailFromFormat);
                }
                NetworkDispatcher.enqueueSpecific(songDetailFragment.appContext, songDetailFragment.navigroupId, songDetailFragment);
                int navigroupId = songDetailFragment.navigroupId;
                List linkedMusicPaths;
                String musicPath;
                // A navigroupId of -1 skips the stored path lookup; only the first stored path is
                // used.
                if (navigroupId != -1 && (linkedMusicPaths = FavoriteStore.getMusicPaths(songDetailFragment.appContext, String.valueOf(navigroupId))).size() > 0) {
                    musicPath = (String) linkedMusicPaths.get(0);
                } else {
                    musicPath = null;
                }
                if (musicPath != null) {
                    songDetailFragment.hasPreview = songDetailFragment.prepareMediaPlayer(musicPath);
                    View view = songDetailFragment.playerLayout;
                    if (view != null) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // -2 is WRAP_CONTENT; it is set whenever a path was found, whatever
                        // prepareMediaPlayer returned.
                        layoutParams.height = -2;
                        songDetailFragment.playerLayout.setLayoutParams(layoutParams);
                    }
                } else {
                    songDetailFragment.hasPreview = false;
                }
            } else {
                // An empty detail list is treated like a network failure and uses the same dialog
                // tag.
                songDetailFragment.dismissDialog("Progress");
                AppDialogFragment newHttpErrorDialog = ErrorDialogFragment.newHttpErrorDialog(songDetailFragment.appContext, statusCode);
                newHttpErrorDialog.callback = songDetailFragment;
                songDetailFragment.showDialog("SongDetailNetwork", newHttpErrorDialog);
            }
        } else {
            songDetailFragment.dismissDialog("Progress");
            AppDialogFragment newHttpErrorDialog = ErrorDialogFragment.newHttpErrorDialog(songDetailFragment.appContext, statusCode);
            newHttpErrorDialog.callback = songDetailFragment;
            songDetailFragment.showDialog("SongDetailNetwork", newHttpErrorDialog);
        }
    }

    @Override // app.api.ListCallback
    public void onResult(int statusCode, List list) {
        // A non-200 status, an empty list or an empty item URL leaves the screen unchanged.
        if (statusCode == 200 && list.size() > 0) {
            AmazonInfo amazonInfo = ((CachedItem) list.get(0)).getInfo();
            if (!TextUtils.isEmpty(amazonInfo.itemUrl)) {
                String str = amazonInfo.imageUrl;
                boolean isEmpty = TextUtils.isEmpty(str);
                SongDetailFragment songDetailFragment = this.detailFragment;
                // The image is optional; the button is still shown without one.
                if (!isEmpty) {
                    ImageLoader.with(songDetailFragment.appContext).load(str).into(songDetailFragment.jacketImage);
                }
                ((Bundle) songDetailFragment.amazonShopButton.getTag()).putString("JACKET_TAG_KEY_ITEM_URL_AMAZON", amazonInfo.itemUrl);
                songDetailFragment.amazonShopButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
