/*
 * Presents an EventInfo as a ListEntry by reading its active flag and dates, with a fixed label, a
 * message built from the sing date and no note.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.api.EventInfo;
import app.api.ListEntry;

public final class MemoryInfoAdapter implements ListEntry {
	public final EventInfo info;

	public MemoryInfoAdapter(EventInfo info) {
		this.info = info;
	}

	@Override
	public boolean isActive() {
		return info.active;
	}

	@Override
	public Date getRecordDate() {
		return info.recordDate;
	}

	@Override
	public Date getSingDate() {
		return info.singDate;
	}

	@Override
	public Date getPlayDate() {
		return info.recordDate;
	}

	@Override
	public String getLabel() {
		return "歌唱日";
	}

	@Override
	public String getMemoryMessage() {
		// SimpleDateFormat treats only ASCII letters as pattern letters, so the Japanese text
		// passes through unchanged. A singDate of March 5 gives "3月5日のマイメモリーが届きました。", using the
		// default locale and time zone.
		return new SimpleDateFormat("M月d日のマイメモリーが届きました。").format(info.singDate);
	}

	@Override
	public String getNote() {
		return null;
	}

}
