/*
 * Adapter that draws the prize rows for CampaignPrizeSelectFragment, using a single- or
 * multi-select row layout chosen once in the constructor. Each row caches its views in a
 * PrizeRowHolder stored in the view's tag, and prize images go through the owner's imageLoader
 * after a placeholder is shown.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.campaign.Prize;
import app.dialog2.ImageLoadCallback;
import jp.co.renbezo.spnavi.R;

public final class CampaignPrizeAdapter extends ArrayAdapter {

    public final LayoutInflater inflater;
    /**
     * Fixed at construction; picks the row layout both for the superclass and for every inflation
     * in getView.
     */
    public final boolean multiSelect;
    public final CampaignPrizeSelectFragment owner;

    public CampaignPrizeAdapter(CampaignPrizeSelectFragment fragment, Context context, boolean multiSelect) {
        super(context, multiSelect ? R.layout.layout_campaign_prize_select_multi_row : R.layout.layout_campaign_prize_select_single_row);
        owner = fragment;
        inflater = LayoutInflater.from(context);
        this.multiSelect = multiSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrizeRowHolder holder;
        // New rows are inflated and get a holder; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            if (multiSelect) {
                convertView = inflater.inflate(R.layout.layout_campaign_prize_select_multi_row, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.layout_campaign_prize_select_single_row, parent, false);
            }
            holder = new PrizeRowHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.image_prize);
            holder.caption = (TextView) convertView.findViewById(R.id.text_prize_name);
            convertView.setTag(holder);
        } else {
            holder = (PrizeRowHolder) convertView.getTag();
        }
        Prize campaign = (Prize) getItem(position);
        holder.caption.setText(campaign.name);
        String imageUrl = campaign.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            // Without an image URL the row keeps the placeholder and its tag is cleared, so a
            // reused row carries no earlier URL.
            holder.icon.setImageResource(R.drawable.noimage_win);
            holder.icon.setTag(null);
        } else {
            // The placeholder is shown first so a recycled row doesn't keep the previous prize's
            // image while the new one loads.
            holder.icon.setImageResource(R.drawable.noimage_win);
            // The icon's tag records which URL this row last requested.
            holder.icon.setTag(imageUrl);
            owner.imageLoader.load(imageUrl, new ImageLoadCallback(holder, 3));
        }
        return convertView;
    }

}
