package app.database;

import app.push.q_2;

import java.util.Date;

/**
 * Carries a q_2 along with a date.
 */
public final class DatedItem extends q_2 {
	public final Date date;

	public DatedItem(q_2 original, Date date) {
		// Copies h, i, j and k from the given object, which must be non-null.
		super(original.h, (String) original.i, (String) original.j, (String) original.k);
		this.date = date;
	}

	public DatedItem(int kind, String id, String tag, String title, Date date) {
		super(kind, id, tag, title);
		this.date = date;
	}
}
