/*
 * Shows a loaded bitmap in PhotoSendFragment's frame image view, whatever the kind. The fragment
 * is captured at construction and read again on each load.
 */
package app.ui;

import android.graphics.Bitmap;

import app.media2.BitmapLoadListener;

public final class FrameImageCallback implements BitmapLoadListener {
	public final int kind;
	public final PhotoSendFragment target;

	public FrameImageCallback(PhotoSendFragment pthis, int kind) {
		this.kind = kind;
		this.target = pthis;
	}

	@Override
	public void onBitmapLoaded(String key, Bitmap bitmap) {
		PhotoSendFragment pthis = this.target;
		switch (kind) {
			case 0: {
				pthis.frameImage.setImageBitmap(bitmap);
				break;
			}
			default: {
				pthis.frameImage.setImageBitmap(bitmap);
				break;
			}
		}
	}
}
