/*
 * Runnable that scrolls one of the owning SearchTopFragment's two horizontal lists and then
 * reposts one of the fragment's tasks, so the scrolling repeats. Kind 0 moves the trend list and
 * requeues scrollTaskA after 8 s. Any other kind moves the info list by one cell and requeues
 * scrollTaskB after 6 s.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * 一定間隔後に、表示領域をスクロールする
 */
public final class AutoScrollTask implements Runnable {
    public final int kind;
    public final SearchTopFragment owner;

    public AutoScrollTask(SearchTopFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final SearchTopFragment owner = this.owner;
        switch (kind) {
            case 0:
                // Ends as the farthest child left edge less its left margin; children at left 0,
                // 300 and 600 with a 10px margin give 590.
                int scrollMax = 0;
                int n = owner.trendList.getChildCount();
                for (int i = 0; i < n; i++) {
                    View child = owner.trendList.getChildAt(i);
                    int chr = child.getLeft();
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        chr -= ((ViewGroup.MarginLayoutParams) lp).leftMargin;
                    }
                    if (scrollMax < chr) {
                        scrollMax = chr;
                    }
                }
                owner.trendList.smoothScrollBy(scrollMax, 0);
                owner.handler.postDelayed(owner.scrollTaskA, 8000L);
                break;
            default:
                // An empty info list skips the repost, which ends this cycle.
                if (owner.infoList.getChildCount() > 0) {
                    View cell = owner.infoList.getChildAt(0);
                    owner.infoList.smoothScrollBy(cell.getWidth(), 0);
                    owner.handler.postDelayed(owner.scrollTaskB, 6000L);
                    break;
                }
        }
    }
}
