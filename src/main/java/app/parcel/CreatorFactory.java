/*
 * Turns parcels back into usage log objects and makes typed arrays for them, for whichever log
 * class its kind selects. Kinds 2 to 29 each map to one log class, and createFromParcel and
 * newArray use the same mapping, so the object built and the array element type agree.
 * createFromParcel only hands the parcel to that class's Parcel constructor, which reads its own
 * fields. A kind outside 2 to 29 is accepted by the constructor and fails only when a method is
 * first called.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.UsageRecord;
import app.log.RawJsonLog;
import app.log.AppInstallLog;
import app.log.EmptyLog;
import app.log.UrlAppLog;
import app.log.CampaignLog;
import app.log.CampaignLogReport;
import app.log.UrlLog;
import app.log.LibraryCountLog;
import app.log.MovieCommanderStateLog;
import app.log.MovieControlLog;
import app.log.MovieErrorEventLog;
import app.log.TransferResultLog;
import app.log.MovieSearchLog;
import app.log.VideoContentLog;
import app.log.TypeLog;
import app.log.ChekiLog;
import app.log.PhotoSearchLog;
import app.log.PhotoSearchSummary;
import app.log.PhotoStampLog;
import app.log.TwitterLog;
import app.log.TwitterSummary;
import app.log.RemoconLog;
import app.log.RemoconSummary;
import app.log.SearchActionLog;
import app.log.ScoreShareLog;
import app.log.SearchCountLog;
import app.log.StampListLog;

// One creator shared by the usage log parcelables; the kind picks the log class.
public final class CreatorFactory implements Parcelable.Creator {
    /**
     * Selects the log class; it is fixed for the life of the creator, so one instance serves one
     * class.
     */
    public final int kind;

    /**
     * No range check here: a creator built with, say, kind 1 or 30 is created normally and throws
     * IllegalArgumentException on its first createFromParcel or newArray call.
     */
    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    /**
     * Each call builds a new object; nothing is kept between calls.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The parcel is passed on unread, so the chosen constructor reads it from its current
        // position; for example kind 14 returns new TransferResultLog(parcel).
        switch (this.kind) {
            case 2:
                return new UsageRecord(parcel);
            case 3:
                return new RawJsonLog(parcel);
            case 4:
                return new AppInstallLog(parcel);
            case 5:
                return new EmptyLog(parcel);
            case 6:
                return new UrlAppLog(parcel);
            case 7:
                return new CampaignLog(parcel);
            case 8:
                return new CampaignLogReport(parcel);
            case 9:
                return new UrlLog(parcel);
            case 10:
                return new LibraryCountLog(parcel);
            case 11:
                return new MovieCommanderStateLog(parcel);
            case 12:
                return new MovieControlLog(parcel);
            case 13:
                return new MovieErrorEventLog(parcel);
            case 14:
                return new TransferResultLog(parcel);
            case 15:
                return new MovieSearchLog(parcel);
            case 16:
                return new VideoContentLog(parcel);
            case 17:
                return new TypeLog(parcel);
            case 18:
                return new ChekiLog(parcel);
            case 19:
                return new PhotoSearchLog(parcel);
            case 20:
                return new PhotoSearchSummary(parcel);
            case 21:
                return new PhotoStampLog(parcel);
            case 22:
                return new TwitterLog(parcel);
            case 23:
                return new TwitterSummary(parcel);
            case 24:
                return new RemoconLog(parcel);
            case 25:
                return new RemoconSummary(parcel);
            case 26:
                return new SearchActionLog(parcel);
            case 27:
                return new ScoreShareLog(parcel);
            case 28:
                return new SearchCountLog(parcel);
            case 29:
                return new StampListLog(parcel);
            // Reached for any kind below 2 or above 29; the message carries the kind, so a bad
            // mapping can be traced from the exception.
            default:
                throw new IllegalArgumentException("unknown log kind " + this.kind);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Must list the same kinds as createFromParcel with the same pairing; newArray(3) with
        // kind 14 gives a TransferResultLog array of three null slots.
        switch (this.kind) {
            case 2:
                return new UsageRecord[size];
            case 3:
                return new RawJsonLog[size];
            case 4:
                return new AppInstallLog[size];
            case 5:
                return new EmptyLog[size];
            case 6:
                return new UrlAppLog[size];
            case 7:
                return new CampaignLog[size];
            case 8:
                return new CampaignLogReport[size];
            case 9:
                return new UrlLog[size];
            case 10:
                return new LibraryCountLog[size];
            case 11:
                return new MovieCommanderStateLog[size];
            case 12:
                return new MovieControlLog[size];
            case 13:
                return new MovieErrorEventLog[size];
            case 14:
                return new TransferResultLog[size];
            case 15:
                return new MovieSearchLog[size];
            case 16:
                return new VideoContentLog[size];
            case 17:
                return new TypeLog[size];
            case 18:
                return new ChekiLog[size];
            case 19:
                return new PhotoSearchLog[size];
            case 20:
                return new PhotoSearchSummary[size];
            case 21:
                return new PhotoStampLog[size];
            case 22:
                return new TwitterLog[size];
            case 23:
                return new TwitterSummary[size];
            case 24:
                return new RemoconLog[size];
            case 25:
                return new RemoconSummary[size];
            case 26:
                return new SearchActionLog[size];
            case 27:
                return new ScoreShareLog[size];
            case 28:
                return new SearchCountLog[size];
            case 29:
                return new StampListLog[size];
            // Any kind that createFromParcel rejects is rejected here too, with the same message.
            default:
                throw new IllegalArgumentException("unknown log kind " + this.kind);
        }
    }
}
