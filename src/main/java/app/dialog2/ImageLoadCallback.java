/*
 * Delivers a loaded bitmap to one of several dialogs, fragments or list rows, picked by the
 * integer mode fixed at construction together with the target object. onBitmapReady casts the
 * target to the type that mode implies and sets the image on the matching view. For the list-row
 * modes it first checks that the view's tag still equals the load key. This stops a row that was
 * reused for other content from showing an image meant for something else.
 */
package app.dialog2;

import android.graphics.Bitmap;
import android.view.View;

import app.media2.BitmapCallback;
import jp.co.renbezo.spnavi.R;
import app.ui.CampaignLotteryMissFragment;
import app.ui.CampaignTopFragment;
import app.ui.PrizeRowHolder;
import app.ui.ItemViewHolder4;
import app.ui.LotteryGachaFragment;
import app.ui.RankingViewHolder;
import app.ui.StampRowHolder;

public final class ImageLoadCallback implements BitmapCallback {
    public ImageLoadCallback(final Object object, final int type) {
        mode = type;
        target = object;
    }

    /**
     * Values 0 to 6 each select a specific target type in onBitmapReady; any other value treats
     * the target as an ItemViewHolder4.
     */
    public final int mode;
    public final Object target;

    @Override
    public final void onBitmapReady(final String key, final Bitmap bitmap) {
        switch (mode) {
            case 0:
                final StampDownloadDialog stampDownloadDialog = (StampDownloadDialog) target;

                // The bitmap is kept on the dialog even when iconView is still null, so the dialog
                // holds it whether or not its view exists yet.
                stampDownloadDialog.icon = bitmap;

                if (stampDownloadDialog.iconView != null)
                    stampDownloadDialog.iconView.setImageBitmap(bitmap);

                break;
            case 1:
                ((LotteryGachaFragment) target).bannerView.setImageBitmap(bitmap);
                break;
            case 2:
                ((CampaignLotteryMissFragment) target).missImage.setImageBitmap(bitmap);
                break;
            case 3:
                PrizeRowHolder viewHolder = (PrizeRowHolder) this.target;
                if (key.equals(viewHolder.icon.getTag())) {
                    // This is the only mode with a placeholder for a null bitmap. Calling
                    // key.equals also tolerates a null tag.
                    if (bitmap == null)
                        viewHolder.icon.setImageResource(R.drawable.noimage_win);
                    else
                        viewHolder.icon.setImageBitmap(bitmap);
                }

                break;
            case 4:
                ((CampaignTopFragment) target).imageBanner.setImageBitmap(bitmap);
                break;
            case 5:
                RankingViewHolder holder = (RankingViewHolder) target;

                // The tag must be a non-null String. If the key does not match, the result is
                // dropped and the progress container stays visible.
                if (((String) holder.artwork.getTag()).equals(key)) {
                    holder.container.setVisibility(View.GONE);
                    holder.artwork.setImageBitmap(bitmap);
                }
                break;
            case 6:
                StampRowHolder holder2 = (StampRowHolder) target;
                if (((String) holder2.thumbnail.getTag()).equals(key)) {
                    holder2.progressView.setVisibility(View.GONE);
                    holder2.thumbnail.setImageBitmap(bitmap);
                }
                break;
            // Any mode below 0 or above 6 lands here.
            default:
                ItemViewHolder4 viewHolder4 = (ItemViewHolder4) target;
                if (((String) viewHolder4.thumbnail.getTag()).equals(key)) {
                    viewHolder4.progressLayout.setVisibility(View.GONE);
                    viewHolder4.thumbnail.setImageBitmap(bitmap);
                }
                break;
        }
    }
}
