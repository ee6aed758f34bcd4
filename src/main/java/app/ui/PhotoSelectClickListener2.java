/*
 * Handles two buttons of PhotoSelectFragment that act on its host PhotoSelectActivity, with kind
 * fixed at construction choosing which one. Kind 0 clears the activity's current selection. Any
 * other kind returns the selected images to the caller and closes the screen. Both look up the
 * activity at click time and do nothing when it is missing or of another class, since instanceof
 * is false for null.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import jp.co.renbezo.spnavi.ui.activity.PhotoSelectActivity;
import model.ImageItem;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoSelectClickListener2 implements View.OnClickListener {
    public final int kind;
    public final PhotoSelectFragment fragment;

    public PhotoSelectClickListener2(PhotoSelectFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                Fragment fragHost = this.fragment;
                // Throws at once if the fragment is null, before any activity lookup.
                Intrinsics.checkNotNullParameter(fragHost, "this$0");
                FragmentActivity activity = fragHost.getActivity();
                if (activity instanceof PhotoSelectActivity) {
                    ((PhotoSelectActivity) activity).clearSelection();
                }
                return;
            }
            default: {
                Fragment fragHost = this.fragment;
                Intrinsics.checkNotNullParameter(fragHost, "this$0");
                FragmentActivity activity = fragHost.getActivity();
                if (activity instanceof PhotoSelectActivity) {
                    PhotoSelectActivity photo = (PhotoSelectActivity) activity;
                    photo.getClass();
                    // The images go out as an array extra under "PhotoSelectActivity.EXTRA_IMAGES"
                    // with RESULT_OK. finish then delivers that result to whichever screen started
                    // the activity for a result.
                    Intent it = new Intent();
                    // An empty selection yields an empty array. The cast to Parcelable[] succeeds
                    // only if ImageItem implements Parcelable.
                    Object[] items = photo.selectedImages.toArray(new ImageItem[0]);
                    it.putExtra("PhotoSelectActivity.EXTRA_IMAGES", (Parcelable[]) items);
                    photo.setResult(Activity.RESULT_OK, it);
                    photo.finish();
                }
                return;
            }
        }
    }
}
