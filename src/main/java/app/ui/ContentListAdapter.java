/*
 * Section list adapter with two modes picked by constructor. Kind 0, built from an Indexer, shows
 * dated ListEntry rows; kind 1, built for a SongListFragment, shows song rows under text headers.
 * Every override switches on kind, and rows and headers reuse their views through holders stored
 * as tags. Kind 0's constructor leaves mInflater and mReceiver unset, so they must be assigned
 * before any view is requested, and mReceiver must then be a Context.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.api.ListEntry;
import app.api.ReservationInfo;
import app.database.AlbumSongItem;
import app.database.SongSnapshot;
import app.image.ImageLoader;
import app.media2.AppUtil;
import app.media2.CampaignRecord;
import app.media2.MessageSummary;
import http.NameValuePair;
import app.support.Indexer;
import app.support.SectionAdapter;
import app.view.GlobalLayoutAction;
import jp.co.renbezo.spnavi.R;

public final class ContentListAdapter extends SectionAdapter
{
	
	/**
	 * 0 for the Indexer constructor and 1 for the fragment constructor; every method treats any
	 * non-zero value like 1.
	 */
	public final int		kind;
	public Object			mReceiver;
	public LayoutInflater	mInflater;
	
	
	/**
	 * コンストラクタ
	 */
	public ContentListAdapter(Indexer indexer)
	{
		super(indexer);
		kind = 0;
	}
	
	/**
	 * コンストラクタ
	 */
	public ContentListAdapter(SongListFragment fragment, Context context)
	{
		super();
		kind = 1;
		mReceiver = fragment;
		mInflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public final Object[] buildSections(ArrayList section)
	{
		switch (kind)
		{
			case 0:
				return null;
			default:
			{
				String[] headers = new String[section.size()];
				Iterator iterator = section.iterator();
				int index = 0;
				while (iterator.hasNext())
				{
					// Each section element must be a NameValuePair whose name is a String; the
					// headers keep the list's order.
					headers[index] = (String) ((NameValuePair) iterator.next()).name;
					index++;
				}
				return headers;
			}
		}
	}
	
	/**
	 * セクションのID取得
	 */
	@Override
	public final long getSectionId(int sectionPosition)
	{
		switch (kind)
		{
			case 0:
				return sectionPosition;
			default:
				// Kind 1 hashes the header text, so two sections with the same header share an id.
				return ((String) getSectionHeader(sectionPosition)).hashCode();
		}
	}
	
	/**
	 * 子アイテムのID取得
	 */
	@Override
	public final long getChildId(int groupPosition, int childPosition)
	{
		switch (kind)
		{
			case 0:
			{
				ListEntry item = (ListEntry) getChild(groupPosition, childPosition);
				// Uses the creation time in milliseconds, so entries created in the same
				// millisecond share an id.
				return item.getCreatedDate().getTime();
			}
			default:
			{
				AlbumSongItem item = (AlbumSongItem) getChild(groupPosition, childPosition);
				// A missing item maps to 0 rather than throwing.
				return item == null ? 0L : item.id.hashCode();
			}
		}
	}
	
	/**
	 * 子アイテムが選択可能か
	 */
	@Override
	public final boolean isChildEnabled(int groupPosition, int childPosition)
	{
		switch (kind)
		{
			case 0:
			{
				ListEntry entry = (ListEntry) getChild(groupPosition, childPosition);
				// Memory entries are always enabled; other entries stay enabled until their end
				// date passes, so one that ended a second ago is disabled.
				if (entry instanceof MemoryInfoAdapter)
				{
					return true;
				}
				else if (entry.getEndDate() == null)
				{		// 終了日なし
					return true;
				}
				else if (System.currentTimeMillis() < entry.getEndDate().getTime())
				{		// 終了していない
					return true;
				}
				else
				{
					return false;		// 終了済み
				}
			}
			default:
				return true;
		}
	}
	
	/**
	 * セクションビューの生成
	 */
	@Override
	public final View getSectionView(int groupPosition, View convertView, ViewGroup parent)
	{
		switch (kind)
		{
			case 0:
			{
				TextView label;
				Object header;
				if (convertView == null)
				{
					// create new view with section-view holder
					convertView = mInflater.inflate(R.layout.base_index_new2, parent, false);
					ViewHolder holder = new ViewHolder();
					holder.textView = (TextView) convertView.findViewById(R.id.text_index);
					
					convertView.setTag(holder);
					header = holder;
				}
				else
				{
					// using old view with section-view holder
					header = convertView.getTag();
				}
				
				label = ((ViewHolder) header).textView;
				// Headers must be CharSequence values; kind 1's headers are the Strings from
				// buildSections.
				label.setText((CharSequence) getSectionHeader(groupPosition));
				
				return convertView;
			}
			default:
			{
				// Both kinds inflate the same layout but tag it with different holder classes, so
				// a recycled view only fits the kind that created it.
				LabelHolder holder;
				if (convertView == null)
				{
					convertView = mInflater.inflate(R.layout.base_index_new2, parent, false);
					holder = new LabelHolder();
					holder.label = (TextView) convertView.findViewById(R.id.text_index);
					convertView.setTag(holder);
				}
				else
				{
					holder = (LabelHolder) convertView.getTag();
				}
				
				holder.label.setText((CharSequence) getSectionHeader(groupPosition));
				
				return convertView;
			}
		}
	}
	
	/**
	 * 子アイテムのビュー生成
	 */
	@Override
	public final View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent)
	{
		switch (kind)
		{
			case 0:
			{
				RowHolder holder;
				if (convertView == null)
				{
					convertView = mInflater.inflate(R.layout.layout_campaign_row, parent, false);
					// Even positions get background level 0 and odd ones level 1, set on every
					// bind.
					convertView.getBackground().setLevel(childPosition % 2);
					
					holder = new RowHolder();
					convertView.findViewById(R.id.layout_progress);
					holder.leftImage = (ImageView) convertView.findViewById(R.id.image_thumbnail);
					holder.rightImage = (ImageView) convertView.findViewById(R.id.image_read);
					holder.titleView = (TextView) convertView.findViewById(R.id.text_title);
					holder.artistView = (TextView) convertView.findViewById(R.id.text_body);
					holder.subtitleView = (TextView) convertView.findViewById(R.id.text_period);
					// The layout listener is added once, when the row is created, not on each
					// rebind.
					holder.artistView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutAction(holder, 5));
					convertView.setTag(holder);
				}
				else
				{
					holder = (RowHolder) convertView.getTag();
					convertView.getBackground().setLevel(childPosition % 2);
				}
				
				ListEntry song = (ListEntry) getChild(groupPosition, childPosition);
				// Kind 0 needs mReceiver to be a Context for image loading, colours and strings.
				Context context = (Context) mReceiver;
				
				// 画像
				if (song.getImageUrl() == null || song.getImageUrl().length() == 0)
				{
					// A null or empty URL falls back to a placeholder; a MessageSummary whose code
					// is NewSongReleased gets the new-song placeholder instead.
					holder.leftImage.setImageResource(R.drawable.icon_campaign_noimage);
					if (song instanceof MessageSummary)
					{
						final String NewSongReleased = "NewSongReleased";
						if (NewSongReleased.equals(((MessageSummary) song).code))
						{
							holder.leftImage.setImageResource(R.drawable.icon_newsong_noimage);
						}
					}
				}
				else
				{
					ImageLoader.with(context).load(song.getImageUrl()).into(holder.leftImage);
				}
				
				// 既読
				if (song.isRead())
				{
					// The title colour and the read icon are both set on each bind, so a recycled
					// row does not keep another entry's state.
					holder.titleView.setTextColor(context.getResources().getColor(R.color.color_loginblue));
					holder.rightImage.setImageResource(R.drawable.icon_read);
				}
				else
				{
					holder.titleView.setTextColor(context.getResources().getColor(R.color.color_logoutred));
					holder.rightImage.setImageResource(R.drawable.icon_unread);
				}
				
				// タイトル
				if (song instanceof CampaignRecord)
				{
					holder.titleView.setText(context.getString(R.string.stamp_download_campaign_title, ((CampaignRecord) song).title));
					// With no dates the subtitle is hidden, and an end date at or before now shows
					// the closed text. Otherwise the period string gets the label and the start
					// and end as yyyy/MM/dd, with an empty string for a missing date.
					// ReservationInfo follows the same rule.
					if (song.getStartDate() == null && song.getEndDate() == null)
					{
						holder.subtitleView.setVisibility(View.GONE);
					}
					else if (song.getEndDate() != null && System.currentTimeMillis() >= song.getEndDate().getTime())
					{
						holder.subtitleView.setText(R.string.campaign_close);
						holder.subtitleView.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.subtitleView.setText(context.getString(R.string.campaign_period, song.getLabel(), song.getStartDate() == null
						                ? "" : AppUtil.formatDate(song.getStartDate(), "yyyy/MM/dd"), song.getEndDate() != null ? AppUtil.formatDate(
						                song.getEndDate(), "yyyy/MM/dd") : ""));
						holder.subtitleView.setVisibility(View.VISIBLE);
					}
				}
				else if (song instanceof ReservationInfo)
				{
					// Same subtitle rules as the campaign branch, with the music name in the
					// title.
					holder.titleView.setText(context.getString(R.string.insentive_getmusic, ((ReservationInfo) song).music));
					if (song.getStartDate() == null && song.getEndDate() == null)
					{
						holder.subtitleView.setVisibility(View.GONE);
					}
					else if (song.getEndDate() != null && System.currentTimeMillis() >= song.getEndDate().getTime())
					{
						holder.subtitleView.setText(R.string.campaign_close);
						holder.subtitleView.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.subtitleView.setText(context.getString(R.string.campaign_period, song.getLabel(), song.getStartDate() == null
						                ? "" : AppUtil.formatDate(song.getStartDate(), "yyyy/MM/dd"), song.getEndDate() != null ? AppUtil.formatDate(
						                song.getEndDate(), "yyyy/MM/dd") : ""));
						holder.subtitleView.setVisibility(View.VISIBLE);
					}
				}
				else if (song instanceof MemoryInfoAdapter)
				{
					// Memory subtitles show only the start date and never the closed text, even
					// after the end date.
					holder.titleView.setText("マイメモリー");
					if (song.getStartDate() == null && song.getEndDate() == null)
					{
						holder.subtitleView.setVisibility(View.GONE);
					}
					else
					{
						holder.subtitleView.setText(context.getString(R.string.sharesummary_date, song.getLabel(), song.getStartDate() != null
						                ? AppUtil.formatDate(song.getStartDate(), "yyyy/MM/dd") : ""));
						holder.subtitleView.setVisibility(View.VISIBLE);
					}
				}
				else if (song instanceof MessageSummary)
				{
					// Message subtitles are always shown and are dated by creation time rather
					// than by start or end.
					holder.titleView.setText(((MessageSummary) song).body);
					holder.subtitleView.setText(context.getString(R.string.campaign_period2, song.getLabel(), song.getCreatedDate() != null
					                ? AppUtil.formatDate(song.getCreatedDate(), "yyyy/MM/dd") : ""));
					holder.subtitleView.setVisibility(View.VISIBLE);
				}
				else
				{
					// Other entry types blank the title and hide the subtitle, so a recycled row
					// does not show another row's text.
					holder.titleView.setText("");
					holder.subtitleView.setVisibility(View.GONE);
				}
				
				// 詳細
				holder.artistView.setText(song.getBody());
				
				return convertView;
			}
			default:
			{
				SongRowHolder holder;
				if (convertView == null)
				{
					convertView = mInflater.inflate(R.layout.layout_songlist_row, parent, false);
					holder = new SongRowHolder();
					holder.titleView = (TextView) convertView.findViewById(R.id.text_title);
					holder.subtitleView = (TextView) convertView.findViewById(R.id.text_subtitle);
					convertView.setTag(holder);
				}
				else
				{
					holder = (SongRowHolder) convertView.getTag();
				}
				
				// Kind 1 rows require AlbumSongItem children and a SongListFragment receiver.
				AlbumSongItem song = (AlbumSongItem) getChild(groupPosition, childPosition);
				holder.titleView.setText(song.title);
				holder.subtitleView.setText(song.subtitle);
				BaseFragment fragment = (SongListFragment) mReceiver;
				List snapshots = song.snapshots;
				// Only the first snapshot decides the colour: a navigation group other than "-1"
				// gives the normal gray, while no snapshots or "-1" give the disabled gray.
				if (snapshots != null && snapshots.size() != 0 && !"-1".equals(((SongSnapshot) snapshots.get(0)).navigationGroupId))
				{
					holder.titleView.setTextColor(fragment.appContext.getResources().getColor(R.color.color_stringgray));
					holder.subtitleView.setTextColor(fragment.appContext.getResources().getColor(R.color.color_stringgray));
				}
				else
				{
					holder.titleView.setTextColor(fragment.appContext.getResources().getColor(R.color.color_gray_disable));
					holder.subtitleView.setTextColor(fragment.appContext.getResources().getColor(R.color.color_gray_disable));
				}
				
				return convertView;
			}
		}
	}
	
}
// クラス: End of ContentListAdapter
