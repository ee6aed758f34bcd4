package app.log;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.dialog2.DialogInputField;
import app.event.EventRecord;

import app.ui.ItemInfo;
import app.ui.TitleEntry;
import app.ui.IdNamePair;
import app.ui.SearchCondition;
import app.ui.ShareSummaryInfo;

// One creator shared by several parcelable classes; the type picks the class.
public final class TypedParcelCreator
		implements Parcelable.Creator
{
	/**
	 * The type picks the class for both methods. Any value outside 0–28 falls through to
	 * ItemState.
	 */
	public TypedParcelCreator(int type)
	{
		this.type = type;
	}

	public final int type;

	/**
	 * Each case here must pair with the same case in newArray. Adding a type means adding it to
	 * both switches.
	 */
	public Object createFromParcel(Parcel source)
	{
		switch (this.type) {
			case 0:
				return new SearchWordLog(source);
			case 1:
				return new WifiStatusLog(source);
			case 2:
				return new TextCodePair(source);
			/* Parcelables of libraries merged into this creator (state, record and tag types no app class declares); not in the build.
			case 3:
				return new SavedState(source);
			case 4:
				return new SavedEntry(source);
			case 5:
				return new SavedSnapshot(source);
			case 6:
				return new ParcelResult(source);
			case 7:
				return new RecordHeader(source);
			case 8:
				return new RecordInfo(source);
			*/
			case 9:
				return new DialogInputField(source);
			case 10:
				return new EventRecord(source);
			case 11:
				return new ItemInfo(source);
			case 12:
				return new ShareSummaryInfo(source);
			case 13:
				return new SearchCondition(source);
			case 14:
				return new TitleEntry(source);
			case 15:
				return new IdNamePair(source);
			/* Parcelables of libraries merged into this creator (state, record and tag types no app class declares); not in the build.
			case 16:
				return new TagRecord(source);
			case 17:
				return new TagData(source);
			case 18:
				return new TagSection(source);
			case 19:
				return new TagIndex(source);
			case 20:
				return new TagNote(source);
			case 21:
				return new TagObject(source);
			case 22:
				return new TagBlock(source);
			case 23:
				return new TagTable(source);
			case 24:
				return new TagPayload(source);
			case 25:
				// Type 25 is rebuilt field by field rather than through a Parcel constructor. A
				// null key or info array throws NullPointerException; a null label is passed on.
				String key = source.readString();
				Objects.requireNonNull(key);
				String label = source.readString();
				String[] infos = source.createStringArray();
				Objects.requireNonNull(infos);
				PlayHistoryResult result = ArtistSectionHolder.fromArray(infos);
				return new TagText(key, label, result);
			case 26:
				return new TagValue(source);
			case 27:
				return new ItemRecord(source);
			case 28:
				return new ItemEntry(source);
			// Also reached for negative or unknown types, so a wrong type reads the parcel as
			// ItemState.
			default:
				return new ItemState(source);
			*/
			default:
				throw new IllegalArgumentException("unknown parcel type " + this.type);
		}
	}

	public Object[] newArray(int size)
	{
		switch (this.type) {
			case 0:
				return new SearchWordLog[size];
			case 1:
				return new WifiStatusLog[size];
			case 2:
				return new TextCodePair[size];
			/* Parcelables of libraries merged into this creator (state, record and tag types no app class declares); not in the build.
			case 3:
				return new SavedState[size];
			case 4:
				return new SavedEntry[size];
			case 5:
				return new SavedSnapshot[size];
			case 6:
				return new ParcelResult[size];
			case 7:
				return new RecordHeader[size];
			case 8:
				return new RecordInfo[size];
			*/
			case 9:
				return new DialogInputField[size];
			case 10:
				return new EventRecord[size];
			case 11:
				return new ItemInfo[size];
			case 12:
				return new ShareSummaryInfo[size];
			case 13:
				return new SearchCondition[size];
			case 14:
				return new TitleEntry[size];
			case 15:
				return new IdNamePair[size];
			/* Parcelables of libraries merged into this creator (state, record and tag types no app class declares); not in the build.
			case 16:
				return new TagRecord[size];
			case 17:
				return new TagData[size];
			case 18:
				return new TagSection[size];
			case 19:
				return new TagIndex[size];
			case 20:
				return new TagNote[size];
			case 21:
				return new TagObject[size];
			case 22:
				return new TagBlock[size];
			case 23:
				return new TagTable[size];
			case 24:
				return new TagPayload[size];
			case 25:
				return new TagText[size];
			case 26:
				return new TagValue[size];
			case 27:
				return new ItemRecord[size];
			case 28:
				return new ItemEntry[size];
			default:
				return new ItemState[size];
			*/
			default:
				throw new IllegalArgumentException("unknown parcel type " + this.type);
		}
	}
}
