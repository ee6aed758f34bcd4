/*
 * Generic holder whose public items list is null until a caller assigns it.
 */
package app.parser;

import java.util.List;

public final class ReserveList<T> {
	public List<T> items;
}
