/*
 * Hosts one fragment for a song opened from a link. The static factories put KEY_MODE 0 (song
 * detail with group, song, key shift and campaign tag) or 1 (title and artist search) into the
 * intent, and createFragment turns that mode into the matching fragment. The room mode seen at
 * creation is remembered, and onResume leaves for MainTabActivity if it has changed. The guide
 * flag and tempData survive recreation through the saved-state bundle.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.api.AppMode;
import app.api.RoomManager;
import app.karaoke.ui.BaseFunctionActivity;
import app.stamp.AppLogger;
import app.parser.ApiUtils;
import app.ui.BaseFragment;
import app.ui.Refreshable;
import app.ui.SongSearchResultFragment;
import app.ui.SongDetailFragment;

public class InteractionSongActivity extends BaseFunctionActivity implements Refreshable {

   public AppMode initialMode;

    public int mode;

   public boolean guideScreen;

   /**
    * Only restored from saved state and written back on save. Nothing else in this class assigns
    * it.
    */
   public Bundle tempData;

   public static Intent createSongIntent(
       Context context,
       int groupId,
       int songId,
       int shiftCount,
       String utid,
       boolean isGuide
   ) {
       final Intent intent = ApiUtils.createIntent(context, InteractionSongActivity.class, "KEY_MODE", 0);

       intent.putExtra("KEY_NAVI_GRP_ID", groupId);
       intent.putExtra("KEY_SLC", songId);
       intent.putExtra("KEY_KEY_DIFF", shiftCount);
       intent.putExtra("KEY_CAMPAIGN_TAG", utid);
       intent.putExtra("KEY_GUIDE_SCREEN", isGuide);

       return intent;
   }

   public static Intent createSearchIntent(Context context, String keyword, String artistName, boolean isGuide) {
       final Intent intent = ApiUtils.createIntent(context, InteractionSongActivity.class, "KEY_MODE", 1);

       intent.putExtra("KEY_SEARCH_TITLE", keyword);
       intent.putExtra("KEY_SEARCH_ARTIST", artistName);
       intent.putExtra("KEY_GUIDE_SCREEN", isGuide);
       return intent;
   }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initialMode = RoomManager.instance.getMode(getApplicationContext());

        AppLogger.logAppLaunch(getApplicationContext());

        if (savedInstanceState != null) {
            this.tempData = savedInstanceState.getBundle(KEY_TEMP_DATA);
            this.guideScreen = savedInstanceState.getBoolean(KEY_GUIDE_SCREEN, false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The mode captured in onCreate is compared with the current one on every resume. If it
        // changed meanwhile, for example from Normal to SX, this screen is replaced by the main
        // tab screen.
        if (this.initialMode != RoomManager.instance.getMode(getApplicationContext())) {
            final Intent intent = MainTabActivity.createIntent(this.getApplicationContext());
            this.startActivity(intent);

            this.finish();
        }
    }

    @Override
    public final BaseFragment createFragment(final Intent params) {
        // A null intent gives mode -1, so the switch matches nothing and null is returned. params
        // is dereferenced only in cases 0 and 1, where it is non-null.
        if (params == null) {
            this.mode = -1;
            this.guideScreen = false;
        } else {
            this.mode = params.getIntExtra("KEY_MODE", -1);
            this.guideScreen = params.getBooleanExtra("KEY_GUIDE_SCREEN", false);
        }

        switch (this.mode) {
            case 0:
                // Missing extras fall back to -1 for both ids and 0 for the key difference.
                return SongDetailFragment.newInstanceWithCampaign(params.getIntExtra("KEY_NAVI_GRP_ID", -1), params.getIntExtra("KEY_SLC", -1), params.getIntExtra("KEY_KEY_DIFF", 0), params.getStringExtra("KEY_CAMPAIGN_TAG"));
            case 1:
                return SongSearchResultFragment.DEFAULT_SPEC.searchTitleArtist(params.getStringExtra("KEY_SEARCH_TITLE"), params.getStringExtra("KEY_SEARCH_ARTIST"));
        }

        return null;
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(KEY_TEMP_DATA, this.tempData);
        outState.putBoolean(KEY_GUIDE_SCREEN, this.guideScreen);
    }

    @Override
    public final int getCount() {
        return 18;
    }

    @Override
    public final boolean isReady() {
        // True only while the guide flag is set. refresh clears it, so isReady stays false until a
        // new intent or a restored state sets it again.
        return this.guideScreen == true;
    }

    @Override
    public final void refresh() {
        this.guideScreen = false;
    }


    private final static String KEY_TEMP_DATA = "KEY_TEMP_DATA";
    private final static String KEY_GUIDE_SCREEN = "KEY_GUIDE_SCREEN";
}
