/*
 * Hosts the song screens. An int mode from the intent selects one of 22 fragment kinds, including
 * searches, condition input, mode lists, stored song lists, settings, histories, song detail and
 * artist results. mode, screenKind and guideScreen are read from the intent in createFragment,
 * restored from saved state in onCreate, and written back in onSaveInstanceState. onCreate records
 * the app mode from RoomManager. If that mode has changed by onResume, the activity opens the main
 * tab and finishes. createSlcIntent and createArtistIntent build the intents for song-detail and
 * artist modes.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


import app.api.AppMode;
import app.api.SpecialIndexEntry;
import app.api.RoomManager;
import app.api.ThumbnailRepository;

import app.karaoke.ui.BaseFunctionActivity;

import app.parser.ApiUtils;

import app.stamp.SearchFactory;

import app.tasks.MatchType;
import app.tasks.SearchItem;
import app.tasks.SearchKind;
import app.tasks.SortOrder;

import app.ui.AllPlayingHistoryFragment;
import app.ui.BaseFragment;
import app.ui.FavArtistFragment;
import app.ui.LocalFolderFragment;
import app.ui.LocalHistoryFragment;
import app.ui.ModeListFragment;
import app.ui.CategoryListFragment;
import app.ui.Refreshable;
import app.ui.SearchConditionFragment;
import app.ui.SearchItemWithText;
import app.ui.SongSearchResultFragment;
import app.ui.SettingsFragment;
import app.ui.SongDetailFragment;
import app.ui.SpecialListFragment;

public class SongActivity extends BaseFunctionActivity implements Refreshable {

    @Override
    public final int getCount() {
        // screenKind holds the source extra plus one. An extra of 2 gives a count of 3.
        return screenKind;
    }

    @Override
    public final void refresh() {

        // After refresh, isReady returns false until a new intent or restore sets guideScreen
        // again.
        guideScreen = false;
    }

    @Override
    public final boolean isReady() {
        return guideScreen;
    }

    @Override
    public final BaseFragment createFragment(Intent intent) {
        BaseFragment songList2 = null;

        // With no intent, the fields keep their earlier values, such as those restored in
        // onCreate. With an intent, they are replaced.
        if (intent != null) {
            mode = intent.getIntExtra(KEY_MODE, MODE_UNKNOWN);
            // The +1 undoes the -1 applied by createSlcIntent: a screenKing of 5 is stored as 4
            // and read back as 5.
            screenKind = intent.getIntExtra(KEY_SOURCE_SCREEN_KIND, 0) + 1;
            guideScreen = intent.getBooleanExtra(KEY_GUIDE_SCREEN, false);
        }

        SearchFactory factory = SongSearchResultFragment.DEFAULT_SPEC;

        // A mode that matches no case, including MODE_UNKNOWN (-1) from a missing extra, leaves
        // the result null.
        switch (mode) {
            case MODE_FREE_WORD: { // フリーワード
                if (intent == null)
                    return null;
                String word = intent.getStringExtra(KEY_SEARCH_WORD);
                SearchItemWithText[] items = new SearchItemWithText[1];
                items[0] = new SearchItemWithText(new SearchItem(word, null, SearchKind.Compound, MatchType.Partial), word);
                // One compound, partial-match item whose text doubles as the display label, sorted
                // by popularity. 2 and 48 are passed through as they are.
                songList2 = SearchFactory.createListFragment(factory, 2, items, SortOrder.Popular, true, false, false, 48);
                break;
            }

            case MODE_SEARCH_CONDITION_1: {
                SearchConditionFragment condition = new SearchConditionFragment();
                Bundle bundle = new Bundle();
                // Condition modes 1, 2 and 3 map to search kinds 1, 2 and 3 under the same
                // argument key.
                bundle.putInt(KEY_SEARCH_KIND, 1);
                condition.setArguments(bundle);
                songList2 = condition;
                break;
            }

            case MODE_SEARCH_CONDITION_2: {
                SearchConditionFragment condition = new SearchConditionFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_SEARCH_KIND, 2);
                condition.setArguments(bundle);
                songList2 = condition;
                break;
            }

            case MODE_SEARCH_CONDITION_3: {
                SearchConditionFragment condition = new SearchConditionFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_SEARCH_KIND, 3);
                condition.setArguments(bundle);
                songList2 = condition;
                break;
            }

            case MODE_LIST: {
                // An empty Bundle is attached here, while the MODE_LIST_1/2/3 cases below set no
                // arguments.
                ModeListFragment modeList = new ModeListFragment(0);
                modeList.setArguments(new Bundle());
                songList2 = modeList;
                break;
            }

            case MODE_TITLE_ARTIST: // 曲名・歌手名
                // This case and every later one that reads extras assume a non-null intent. Only
                // the free-word case checks for null.
                String title = intent.getStringExtra(KEY_SEARCH_TITLE);
                String artist = intent.getStringExtra(KEY_SEARCH_ARTIST);
                songList2 = factory.searchTitleArtist(title, artist);
                break;

            case MODE_LIST_1:
                songList2 = new ModeListFragment(1);
                break;

            case MODE_OFFICIAL_SONGLIST: {
                String official_songlist_id = intent.getStringExtra(KEY_SONGLIST_ID);

                // The list is looked up by id. A missing entry, or one whose listType is not 1,
                // returns no fragment.
                SpecialIndexEntry official_contentItem = ThumbnailRepository.instance.findItem(getApplicationContext(), official_songlist_id);
                if(official_contentItem == null || official_contentItem.listType != 1)
                    return null;

                songList2 = SpecialListFragment.newInstance(official_contentItem.listType, official_songlist_id, official_contentItem.title);
                break;
            }

            case MODE_LIST_3:
                songList2 = new ModeListFragment(3);
                break;

            case MODE_DETAIL_USER_SONGLIST: {
                String detail_songlist_id = intent.getStringExtra(KEY_SONGLIST_ID);

                // Same lookup as the official list, but it requires listType 3.
                SpecialIndexEntry detail_contentItem = ThumbnailRepository.instance.findItem(getApplicationContext(), detail_songlist_id);
                if(detail_contentItem == null || detail_contentItem.listType != 3)
                    return null;

                songList2 = SpecialListFragment.newInstance(detail_contentItem.listType, detail_songlist_id, detail_contentItem.title);
                break;
            }

            case MODE_LIST_2:
                songList2 = new ModeListFragment(2);
                break;

            case MODE_SIMPLE_USER_SONGLIST: {
                String simple_song_listid = intent.getStringExtra(KEY_SONGLIST_ID);

                // Same lookup, but it requires listType 2.
                SpecialIndexEntry simple_contentItem = ThumbnailRepository.instance.findItem(getApplicationContext(), simple_song_listid);
                if(simple_contentItem == null || simple_contentItem.listType != 2)
                    return null;

                songList2 = SpecialListFragment.newInstance(simple_contentItem.listType, simple_song_listid, simple_contentItem.title);
                break;
            }

            case MODE_SYSTEM_SETTING:
              songList2 = new SettingsFragment(4);
              break;

            case MODE_ALL_PLAYING_HISTORY:
                songList2 = AllPlayingHistoryFragment.newInstance(intent.getStringExtra(KEY_PREF_CODE), intent.getStringExtra(KEY_PREF_NAME));
                break;

            case MODE_USER_SONGLIST_LOCAL: {
                // The flag is read as KEY_ENABLE_BACKUP and passed on under "BACKUP_ENABLE". The
                // next two cases do the same.
                boolean isEnable = intent.getBooleanExtra(KEY_ENABLE_BACKUP, false);
                LocalFolderFragment localFolder = new LocalFolderFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_BACKUP_ENABLE, isEnable);
                localFolder.setArguments(bundle);
                songList2 = localFolder;
                break;
            }

            case MODE_USER_SONGLIST_HISTORY: {
                boolean isEnable2 = intent.getBooleanExtra(KEY_ENABLE_BACKUP, false);
                LocalHistoryFragment localHistory = new LocalHistoryFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_BACKUP_ENABLE, isEnable2);
                localHistory.setArguments(bundle);
                songList2 = localHistory;
                break;
            }

            case MODE_USER_SONGLIST_FAVORITE_ARTIST: {
                boolean isEnable3 = intent.getBooleanExtra(KEY_ENABLE_BACKUP, false);
                FavArtistFragment favArtist = new FavArtistFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_BACKUP_ENABLE, isEnable3);
                favArtist.setArguments(bundle);
                songList2 = favArtist;
                break;
            }

            case MODE_RANKING_DETAIL:
                // Missing ids default to -1 and a missing key difference defaults to 0.
                int detailNaviId = intent.getIntExtra(KEY_NAVI_GRP_ID, -1);
                int detailSlc = intent.getIntExtra(KEY_SLC, -1);
                int keyDiff = intent.getIntExtra(KEY_KEY_DIFF, 0);
                String campaignTag = intent.getStringExtra(KEY_CAMPAIGN_TAG);
                songList2 = SongDetailFragment.newInstanceWithCampaign(detailNaviId, detailSlc, keyDiff, campaignTag);
                break;

            case MODE_SONG_DETAIL:
                // Intents from createSlcIntent carry an empty campaign tag.
                int slc = intent.getIntExtra(KEY_SLC, -1);
                String tags = intent.getStringExtra(KEY_CAMPAIGN_TAG);
                songList2 = SongDetailFragment.newInstanceWithTag(slc, tags);
                break;

            case MODE_ARTIST: {
                int artistId = intent.getIntExtra(KEY_ARTIST_ID, -1);
                String artistName = intent.getStringExtra(KEY_SEARCH_ARTIST);
                SearchItemWithText[] artistItems = new SearchItemWithText[1];
                // The numeric artist id becomes an exact SelArtist match, and the name is only the
                // display text. Results are sorted by release date.
                artistItems[0] = new SearchItemWithText(new SearchItem(String.valueOf(artistId), null, SearchKind.SelArtist, MatchType.Exact), artistName);
                songList2 = SearchFactory.createListFragment(factory, 1, artistItems, SortOrder.ReleaseDate, true, false, false, 48);
                break;
            }

            case MODE_PRE_LIST: {
                CategoryListFragment fragment = new CategoryListFragment(0);
                fragment.setArguments(new Bundle());
                songList2 = fragment;
                break;
            }

            case MODE_DEFAULT_SEARCH:
                songList2 = factory.searchTrial();
                break;
        }

        return songList2;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that onResume can compare against the mode in force when
        // this screen was created.
        appSettings = RoomManager.instance.getMode(getApplicationContext());

        if (savedInstanceState != null) {
            tempData = savedInstanceState.getBundle(KEY_TEMP_DATA);
            mode = savedInstanceState.getInt(KEY_MODE);
            // The saved value is screenKind - 1, so adding 1 restores it: 3 is saved as 2 and
            // restored as 3.
            screenKind = savedInstanceState.getInt(KEY_SOURCE_SCREEN_KIND) + 1;
            guideScreen = savedInstanceState.getBoolean(KEY_GUIDE_SCREEN, false);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        /** モード判定し、画面遷移させる… */
        if (appSettings != RoomManager.instance.getMode(getApplicationContext())) {
            // A mode change since creation replaces this screen with the main tab.
            Intent intent = MainTabActivity.createIntent(getApplicationContext());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBundle(KEY_TEMP_DATA, tempData);
        savedInstanceState.putInt(KEY_MODE, mode);
        // Saved minus one to match the intent convention that onCreate and createFragment undo.
        savedInstanceState.putInt(KEY_SOURCE_SCREEN_KIND, screenKind - 1);
        savedInstanceState.putBoolean(KEY_GUIDE_SCREEN, guideScreen);
    }

    public static Intent createSlcIntent(Context context, int slc, int screenKing) {
        Intent intent = ApiUtils.createIntent(context, SongActivity.class, KEY_MODE, MODE_SONG_DETAIL);
        intent.putExtra(KEY_SLC, slc);
        intent.putExtra(KEY_CAMPAIGN_TAG, "");
        // Stored minus one, because createFragment adds one when it reads the value.
        intent.putExtra(KEY_SOURCE_SCREEN_KIND, screenKing - 1);
        return intent;
    }

    public static Intent createArtistIntent(Context context, int id, String name) {
        Intent intent = ApiUtils.createIntent(context, SongActivity.class, KEY_MODE, MODE_ARTIST);
        intent.putExtra(KEY_ARTIST_ID, id);
        intent.putExtra(KEY_SEARCH_ARTIST, name);
        // Always 2, so an artist screen reports a count of 3.
        intent.putExtra(KEY_SOURCE_SCREEN_KIND, 2);
        return intent;
    }

    /**
     * The fallback when KEY_MODE is absent. It matches no case, so createFragment returns null.
     */
    private static final int MODE_UNKNOWN = -1;

    public static final int MODE_FREE_WORD = 0;
    public static final int MODE_SEARCH_CONDITION_1 = 1;
    public static final int MODE_SEARCH_CONDITION_2 = 2;
    public static final int MODE_SEARCH_CONDITION_3 = 3;
    public static final int MODE_LIST = 4;
    public static final int MODE_TITLE_ARTIST = 5;

    private static final int MODE_LIST_1 = 10;
    private static final int MODE_OFFICIAL_SONGLIST = 11;
    private static final int MODE_LIST_3 = 12;
    private static final int MODE_DETAIL_USER_SONGLIST = 13;
    private static final int MODE_LIST_2 = 14;
    private static final int MODE_SIMPLE_USER_SONGLIST = 15;
    private static final int MODE_SYSTEM_SETTING = 16;
    private static final int MODE_ALL_PLAYING_HISTORY = 17;
    private static final int MODE_USER_SONGLIST_LOCAL = 20;
    private static final int MODE_USER_SONGLIST_HISTORY = 21;
    private static final int MODE_USER_SONGLIST_FAVORITE_ARTIST = 22;
    private static final int MODE_RANKING_DETAIL = 35;
    private static final int MODE_SONG_DETAIL = 36;
    private static final int MODE_ARTIST = 40;
    private static final int MODE_PRE_LIST = 41;
    private static final int MODE_DEFAULT_SEARCH = 42;

    public static final int NONE = 0;
    public int mode;
    public boolean guideScreen;
    public AppMode appSettings;
    public Bundle tempData;
    public int screenKind;
    private static final String KEY_MODE = "KEY_MODE";
    private static final String KEY_SEARCH_WORD = "KEY_SEARCH_WORD";
    private static final String KEY_SEARCH_TITLE = "KEY_SEARCH_TITLE";
    private static final String KEY_SEARCH_ARTIST = "KEY_SEARCH_ARTIST";
    private static final String KEY_SLC = "KEY_SLC";
    private static final String KEY_KEY_DIFF = "KEY_KEY_DIFF";
    private static final String KEY_NAVI_GRP_ID = "KEY_NAVI_GRP_ID";
    private static final String KEY_ARTIST_ID = "KEY_ARTIST_ID";
    private static final String KEY_SONGLIST_ID = "KEY_SONGLIST_ID";
    private static final String KEY_SOURCE_SCREEN_KIND = "KEY_SOURCE_SCREEN_KIND";
    private static final String KEY_ENABLE_BACKUP = "KEY_ENABLE_BACKUP";
    private static final String KEY_BACKUP_ENABLE = "BACKUP_ENABLE";
    private static final String KEY_SEARCH_KIND = "SearchConditionInputFragment.SEARCH_KIND";
    private static final String KEY_PREF_CODE = "KEY_PREF_CODE";
    private static final String KEY_PREF_NAME = "KEY_PREF_NAME";
    private static final String KEY_CAMPAIGN_TAG = "KEY_CAMPAIGN_TAG";
    private static final String KEY_TEMP_DATA = "KEY_TEMP_DATA";
    private static final String KEY_GUIDE_SCREEN = "KEY_GUIDE_SCREEN";
}
