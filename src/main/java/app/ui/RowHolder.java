/*
 * Holds references to a list row's two images and three text views.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * リスト行のビュー保持用
 */
public final class RowHolder {
	public ImageView leftImage;
	public ImageView rightImage;

	public TextView titleView;
	public TextView artistView;
	public TextView subtitleView;
}
