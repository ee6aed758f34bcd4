/*
 * Flattens a list of sections into one scrolling list in which each section contributes a header
 * row followed by itemCount item rows. The items live in a single flat array in section order.
 * getSectionIndex maps a row to its section and position, and nearly every position-based method
 * relies on it. With no sections the adapter acts as a plain flat list of the items array.
 * Subclasses supply view creation and binding for the two view types, and getView picks between
 * them.
 */
package app.support;

import app.dispatch.InvalidStateException;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import kotlinsupport.Checks;

public abstract class SectionedAdapter extends BaseAdapter implements SectionIndexer {
    public final Object[] items;
    public final Section[] sections;

    public abstract void bindHeaderView(View view, int section);

    public abstract void bindItemView(View view, int section, int position);

    public abstract View createHeaderView(ViewGroup viewGroup);

    public abstract View createItemView(ViewGroup viewGroup);

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    public SectionedAdapter(Section[] sectionArr, Object[] objArr) {
        Checks.checkNotNullParameter(sectionArr, "sections");
        this.sections = sectionArr;
        this.items = objArr;
    }

    /**
     * Maps a list position to its section and the position inside it; a negative child position marks the header.
     */
    public final SectionIndex getSectionIndex(int position) {
        // The loop consumes one header row and then the section's items per pass. With counts
        // [2,3]: row 0 → (0,-1), row 2 → (0,1), row 3 → (1,-1), row 4 → (1,0). Row 7 is past the
        // last row, so the loop ends and null is returned.
        Section[] sectionArr = this.sections;
        if (sectionArr.length == 0) {
            // Null marks a flat list without headers; it is also returned for rows past the end,
            // and callers treat both cases as an item row of section 0.
            return null;
        }
        int sectionId = 0;
        for (Section section : sectionArr) {
            int offset = position - 1;
            if (offset < 0) {
                return new SectionIndex(sectionId, -1);
            }
            int count = section.itemCount;
            if (offset < count) {
                return new SectionIndex(sectionId, offset);
            }
            position = offset - count;
            sectionId++;
        }
        return null;
    }

    @Override
    public final int getCount() {
        Section[] sectionArr = this.sections;
        if (sectionArr.length == 0) {
            // With sections, the count is one header per section plus every item row; for example,
            // counts [2,3] give 5 + 2 = 7. The items array's length is not consulted in that case.
            return this.items.length;
        }
        int total = 0;
        for (Section section : sectionArr) {
            total += section.itemCount;
        }
        return total + sectionArr.length;
    }

    @Override
    public final Object getItem(int position) {
        SectionIndex sectionIndex = getSectionIndex(position);
        if (sectionIndex == null) {
            return getItemAtOffset(0, position);
        }
        if (sectionIndex.isHeader()) {
            // For a header row the Section object itself is the row's item.
            return this.sections[sectionIndex.sectionId];
        }
        return getItemAtOffset(sectionIndex.sectionId, sectionIndex.childPosition);
    }

    @Override
    public final long getItemId(int position) {
        SectionIndex sectionIndex = getSectionIndex(position);
        if (sectionIndex == null) {
            // In a flat list the id is simply the position, because the section part is 0.
            return (((long) 0) * 100000) + ((long) position);
        }
        if (sectionIndex.isHeader()) {
            // Headers get ids -1, -2, -3 … for sections 0, 1, 2, and these never collide with item
            // ids, which are never negative.
            return -1L - ((long) sectionIndex.sectionId);
        }
        // Item ids pack the section into the hundred-thousands; for example, section 1, child 4 →
        // 100004. The packing stays unique only while each section holds fewer than 100000 items.
        return ((long) sectionIndex.childPosition) + (((long) sectionIndex.sectionId) * 100000);
    }

    @Override
    public final int getItemViewType(int position) {
        SectionIndex sectionIndex = getSectionIndex(position);
        if (sectionIndex == null) {
            // Type 1 is an item row and type 0 a header, which matches the count of 2 from
            // getViewTypeCount.
            return 1;
        }
        return !sectionIndex.isHeader() ? 1 : 0;
    }

