/*
 * Registered on a page view as both its touch and its click listener. onTouch records where the
 * finger went down and does not consume the event, so the click that follows can use that point.
 * onClick scales the point into each bitmap's pixel space and picks the first bitmap whose pixel
 * there is opaque black. It then pushes a PhotoCategoryFragment with the share id, the page and
 * that bitmap's index. A touch must come before the click, otherwise the point is still (0, 0).
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.media.DispatchCallback;
import app.zenbelix.PhotoCategoryFragment;

public final class PageTapListener implements View.OnTouchListener, View.OnClickListener {

    public final FramePreviewAdapter host;
    public float downX;
    public float downY;
    /**
     * Checked in array order; the index of the first match is sent as KEY_POSITION.
     */
    public final Bitmap[] bitmaps;
    public final int page;

    public PageTapListener(FramePreviewAdapter host, Bitmap[] bitmaps, int page) {
        super();
        this.host = host;
        this.downX = 0.0F;
        this.downY = 0.0F;
        this.bitmaps = bitmaps;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        int vWidth = v.getWidth();
        int vHeight = v.getHeight();
        int position = 0;

        // find the first bitmap whose pixel under the touch point is opaque black
        while (true) {
            if (position >= this.bitmaps.length) {
                // If no bitmap is black under the point, the click does nothing.
                return;
            }
            Bitmap it = this.bitmaps[position];

            // Maps view coordinates to bitmap pixels. For example, a 1080-wide view, a 540-wide
            // bitmap and downX 300 give x = 150.
            int x = (int) (this.downX * it.getWidth() / vWidth);
            int y = (int) (this.downY * it.getHeight() / vHeight);

            if (it.getPixel(x, y) == -16777216) {
                break;
            }
            position++;
        }

        DispatchCallback callback = this.host.callback;

        // With no callback set on the adapter, the matched position is dropped and nothing is
        // pushed.
        if (callback != null) {
            // callback.target must be a ShareSummaryFragment.
            ShareSummaryFragment fragment = (ShareSummaryFragment) callback.target;
            String shareId = fragment.shareId;
            // Throws if the share id is null, before anything is pushed.
            Intrinsics.checkNotNullParameter(shareId, "shareID");
            PhotoCategoryFragment next = new PhotoCategoryFragment(2);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SHARE_ID", shareId);
            bundle.putInt("KEY_PAGE", this.page);
            bundle.putInt("KEY_POSITION", position);
            next.setArguments(bundle);
            fragment.pushFragment(null, next);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.downX = event.getX();
        this.downY = event.getY();
        // Returning false leaves the event to normal handling, so onClick still fires.
        return false;
    }
}
