/*
 * Shows trend words in a RecyclerView that repeats them endlessly and opens a search for a tapped
 * word. onBindViewHolder writes the word into a Bundle kept as the TextView's tag. onClick reads
 * it back, pushes a SearchResultFragment through the SearchTopFragment listener and inserts a row
 * into use_trend_word_log. words is filled from outside, and the layout depends only on mode.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;
import app.api.AppMode;
import app.api.AppPrefs;
import app.log.LogDatabaseHelper;
import app.log.LogStore;
import app.media2.AndroidUtil;
import kotlin.jvm.internal.Intrinsics;

public final class TrendWordAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public final SearchTopFragment listener;
    public final LayoutInflater inflater;
    public final ArrayList words = new ArrayList<String>();
    public final AppMode mode;

    public TrendWordAdapter(Context context, SearchTopFragment searchTopFragment, AppMode mode) {
        this.listener = searchTopFragment;
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    // the list repeats endlessly while it has any word
    @Override
    public int getItemCount() {
        return this.words.size() > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int getItemViewType(int i) {
        // Every item has the same view type, so all rows share the one layout chosen by mode.
        return mode == AppMode.SX ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        // Positions wrap around the words: with 3 words, position 7 shows words.get(7 % 3), the
        // second word.
        String word = (String) words.get(i % words.size());
        titleViewHolder.title.setText(word);
        ((Bundle) titleViewHolder.title.getTag()).putString("SEARCH_WORD", word);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View inflate;
        if (i == 1) {
            inflate = this.inflater.inflate(R.layout.layout_trend_view_sx, recyclerView, false);
        } else {
            inflate = this.inflater.inflate(R.layout.layout_trend_view, recyclerView, false);
        }
        TitleViewHolder titleViewHolder = new TitleViewHolder(inflate);
        TextView textView = (TextView) inflate.findViewById(R.id.text_word);
        titleViewHolder.title = textView;
        Display defaultDisplay = ((WindowManager) inflate.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Words are capped at half the screen width, e.g. 540 px on a 1080 px wide screen.
        textView.setMaxWidth(point.x / 2);
        // The Bundle is created once per view and reused; each bind overwrites its SEARCH_WORD.
        textView.setTag(new Bundle());
        textView.setOnClickListener(this);
        return titleViewHolder;
    }

    @Override
    public void onClick(final View view) {
        final String string = ((Bundle) view.getTag()).getString("SEARCH_WORD");
        final SearchTopFragment listener = this.listener;
        // With no listener, a tap neither navigates nor logs.
        if (listener != null) {
            // Throws if the tag holds no word, which is the case for a view that was never bound.
            Intrinsics.checkNotNullParameter(string, "keyword");
            final SearchResultFragment searchResultFragment = new SearchResultFragment();
            final Bundle arguments = new Bundle();
            arguments.putString("SearchResultFragment.SEARCH_WORD", string);
            arguments.putString("SearchResultFragment.SEARCH_DEFAULT_CATEGORY", "Compound");
            arguments.putString("SearchResultFragment.SEARCH_TYPE_FOR_LOG", "TrendWord");
            searchResultFragment.setArguments(arguments);
            // Navigation comes before logging, so a failed log write can't block it.
            listener.pushFragment(null, searchResultFragment);
            listener.notifyParent(26);
            Context context = listener.getContext();
            AndroidUtil.getOrCreateUuid(context);
            String username;
            if (AppPrefs.isLoggedIn(context)) {
                username = AppPrefs.getUsername(context);
            } else {
                username = "";
            }
            final String appVersion = AndroidUtil.getAppVersion(context);
            final String osVer = Build.VERSION.RELEASE;
            final String networkOperatorName2 = AndroidUtil.getNetworkOperatorName2(context);
            final long currentTimeMillis = System.currentTimeMillis();
            final LogStore logStore = new LogStore(context);
            final ContentValues contentValues = new ContentValues();
            // username is reused for the version strings below; each null becomes an empty string
            // except carrier, which is stored as returned.
            if (username == null) {
                username = "";
            }
            contentValues.put("jsid", username);
            if (appVersion == null) {
                username = "";
            } else {
                username = appVersion;
            }
            contentValues.put("apl_ver", username);
            contentValues.put("apl_id", "0000200");
            if (osVer == null) {
                username = "";
            } else {
                username = osVer;
            }
            contentValues.put("os_ver", username);
            contentValues.put("carrier", networkOperatorName2);
            contentValues.put("timestamp", currentTimeMillis);
            contentValues.put("word", string);
            final LogDatabaseHelper helper = logStore.helper;
            // Writes through one helper are serialized by locking on it. getWritableDatabase can
            // throw SQLiteException when the database can't be opened, and that is only logged.
            synchronized (helper) {
                try {
                    logStore.helper.getWritableDatabase().insert("use_trend_word_log", null, contentValues);
                } catch (SQLiteException ex) {
                    AndroidUtil.logError(LogStore.class.getSimpleName(), ex.toString());
                }
            }
        }
    }
}
