/*
 * Places a loaded stamp bitmap centered on a given point in a ScalableView and records it on the
 * fragment's current photo. The bitmap is offset by half its size, and the view gets that matrix
 * and the bitmap. A new ItemCode with the view's Integer tag is added to the photo's pending list,
 * the first entry with that id takes the matrix, and then the fragment updates its white line.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;

import app.media2.BitmapLoadListener;
import app.push.MessengerIpcClient;
import jp.co.renbezo.spnavi.ui.custom.ScalableView;

public final class StampBitmapCallback implements BitmapLoadListener {
	public final PhotoSendFragment parent;
	public final int centerX;
	public final int centerY;
	public final ScalableView imageView;

	public StampBitmapCallback(PhotoSendFragment parent, int i, int j, ScalableView scalableview) {
		this.parent = parent;
		centerX = i;
		centerY = j;
		imageView = scalableview;
	}

	/** スタンプ画像の読み込み処理が完了 */
	@Override
	public void onBitmapLoaded(String path, Bitmap bitmap) {
		final PhotoSendFragment fragment = parent;
		final MessengerIpcClient photo = fragment.photos[fragment.currentPhotoIndex];

		// 指定した場所に配置されるよう座標変換
		final Matrix matrix = new Matrix();
		// Integer halves put the bitmap's center on the point; a 200×100 bitmap at (300, 400) is
		// translated to (200, 350).
		int x = centerX - bitmap.getWidth() / 2;
		int y = centerY - bitmap.getHeight() / 2;
		matrix.postTranslate(x, y);

		// スタンプ追加
		imageView.setImageMatrix(matrix);
		imageView.setImageBitmap(bitmap);

		// シーンにも追加
		final int sceneIndex = (Integer) imageView.getTag();
		((ArrayList<ItemCode>) photo.pending).add(new ItemCode(sceneIndex, fragment.selectedStampPath, fragment.stampGroupId, fragment.selectedStampPosition));

		// 位置と角度と拡大縮小の基準点とを保持
		final int checkIndex = (Integer) imageView.getTag();

		// Takes the first entry with this id, which can be an earlier entry with the same id
		// rather than the one just added.
		for (ItemCode item : (ArrayList<ItemCode>) photo.pending) {
			if (item.id != checkIndex) {
				continue;
			}

			if(item.matrix == null) {
				item.matrix = matrix;
			} else {
				// set copies the values into the entry's existing matrix, so that entry keeps its
				// own Matrix object.
				item.matrix.set(matrix);
			}
			break;
		}
		fragment.updateStampWhiteLine();
	}
}
