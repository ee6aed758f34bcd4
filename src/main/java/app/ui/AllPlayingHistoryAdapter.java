/*
 * Backs a list of play-history rows that loads page by page. While fewer rows are loaded than
 * totalItems, getCount adds one footer position, and the view-type, enabled and getView overrides
 * treat it as a separate loading row that can't be clicked. Binding that footer calls the owning
 * fragment's fetchHistory to ask for more rows. Each data row shows two texts and an icon picked
 * by parsing the row's thumbnail value as a number from 1 to 47. Clicking the icon, which is wired
 * only when the fragment has no prefCode, opens a new AllPlayingHistoryFragment for that row's
 * values.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

import app.api.PlayHistoryRow;

public final class AllPlayingHistoryAdapter extends ArrayAdapter<PlayHistoryRow> implements View.OnClickListener {
    /**
     * Owning fragment; this adapter reads its prefCode and calls its fetchHistory and
     * pushFragment.
     */
    public final AllPlayingHistoryFragment listener;
    public final LayoutInflater inflater;
    /**
     * Total row count, set from outside; while it stays 0 no footer is ever shown.
     */
    public int totalItems = 0;

    public AllPlayingHistoryAdapter(AllPlayingHistoryFragment listener, Context context, ArrayList<PlayHistoryRow> songItemList) {
        super(context, R.layout.layout_songlist_row, songItemList);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Worked cases: 20 rows loaded with totalItems 50 gives 21, the rows plus the footer; 50
        // of 50 gives 50; an empty list gives 0, so there is no footer and the adapter never
        // triggers a fetch.
        int c = super.getCount();
        if (c == 0) return 0;
        if (super.getCount() < totalItems) {
            return super.getCount() + 1;
        }
        return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        // One extra type is kept for the footer so the list never recycles a loading view as a
        // song row, or the reverse.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < super.getCount()) {
            return super.getItemViewType(position);
        }
        // The footer takes the last type index; with the parent's single type, rows are type 0 and
        // the footer is type 1.
        return getViewTypeCount() - 1;
    }

    @Override
    public boolean isEnabled(int position) {
        if (position < super.getCount()) {
            return super.isEnabled(position);
        }
        // The footer row can't be selected or clicked.
        return false;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (position < super.getCount()) {
            SolrezaListener solrezaListener;
            // A view is inflated only when none is passed in for reuse; its child views are looked
            // up once and kept in the tag object, so later binds skip findViewById.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.layout_songlist_large_row, parent, false);

                solrezaListener = new SolrezaListener();
                ImageView albumImage = (ImageView)itemView.findViewById(R.id.image_jacket);
                solrezaListener.prefIcon = (ImageView)itemView.findViewById(R.id.image_pref_icon);

                // Each inflated row keeps one Bundle as the icon's tag; it is overwritten on every
                // bind below, so a click always reads the row now shown.
                final Bundle bundle = new Bundle();
                solrezaListener.prefIcon.setTag(bundle);

                // When the fragment already has a prefCode, the icon gets no click handler at all.
                if (listener.prefCode == null) {
                    solrezaListener.prefIcon.setOnClickListener(this);
                }
                solrezaListener.titleText = (TextView)itemView.findViewById(R.id.text_title);
                solrezaListener.artistText = (TextView)itemView.findViewById(R.id.text_artist);
                itemView.setTag(solrezaListener);
            } else {
                solrezaListener = (SolrezaListener) itemView.getTag();
            }

            PlayHistoryRow songItem = getItem(position);
            solrezaListener.titleText.setText(songItem.getArtist());
            solrezaListener.artistText.setText(songItem.getTitle());

            // These two strings are what onClick later passes to
            // AllPlayingHistoryFragment.newInstance.
            final Bundle tagBundle = (Bundle) solrezaListener.prefIcon.getTag();
            tagBundle.putString("ICON_KEY_PREF_CODE", songItem.getThumbnailUrl());
            tagBundle.putString("ICON_KEY_PREF_NAME", songItem.getPreviewUrl());

            // A null or non-numeric value leaves 0, which falls to the default case and clears the
            // icon.
            int prefCode = 0;
            try {
                prefCode = Integer.parseInt(songItem.getThumbnailUrl());
            } catch (NumberFormatException e) {}

            int iconRes;
            // Maps 1 to 47 to the matching stateful drawable, e.g. "13" gives
            // icon_pref_13_stateful; any other number gives -1.
            switch (prefCode) {
                case 1: iconRes = R.drawable.icon_pref_01_stateful; break;
                case 2: iconRes = R.drawable.icon_pref_02_stateful; break;
                case 3: iconRes = R.drawable.icon_pref_03_stateful; break;
                case 4: iconRes = R.drawable.icon_pref_04_stateful; break;
                case 5: iconRes = R.drawable.icon_pref_05_stateful; break;
                case 6: iconRes = R.drawable.icon_pref_06_stateful; break;
                case 7: iconRes = R.drawable.icon_pref_07_stateful; break;
                case 8: iconRes = R.drawable.icon_pref_08_stateful; break;
                case 9: iconRes = R.drawable.icon_pref_09_stateful; break;
                case 10: iconRes = R.drawable.icon_pref_10_stateful; break;
                case 11: iconRes = R.drawable.icon_pref_11_stateful; break;
                case 12: iconRes = R.drawable.icon_pref_12_stateful; break;
                case 13: iconRes = R.drawable.icon_pref_13_stateful; break;
                case 14: iconRes = R.drawable.icon_pref_14_stateful; break;
                case 15: iconRes = R.drawable.icon_pref_15_stateful; break;
                case 16: iconRes = R.drawable.icon_pref_16_stateful; break;
                case 17: iconRes = R.drawable.icon_pref_17_stateful; break;
                case 18: iconRes = R.drawable.icon_pref_18_stateful; break;
                case 19: iconRes = R.drawable.icon_pref_19_stateful; break;
                case 20: iconRes = R.drawable.icon_pref_20_stateful; break;
                case 21: iconRes = R.drawable.icon_pref_21_stateful; break;
                case 22: iconRes = R.drawable.icon_pref_22_stateful; break;
                case 23: iconRes = R.drawable.icon_pref_23_stateful; break;
                case 24: iconRes = R.drawable.icon_pref_24_stateful; break;
                case 25: iconRes = R.drawable.icon_pref_25_stateful; break;
                case 26: iconRes = R.drawable.icon_pref_26_stateful; break;
                case 27: iconRes = R.drawable.icon_pref_27_stateful; break;
                case 28: iconRes = R.drawable.icon_pref_28_stateful; break;
                case 29: iconRes = R.drawable.icon_pref_29_stateful; break;
                case 30: iconRes = R.drawable.icon_pref_30_stateful; break;
                case 31: iconRes = R.drawable.icon_pref_31_stateful; break;
                case 32: iconRes = R.drawable.icon_pref_32_stateful; break;
                case 33: iconRes = R.drawable.icon_pref_33_stateful; break;
                case 34: iconRes = R.drawable.icon_pref_34_stateful; break;
                case 35: iconRes = R.drawable.icon_pref_35_stateful; break;
                case 36: iconRes = R.drawable.icon_pref_36_stateful; break;
                case 37: iconRes = R.drawable.icon_pref_37_stateful; break;
                case 38: iconRes = R.drawable.icon_pref_38_stateful; break;
                case 39: iconRes = R.drawable.icon_pref_39_stateful; break;
                case 40: iconRes = R.drawable.icon_pref_40_stateful; break;
                case 41: iconRes = R.drawable.icon_pref_41_stateful; break;
                case 42: iconRes = R.drawable.icon_pref_42_stateful; break;
                case 43: iconRes = R.drawable.icon_pref_43_stateful; break;
                case 44: iconRes = R.drawable.icon_pref_44_stateful; break;
                case 45: iconRes = R.drawable.icon_pref_45_stateful; break;
                case 46: iconRes = R.drawable.icon_pref_46_stateful; break;
                case 47: iconRes = R.drawable.icon_pref_47_stateful; break;
                default: iconRes = -1; break;
            }

            if (iconRes == -1) {
                // Clearing is needed because a recycled view would otherwise keep the icon of the
                // row it showed before.
                solrezaListener.prefIcon.setImageDrawable(null);
            } else {
                solrezaListener.prefIcon.setImageResource(iconRes);
            }

            solrezaListener.prefIcon.setContentDescription(songItem.getPreviewUrl());
            return itemView;
        }

        // Footer position: the loading view is reused if one is passed in, since getItemViewType
        // keeps footer views apart from row views.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.list_footer_loading, parent, false);
        }
        // Binding the footer is what asks for the next page, so scrolling to the end of the list
        // requests more rows; this happens on every bind of the footer.
        listener.fetchHistory();

        return itemView;
    }

    @Override
    public void onClick(View view) {
        // The id check limits handling to the pref icon.
        int id = view.getId();
        if (id == R.id.image_pref_icon) {
            Bundle bundle = (Bundle) view.getTag();
            // The new fragment gets the row's thumbnail and preview values, stored in the tag
            // bundle during getView.
            AllPlayingHistoryFragment prefFragment = AllPlayingHistoryFragment.newInstance(
                bundle.getString("ICON_KEY_PREF_CODE"), bundle.getString("ICON_KEY_PREF_NAME"));
            listener.pushFragment(null, prefFragment);
        }
    }
}
