package app.dialog2;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.TypedParcelCreator;

/**
 * One text field of a text-field dialog (AppDialogFragment.newTextFieldDialog): its initial text,
 * its hint, its input type (0 or below means plain text) and its maximum length (0 or below means
 * no limit). It travels in the dialog's arguments, so it is Parcelable.
 */
public final class DialogInputField implements Parcelable {
    public static final Parcelable.Creator<DialogInputField> CREATOR = new TypedParcelCreator(9);

    public final String text;
    public final String hint;
    public final int inputType;
    public final int maxLength;

    public DialogInputField(String text, String hint, int inputType) {
        this(text, hint, inputType, 0);
    }

    public DialogInputField(String text, String hint, int inputType, int maxLength) {
        this.text = text;
        this.hint = hint;
        this.inputType = inputType;
        this.maxLength = maxLength;
    }

    public DialogInputField(Parcel source) {
        this.text = source.readString();
        this.hint = source.readString();
        this.inputType = source.readInt();
        this.maxLength = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(hint);
        dest.writeInt(inputType);
        dest.writeInt(maxLength);
    }
}
