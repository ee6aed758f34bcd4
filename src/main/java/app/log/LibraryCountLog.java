/*
 * Builds a log record that holds the song, artist and folder counts read from the database when it
 * is created, under the code "11000". It can be written to and rebuilt from a Parcel, and turned
 * into JSON. The parcel constructor reads the counts back in the same order writeToParcel writes
 * them, after the base fields.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

import app.database.DatabaseManager;
import app.parcel.CreatorFactory;

public final class LibraryCountLog extends BaseLog {
  public static final Parcelable.Creator<LibraryCountLog> CREATOR = new CreatorFactory(10);
  
  public final int artistCount;
  
  public final int folderCount;
  
  public final int songCount;
  
  public LibraryCountLog(Context paramContext) {
    super(paramContext, "11000");
    // Each count comes from its own new DatabaseManager, so the three values are read by three
    // separate calls.
    this.songCount = (new DatabaseManager(paramContext)).getSongCount();
    this.artistCount = (new DatabaseManager(paramContext)).getArtistCount();
    this.folderCount = (new DatabaseManager(paramContext)).getFolderCount();
  }
  
  /**
   * The counts are read as song, artist, folder, the order writeToParcel uses. Changing one order
   * without the other puts the values in the wrong fields.
   */
  public LibraryCountLog(Parcel paramParcel) {
    super(paramParcel);
    this.songCount = paramParcel.readInt();
    this.artistCount = paramParcel.readInt();
    this.folderCount = paramParcel.readInt();
  }
  
  @Override
  public final int describeContents() {
    return 0;
  }
  
  @Override
  public final JSONObject toJson() {
    HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
    // Counts go into the JSON as decimal strings, so 120 songs becomes "120".
    hashMap.put("song_cnt", String.valueOf(this.songCount));
    hashMap.put("artist_cnt", String.valueOf(this.artistCount));
    hashMap.put("folder_cnt", String.valueOf(this.folderCount));
    return new JSONObject(hashMap);
  }
  
  @Override
  public final void writeToParcel(Parcel paramParcel, int paramInt) {
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeInt(this.songCount);
    paramParcel.writeInt(this.artistCount);
    paramParcel.writeInt(this.folderCount);
  }
}
