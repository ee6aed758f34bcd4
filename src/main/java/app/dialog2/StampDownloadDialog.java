/*
 * Downloads a list of stamp items one at a time while a dialog shows the current item's name, icon
 * and a progress bar. onCreate reads the ReservationInfo list from KEY_STAMP_ITEM, sums each
 * item's timestamp into totalSize and calls loadNextItem. Each loadNextItem call advances
 * itemIndex, queues the item's icon through a lazily built ScaledBitmapQueue, and restarts loader
 * 1 with StampLoaderCallbacks for the item's reservationKey. Loading starts in onCreate, before
 * onCreateDialog builds the views, so the current name, icon and progress values are also kept in
 * fields that onCreateDialog applies. The cancelled flag stops further loads and icon updates, and
 * finishWithResult reports the outcome by posting to the main thread.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;

import app.api.ClipGuideAdapter;
import app.media2.ScaledBitmapQueue;
import app.parser.ReservationInfo;
import app.parser.StampLoaderCallbacks;

/**
 * スタンプ一括ダウンロード ダイアログ
 */
public final class StampDownloadDialog extends DialogFragment
	implements View.OnClickListener {
	/** リスナ */
	public StampDownloadListener listener;

	/** コンテキスト */
	public Context context;

	/** ロードするデータ */
	public ArrayList stampItems;

	/** ロード済データ */
	public ArrayList loadedItems;

	/** ロード済みデータの数 */
	public int itemIndex;
	/** 全サイズ */
	public long totalSize;
	/** Downloaded サイズ */
	public long downloadedSize;

	/** キャンセル */
	public boolean cancelled = false;

	/** 画像読み込みツール */
	public ScaledBitmapQueue imageLoader;

	/** メインメッセージ */
	public String currentName = null;
	/** メインメッセージ */
	public TextView messageView;

	/** アイコン画像 */
	public Bitmap icon = null;
	/** アイコン画像 */
	public ImageView iconView;
	/** 最大進捗値 */
	public int maxProgress = -1;
	/** 進捗値 */
	public int progress = -1;
	/** プログレスバー */
	public ProgressBar progressBar;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// progressBar is normally still null at this point, and onCreateDialog applies the stored
		// maximum later.
		maxProgress = 100;
		if (progressBar != null)
			progressBar.setMax(maxProgress);
		// newInstance stores a one-item list under this key.
		stampItems = getArguments().getParcelableArrayList("KEY_STAMP_ITEM");
		loadedItems = new ArrayList(stampItems.size());
		itemIndex = 0;
		totalSize = downloadedSize = 0;
		for (ReservationInfo item : (ArrayList<ReservationInfo>)stampItems)
			totalSize += item.timestamp;
		// onAttach has already set context, which loadNextItem needs to build the image loader.
		loadNextItem();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		context = activity.getApplicationContext();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only sets the flag; loadNextItem and the icon callback check it and stop.
		cancelled = true;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());

		// タイトルバーと入力フレームの表示をなくす
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// ダイアログのレイアウトを設定
		dialog.setContentView(R.layout.dialog_main_yellow);
		// ダイアログのウィンドウ背景を消す
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// タイトルを設定
		((TextView)dialog.findViewById(R.id.text_title))
			.setText(R.string.stamp_download);

		// メッセージを設定
		messageView = ((TextView)dialog.findViewById(R.id.text_message));
		// Restores the name of an item whose loading began before this view existed.
		if (currentName == null)
			messageView.setText("");
		else
			messageView.setText(currentName);

		// コンテンツ領域にプログレスバーを設定
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup contents = (ViewGroup)dialog.findViewById(R.id.layout_contents);
		View content = inflater.inflate(R.layout.dialog_parts_stamp_dl, contents, false);
		contents.addView(content);

		// 画像・進捗を設定
		iconView = ((ImageView)content.findViewById(R.id.image_icon));
		if (icon != null)
			iconView.setImageBitmap(icon);
		progressBar = ((ProgressBar)content.findViewById(R.id.progress_bar));
		if (maxProgress != -1)
			progressBar.setMax(maxProgress);
		if (progress != -1)
			progressBar.setProgress(progress);


		// ボタン領域にキャンセルボタンを設定
		ViewGroup buttons = (LinearLayout)dialog.findViewById(R.id.layout_buttons);
		Button button = (Button)inflater.inflate(R.layout.dialog_parts_button, buttons, false);
		button.setText(R.string.cancel);
		button.setBackgroundResource(R.drawable.dialog_btn_yellow_single);
		buttons.addView(button);
		// onClick ignores the tag, so any click reaching this listener reports -1.
		button.setTag(0);
		button.setOnClickListener(this);

		return dialog;
	}

	@Override
	public void onClick(View v) {
		// The button reports -1; loadNextItem reports 0 once every item has been started.
		finishWithResult(-1);
	}

	/**
	 * 次のアイテムの画像と情報をロードする。
	 */
	public final void loadNextItem() {
		// 既にキャンセルされていたら何もしない。
		if (cancelled)
			return;

		// 全て処理済みの場合は終了を通知する。
		if (itemIndex >= stampItems.size()) {
			finishWithResult(0);
			return;
		}

		// 未作成の場合は作成。
		if (imageLoader == null) {
			// Built once and reused for every item, with a square size taken from
			// thumbnail_size_large.
			int iconSize = context.getResources()
								.getDimensionPixelSize(R.dimen.thumbnail_size_large);
			imageLoader = new ScaledBitmapQueue(
					context,
					getLoaderManager(),
					100,
					2 * 1024 * 1024, // 2 MegaBytes.
					iconSize,
					iconSize
			);
		}

		// 画像ロード
		final ReservationInfo item = (ReservationInfo)stampItems.get(itemIndex);
		// itemIndex counts items started, not finished. With two items, the second call leaves it
		// at 2, and the next call finishes with 0.
		itemIndex++;
		// The bitmap is cached in icon even when the view is absent, so a later onCreateDialog can
		// show it. A null bitmap leaves the previous icon in place.
		imageLoader.load(item.body, (key, bitmap) -> {
			if (cancelled)
				return;
			if (bitmap != null) {
				icon = bitmap;
				if (iconView != null)
					iconView.setImageBitmap(bitmap);
			}
		});
		currentName = item.ticketNo;
		if (messageView != null)
			messageView.setText(item.ticketNo);

		// スタンプ情報の取得を開始する。
		Context context = this.context;
		LoaderManager loaderManager = getLoaderManager();
		DispatchHolder callback = new DispatchHolder(this, item, 21, false);
		StampLoaderCallbacks loaderCallbacks = new StampLoaderCallbacks(context, callback, 1);
		Bundle args = new Bundle();
		args.putString("grp_stamp_id", item.reservationKey);
		args.putString("api_ver", "1");
		// restartLoader with id 1 replaces any earlier loader of that id, so each item's request
		// takes over from the previous one.
		loaderManager.restartLoader(1, args, loaderCallbacks);
	}

	/**
	 * ユーザーアクション結果を伝える。
	 * @param[in] result 結果
	 */
	public final void finishWithResult(final int result) {
		// Posting to the main looper defers the result even on the main thread, for example from
		// onCreate when the list is empty.
		new Handler(Looper.getMainLooper()).post(new ClipGuideAdapter(result, 9, this));
	}

	/**
	 * インスタンス取得
	 * @param[in] item ロードアイテム
	 * @return ロードダイアログ
	 */
	public static StampDownloadDialog newInstance(ReservationInfo item) {
		StampDownloadDialog dialog = new StampDownloadDialog();
		// Only one item is packaged, as a one-element list under KEY_STAMP_ITEM.
		dialog.setCancelable(false);

		Bundle args = new Bundle();
		ArrayList array = new ArrayList(1);
		array.add(item);
		args.putParcelableArrayList("KEY_STAMP_ITEM", array);
		dialog.setArguments(args);

		return dialog;
	}
}
