/*
 * Adapts a list to one of three row kinds, chosen by viewType when the adapter is built: 0 for
 * favourite songs, 1 for song folders and any other value for campaigns. getView inflates a row
 * layout only when no recycled view is passed in and keeps a holder of looked-up child views in
 * the view's tag. On later calls it takes the holder back from the tag and rebinds it to the item
 * at the position. Since rows are reused, each branch sets its varying properties on both sides of
 * its conditions, so nothing from an earlier item survives. Images are requested through
 * ImageLoader or ThumbnailLoader.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import app.api.AppMode;
import app.api.SelectionType;
import app.api.ThumbnailLoader;
import app.campaign.Campaign;
import app.campaign.GiftCampaign;
import app.campaign.LotteryCampaign;
import app.database.FavoriteStore;
import app.database.SongGroup;
import app.database.SongRecord;
import app.database.DatedSong;
import app.image.ImageLoader;
import app.view.GlobalLayoutAction;
import app.media2.AppUtil;
import app.stamp.StampHistoryManager;

/**
 * viewType is final, so one adapter never mixes row kinds. Items must match the kind or the cast
 * in getView fails: DatedSong for 0, SongGroup or null for 1, and Campaign otherwise.
 */
public final class MultiRowAdapter extends ArrayAdapter {
    public final Context context;
    public final LayoutInflater inflater;
    public final int viewType;

    /**
     * Builds a type-0 adapter backed by the given list. getView inflates its rows itself, so the
     * resource passed to the super constructor does not decide the row layout.
     */
    public MultiRowAdapter(Context context, ArrayList items) {
        super(context, R.layout.layout_folder_row, items);
        this.viewType = 0;
        this.context = context;
        Object service = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater = (LayoutInflater) service;
    }

    /**
     * Builds an adapter of the given kind with no initial items. Type 2 gets its inflater from
     * LayoutInflater.from and the other kinds from the system service; both give the context's
     * layout inflater.
     */
    public MultiRowAdapter(Context context, int viewType) {
        super(context, viewType == 2 ? R.layout.layout_campaign_row : R.layout.layout_folder_row);
        this.viewType = viewType;
        this.context = context;
        if (viewType != 2) {
            Object service = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.inflater = (LayoutInflater) service;
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            this.inflater = layoutInflater;
        }
    }

