/*
 * Feeds a horizontally recycled banner strip that repeats its items without end and opens each
 * banner's link when its image is tapped. The constructor sizes banners from the display width,
 * onCreateViewHolder applies that size and attaches an empty Bundle tag to each thumbnail, and
 * onBindViewHolder puts the current item into that Bundle and loads its image. onClick reads the
 * item back from the tag and either opens an in-app web screen or fires a VIEW intent. The host
 * fragment starts every activity and supplies the context used for logging.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.image.ImageLoader;
import app.image.ImageRequest;
import app.stamp.AppLogger;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.BannerLinkType;
import jp.co.renbezo.spnavi.architecture.data.repository.BannerItem;
import jp.co.renbezo.spnavi.ui.activity.AppInfoWebActivity;

/**
 * BannerAdapter
 */
public final class BannerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Banner source list; every adapter position is mapped onto it by modulo.
     */
    public final ArrayList<BannerItem> items = new ArrayList<>();
    public final Context context;
    public final LayoutInflater inflater;
    public final int bannerWidth;
    public final int bannerPadding;
    /**
     * Host fragment that starts the link activities and provides appContext for logging.
     */
    public final SearchTopFragment listener;

    public BannerAdapter(Context context, SearchTopFragment search) {
        this.context = context;
        this.listener = search;
        this.inflater = LayoutInflater.from(context);
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Both values come from the display width with integer division, e.g. 1080 px gives a
        // width of 1080*460/640 = 776 (776.25 truncated) and a side padding of 1080*10/480 = 22.
        this.bannerWidth = size.x * 460 / 640;
        this.bannerPadding = size.x * 10 / 480;
    }

    // 項目があれば無限にループ表示する
    @Override
    public int getItemCount() {
        return items.size() > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions run up to Integer.MAX_VALUE, so the modulo folds them back onto the list, e.g.
        // with 3 items position 7 binds item 1; getItemCount returns 0 for an empty list, so this
        // never divides by zero.
        int index = position % items.size();
        BannerViewHolder holder0 = (BannerViewHolder) holder;
        // The item goes into the tag Bundle created in onCreateViewHolder, so onClick reads
        // whichever banner the recycled view shows now.
        BannerItem item = items.get(index);
        ((Bundle) holder0.thumbnail.getTag()).putParcelable("KEY_ITEM", item);

        // イメージ画像を表示
        ImageLoader.with(context).cancel(holder0.thumbnail);

        // The cancel above stops a load started for this view's previous banner from landing over
        // the new image.
        ImageRequest request = new ImageRequest(ImageLoader.with(context), Uri.parse(item.getImageUrl()));
        // Height keeps a 460:140 ratio to the width, e.g. 776 wide gives 776*140/460 = 236 high.
        request.builder.resize(bannerWidth, bannerWidth * 140 / 460);
        request.into(holder0.thumbnail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.layout_app_top_banner, parent, false);
        root.setPadding(bannerPadding, 0, bannerPadding, 0);

        BannerViewHolder vh = new BannerViewHolder(root);
        vh.thumbnail = root.findViewById(R.id.image_thumbnail);
        ViewGroup.LayoutParams lp = vh.thumbnail.getLayoutParams();
        lp.width = bannerWidth;
        vh.thumbnail.setLayoutParams(lp);
        // One Bundle per view, created here only; each bind overwrites its KEY_ITEM entry instead
        // of replacing the tag.
        vh.thumbnail.setTag(new Bundle());
        // The adapter itself handles taps on every thumbnail.
        vh.thumbnail.setOnClickListener(this);

        return vh;
    }

    @Override
    public void onClick(View sender) {
        Object tag = sender.getTag();
        if (tag instanceof Bundle) {
            BannerItem item =
                    (BannerItem) ((Bundle) tag).getParcelable("KEY_ITEM");
            SearchTopFragment fragment = this.listener;
            BannerLinkType linkAction = item.getLinkAction();
            // A banner without a link action is handled as a URL scheme link.
            BannerLinkType action = linkAction == null ? BannerLinkType.URLScheme : linkAction;
            switch (action) {
                case WebInApp:
                    fragment.startActivity(AppInfoWebActivity.createIntent(fragment.appContext,
                            item.getTitle(), item.getLinkUrl()));
                    break;
                case URLScheme: {
                    Uri uri = Uri.parse(item.getLinkUrl());
                    // For this scheme a successful launch is logged as an interaction; if no
                    // installed app can handle it, a fixed store listing is opened and logged
                    // instead, and a second failure is ignored.
                    if (uri.getScheme() != null && uri.getScheme().startsWith("oto-mii")) {
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        try {
                            fragment.startActivity(intent);
                            AppLogger.logInteract(fragment.appContext, 2, 1, item.getLinkUrl());
                        } catch (ActivityNotFoundException e) {
                            // アプリ未インストールの場合はストアを表示
                            Intent storeIntent = new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://play.google.com/store/apps/details?id=jp.syncpower.android.petitlyrics.viewer"));
                            try {
                                fragment.startActivity(storeIntent);
                                AppLogger.logAppStore(fragment.appContext,
                                        "https://play.google.com/store/apps/details?id=jp.syncpower.android.petitlyrics.viewer",
                                        "0000000");
                            } catch (ActivityNotFoundException e2) {
                                // 起動できるアプリがない場合は何もしない
                            }
                        }
                    } else {
                        // Any other scheme is opened with a plain VIEW intent, without logging,
                        // and a missing handler is silently ignored.
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        try {
                            fragment.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // 起動できるアプリがない場合は何もしない
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
