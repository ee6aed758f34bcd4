package app.stamp;
import app.di.ApiResult;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import model.Artist;
import model.Genre;
import model.Tieup;
import app.database.FavoriteStore;
import app.database.SongGrouping;
import app.parser.ApiUtils;
import app.tasks.MatchType;
import app.tasks.SearchKind;
import app.ui.SearchItemWithText;
import app.ui.SongSearchResultFragment;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TreeMap;

import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;

/**
 * One class serves many roles: sorting and sectioning playlist items, picking subtitle decoders,
 * building search result fragments, and logging install and logout callbacks. The behaviour of
 * several methods depends on type, which is fixed at construction.
 */
public final class SearchFactory implements app.support.Indexer, SongGrouping, app.callback.TaskCallback {
    public final int type;
    /**
     * This is shared by every instance. It is created once, by the first Context constructor call,
     * and reused after that.
     */
    public static SongDatabaseHelper database;

    public SearchFactory(int type) {
        this.type = type;
    }
    @Override
    public String sectionKey(Object item) {
        app.database.PlaylistItem playlistItem = (app.database.PlaylistItem) item;
        app.api.IdLabel parsed = FavoriteStore.parseSectionKey(playlistItem.path);
        String code = parsed.label;
        switch (parsed.code) {
            case 0:
                code = FavoriteStore.katakanaToHiragana(code);
                break;
            case 6:
                code = "0-9";
                break;
            case 3:
                break;
            default:
                code = "#";
                break;
        }
        return code;
    }


    public SearchFactory(final Context appContext) {
        this.type = 0;
        // A null context fails here, before the shared database can be created with it.
        Objects.requireNonNull(appContext);
        if (database == null) {
            database = new SongDatabaseHelper(appContext, "Song.db", null, 2);
        }
    }

    @Override
    public Object keyOf(Object item) {
        switch (this.type) {
            case 11:
                return null;
            default:
                return null;
        }
    }

    public static final String[] getPermissionsForSdk() {
        // On API 33 and above, the newer media permission set is returned.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? FavoriteStore.audioPermissions : FavoriteStore.storagePermissions;
    }

    public static SearchItemWithText makeSearchItem(String cat, SearchKind k) {
        return new SearchItemWithText(new app.tasks.SearchItem(cat, null, k, MatchType.Partial), cat);
    }

