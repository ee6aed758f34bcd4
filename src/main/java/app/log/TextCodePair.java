package app.log;

import android.os.Parcel;
import android.os.Parcelable;


public final class TextCodePair implements Parcelable {
  public static final Parcelable.Creator<TextCodePair> CREATOR = new TypedParcelCreator(2);
  
  public final int code;
  
  public final String text;
  
  /**
   * code holds m_2.b of the given value, not the value itself.
   */
  public TextCodePair(String paramString, int paramInt) {
    this.text = paramString;
    this.code = (paramInt - 1);
  }
  
  /**
   * The parceled code has already passed through m_2.b, so it is read back unchanged.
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
