/*
 * Asks the owning PhotoSendFragment to redraw its current photo whenever the laid-out view size
 * changes while the launch mode is 2 or 3; it ignores layouts in other modes.
 */
package app.ui;

import android.view.View;

public final class LayoutSizeListener implements View.OnLayoutChangeListener {
    public final PhotoSendFragment owner;
    /**
     * Last size seen; both start at 0, so the first non-zero layout in modes 2 or 3 triggers a
     * redraw.
     */
    public int width;
    public int height;

    public LayoutSizeListener(PhotoSendFragment owner) {
        this.owner = owner;
    }

    // Redraws the current photo when the view size changes in launch modes 2 and 3
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (owner.launchMode) {
            case 2:
            case 3: {
                int w = right - left;
                int h = bottom - top;
                if (width != w || height != h) {
                    width = w;
                    height = h;
                    owner.showPhoto(owner.currentPhotoIndex);
                }
                break;
            }
        }
    }
}
