/*
 * Toggles the favourite state of either the song shown in a SongDetailFragment or its artist,
 * chosen by mode. Each tap deletes through FavoriteStore when the item is already a favourite and
 * reports the outcome in a toast; otherwise it lets the fragment add it. It then re-reads the
 * state to set the matching checkable button.
 */
package app.ui;

import android.view.View;
import android.widget.Checkable;
import android.widget.Toast;

import app.database.FavoriteStore;
import app.parser.SegmentInfo;
import app.parser.TypedRecord;
import app.api.AppMode;

/**
 * お気に入り登録・解除 ボタン共通リスナー
 */
public final class RegisterToggleClickListener implements View.OnClickListener {
    /**
     * 0 selects the song; any other value selects the artist.
     */
    public final int mode;
    public final SongDetailFragment fragment;

    /**
     * @param mode 0: 曲の登録・解除 / それ以外: アーティストの登録・解除
     */
    public RegisterToggleClickListener(SongDetailFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch(mode) {

        // 曲 登録・解除
        case 0:
            if (fragment.isFavoriteSong()) {
                // Deletion happens only when the pager index falls inside items; otherwise nothing
                // is removed, though the button is still resynced below.
                if (fragment.items.size() > fragment.pager.getCurrentItem()) {
                    final TypedRecord entry = fragment.items.get(fragment.pager.getCurrentItem());
                    // The store key is the record's getCount value, with "sx" appended in SX mode;
                    // for example, 123 becomes "123sx" in SX mode and "123" otherwise.
                    final String songId =
                            (fragment.viewMode == AppMode.SX)
                                    ? (String.valueOf(entry.getCount()) + "sx")
                                    : String.valueOf(entry.getCount());

                    final boolean result = FavoriteStore.deleteSong(fragment.appContext, songId);
                    if (result) {
                        final String text = "登録解除しました";
                        Toast.makeText(fragment.appContext, text, Toast.LENGTH_LONG).show();
                    } else {
                        final String text = "登録解除に失敗しました";
                        Toast.makeText(fragment.appContext, text, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                fragment.addFavoriteSong();
            }

            // State is queried again after the change, so the check mark follows the store even
            // when deletion failed.
            if (fragment.favoriteSongButton instanceof Checkable) {
                final boolean selected = fragment.isFavoriteSong();
                ((Checkable) fragment.favoriteSongButton).setChecked(selected);
            }
            break;

        // アーティスト 登録・解除
        default:
            if (fragment.isFavoriteArtist()) {
                final SegmentInfo segment = fragment.song.getSongInfo();
                // The artist is removed by the id of the song's SegmentInfo.
                final boolean result = FavoriteStore.deleteArtist(fragment.appContext, segment.getId());
                if (result) {
                    final String text = "登録解除しました";
                    Toast.makeText(fragment.appContext, text, Toast.LENGTH_LONG).show();
                } else {
                    final String text = "登録解除に失敗しました";
                    Toast.makeText(fragment.appContext, text, Toast.LENGTH_LONG).show();
                }
            } else {
                fragment.addFavoriteArtist();
            }

            if (fragment.favoriteArtistButton instanceof Checkable) {
                final boolean selected = fragment.isFavoriteArtist();
                ((Checkable) fragment.favoriteArtistButton).setChecked(selected);
            }
            break;
        }
    }
}
