/*
 * Refreshes the owning photo screen after an image is chosen. When actionKind is 0, owner is
 * treated as a PhotoSelectFragment, and its list, title and max-count label are updated. For any
 * other actionKind, owner is treated as a SharePhotoFragment, and its list, title, max text and
 * buttons are updated.
 */
package app.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.karaoke.ui.PhotoAdapter;
import jp.co.renbezo.spnavi.R;
import model.ImageItem;

public final class ImageSelectHandler {
	public final BaseFragment owner;

	public ImageSelectHandler(BaseFragment fragment, int actionKind) {
		this.actionKind = actionKind;
		this.owner = fragment;
	}

	public final void onImageChosen(ImageItem image) {
		switch (actionKind) {
			case 0: {
				PhotoSelectFragment fragment = (PhotoSelectFragment) owner;
				RecyclerView.Adapter adapter = fragment.adapter;
				adapter.notifyDataSetChanged();
				fragment.updateTitle();
				TextView maxCountText = fragment.maxCountText;
				// The label may be absent, in which case only the list and title refresh. When it
				// is present, the fixed value "30" is passed as the argument to the
				// image_select_max format string.
				if (maxCountText != null) {
					maxCountText.setText(fragment.appContext.getString(R.string.image_select_max, "30"));
					break;
				}
				break;
			}
			default: {
				SharePhotoFragment fragment = (SharePhotoFragment) owner;
				RecyclerView.Adapter adapter = (PhotoAdapter) fragment.adapter;
				adapter.notifyDataSetChanged();
				fragment.updateTitle();
				fragment.updateMaxText();
				fragment.updateButtons();
				break;
			}
		}
	}

	public final int actionKind;
}
