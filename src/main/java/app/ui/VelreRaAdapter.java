/*
 * Binds ParcelableEntry items to RecyclerView rows in one of two modes, fixed by which constructor
 * runs: mode 0 for related-video rows and mode 1 for internet item rows. The mode, not the
 * viewType argument RecyclerView passes, picks the layout, holder and binding. One ClickHandler
 * built with the same mode is attached to each row. Binding reads the entry's ParcelItem, stores
 * the entry on a view tag, fills the text and loads the thumbnail through ImageLoader.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import app.api.ParcelableEntry;
import app.image.ImageLoader;
import app.velrera.ParcelItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.renbezo.spnavi.R;

public final class VelreRaAdapter extends RecyclerView.Adapter {
    /**
     * 0 or 1, set only by the constructors; each switch in this class branches on it.
     */
    public final int viewType;
    public final LayoutInflater inflater;
    public final Context context;
    public final BaseFragment host;
    public final View.OnClickListener clickListener;
    /**
     * Public and mutable: mode 0 starts without a list and reports zero rows until one is
     * assigned, while mode 1 takes the list passed to its constructor.
     */
    public List items;

    /**
     * Mode 0 leaves items null.
     */
    public VelreRaAdapter(VelreRaInternetPreviewFragment host, Context context) {
        viewType = 0;
        this.host = host;
        clickListener = new ClickHandler(this, 0);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public VelreRaAdapter(InternetVideoSelectFragment host, Context context, ArrayList items) {
        viewType = 1;
        this.host = host;
        clickListener = new ClickHandler(this, 1);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // Mode 1 calls size() directly, so its list must be non-null; mode 0 treats null as empty.
        switch (viewType) {
            case 0: {
                return (items != null) ? items.size() : 0;
            }
            default: {
                return items.size();
            }
        }
    }

    /**
     * The viewType parameter is shadowed by the field, and this.viewType picks the layout, so all
     * rows of one adapter share one layout.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.viewType) {
            case 0: {
                View itemView = inflater.inflate(R.layout.layout_velrera_related_video_row, parent, false);
                final VideoViewHolder holder = new VideoViewHolder(itemView);
                // In mode 0 the click listener goes on the whole row view; mode 1 attaches it to
                // the holder's root instead.
                itemView.setOnClickListener((ClickHandler) clickListener);
                return holder;
            }
            default: {
                View itemView = inflater.inflate(R.layout.layout_velrera_internet_item, parent, false);
                InternetItemHolder holder = new InternetItemHolder(itemView);
                holder.root.setOnClickListener((ClickHandler) clickListener);
                return holder;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        switch (viewType) {
            case 0: {
                VideoViewHolder holder = (VideoViewHolder)vh;
                // When the list is null, getItemCount() reports 0, so this branch binds nothing.
                if (items != null) {
                    ParcelableEntry entry = (ParcelableEntry) items.get(position);
                    ParcelItem item = entry.item;

                    // Converts an ISO 8601 duration (e.g. "PT1H2M3S") to "h:mm:ss" or "m:ss"
                    String duration = item.duration;
                    // Stays "--:--" when duration is null or lacks the leading P.
                    String time = "--:--";
                    if ((duration != null) && duration.startsWith("P")) {
                        char[] dchars = duration.toCharArray();
                        int week = 0;
                        int day = 0;
                        int hour = 0;
                        int min = 0;
                        int sec = 0;
                        int tmp = 0;
                        // Digits accumulate in tmp, and each unit letter stores tmp and resets it;
                        // other letters such as P and T are skipped. Tracing "P1DT2H5M9S" gives
                        // day 1, hour 2, min 5 and sec 9.
                        for (char c : dchars) {
                            switch (c) {
                                case '0':
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                case '6':
                                case '7':
                                case '8':
                                case '9': {
                                    tmp = tmp * 10 + (c - '0');
                                    break;
                                }
                                case 'D': {
                                    day = tmp;
                                    tmp = 0;
                                    break;
                                }
                                case 'H': {
                                    hour = tmp;
                                    tmp = 0;
                                    break;
                                }
                                case 'M': {
                                    min = tmp;
                                    tmp = 0;
                                    break;
                                }
                                case 'S': {
                                    sec = tmp;
                                    tmp = 0;
                                    break;
                                }
                                case 'W': {
                                    week = tmp;
                                    tmp = 0;
                                    break;
                                }
                            }
                        }

                        // Days and weeks fold into hours at 24 and 168 each, so the trace above
                        // gives hour 2 + 24 = 26 and "26:05:09". With no week, day or hour,
                        // "PT4M7S" gives "4:07".
                        if ((week != 0) || (day != 0) || (hour != 0)) {
                            hour += day * 24 + week * 168;
                            // Locale.US keeps the digits ASCII whatever the device locale is.
                            time = String.format(Locale.US, "%d:%02d:%02d", hour, min, sec);
                        }
                        else {
                            time = String.format(Locale.US, "%d:%02d", min, sec);
                        }
                    }
                    holder.durationText.setText(time);

                    // Keeps the entry on the container, so code that receives this view can
                    // recover which item it shows.
                    holder.container.setTag(entry);

                    ImageView imageView = holder.thumbnail;
                    // Cleared first so a recycled row does not keep the previous item's thumbnail,
                    // including when this item has no URL.
                    imageView.setImageDrawable(null);
                    String thumbnail = item.thumbnailUrl;
                    if ((thumbnail != null) && (thumbnail.length() > 0)) {
                        ImageLoader.with(context).load(thumbnail).into(imageView);
                    }
                }
                break;
            }
            default: {
                InternetItemHolder holder = (InternetItemHolder)vh;
                ParcelableEntry e = (ParcelableEntry) items.get(position);
                // The tag goes on root, the view that carries the click listener in this mode, so
                // a click's view leads back to its entry.
                holder.root.setTag(e);

                ParcelItem item = e.item;
                String title = item.title;
                holder.titleView.setText(title);
                String description = item.description;
                holder.descriptionView.setText(description);
                String channelName = item.channelName;
                holder.channelView.setText(channelName);
                long playCount = item.viewCount;
                // A negative count shows "-". Otherwise the number is grouped in the default
                // locale, so 1234567 becomes "1,234,567" under an English locale, and is then
                // placed into the velrera_view_count string.
                if (playCount >= 0) {
                    holder.playCountView.setText(context.getString(R.string.velrera_view_count, NumberFormat.getNumberInstance().format(playCount)));
                }
                else {
                    holder.playCountView.setText(context.getString(R.string.velrera_view_count, "-"));
                }

                ImageView imageView = holder.thumbnailView;
                // Cleared before loading for the same recycling reason as in mode 0.
                imageView.setImageDrawable(null);
                String thumbnail = item.thumbnailUrl;
                if ((thumbnail != null) && (thumbnail.length() > 0)) {
                    ImageLoader.with(context).load(thumbnail).into(imageView);
                }
                break;
            }
        }
    }
}