    /**
     * Only type 2 is special-cased, returning the position itself as the row id.
     */
    @Override
    public long getItemId(int position) {
        switch (this.viewType) {
            case 2:
                return position;
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageTextViewHolder holder2;
        LayoutInflater layoutInflater;
        int layoutId;
        ListItemViews viewHolder;
        TrackViewHolder holder;
        switch (this.viewType) {
            // Favourite-song row: shows title, artist, arrangement, the key offset and an icon for
            // sx files.
            case 0:
                if (convertView == null) {
                    layoutInflater = this.inflater;
                    layoutId = R.layout.layout_favorite_song_add_row;
                    convertView = layoutInflater.inflate(layoutId, parent, false);
                    viewHolder = new ListItemViews();
                    viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_title);
                    viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.text_artist);
                    viewHolder.extraView = (TextView) convertView.findViewById(R.id.text_type);
                    viewHolder.badgeView = (TextView) convertView.findViewById(R.id.text_key);
                    viewHolder.sxIcon = (ImageView) convertView.findViewById(R.id.image_sx);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ListItemViews) convertView.getTag();
                }
                // The item is cast to DatedSong but used only through its SongRecord fields title,
                // artist, arrange, key and path.
                SongRecord song = (DatedSong) getItem(position);
                viewHolder.titleView.setText(song.title);
                viewHolder.subtitleView.setText(song.artist);
                viewHolder.extraView.setText(song.arrange);
                // The key badge always carries a sign: 0 shows "±0", 3 shows "+3", and -2 shows
                // "-2" because the number already has its minus.
                int tone = song.key;
                if (tone == 0) {
                    viewHolder.badgeView.setText("±" + tone);
                } else if (tone > 0) {
                    viewHolder.badgeView.setText("+" + tone);
                } else {
                    viewHolder.badgeView.setText("" + tone);
                }
                Context context = this.context;
                ImageLoader imageLoader = ImageLoader.getInstance(context);
                imageLoader.cancel(null);
                // The path must be non-null, since endsWith is called on it directly.
                String filepath = song.path;
                // Both branches set the icon's visibility, so a recycled row
                // never keeps the previous song's icon.
                if (filepath.endsWith("sx")) {
                    viewHolder.sxIcon.setVisibility(View.VISIBLE);
                    return convertView;
                }
                viewHolder.sxIcon.setVisibility(View.GONE);
                return convertView;
            // Folder row: a null item stands for the all-songs entry built from FavoriteStore, and
            // any other item for a named SongGroup. Both show a song count and take the first
            // song's path for a thumbnail.
            case 1:
                if (convertView == null) {
                    layoutInflater = this.inflater;
                    layoutId = R.layout.layout_folder_row;
                    convertView = layoutInflater.inflate(layoutId, parent, false);
                    holder2 = new ImageTextViewHolder();
                    holder2.imageView = (ImageView) convertView.findViewById(R.id.image_kind);
                    holder2.titleText = (TextView) convertView.findViewById(R.id.text_title);
                    holder2.subtitleText = (TextView) convertView.findViewById(R.id.text_count);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ImageTextViewHolder) convertView.getTag();
                }
                SongGroup folder = (SongGroup) getItem(position);
                Context context2 = this.context;
                String filepath2 = null;
                // For the all-songs entry, the count is the size of the whole favourite list, so
                // 12 favourites fill count_music with 12. The thumbnail path comes from the first
                // favourite and stays null when the list is empty.
                if (folder == null) {
                    List list = FavoriteStore.getFavoriteSongs(context2);
                    holder2.imageView.setImageResource(R.drawable.icon_allsong);
                    holder2.titleText.setText(R.string.all_song);
                    TextView countView = holder2.subtitleText;
                    String countText = context2.getString(R.string.count_music, new Object[]{list.size()});
                    countView.setText(countText);
                    if (!list.isEmpty()) {
                        filepath2 = ((DatedSong) list.get(0)).path;
                    }
                } else {
                    holder2.imageView.setImageResource(R.drawable.icon_folder);
                    holder2.titleText.setText(folder.name);
                    TextView folderCountView = holder2.subtitleText;
                    Object[] countArgs = {folder.songs.size()};
                    String folderCountText = context2.getString(R.string.count_music, countArgs);
                    folderCountView.setText(folderCountText);
                    // folder.songs holds paths as strings; an empty folder leaves filepath2 null,
                    // so no thumbnail is requested.
                    if (!folder.songs.isEmpty()) {
                        filepath2 = (String) folder.songs.get(0);
                    }
                }
                ImageLoader imageLoader2 = ImageLoader.getInstance(context2);
                holder2.getClass();
                imageLoader2.cancel(null);
                // A thumbnail is requested only for a known path that does not end in "sx". For sx
                // files and empty lists, ThumbnailLoader is skipped and the icon set above
                // remains.
                if (filepath2 != null && !filepath2.endsWith("sx")) {
                    SelectionType selType = SelectionType.NaviSelSongNo;
                    AppMode mode = AppMode.Normal;
                    StampHistoryManager dispatcher = new StampHistoryManager(11);
                    ThumbnailLoader.load(context2, selType, filepath2, mode, dispatcher);
                    return convertView;
                }
                return convertView;
            // Campaign row: every viewType other than 0 and 1 lands here, using
            // layout_campaign_row2 and a holder with thumbnail, read icon, title, body, status
            // badge and period.
            default:
                if (convertView == null) {
                    LayoutInflater layoutInflater2 = this.inflater;
                    int rowLayoutId = R.layout.layout_campaign_row2;
                    convertView = layoutInflater2.inflate(rowLayoutId, parent, false);
                    holder = new TrackViewHolder();
                    holder.mainLayout = convertView.findViewById(R.id.layout_main);
                    convertView.findViewById(R.id.layout_progress);
                    holder.thumbnail = (ImageView) convertView.findViewById(R.id.image_thumbnail);
                    holder.readIcon = (ImageView) convertView.findViewById(R.id.image_read);
                    holder.titleView = (TextView) convertView.findViewById(R.id.text_title);
                    holder.bodyView = (TextView) convertView.findViewById(R.id.text_body);
                    holder.statusView = (TextView) convertView.findViewById(R.id.text_status);
                    holder.periodView = (TextView) convertView.findViewById(R.id.text_period);
                    // The layout listener is attached only when the row is first inflated, so a
                    // recycled row keeps the one listener it already has instead of gaining
                    // another.
                    ViewTreeObserver vto = holder.bodyView.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new GlobalLayoutAction(holder, 4));
                    convertView.setTag(holder);
                } else {
                    holder = (TrackViewHolder) convertView.getTag();
                }
                // Alternate row shading by position, also for recycled rows
                convertView.getBackground().setLevel(position % 2);
                // detailText serves as the thumbnail image URL for this row.
                Campaign campaign = (Campaign) getItem(position);
                String imageUrl = campaign.detailText;
                Context context3 = this.context;
                // A null or empty URL cancels any load still tied to this ImageView, because a
                // recycled row may still have a request from its previous item, and then sets the
                // default icon. A non-empty URL is loaded into the view.
                boolean isEmpty = imageUrl == null ? true : imageUrl.length() == 0;
                if (isEmpty) {
                    ImageLoader.getInstance(context3).cancel(holder.thumbnail);
                    holder.thumbnail.setImageResource(R.drawable.icon_specialinfo_defo);
                } else {
                    ImageLoader imageLoader3 = ImageLoader.getInstance(context3);
                    imageLoader3.load(campaign.detailText).into(holder.thumbnail);
                }
                if (campaign.active) {
                    holder.readIcon.setImageResource(R.drawable.icon_read);
                } else {
                    holder.readIcon.setImageResource(R.drawable.icon_unread);
                }
                holder.titleView.setText(campaign.name);
                // Every status branch sets both text and visibility, so recycled rows never keep
                // an old badge. INVISIBLE hides the badge but keeps its space. For type-2
                // lotteries, remaining prizes give a red badge. With none left, a non-empty prize
                // slot array gives the blue finished badge; otherwise the badge is hidden.
                if (campaign instanceof LotteryCampaign) {
                    LotteryCampaign lot = (LotteryCampaign) campaign;
                    if (campaign.getType() == 2) {
                        if (!lot.allowMultiple) {
                            int prizeCount = lot.countPrizes();
                            if (prizeCount <= 0) {
                                int slotCount = lot.buildPrizeSlots().length;
                                if (slotCount <= 0) {
                                    holder.statusView.setText("");
                                    holder.statusView.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.statusView.setText(R.string.campaign_status_finish_lottery);
                                    holder.statusView.setBackgroundResource(R.drawable.bg_campaign_status_blue);
                                    holder.statusView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                holder.statusView.setText(R.string.campaign_status_can_lottery);
                                holder.statusView.setBackgroundResource(R.drawable.bg_campaign_status_red);
                                holder.statusView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With allowMultiple, the badge shows how many prizes remain, so 3
                            // remaining fills campaign_status_lot_remain_count with "3". At zero
                            // it falls back to the finished or hidden badge, as in the single
                            // case.
                            int remain = lot.countPrizes();
                            if (remain > 0) {
                                String remainText = context3.getString(R.string.campaign_status_lot_remain_count,
                                        String.valueOf(remain));
                                holder.statusView.setText(remainText);
                                holder.statusView.setVisibility(View.VISIBLE);
                                holder.statusView.setBackgroundResource(R.drawable.bg_campaign_status_red);
                            } else {
                                int slotCount2 = lot.buildPrizeSlots().length;
                                if (slotCount2 <= 0) {
                                    holder.statusView.setText("");
                                    holder.statusView.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.statusView.setText(R.string.campaign_status_finish_lottery);
                                    holder.statusView.setBackgroundResource(R.drawable.bg_campaign_status_blue);
                                    holder.statusView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // Lotteries of any type other than 2 show no badge.
                        holder.statusView.setText("");
                        holder.statusView.setVisibility(View.INVISIBLE);
                    }
                } else if (campaign.getType() == 2) {
                    GiftCampaign gifCampaign = (GiftCampaign) campaign;
                    boolean isUnregistered = gifCampaign.isUnregistered();
                    if (isUnregistered) {
                        holder.statusView.setText(R.string.campaign_status_can_entry);
                        holder.statusView.setBackgroundResource(R.drawable.bg_campaign_status_red);
                        holder.statusView.setVisibility(View.VISIBLE);
                    } else {
                        holder.statusView.setText(R.string.campaign_status_finish_entry);
                        holder.statusView.setBackgroundResource(R.drawable.bg_campaign_status_blue);
                        holder.statusView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.statusView.setText("");
                    holder.statusView.setVisibility(View.INVISIBLE);
                }
                // Any details switch the row to a fixed highlight colour and the winning text.
                // Otherwise the row background is cleared and the description is shown, which
                // resets recycled rows.
                int detailCount = campaign.getDetails().size();
                if (detailCount > 0) {
                    holder.mainLayout.setBackgroundColor(-155857);
                    holder.bodyView.setText(R.string.campaign_winning);
                } else {
                    holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                    holder.bodyView.setText(campaign.description);
                }
                // The period line fills campaign_period_2 with the end date in yyyy/MM/dd form, or
                // with an empty string when there is no end date, so a recycled row never keeps an
                // old date.
                TextView periodView = holder.periodView;
                Date date = campaign.endDate;
                String periodText = context3.getString(R.string.campaign_period_2,
                        date != null ? AppUtil.formatDate(date, "yyyy/MM/dd") : "");
                periodView.setText(periodText);
                return convertView;
        }
    }
}
