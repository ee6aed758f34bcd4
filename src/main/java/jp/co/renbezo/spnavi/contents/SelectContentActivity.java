/*
 * Hosts a song search screen. createFragment returns a SolrezaSearchFragment preset to the
 * song-name category and text-input logging, seeded with the SearchText extra and wired to an
 * AccountManager built on a new fragment transaction.
 */
package jp.co.renbezo.spnavi.contents;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.karaoke.ui.BaseFunctionActivity;
import app.ui.BaseFragment;
import app.ui.SolrezaSearchFragment;

import backend.AccountManager;

import model.Song;

public final class SelectContentActivity extends BaseFunctionActivity {
    /**
     * Static, so the value is shared by every instance and outlives any single activity.
     */
    public static int selectedPosition;
    public static Song contentSource;

    @Override
    public final BaseFragment createFragment(Intent intent) {
        // A missing intent or extra becomes an empty search word, so the
        // fragment never receives a null search word.
        String searchText = intent != null ? intent.getStringExtra("SearchText") : null;
        String searchWord = searchText != null ? searchText : "";
        SolrezaSearchFragment fragment = new SolrezaSearchFragment();
        Bundle args = new Bundle();
        // The fragment reads these three keys from its arguments, so they must match its constant
        // names exactly.
        args.putString("SolrezaSearchFragment.SEARCH_WORD", searchWord);
        args.putString("SolrezaSearchFragment.SEARCH_DEFAULT_CATEGORY", "SongName");
        args.putString("SolrezaSearchFragment.SEARCH_TYPE_FOR_LOG", "TextInput");
        fragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The adapter receives this activity, a transaction that has only been begun, and 11.
        fragment.resultAdapter = new AccountManager(this, transaction, 11);

        return fragment;
    }
}
