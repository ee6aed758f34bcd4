/*
 * Grid screen for choosing a photo for one page position of a share. It reads the share id, page
 * and position from its arguments and loads image rows into a thumbnail grid through a loader. On
 * a tap it opens SharePhotoEditorFragment with those values plus the chosen file path.
 */
package app.ui;

import androidx.loader.app.LoaderManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import app.media2.BitmapRequestQueue;
import app.push.CallbackWrapper;
import jp.co.renbezo.spnavi.R;
import kotlin.jvm.internal.Intrinsics;

public final class SharePhotoSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	public String shareId;
	public int page;
	public int position;
	public ThumbnailCursorAdapter adapter;
	public GridView gridView;
	public final CallbackWrapper loaderCallbacks = new CallbackWrapper(this, 20);
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		this.shareId = args.getString("KEY_SHARE_ID");
		this.page = args.getInt("KEY_PAGE");
		this.position = args.getInt("KEY_POSITION");
		this.setTitle(args.getString("KEY_BUCKET_NAME"));
		this.screenName = "MyMemorySelectPhoto";
		// The adapter starts with a null cursor, so the grid is empty until a cursor is supplied.
		ThumbnailCursorAdapter adp = new ThumbnailCursorAdapter(this.appContext, (Cursor) null, 2);
		adp.imageLoader = new BitmapRequestQueue(this.appContext, this.getLoaderManager());
		this.adapter = adp;
		// restartLoader drops any earlier loader with id 0, so the query runs again with these
		// arguments each time the fragment is created.
		LoaderManager.getInstance(this).restartLoader(0, args, this.loaderCallbacks);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_share_summary_photo_select, container, false);
		this.gridView = (GridView) root.findViewById(R.id.grid_images);
		this.gridView.setOnItemClickListener(this);
		final GridView self = this.gridView;
		self.setAdapter(this.adapter);
		return root;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int itemPosition, long itemId)
	{
		// Grid items are cursors moved to the tapped row, and the file path comes from the _data
		// column.
		Object cursor = parent.getItemAtPosition(itemPosition);
		final Cursor self = (Cursor) cursor;
		String shareId = this.shareId;
		int page = this.page;
		int position = this.position;
		int columnIndex = self.getColumnIndex("_data");
		String path = self.getString(columnIndex);
		// A null share id or path throws here, before the editor is created.
		Intrinsics.checkNotNullParameter(shareId, "shareID");
		Intrinsics.checkNotNullParameter(path, "path");
		SharePhotoEditorFragment editor = new SharePhotoEditorFragment();
		Bundle bundle = new Bundle();
		bundle.putString("KEY_SHARE_ID", shareId);
		bundle.putInt("KEY_PAGE", page);
		bundle.putInt("KEY_POSITION", position);
		bundle.putString("KEY_IMAGE_PATH", path);
		editor.setArguments(bundle);
		this.pushFragment(null, editor);
	}
}
