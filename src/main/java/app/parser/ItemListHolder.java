/*
 * Wraps a list handed in at construction; the reference is kept, not copied.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

public final class ItemListHolder
{
	public final List items;

	public ItemListHolder(ArrayList items)
	{
		this.items = items;
	}
}