    public static SongSearchResultFragment createListFragment(SearchFactory factory, int mode, SearchItemWithText[] items, app.tasks.SortOrder sort, boolean refinable, boolean freeContents, boolean sortable,  int mask) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sort, "sort");
        // Bit 16 of mask forces freeContents off, and bit 32 forces sortable on, whatever the
        // caller passed. For example, mask 48 (16|32) always gives freeContents=false and
        // sortable=true.
        if ((mask & 16)!= 0) {
            freeContents = false;
        }
        if ((mask & 32)!= 0) {
            sortable = true;
        }

        SongSearchResultFragment result = new SongSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DISPLAY_TYPE", model.AppHelpers.songDisplayFormatName(mode));
        bundle.putParcelableArray("EXTRA_SEARCH_ITEMS", (Parcelable[]) items);
        // The sort is stored by enum constant name, so renaming a SortOrder constant changes what
        // is stored.
        bundle.putString("EXTRA_SEARCH_SORT", sort.name());
        bundle.putBoolean("EXTRA_SEARCH_REFINABLE", refinable);
        bundle.putBoolean("EXTRA_SEARCH_FREE_CONTENTS", freeContents);
        bundle.putBoolean("EXTRA_SEARCH_SORTABLE", sortable);
        result.setArguments(bundle);
        return result;
    }

    /* Subtitle-decoder / adapter-factory internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public app.factory.Adapter createAdapter(app.campaign.CampaignInfoPlain plain) {
        boolean enabled = plain.enabled;
        String title = (String) plain.title;
        Context context = (Context) plain.context;
        app.payload.Payload payload = (app.payload.Payload) plain.payload;
        return new app.adapter.CampaignAdapter(context, title, payload, enabled);
    }
    */

    @Override
    public int compareItems(Object a, Object b) {
        switch (this.type) {
            case 11:
                return ((app.database.DatedItem) b).date.compareTo(((app.database.DatedItem) a).date);
            case 12:
                return ((app.database.DatedSong) b).date.compareTo(((app.database.DatedSong) a).date);
            default:
                app.database.PlaylistItem playlistItem1 = (app.database.PlaylistItem) a;
                app.database.PlaylistItem playlistItem2 = (app.database.PlaylistItem) b;
                return playlistItem1.path.compareTo(playlistItem2.path);
        }
    }

    @Override
    public void onFailure(app.di.ApiResult result) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
        app.media2.AndroidUtil.logVerbose("ZenbelixWebFragment", "logout failed");
    }

    /* Subtitle-decoder / adapter-factory internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public int getCaptionType( final app.media.FormatInfo format) {
        final String result = format.mimeType;
        if (result != null) {
            switch (result) {

                case "text/vtt":
                case "text/x-ssa":
                case "application/x-subrip":
                case "application/ttml+xml":
                    return 1;
                case "application/x-mp4-vtt":
                case "application/dvbsubs":
                case "application/x-quicktime-tx3g":
                case "application/pgs":
                    return 2;
                default:
                    // fall out
            }

        }
        throw new IllegalArgumentException(ApiUtils.appendString("Unsupported MIME type: ", result));
    }
    */

    @Override
    public int compareSections(String left, String right) {
        // Sections are ordered by their search keys rather than by the raw labels.
        return FavoriteStore.toSearchKey(left).compareTo(FavoriteStore.toSearchKey(right));
    }

    // (library callback)
    public void onDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /* Subtitle-decoder / adapter-factory internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public app.subtitle.SubtitleParser createSubtitleDecoder(final app.media.FormatInfo format) {
        final String result = format.mimeType;
        if (result != null) {
            switch (result) {
                case "application/x-subrip":
                    return new app.subrip.SubripDecoder();
                case "text/vtt":
                    return new DispatchHolder(1);
                case "application/x-mp4-vtt":
                    return new app.mp4.Mp4VttDecoder(1);
                case "text/x-ssa":
                    return new app.ssa.SsaDecoder(format.initData);
                case "application/x-quicktime-tx3g":
                    return new app.tx3g.Tx3gDecoder(format.initData);
                case "application/pgs":
                    return new app.push.AppTaskHandler(4);
                case "application/dvbsubs":
                    return new app.dvb.DvbSubtitleDecoder(format.initData);
                case "application/ttml+xml":
                    return new app.ttml.TtmlDecoder();
                default:
                   // fall onto exception
            }
       }
        throw new IllegalArgumentException(ApiUtils.appendString("Unsupported MIME type: ", result));
    }
    */


    // (library callback)
    public void onInstallResult(int code, Object data) {
        // A code missing from this switch, such as 9, logs an empty message at debug level.
        String str = "";

        switch (code) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }

        // Only the failure codes 6 to 8 log as errors. For these, data must be a Throwable or
        // null, or the cast throws.
        if (code == 6 ||
            code == 7 ||
            code == 8) {
            Log.e("ProfileInstaller", str, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", str);
        }
    }

    /* Subtitle-decoder / adapter-factory internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public boolean isSubtitleMimeType(final app.media.FormatInfo format) {
        final String result = format.mimeType;
        return Objects.equals(result, "text/x-ssa") || Objects.equals(result, "text/vtt") || Objects.equals(result, "application/x-mp4-vtt") || Objects.equals(result, "application/x-subrip") || Objects.equals(result, "application/x-quicktime-tx3g") || Objects.equals(result, "application/pgs") || Objects.equals(result, "application/dvbsubs") || Objects.equals(result, "application/ttml+xml");
    }
    */

    public SongSearchResultFragment searchArtistById(int id, String artistName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(artistName, "artistName");
        SearchItemWithText item = new SearchItemWithText(new app.tasks.SearchItem(String.valueOf(id), null, SearchKind.SelArtist, MatchType.Exact), artistName);
        // Mask 48 overrides the flags passed in, so this fragment ends up sortable and without
        // free contents.
        return SearchFactory.createListFragment(this, 1, new SearchItemWithText[]{item}, app.tasks.SortOrder.Popular, false, false, false, 48);
    }


    public SongSearchResultFragment searchTrial() {
        SearchItemWithText item = new SearchItemWithText(new app.tasks.SearchItem("", null, SearchKind.Song, MatchType.Partial), "お試し");
        // Mask 32 only forces sortable on, so freeContents stays true here. The empty query with
        // Partial match is labelled "お試し".
        SongSearchResultFragment ret = SearchFactory.createListFragment(this, 2, new SearchItemWithText[]{item}, app.tasks.SortOrder.Popular, true , true, false, 32);
        return ret;
    }

    @Override
    public void onSuccess(Object data) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((app.base.UnitValue) data, "data");
        app.media2.AndroidUtil.logVerbose("ZenbelixWebFragment", "logout success");
    }

    public SongSearchResultFragment searchGenre(Genre genre) {
        // Only cases 0 and 4 are handled; every other result throws. They differ only in display
        // mode, 2 versus 3.
        switch ((genre.division - 1)) {
            case 0:
                return SearchFactory.createListFragment(this, 2, new SearchItemWithText[]{new SearchItemWithText(new app.tasks.SearchItem(genre.id, null, SearchKind.SelGenre, MatchType.Exact), genre.name)}, app.tasks.SortOrder.Popular, true, false, false, 48);
            case 4:
                return SearchFactory.createListFragment(this, 3, new SearchItemWithText[]{new SearchItemWithText(new app.tasks.SearchItem(genre.id, null, SearchKind.SelGenre, MatchType.Exact), genre.name)}, app.tasks.SortOrder.Popular, true, false, false, 48);
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int compareSections(Object left, Object right) {
        switch (this.type) {
            case 11:
                left = (String) left;
                right = (String) right;
                return 0;
            default:

                left = (String) left;
                right = (String) right;
                return 0;
        }

    }

    // (library callback)
    public Object createCollection() {
        // Type 3 gets a sorted map, and every other type gets a list.
        switch (this.type) {
            case 3:
                return new TreeMap();
            default:
                return new ArrayList();
        }
    }

    public SongSearchResultFragment searchGroupArtist(Artist artist) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(artist, "artist");
        // Unlike the other searches, this one passes artistSeq as the item's second value, next to
        // the group artist id.
        SearchItemWithText item = new SearchItemWithText(new app.tasks.SearchItem(String.valueOf(artist.groupArtistId), String.valueOf(artist.artistSeq), SearchKind.SelGroupArtist, MatchType.Exact), artist.artistName);
        return SearchFactory.createListFragment(this, 1, new SearchItemWithText[]{item}, app.tasks.SortOrder.Popular, true, false, false, 48);

    }

    public SongSearchResultFragment searchTieup(Tieup tieup) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tieup, "tieup");
        SearchItemWithText item = new SearchItemWithText(new app.tasks.SearchItem(String.valueOf(tieup.tieupId), null, SearchKind.SelTieup, MatchType.Exact), tieup.tieupName);
        return SearchFactory.createListFragment(this, 1, new SearchItemWithText[]{item}, app.tasks.SortOrder.Popular, true, false, false, 48);
    }


    public SongSearchResultFragment searchTitleArtist(String title, String artist) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(artist, "artist");
        // Title and artist become two partial-match items that go into one fragment.
        return SearchFactory.createListFragment(this, 2, new SearchItemWithText[]{SearchFactory.makeSearchItem(title, SearchKind.Song), SearchFactory.makeSearchItem(artist, SearchKind.Artist)}, app.tasks.SortOrder.Popular, false, false, false, 48);
    }
}
