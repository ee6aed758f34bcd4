/*
 * Adapter whose position 0 is a blank header and whose positions 1..n show items shifted by one;
 * getItemViewType, getItemCount and onBindViewHolder all keep that same offset. setItems replaces
 * the whole list and redraws every row, and each video row gets its click listener once, when its
 * holder is created.
 */
package app.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.solreza.ActionClickListener;
import app.zenbelix.TransferCallbacks;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.VideoItem;

/**
 * The phone's videos, after one header row (position 0). Tapping a video opens its preview on the
 * screen that owns callbacks (ActionClickListener, default branch).
 */
public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    /**
     * setItems copies the caller's elements into this list, so later changes to the caller's list
     * show only after another setItems.
     */
    public final List<VideoItem> items = new ArrayList<>();
    public TransferCallbacks callbacks;

    public VideoAdapter(Context context, TransferCallbacks callbacks) {
        this.inflater = LayoutInflater.from(context);
        this.callbacks = callbacks;
    }

    public void setItems(List<VideoItem> videos) {
        items.clear();
        items.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The header is an empty plain View in an anonymous holder, because ViewHolder is
            // abstract; nothing is bound to it.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        View view = inflater.inflate(R.layout.layout_video_item, parent, false);
        VideoHolder holder = new VideoHolder(view);
        // Holders are reused for other positions, so the click is tied to the holder, not to a
        // fixed position.
        view.setOnClickListener(new ActionClickListener(this, holder, 4));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoHolder) {
            // Subtracting 1 skips the header; 754000 gives 754 seconds and "12:34", and minutes
            // are not capped, so 3725000 gives "62:05".
            long seconds = items.get(position - 1).duration / 1000L;
            ((VideoHolder) holder).duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L));
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows one row.
        return items.size() + 1;
    }
}
