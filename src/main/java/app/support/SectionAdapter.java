/*
 * Groups items into ordered sections and flattens them into list rows, with an optional header row
 * before each non-empty section. When an Indexer is set it supplies each item's section key and
 * the order of sections and of items within a section; without one, items go into a single
 * null-keyed section in insertion order. locate turns a flat position into a section and child
 * pair, and the row accessors all rely on it. The row count and section array are cached, and each
 * mutator drops the caches and notifies unless notifyEnabled is off. Subclasses supply the views,
 * ids, enabled state and section index array.
 */
package app.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Iterator;

import http.NameValuePair;
import app.media2.AndroidUtil;

public abstract class SectionAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Each element is a NameValuePair whose name is the section key and whose value is the
	 * ArrayList of that section's children, kept in display order.
	 */
	public final ArrayList sections = new ArrayList();
	public Indexer sorter;
	/**
	 * Mutators call notifyDataSetChanged only while this is true; batch operations clear it and
	 * restore it afterwards.
	 */
	public boolean notifyEnabled = true;
	/**
	 * -1 marks the flat row count as stale so getCount recomputes it.
	 */
	public int cachedCount = -1;
	public boolean headersEnabled = true;
	/**
	 * Null means getSections must ask buildSections again.
	 */
	public Object[] cachedSections;

	public SectionAdapter() {
	}

	public SectionAdapter(Indexer sorter) {
		this.sorter = sorter;
	}

	public final void addItem(Object item) {
		ArrayList useSect = null;
		int useIndex = 0;

		if (sorter != null) {
			Object sect = sorter.keyOf(item);

			for (Iterator i = this.sections.iterator(); i.hasNext();) {
				NameValuePair element = (NameValuePair) i.next();
				Object key = element.name;
				// Keys match when both are null or equal by equals, so a null key forms its own
				// section.
				if (key == null && sect == null || key != null && key.equals(sect)) {
					useSect = (ArrayList) element.value;
					break;
				}
			}

			// A new section goes before the first existing one that compares greater, so a section
			// that compares equal lands after the earlier ones.
			if (useSect == null) {
				useSect = new ArrayList();
				for (Iterator i = this.sections.iterator(); i.hasNext();) {
					NameValuePair element = (NameValuePair) i.next();
					if (sorter.compareSections(element.name, sect) > 0) {
						break;
					}
					useIndex++;
				}
				this.sections.add(useIndex, new NameValuePair(sect, useSect));
			}

			// The item is placed after every child that does not compare greater, so ties keep
			// arrival order: children 1, 3, 5 plus a new 3 gives 1, 3, 3, 5.
			useIndex = 0;
			for (Iterator i = useSect.iterator(); i.hasNext();) {
				Object o = i.next();
				if (sorter.compareItems(o, item) > 0) {
					break;
				}
				useIndex++;
			}
			useSect.add(useIndex, item);
		} else {
			// Without a sorter all items share one null-keyed section in insertion order.
			if (this.sections.isEmpty()) {
				useSect = new ArrayList();
				this.sections.add(new NameValuePair(null, useSect));
			} else {
				useSect = (ArrayList) ((NameValuePair) this.sections.get(0)).value;
			}
			useSect.add(item);
		}

		this.cachedCount = -1;
		this.cachedSections = null;

		if (this.notifyEnabled) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Header rows are not clickable, so not every item is enabled.
	 */
	public final boolean areAllItemsEnabled() {
		return false;
	}

	public final void addAll(ArrayList items) {
		boolean was = this.notifyEnabled;
		// Suppresses one notification per item so the whole batch sends a single one at the end.
		this.notifyEnabled = false;
		for (Iterator i = items.iterator(); i.hasNext();) {
			Object o = i.next();
			addItem(o);
		}
		this.notifyEnabled = was;
		this.cachedCount = -1;
		this.cachedSections = null;

		if (this.notifyEnabled) {
			notifyDataSetChanged();
		}
	}

	public final void clear() {
		this.sections.clear();
		this.cachedCount = -1;
		this.cachedSections = null;

		if (this.notifyEnabled) {
			notifyDataSetChanged();
		}
	}

	public abstract Object[] buildSections(ArrayList sects);

	public final Object getChild(int sectionIndex, int childIndex) {
		return ((ArrayList) ((NameValuePair) this.sections.get(sectionIndex)).value).get(childIndex);
	}

	public abstract long getChildId(int sectionIndex, int childIndex);

	public abstract View getChildView(int sectionIndex, int childIndex, View convertView, ViewGroup parent);

	public final int getCount() {
		if (this.cachedCount == -1) {
			this.cachedCount = 0;
			// With headers each non-empty section adds its children plus one header row and empty
			// sections add nothing; sizes 2, 0, 3 give 7 rows, or 5 without headers.
			if (this.headersEnabled) {
				for (Iterator i = this.sections.iterator(); i.hasNext();) {
					NameValuePair section = (NameValuePair) i.next();
					if (((ArrayList) section.value).size() == 0) {
						// 子要素数が0の場合は、スキップ
						continue;
					}
					// 子要素に見出しの分の+1をする
					this.cachedCount += ((ArrayList) section.value).size() + 1;
				}
			} else {
				for (Iterator i = this.sections.iterator(); i.hasNext();) {
					NameValuePair section = (NameValuePair) i.next();
					this.cachedCount += ((ArrayList) section.value).size();
				}
			}
		}
		return this.cachedCount;
	}

	public final Object getItem(int index) {
		int[] loc = locate(index);
		if (loc[1] == -1) {
			return getSectionHeader(loc[0]);
		}
		return getChild(loc[0], loc[1]);
	}

	public final long getItemId(int position) {
		int[] loc = locate(position);
		AndroidUtil.logVerbose("SectionAdapter", "Pos:" + position + " Section:" + loc[0] + " Child:" + loc[1]);
		if (loc[1] == -1) {
			return getSectionId(loc[0]);
		}
		return getChildId(loc[0], loc[1]);
	}

	public final int getItemViewType(int index) {
		int[] loc = locate(index);
		if (loc[1] == -1) {
			// Headers are view type 1 and children type 0, matching the two types reported by
			// getViewTypeCount.
			return 1;
		}
		return 0;
	}

	@Override
	public final int getPositionForSection(int sectionIndex) {
		// Adds size plus one for each non-empty section before sectionIndex, whatever
		// headersEnabled says; with sizes 2, 0, 3, section 2 starts at 3.
		int ttl = 0;
		for (int i = 0; i < sectionIndex; i++) {
			ArrayList children = (ArrayList) ((NameValuePair) this.sections.get(i)).value;
			if (children.size() > 0) {
				ttl += children.size() + 1;
			}
		}

		return ttl;
	}

	@Override
	public final int getSectionForPosition(int position) {
		// Starting at -1 makes ttl the last flat position of each section; with headers and sizes
		// 2, 0, 3, position 2 gives section 0, and position 3 skips the empty section and gives 2.
		// A position past the end returns the section count.
		int ttl = -1;
		int i = 0;
		for (; i < this.sections.size(); i++) {
			NameValuePair section = (NameValuePair) this.sections.get(i);
			if (((ArrayList) section.value).size() == 0) {
				continue;
			}
			ttl += ((ArrayList) section.value).size() + (this.headersEnabled ? 1 : 0);
			if (ttl >= position) {
				break;
			}
		}
		return i;
	}

	@Override
	public final Object[] getSections() {
		if (this.cachedSections == null) {
			this.cachedSections = buildSections(this.sections);
		}
		return this.cachedSections;
	}

	public final View getView(int index, View convertView, ViewGroup parent) {
		int[] loc = locate(index);
		if (loc[1] == -1) {
			return getSectionView(loc[0], convertView, parent);
		}
		return getChildView(loc[0], loc[1], convertView, parent);
	}

	public final int getViewTypeCount() {
		return 2;
	}

	/**
	 * Returns {sectionIndex, childIndex}, with childIndex -1 for a header row; getItem, getItemId,
	 * getView, getItemViewType and isEnabled all decode positions through it.
	 */
	public final int[] locate(int item) {
		int[] loc;
		if (this.headersEnabled) {
			loc = new int[] {
					0, item
			};
			for (Iterator i = this.sections.iterator(); i.hasNext();) {
				NameValuePair section = (NameValuePair) i.next();
				if (((ArrayList) section.value).size() == 0) {
					// 子要素数が0の場合は、スキップ
					loc[0]++;
					continue;
				}
				// 子要素に見出しの分の+1をする
				if (loc[1] < ((ArrayList) section.value).size() + 1) {
					// The decrement turns the header row into -1 and the first child into 0; with
					// sizes 2, 0, 3, position 4 walks past section 0 (3 rows) and the empty
					// section to land on {2, 0}.
					loc[1]--;
					break;
				}
				loc[0]++;
				loc[1] -= ((ArrayList) section.value).size() + 1;
			}
		} else {
			loc = new int[] {
					0, item
			};
			for (Iterator i = this.sections.iterator(); i.hasNext();) {
				NameValuePair section = (NameValuePair) i.next();
				if (((ArrayList) section.value).size() == 0) {
					// 子要素数が0の場合は、スキップ
					loc[0]++;
					continue;
				}
				// Without headers no row decodes to -1, so every position is treated as a child.
				if (loc[1] < ((ArrayList) section.value).size()) {
					break;
				}
				loc[0]++;
				loc[1] -= ((ArrayList) section.value).size();
			}
		}
		return loc;
	}

	public final Object getSectionHeader(int index) {
		// The header object is the section key itself.
		return ((NameValuePair) this.sections.get(index)).name;
	}

	public abstract long getSectionId(int sectionIndex);

	public abstract View getSectionView(int index, View convertView, ViewGroup parent);

	public final boolean isEnabled(int index) {
		int[] loc = locate(index);
		if (loc[1] == -1) {
			return false;
		}
		return isChildEnabled(loc[0], loc[1]);
	}

	public abstract boolean isChildEnabled(int sectionIndex, int childIndex);

	public final void removeItem(Object item) {
		ArrayList toRemove = new ArrayList();

		// Removes the first equal occurrence from each section, then drops the sections left
		// empty; they are collected first so sections is not changed while it is iterated.
		for (Iterator i = this.sections.iterator(); i.hasNext();) {
			NameValuePair section = (NameValuePair) i.next();
			((ArrayList) section.value).remove(item);
			if (((ArrayList) section.value).size() == 0) {
				toRemove.add(section);
			}
		}
		this.sections.removeAll(toRemove);

		this.cachedCount = -1;
		this.cachedSections = null;

		if (this.notifyEnabled) {
			notifyDataSetChanged();
		}
	}

	public final void replaceAll(ArrayList sects) {
		this.sections.clear();
		// The given sections are used as they stand, with no sorting or grouping applied.
		this.sections.addAll(sects);
		this.cachedCount = -1;
		this.cachedSections = null;

		if (this.notifyEnabled) {
			notifyDataSetChanged();
		}
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every notification also turns notifyEnabled back on.
		this.notifyEnabled = true;
	}

	public final void setSorter(Indexer sorter) {
		boolean was = this.notifyEnabled;
		this.notifyEnabled = false;

		this.sorter = sorter;
		// A copy is taken because sections is cleared before the children are re-added.
		ArrayList items = new ArrayList(this.sections.size());
		for (Iterator i = this.sections.iterator(); i.hasNext();) {
			NameValuePair element = (NameValuePair) i.next();
			items.add(element);
		}
		this.sections.clear();
		for (Iterator i = items.iterator(); i.hasNext();) {
			NameValuePair section = (NameValuePair) i.next();
			for (Iterator j = ((ArrayList) section.value).iterator(); j.hasNext();) {
				Object item = j.next();
				// Re-adding through addItem regroups and re-sorts each child under the new sorter;
				// a null sorter merges them into one section in their old order.
				addItem(item);
			}
		}

		this.notifyEnabled = was;
		if (this.notifyEnabled) {
			notifyDataSetChanged();
		}
	}

	public final void setHeadersEnabled(boolean value) {
		this.headersEnabled = value;
		// Turning headers on or off shifts every flat position, so the cached count is dropped.
		this.cachedCount = -1;
		this.cachedSections = null;
		if (this.notifyEnabled) {
			notifyDataSetChanged();
		}
	}

}
