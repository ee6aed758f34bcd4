/*
 * Supplies sectioned rows for one of three lists, chosen by which constructor sets listKind:
 * albums (0), playlists (1) or songs (2). Each override switches on listKind to decide which child
 * type to cast from getChild, which row layout to inflate and which view holder to cache in the
 * view's tag. buildSections turns NameValuePair entries into header names for kinds 0 and 1. The
 * hashCode of each header string serves as its section id. The song constructor passes an
 * ArtistSortOrder to the superclass, while the other two constructors use the superclass's default
 * constructor.
 */
package app.ui;
import app.api.SongItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import http.NameValuePair;
import app.database.AlbumItem;
import app.database.PlaylistItem;
import app.media2.BitmapRequestQueue;
import app.support.SectionAdapter;
import jp.co.renbezo.spnavi.R;
import app.sort.ArtistSortOrder;

public final class MusicLibAdapter extends SectionAdapter {
	public final LayoutInflater inflater;
	/**
	 * Fixed per constructor. Any value other than 0, 1 or 2 makes every switch fall through to
	 * null, 0 or false.
	 */
	public final int listKind;

	public MusicLibAdapter(AlbumListFragment fragment, Context context) {
		super();

		listKind = 0;
		inflater = LayoutInflater.from(context);
		new BitmapRequestQueue(fragment.appContext, fragment.getLoaderManager(), 100, 10, 3145728);
	}

	public MusicLibAdapter(Context context) {
		super();

		listKind = 1;
		inflater = LayoutInflater.from(context);
	}

	public MusicLibAdapter(SongListRecommendFragment fragment, Context context) {
		super(new ArtistSortOrder(fragment));

		listKind = 2;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final Object[] buildSections(ArrayList sections) {
		switch (listKind) {
			case 0: {
				String[] headers = new String[sections.size()];
				int index = 0;

				for (Iterator iterator = sections.iterator(); iterator.hasNext(); ) {
					headers[index++] = (String) ((NameValuePair) iterator.next()).name;
				}
				return headers;
			}
			case 1: {
				String[] headers = new String[sections.size()];
				int index = 0;

				for (Iterator iterator = sections.iterator(); iterator.hasNext(); ) {
					headers[index++] = (String) ((NameValuePair) iterator.next()).name;
				}
				return headers;
			}
		}
		return null;
	}

	@Override
	public final long getChildId(int groupIndex, int childIndex) {
		switch (listKind) {
			case 0:
				return ((AlbumItem) getChild(groupIndex, childIndex)).albumId;
			case 2:
				return ((SongItem) getChild(groupIndex, childIndex)).slc.hashCode();
			case 1:
				return ((PlaylistItem) getChild(groupIndex, childIndex)).id;
		}
		return 0;
	}

	@Override
	public final View getChildView(int groupIndex, int childIndex, View convertView, ViewGroup parent) {
		switch (listKind) {
			case 0: {
				AlbumRowHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.layout_musiclib_albumlist_row, parent, false);
					holder = new AlbumRowHolder();
					holder.firstText = (TextView) convertView.findViewById(R.id.text_title);
					holder.secondText = (TextView) convertView.findViewById(R.id.text_subtitle);
					convertView.setTag(holder);
				} else {
					holder = (AlbumRowHolder) convertView.getTag();
				}

				final AlbumItem item = (AlbumItem) getChild(groupIndex, childIndex);
				holder.firstText.setText(item.albumName);
				holder.secondText.setText(item.artistName);
				break;
			}
			case 2: {
				TextHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.layout_songlist_row, parent, false);

					holder = new TextHolder();
					holder.title = (TextView) convertView.findViewById(R.id.text_title);
					holder.subtitle = (TextView) convertView.findViewById(R.id.text_subtitle);
					convertView.setTag(holder);
				} else {
					holder = (TextHolder) convertView.getTag();
				}

				final SongItem item = (SongItem) getChild(groupIndex, childIndex);
				holder.title.setText(item.songName);
				holder.subtitle.setText(item.artistName);
				break;
			}
			case 1: {
				LibraryTextRowHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.layout_musiclib_artist_row, parent, false);

					holder = new LibraryTextRowHolder();
					holder.text = (TextView) convertView.findViewById(R.id.text_artist);
					convertView.setTag(holder);
				} else {
					holder = (LibraryTextRowHolder) convertView.getTag();
				}

				final PlaylistItem item = (PlaylistItem) getChild(groupIndex, childIndex);
				holder.text.setText(item.name);
				break;
			}
		}
		return convertView;
	}

	@Override
	public final long getSectionId(int index) {
		switch (listKind) {
			case 2:
				return ((String) getSectionHeader(index)).hashCode();
			case 1:
				return ((String) getSectionHeader(index)).hashCode();
			case 0:
				return ((String) getSectionHeader(index)).hashCode();
		}
		return 0;
	}

	@Override
	public final View getSectionView(int index, View convertView, ViewGroup parent) {
		switch (listKind) {
			case 0: {
				AlbumSectionHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.base_index_new2, parent, false);
					holder = new AlbumSectionHolder();
					holder.textView = (TextView) convertView.findViewById(R.id.text_index);
					convertView.setTag(holder);
				} else {
					holder = (AlbumSectionHolder) convertView.getTag();
				}

				holder.textView.setText((CharSequence) getSectionHeader(index));
				return convertView;
			}
			case 2: {
				LabelHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.base_index_new2, parent, false);
					holder = new LabelHolder();
					holder.label = (TextView) convertView.findViewById(R.id.text_index);
					convertView.setTag(holder);
				} else {
					holder = (LabelHolder) convertView.getTag();
				}

				holder.label.setText((String) getSectionHeader(index));
				return convertView;
			}
			case 1: {
				TitleHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.base_index_new2, parent, false);
					holder = new TitleHolder();
					holder.titleView = (TextView) convertView.findViewById(R.id.text_index);
					convertView.setTag(holder);
				} else {
					holder = (TitleHolder) convertView.getTag();
				}

				holder.titleView.setText((CharSequence) getSectionHeader(index));
				return convertView;
			}
		}
		return null;
	}

	@Override
	public final boolean isChildEnabled(int groupIndex, int childIndex) {
		switch (listKind) {
			case 0:
				return true;
			case 2:
				return true;
			case 1:
				return true;
		}
		return false;
	}
}
