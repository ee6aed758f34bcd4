/*
 * Tracks which 50-item blocks of a result list still need fetching and works out a range to fetch
 * around a position. setTotalCount sizes the block table, getPageRange picks the unfetched blocks
 * next to a position's block, and markBlocks writes a status into chosen blocks.
 */
package app.ui;

import java.util.ArrayList;

import app.di.AppDependencies;
import app.dialog2.AuthCredentialHolder;
import app.tasks.SearchItem;
import app.tasks.SortOrder;
import kotlin.jvm.internal.Intrinsics;
import model.Facet;

public abstract class BlockPager {
    public final SearchItem[] items;
    public final SortOrder sortOrder;
    public final AuthCredentialHolder loader;
    public final boolean ascending;
    public final boolean useCache;
    public Object[] cache;
    public Facet[] facets;
    public final int blockSize;
    /**
     * One entry per block, where 0 means still to fetch; null until setTotalCount is called.
     */
    public int[] loadedBlocks;

    public BlockPager(AppDependencies deps, SearchItem[] items, boolean useCache, SortOrder sortOrder, boolean ascending) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(sortOrder, "sort");
        this.items = items;
        this.useCache = useCache;
        this.sortOrder = sortOrder;
        this.ascending = ascending;
        this.blockSize = 50;
        this.loader = new AuthCredentialHolder(deps, 8);
    }

    public final SearchTarget getPageRange(int index) {
        int[] blocks = this.loadedBlocks;
        if (blocks == null) {
            // With no total known yet, the first two blocks, items 0 to 99, are requested.
            return new SearchTarget(0, 100, new Integer[]{0, 1});
        }
        int block = index / this.blockSize;
        int pageIndex = block - 1;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        int pageIndexEnd = block + 1;
        if (pageIndexEnd >= blocks.length) {
            pageIndexEnd = blocks.length - 1;
        }
        ArrayList<Integer> list = new ArrayList<>();
        // The window is the block before, the block itself and the block after, clamped to the
        // table; index 120 gives block 2 and window 1 to 3.
        if (pageIndex <= pageIndexEnd) {
            int idx = pageIndex;
            while (true) {
                if (blocks[idx] == 0) {
                    list.add(Integer.valueOf(idx));
                }
                if (idx == pageIndexEnd) {
                    break;
                }
                idx++;
            }
        }
        if (list.size() > 0) {
            int offset = list.get(0).intValue() * this.blockSize;
            // The span runs from the first to the last unfetched block, so any fetched blocks
            // between them are included; unfetched blocks 1 and 3 give offset 50 and limit 150.
            int limit = (list.get(list.size() - 1).intValue() - list.get(0).intValue() + 1) * this.blockSize;
            return new SearchTarget(offset, limit, list.toArray(new Integer[0]));
        }
        // An empty table or a window with nothing to fetch yields a zero-length range.
        return new SearchTarget(0, 0, new Integer[0]);
    }

    public final void setTotalCount(int totalCount) {
        int size = this.blockSize;
        // Ceiling division, so 120 items make three blocks; every block starts at 0.
        this.loadedBlocks = new int[(totalCount + size - 1) / size];
    }

    public final void markBlocks(Integer[] blockIds, int value) {
        Intrinsics.checkNotNullParameter(blockIds, "blockIds");
        int[] blocks = this.loadedBlocks;
        if (blocks == null) {
            return;
        }
        for (Integer index : blockIds) {
            // An out-of-range id ends the loop, which leaves the ids after it unmarked.
            if (index.intValue() >= blocks.length) {
                return;
            }
            blocks[index.intValue()] = value;
        }
    }
}
