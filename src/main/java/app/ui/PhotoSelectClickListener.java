/*
 * Handles four kinds of click on a SharePhotoFragment screen, chosen by curItemId: 0 clears the
 * selection, 1 confirms it, 2 shows the help overlay and any other id hides the overlay. When the
 * fragment sits in a PhotoSelectActivity, clearing and confirming work on that activity's own
 * selection. Otherwise they work on the fragment's images list, and confirming opens a
 * PhotoSendFragment with the chosen file paths.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.ui.activity.PhotoSelectActivity;
import model.ImageItem;

public final class PhotoSelectClickListener implements View.OnClickListener {
    public final int curItemId;
    public final SharePhotoFragment fragment;
    public PhotoSelectClickListener(final SharePhotoFragment fragment, final int curItemId) {
        this.curItemId = curItemId;
        this.fragment = fragment;
    }
    public final void onClick(final View view) {
        switch (this.curItemId) {
            case 0: {
                final SharePhotoFragment fragment = this.fragment;
                final FragmentActivity activity = fragment.getActivity();
                if (activity instanceof PhotoSelectActivity) {
                    ((PhotoSelectActivity)activity).clearSelection();
                }
                else {
                    fragment.images.clear();
                }
                break;
            }
            case 1: {
                final SharePhotoFragment fragment = this.fragment;
                final FragmentActivity activity = fragment.getActivity();
                if (activity instanceof PhotoSelectActivity) {
                    final PhotoSelectActivity photoSelectActivity = (PhotoSelectActivity)activity;
                    final Intent intent = new Intent();
                    intent.putExtra("PhotoSelectActivity.EXTRA_IMAGES", (Parcelable[])photoSelectActivity.selectedImages.toArray(new ImageItem[0]));
                    // The activity returns its selection as an ImageItem array and closes.
                    photoSelectActivity.setResult(Activity.RESULT_OK, intent);
                    photoSelectActivity.finish();
                }
                else if (fragment.images.isEmpty() == false) {
                    final ArrayList<String> list = new ArrayList<String>();
                    for (final ImageItem imageItem : (ArrayList<ImageItem>) fragment.images) {
                        final String path = imageItem.imageUri.getPath();
                        // Images whose Uri has no path are skipped, so three selected images with
                        // one pathless Uri send two paths.
                        if (path == null) {
                            continue;
                        }
                        list.add(path);
                    }
                    final String[] array = list.toArray(new String[0]);
                    final PhotoSendFragment obj = new PhotoSendFragment();
                    final Bundle arguments = new Bundle();
                    // PhotoSendFragment receives the paths under KEY_SELECTED_PATHS and launch
                    // mode 3 under KEY_LAUNCH_MODE, then is shown through pushFragment with a null
                    // first argument.
                    arguments.putStringArray("KEY_SELECTED_PATHS", array);
                    arguments.putInt("KEY_LAUNCH_MODE", 3);
                    obj.setArguments(arguments);
                    fragment.pushFragment(null, obj);
                }
                break;
            }
            case 2: {
                final SharePhotoFragment fragment = this.fragment;
                fragment.showHelpOverlay();
                break;
            }
            default: {
                // Covers every id other than 0, 1 and 2.
                this.fragment.hideOverlay();
                break;
            }
        }
    }
}
