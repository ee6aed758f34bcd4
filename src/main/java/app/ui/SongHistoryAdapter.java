/*
 * Adapter that lists play history rows in a RecyclerView, using one of two row layouts depending
 * on whether it was built for SX mode. Each bind stores the row's lyrics value in a Bundle kept as
 * the row view's tag. It also shows a placeholder icon and starts a ThumbnailLoader request that
 * reports back through an AuthCredentialHolder. Tapping a row parses that value and opens
 * SongDetailFragment through the SearchTopFragment listener; tapping the shop button opens a URL
 * read from the button's own Bundle tag.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.api.AppMode;
import app.api.SelectionType;
import app.api.PlayHistoryRow;
import app.api.ThumbnailLoader;
import app.dialog2.AuthCredentialHolder;
import app.image.ImageLoader;
import jp.co.renbezo.spnavi.R;

/**
 * ヒストリーリスト用Adapter
 *
 */
public final class SongHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public final Context context;
    public final LayoutInflater inflater;
    public final SearchTopFragment listener;
    public final AppMode playMode;
    /**
     * Rows are read by position; the adapter never fills this list itself.
     */
    public final ArrayList<PlayHistoryRow> items = new ArrayList<>();

    public SongHistoryAdapter(Context context, SearchTopFragment listener, AppMode playMode) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.playMode = playMode;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every row shares one view type, 1 in SX mode and 0 otherwise, which onCreateViewHolder
        // maps to the SX or the normal layout.
        return playMode == AppMode.SX ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PlayHistoryViewHolder viewHolder = (PlayHistoryViewHolder)holder;
        final PlayHistoryRow song = items.get(position);
        viewHolder.titleView.setText(song.getArtist());
        viewHolder.subtitleView.setText(song.getTitle());
        // The shop button gets a fresh empty Bundle on each bind, so no URL carries over from a
        // recycled row; the row's own Bundle is reused and its "SLC" entry overwritten.
        viewHolder.actionButton.setTag(new Bundle());
        ((Bundle) viewHolder.itemView.getTag()).putString("SLC", song.getLyrics());

        final ImageLoader imageLoader = ImageLoader.getInstance(context);
        final ImageView thumbnailView = viewHolder.iconView;
        imageLoader.attach(thumbnailView);
        // The placeholder icon is set and the view is tagged with the lyrics value before the
        // asynchronous thumbnail request starts.
        thumbnailView.setImageResource(R.drawable.icon_music);
        thumbnailView.setTag(song.getLyrics());

        final ImageButton button = viewHolder.actionButton;
        button.setVisibility(View.INVISIBLE);
        ThumbnailLoader.load(context, SelectionType.NaviSelSongNo, song.getLyrics(), playMode,
                             new AuthCredentialHolder(this, thumbnailView, viewHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = viewType == 1
                ? inflater.inflate(R.layout.layout_all_history_view_sx, parent, false)
                : inflater.inflate(R.layout.layout_all_history_view, parent, false);
        final PlayHistoryViewHolder holder = new PlayHistoryViewHolder(itemView);
        holder.itemView = itemView;
        holder.titleView = (TextView) itemView.findViewById(R.id.text_title);
        holder.subtitleView = (TextView) itemView.findViewById(R.id.text_artist);
        holder.actionButton = (ImageButton) itemView.findViewById(R.id.btn_amazon_shop);
        holder.iconView = (ImageView) itemView.findViewById(R.id.image_thumbnail);
        // Tags are created once per holder because onBindViewHolder and onClick both cast them to
        // Bundle.
        itemView.setTag(new Bundle());
        itemView.setOnClickListener(this);
        holder.actionButton.setOnClickListener(this);
        return holder;
    }

    @Override
    public final void onClick(View v) {
        // The shop button opens its URL only when the key is present in its Bundle; otherwise the
        // tap does nothing.
        if (v.getId() == R.id.btn_amazon_shop){
            String url = ((Bundle) v.getTag()).getString("JACKET_TAG_KEY_ITEM_URL_AMAZON");
            if(null!= url){
                Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }
        } else {
            final String lyrics = ((Bundle) v.getTag()).getString("SLC");
            if (listener != null) {
                // A missing or non-numeric value stays -1, since Integer.parseInt throws
                // NumberFormatException for both; for example, "0123" yields 123.
                int lyricsInt =  -1;
                try{
                    lyricsInt = Integer.parseInt(lyrics);
                } catch (NumberFormatException exception){
                    // 数値でなければ -1 のまま
                }
                listener.pushFragment(null, SongDetailFragment.newInstanceWithTag(lyricsInt, ""));
                listener.notifyParent(23);
            }
        }
    }
}
