/*
 * One ArrayAdapter backs many list kinds, and viewType picks the row layout, the item class and
 * the branch of getView that builds the row. host holds a LayoutInflater for most types and the
 * Context itself for type 9, and each getView branch casts it to the form it needs. Type 5 adds
 * one guest row after the real items, and getCount, getItem and getView all allow for it. The
 * default branch builds a square, checkable thumbnail cell in code instead of inflating a layout.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ContentItem;
import app.api.RoomUser;
import app.api.SongItem;
import app.database.AlbumSongItem;
import app.database.Playlist;
import app.database.SongSnapshot;
import app.media2.AndroidUtil;
import app.parser.StringPair;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.custom.CheckableFrameLayout;

public final class ContentAdapter extends ArrayAdapter<Object> {
    /**
     * Holds either a LayoutInflater or a Context, as set by the constructors, and each getView
     * branch relies on the constructor having stored the kind that branch casts to.
     */
    public Object host;
    public final int viewType;

    /**
     * Maps a view type to the layout id given to ArrayAdapter's constructor. Types 3 and 7 share
     * the song-list row, type 9 gets 0 because its rows are built in code, and unlisted types,
     * including 0, fall to the search-result row.
     */
    private static int layoutResource(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.layout_pack_info;
            case 2:
                return R.layout.layout_musiclib_playlist_row;
            case 3:
            case 7:
                return R.layout.layout_songlist_row;
            case 4:
                return R.layout.layout_musiclib_song_in_album_row;
            case 6:
                return R.layout.layout_suggest_view;
            case 9:
                return 0;
            default:
                return R.layout.layout_search_contents_result_row;
        }
    }

    /**
     * Makes a type 8 list of plain strings, and getView shows each one in the text_main view of
     * the bgv row layout.
     */
    public ContentAdapter(Context context, String[] items) {
        super(context, R.layout.dialog_parts_listview_row, items);
        this.viewType = 8;
        this.host = LayoutInflater.from(context);
    }

    /**
     * The byte argument is not read. Type 9 keeps the Context because the default branch builds
     * its views directly, and every other type keeps an inflater.
     */
    public ContentAdapter(Context context, int type, byte unused) {
        super(context, ContentAdapter.layoutResource(type));
        this.viewType = type;
        if (type == 9) {
            this.host = context;
        } else {
            this.host = LayoutInflater.from(context);
        }
    }

    /**
     * Makes a type 5 user list, with the resource passed straight to ArrayAdapter.
     */
    public ContentAdapter(Context context, int resource) {
        super(context, resource);
        this.viewType = 5;
    }

    @Override
    public int getCount() {
        // For type 5 the count is one more than the stored items, which makes room for the
        // trailing guest row; for example, three users give four rows.
        switch (this.viewType) {
            case 5:
                return super.getCount() + 1;
        }
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        switch (this.viewType) {
            case 5:
                // For type 5 the only position past the real items is the last row, which returns
                // null, and getView renders that null as the guest entry.
                return position < super.getCount() ? (RoomUser) super.getItem(position) : null;
        }
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Types 2 to 4 take their ids from the item itself. Type 3 needs navigationGroupId to be a
        // decimal number that fits a long, because Long.parseLong throws NumberFormatException
        // otherwise, and type 4 uses the hash of its id string.
        switch (this.viewType) {
            case 2:
                return ((Playlist) getItem(position)).playlistId;
            case 3:
                return Long.parseLong(((SongSnapshot) getItem(position)).navigationGroupId);
            case 4:
                return ((AlbumSongItem) getItem(position)).id.hashCode();
        }
        return super.getItemId(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CheckableViewHolder holder;
        // Branches that use a holder follow the view-holder pattern: a fresh row is inflated and
        // its holder is stored as the view tag, while a recycled convertView gets its holder back
        // from that tag. The holder class cached in a row must therefore match the branch that
        // created it.
        switch (this.viewType) {
            case 0: {
                GenreRowHolder holder2;
                if (convertView == null) {
                    view = ((LayoutInflater) this.host).inflate(R.layout.layout_search_contents_result_row, parent, false);
                    holder2 = new GenreRowHolder();
                    holder2.titleView = (TextView) view.findViewById(R.id.text_title);
                    view.setTag(holder2);
                } else {
                    view = convertView;
                    holder2 = (GenreRowHolder) convertView.getTag();
                }
                ContentItem ci = (ContentItem) this.getItem(position);
                holder2.titleView.setText(ci.text);
                return view;
            }
            case 1: {
                // Type 1 keeps no holder, so it looks up text_pack_name on every bind and shows
                // only the pair's second value.
                View holder2 = convertView == null ? ((LayoutInflater) this.host).inflate(R.layout.layout_pack_info, parent, false) : convertView;
                StringPair item = (StringPair) getItem(position);
                ((TextView) holder2.findViewById(R.id.text_pack_name)).setText(item.second);

                return holder2;
            }
            case 2: {
                PlaylistRowHolder item;
                if (convertView == null) {
                    convertView = ((LayoutInflater) this.host).inflate(R.layout.layout_musiclib_playlist_row, parent, false);
                    item = new PlaylistRowHolder();
                    item.textView = (TextView) convertView.findViewById(R.id.text_playlist);
                    convertView.setTag(item);
                } else {
                    item = (PlaylistRowHolder) convertView.getTag();
                }
                Playlist pl = (Playlist) this.getItem(position);
                String pName = pl.name;
                item.textView.setText(pName);

                return convertView;
            }
            case 3: {
                RowViewHolder item;
                if (convertView == null) {
                    convertView = ((LayoutInflater) this.host).inflate(R.layout.layout_songlist_row, parent, false);
                    item = new RowViewHolder();
                    item.titleText = (TextView) convertView.findViewById(R.id.text_title);
                    item.detailText = (TextView) convertView.findViewById(R.id.text_subtitle);
                    convertView.setTag(item);
                } else {
                    item = (RowViewHolder) convertView.getTag();
                }
                SongSnapshot songItem = (SongSnapshot) this.getItem(position);
                item.titleText.setText(songItem.songName);
                item.detailText.setText(songItem.artistName);
                return convertView;
            }
            case 4: {
                LibraryTextRowHolder item;
                if (convertView == null) {
                    convertView = ((LayoutInflater) this.host).inflate(R.layout.layout_musiclib_song_in_album_row, parent, false);
                    item = new LibraryTextRowHolder();
                    item.text = (TextView) convertView.findViewById(R.id.text_song);
                    convertView.setTag(item);
                } else {
                    item = (LibraryTextRowHolder) convertView.getTag();
                }
                AlbumSongItem songItem = (AlbumSongItem) this.getItem(position);
                String title = songItem.title;
                item.text.setText(title);
                return convertView;
            }
            case 5: {
                RoomUser item;
                if (convertView == null) {
                    convertView = ((LayoutInflater) this.host).inflate(R.layout.layout_sx_user, parent, false);
                }
                // Reads super.getItem directly, and the bounds check keeps the extra guest
                // position from reaching ArrayAdapter with an index past its list.
                if (position < super.getCount()) {
                    item = (RoomUser) super.getItem(position);
                } else {
                    item = null;
                }
                // The guest row and a user with no icon both show the guest drawable, and the
                // guest row also takes its title from a string resource.
                if (item == null) {
                    ((ImageView) convertView.findViewById(R.id.image_thumbnail)).setImageResource(R.drawable.icon_nx_guest);
                    ((TextView) convertView.findViewById(R.id.text_title)).setText(R.string.user_select_guest);
                } else {
                    TextView tv = convertView.findViewById(R.id.text_title);
                    tv.setText(item.userName);
                    Bitmap icon = item.icon;
                    if (icon == null) {
                        ((ImageView) convertView.findViewById(R.id.image_thumbnail)).setImageResource(R.drawable.icon_nx_guest);
                    } else {
                        ((ImageView) convertView.findViewById(R.id.image_thumbnail)).setImageBitmap(icon);
                    }
                }
                return convertView;
            }
            case 6: {
                TextItemViewHolder item;
                if (convertView == null) {
                    convertView = ((LayoutInflater) this.host).inflate(R.layout.layout_suggest_view, parent, false);
                    // The root of the suggest layout is itself the TextView, so the holder stores
                    // the row view after a direct cast.
                    item = new TextItemViewHolder(convertView);
                    item.textView = (TextView) convertView;
                    convertView.setTag(item);
                } else {
                    item = (TextItemViewHolder) convertView.getTag();
                }
                CharSequence s = (CharSequence) this.getItem(position);
                item.textView.setText(s);
                return convertView;
            }
            case 7: {
                SearchLabels item;
                if (convertView == null) {
                    convertView = ((LayoutInflater) this.host).inflate(R.layout.layout_songlist_row, parent, false);
                    item = new SearchLabels();
                    item.titleText = (TextView) convertView.findViewById(R.id.text_title);
                    item.subtitleText = (TextView) convertView.findViewById(R.id.text_subtitle);
                    convertView.setTag(item);
                } else {
                    item = (SearchLabels) convertView.getTag();
                }
                SongItem songItem = (SongItem) this.getItem(position);
                item.titleText.setText(songItem.title);
                item.subtitleText.setText(songItem.subtitle);
                // Besides the two texts, the holder keeps the item's jacket URL in label,
                // replacing any value left by an earlier item bound to this recycled row.
                item.label = songItem.jacketUrl;
                return convertView;
            }
            case 8: {
                View item;
                if (convertView == null) {
                    item = ((LayoutInflater) this.host).inflate(R.layout.layout_bgv_row, parent, false);
                } else {
                    item = convertView;
                }
                CharSequence setting = (CharSequence) this.getItem(position);
                ((TextView) item.findViewById(R.id.text_main)).setText(setting);
                return item;
            }
            default: {
                // Builds the cell in code. An outer CheckableFrameLayout wraps an inner one that
                // is centred and full-width, draws the stateful orange frame as its foreground,
                // and holds a FIT_CENTER ImageView whose bounds follow the image. Only this branch
                // reads host as a Context, which the type-9 constructor path supplies.
                if (convertView == null) {
                    Context context = (Context) this.host;
                    CheckableFrameLayout root = new CheckableFrameLayout(context);
                    view = root;
                    CheckableFrameLayout child = new CheckableFrameLayout(context);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    root.addView(child, params);
                    child.setForeground(context.getResources().getDrawable(R.drawable.frame_orange_stateful));
                    child.setForegroundGravity(119);
                    ImageView image = new ImageView(context);
                    child.addView(image);
                    image.setAdjustViewBounds(true);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder = new CheckableViewHolder();
                    holder.frame = child;
                    holder.image = image;
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (CheckableViewHolder) convertView.getTag();
                }

                // The cell is a square three quarters of the parent's measured width; for example,
                // 1080 px gives 1080*3/4 = 810 px per side. Before the parent is measured its
                // width is 0, so the cell size is 0.
                int size = parent.getMeasuredWidth() * 3 / 4;
                AndroidUtil.logVerbose("ThumbnailAdapter", "pos:" + position + " size:" + size);
                ViewGroup.LayoutParams params = holder.frame.getLayoutParams();
                // The inner frame normally still has the FrameLayout params it was added with, and
                // these are resized in place; a new ViewGroup.LayoutParams is made only when none
                // are set.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(size, size);
                } else {
                    params.height = size;
                    params.width = size;
                }
                holder.frame.setLayoutParams(params);
                // Items for this type must be Bitmaps.
                holder.image.setImageBitmap((Bitmap) this.getItem(position));
                return view;
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Playlist rows (type 2) are reported enabled at every position, and other types use
        // ArrayAdapter's answer.
        switch (this.viewType) {
            case 2:
                return true;
        }
        return super.isEnabled(position);
    }
}