    /**
     * Converts a section-relative offset to an index into the flat items array by adding the
     * counts of all earlier sections. For example, counts [2,3] with section 1 and offset 1 give
     * index 3. An index at or past the array's end yields null. The section argument must not
     * exceed the number of sections.
     */
    public final Object getItemAtOffset(int section, int offset) {
        for (int index = 0; index < section; index++) {
            offset += this.sections[index].itemCount;
        }
        Object[] objArr = this.items;
        return offset < objArr.length ? objArr[offset] : null;
    }

    @Override
    public final int getPositionForSection(int section) {
        // Adds a header plus the items for each earlier section, which lands on the section's
        // header row; for example, counts [2,3] with section 1 give 3. Section numbers past the
        // last are skipped, so large values give the total row count.
        int position = 0;
        for (int index = 0; index < section; index++) {
            Section[] sectionArr = this.sections;
            if (index < sectionArr.length) {
                position += sectionArr[index].itemCount + 1;
            }
        }
        return position;
    }

    @Override
    public final int getSectionForPosition(int position) {
        SectionIndex sectionIndex = getSectionIndex(position);
        // Flat lists and rows past the end map to section 0.
        if (sectionIndex == null) {
            return 0;
        }
        return sectionIndex.sectionId;
    }

    @Override
    public final Object[] getSections() {
        // Returns the adapter's own array, not a copy; a section indexer labels each entry with
        // its toString, which is the title.
        return this.sections;
    }

    @Override
    public final boolean isEmpty() {
        Section[] sectionArr = this.sections;
        if (sectionArr.length == 0) {
            // Only item rows count here, so sections that all have zero items report empty even
            // though getCount is positive because of their headers.
            return this.items.length == 0;
        } else {
            for (Section section : sectionArr) {
                if (section.itemCount > 0) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public final boolean isEnabled(int position) {
        SectionIndex sectionIndex = getSectionIndex(position);
        if (sectionIndex == null) {
            return true;
        }
        // Header rows are disabled; because areAllItemsEnabled is false, the list asks this method
        // for each row.
        return !sectionIndex.isHeader();
    }

    /**
     * Maps a list row to its index in the flat items array. An item row gives the earlier
     * sections' counts plus its child position, and a header gives the index of its section's
     * first item. With counts [2,3], row 3 (header of section 1) → 2 and row 5 → 3. A flat list
     * returns the row unchanged.
     */
    public final int getPositionForSectionHeader(int position) {
        SectionIndex sectionIndex = getSectionIndex(position);
        if (sectionIndex == null) {
            return position;
        }
        int index = 0;
        int result;
        if (sectionIndex.isHeader()) {
            result = 0;
            while (index < sectionIndex.sectionId) {
                result += this.sections[index].itemCount;
                index++;
            }
        } else {
            result = sectionIndex.childPosition;
            while (index < sectionIndex.sectionId) {
                result += this.sections[index].itemCount;
                index++;
            }
        }
        return result;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused when one is supplied; the list hands back views by view type,
        // so headers and items get views created by their own factory.
        SectionIndex sectionIndex = getSectionIndex(position);
        if (sectionIndex == null) {
            if (view == null) {
                // Flat rows are bound as section 0, using the list position as the item position.
                view = createItemView(parent);
            }
            bindItemView(view, 0, position);
            return view;
        }
        boolean isHeader = sectionIndex.isHeader();
        if (isHeader) {
            if (view == null) {
                view = createHeaderView(parent);
            }
            bindHeaderView(view, sectionIndex.sectionId);
        } else {
            if (isHeader) {
                throw new InvalidStateException();
            }
            if (view == null) {
                view = createItemView(parent);
            }
            bindItemView(view, sectionIndex.sectionId, sectionIndex.childPosition);
        }
        return view;
    }
}
