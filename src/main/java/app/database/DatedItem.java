package app.database;

import app.push.MessengerIpcClient;

import java.util.Date;

/**
 * Carries a MessengerIpcClient built as a favourite artist along with a date.
 */
public final class DatedItem extends MessengerIpcClient {
	public final Date date;
	// The artist fields under the names the favourite-artist readers use (id, name, kana for search and sort).
	public final int artistId;
	public final String artistName;
	public final String artistKanaSearch;
	public final String artistKanaSort;

	public DatedItem(MessengerIpcClient original, Date date) {
		// Copies h, i, j and k from the given object, which must be non-null.
		super(original.refCount, (String) original.context, (String) original.executor, (String) original.pending);
		this.date = date;
		this.artistId = this.refCount;
		this.artistName = (String) this.context;
		this.artistKanaSearch = (String) this.executor;
		this.artistKanaSort = (String) this.pending;
	}

	public DatedItem(int kind, String id, String tag, String title, Date date) {
		super(kind, id, tag, title);
		this.date = date;
		this.artistId = this.refCount;
		this.artistName = (String) this.context;
		this.artistKanaSearch = (String) this.executor;
		this.artistKanaSort = (String) this.pending;
	}
}
