package app.log;

import android.os.Parcel;
import android.os.Parcelable;


public final class TextCodePair implements Parcelable {
  public static final Parcelable.Creator<TextCodePair> CREATOR = new TypedParcelCreator(2);
  
  public final int code;
  
  public final String text;
  
  /**
   * code holds the given value less one, not the value itself.
   */
  public TextCodePair(String paramString, int paramInt) {
    this.text = paramString;
    this.code = (paramInt - 1);
  }
  
  /**
   * The parceled code is already the value less one, so it is read back unchanged.
   */
  public TextCodePair(Parcel paramParcel) {
    this.text = paramParcel.readString();
    this.code = paramParcel.readInt();
  }
  
  @Override
  public final int describeContents() {
    return 0;
  }
  
  @Override
  public final void writeToParcel(Parcel paramParcel, int paramInt) {
    paramParcel.writeString(this.text);
    paramParcel.writeInt(this.code);
  }
}
