/*
 * Feeds SpecialIndexEntry items into a list in one of three row styles, chosen once by the list
 * type given to the constructor. Each entry's text is split by parseFields into title and
 * subtitle. getView then fills either a recycled row or a freshly inflated one, through a holder
 * kept in the view's tag. Recommendation rows also request the entry's thumbnail through a
 * ScaledBitmapQueue sized to the screen. They shift the title for a new badge using the display
 * density read at construction.
 */
package app.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.SpecialIndexEntry;
import app.media2.ScaledBitmapQueue;

import jp.co.renbezo.spnavi.R;

public final class RankingAdapter extends ArrayAdapter {
    /**
     * Width reserved to the right of the title while the new badge shows; getView turns it into
     * pixels with density.
     */
    private static final float NEW_IMAGE_VIEW_WIDTH_IN_DP = 40;

    public final LayoutInflater inflater;
    /**
     * Fixed for the adapter's lifetime, so every recycled row's tag holds the holder type this
     * value selects and the casts in getView match.
     */
    public final int viewType;
    public final ScaledBitmapQueue imageLoader;
    /**
     * Pixels per dp from the context's display metrics, used to turn the badge width into a
     * margin.
     */
    public final float density;

    /**
     * listType selects the row style; host supplies the application context and loader manager for
     * the image queue.
     */
    public RankingAdapter(CategoryListFragment host, Context context, int listType) {
        super(context, R.layout.layout_songlistindex_ranking_row);
        viewType = listType;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager windowManager = (WindowManager)host.appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The queue gets a 10 MiB budget (10 * 1024 * 1024 = 10,485,760 bytes) and the default
        // display's size in pixels, read once here.
        imageLoader = new ScaledBitmapQueue(host.appContext, host.getLoaderManager(), 0, 10 * 1024 * 1024, point.x, point.y);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    // Splits "###"-separated fields; "<M>" is the title, "<S>" the subtitle, "<D>" the third field.
    public static String[] parseFields(String src) {
        // Slots stay null when a tag is absent, a later field with the same tag overwrites an
        // earlier one, and untagged parts are ignored; for example "<M>Song###x###<S>Artist" gives
        // {"Song", "Artist", null}. A null src throws from split.
        String[] ret = new String[3];
        for (String data : src.split("###")) {
            if (data.startsWith("<M>")) {
                ret[0] = data.substring(3);
            }
            else if (data.startsWith("<S>")) {
                ret[1] = data.substring(3);
            }
            else if(data.startsWith("<D>")) {
                ret[2] = data.substring(3);
            }
        }
        return ret;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // 1: ranking rows, 2: search result rows, anything else: recommendation rows
        switch ((viewType - 1)) {
            // The switch runs on viewType - 1, so list type 3 lands here, list type 2 in case 1,
            // and every other value, including 1, in default.
            case 2: {
                TextViewHolder3 vh;
                // A null convertView means there is nothing to recycle: inflate the row and cache
                // its views in a holder on the tag, so later calls skip findViewById.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_search_contents_result_row, parent, false);
                    vh = new TextViewHolder3();
                    vh.titleView = (TextView)convertView.findViewById(R.id.text_title);
                    convertView.setTag(vh);
                }
                else {
                    vh = (TextViewHolder3)convertView.getTag();
                }

                SpecialIndexEntry item = (SpecialIndexEntry)getItem(position);
                // Only the <M> field is shown in this row style.
                String[] fields = parseFields(item.text);
                String title = fields[0];

                vh.titleView.setText(title);

                break;
            }
            default: {
                RecommendIndexRowHolder vh;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_songlistindex_recommend_row, parent, false);
                    vh = new RecommendIndexRowHolder();
                    vh.titleText = (TextView)convertView.findViewById(R.id.text_title);
                    vh.subtitleText = (TextView)convertView.findViewById(R.id.text_subtitle);
                    vh.newBadge = convertView.findViewById(R.id.image_new);
                    convertView.setTag(vh);
                }
                else {
                    vh = (RecommendIndexRowHolder)convertView.getTag();
                }

                SpecialIndexEntry item = (SpecialIndexEntry)getItem(position);
                String[] data = parseFields(item.text);
                String title = data[0];
                String subtitle = data[1];

                vh.titleText.setText(title);
                // Both branches set text and visibility because the row may be recycled from
                // another position; an empty or missing subtitle is cleared and collapsed.
                if ((subtitle != null) && (subtitle.length() != 0)) {
                    vh.subtitleText.setText(subtitle);
                    vh.subtitleText.setVisibility(View.VISIBLE);
                }
                else {
                    vh.subtitleText.setText("");
                    vh.subtitleText.setVisibility(View.GONE);
                }

                String thumbnailUrl = item.imageUrl;
                // The load is requested only for a non-empty URL, and its result goes to a new
                // EmptyBitmapListener.
                if ((thumbnailUrl != null) && (thumbnailUrl.length() > 0)) {
                    EmptyBitmapListener listener = new EmptyBitmapListener();
                    imageLoader.load(thumbnailUrl, listener);
                }

                ViewGroup.LayoutParams params = vh.titleText.getLayoutParams();
                // The margin and badge are touched only when the title's layout params carry
                // margins; otherwise the badge keeps whatever visibility the recycled row had.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams)params;
                    if (item.isNew) {
                        vh.newBadge.setVisibility(View.VISIBLE);
                        // Truncating cast: 40 dp at density 2.0 gives 80 px, and at 1.5 gives 60
                        // px.
                        int pixels = (int)(NEW_IMAGE_VIEW_WIDTH_IN_DP * density);
                        mp.rightMargin = pixels;
                    }
                    else {
                        vh.newBadge.setVisibility(View.GONE);
                        // Reset to 0 so a recycled row that showed the badge does not keep the
                        // wide margin.
                        mp.rightMargin = 0;
                    }
                    // Setting the params again makes the view apply the changed margin.
                    vh.titleText.setLayoutParams(mp);
                }
                break;
            }
            // Reached with list type 2; as the last case it needs no break.
            case 1: {
                RankingIndexRowHolder vh;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_songlistindex_ranking_row, parent, false);
                    vh = new RankingIndexRowHolder();
                    vh.thumbnail = (ImageView)convertView.findViewById(R.id.image_thumbnail);
                    vh.title = (TextView)convertView.findViewById(R.id.text_title);
                    vh.subtitle = (TextView)convertView.findViewById(R.id.text_subtitle);
                    convertView.setTag(vh);
                }
                else {
                    vh = (RankingIndexRowHolder)convertView.getTag();
                }

                SpecialIndexEntry item = (SpecialIndexEntry)getItem(position);
                String[] data = parseFields(item.text);
                String title = data[0];
                String subtitle = data[1];

                vh.title.setText(title);
                if ((subtitle != null) && (subtitle.length() != 0)) {
                    vh.subtitle.setText(subtitle);
                    vh.subtitle.setVisibility(View.VISIBLE);
                }
                else {
                    vh.subtitle.setText("");
                    vh.subtitle.setVisibility(View.GONE);
                }

                // Calling equals on the literal means a null id does not throw and gets the age
                // icon.
                if ("20001".equals(item.id)) {
                    vh.thumbnail.setImageResource(R.drawable.icon_ranking_new);
                }
                else {
                    vh.thumbnail.setImageResource(R.drawable.icon_ranking_age);
                }
            }
        }
        return convertView;
    }
}
