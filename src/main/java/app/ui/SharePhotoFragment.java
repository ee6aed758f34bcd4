/*
 * Drives two screens from one fragment, chosen by mode: 0 picks photos from the app's share_photo
 * folder in a grid, and 1 reorders a shared song list read through SummaryDao. Both screens reuse
 * the fields with different types, so each lifecycle method switches on mode before casting, and
 * onCreate replaces the mode with the arguments' KEY_MODE before anything else reads it. In photo
 * mode an ImageSelectHandler is registered with a PhotoSelectActivity host in onCreate and removed
 * in onDestroy, and the grid is rebuilt from the folder in each onResume; in list mode a drop
 * reorders images and onPause writes them back.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

import app.database.SummaryDao;
import app.karaoke.ui.BaseFunctionActivity;
import app.karaoke.ui.PhotoAdapter;
import app.support.DragDropListener;
import app.media2.AndroidUtil;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.ui.view.ViewPagerIndicator;
import jp.co.renbezo.spnavi.ui.activity.PhotoSelectActivity;
import jp.co.renbezo.spnavi.ui.custom.DragListView;
import model.ImageItem;

public final class SharePhotoFragment extends BaseFragment implements DragDropListener {

    public static final Integer[] TUTORIAL_IMAGES = {
            R.drawable.photo_tutorial_01,
            R.drawable.photo_tutorial_02,
            R.drawable.photo_tutorial_03,
            R.drawable.photo_tutorial_04,
    };

    public Object adapter; // PhotoAdapter, DragListView
    public Object counter; // TextView, SharePartAdapter
    public Object overlayOrShareId; // View, String
    // 0: photo selection, 1: shared song list editing
    public int mode;
    /**
     * Mode 0's own selection, read by getSelectedImages only when the host is not a
     * PhotoSelectActivity; in mode 1 the song list from SummaryDao.getSongs, moved by onDrop and
     * saved by onPause.
     */
    public ArrayList images;
    public Object dataSource; // ImageSelectHandler, SummaryDao

    /**
     * Used by the framework when the screen is made again; onCreate then takes the mode from the
     * arguments' KEY_MODE.
     */
    public SharePhotoFragment() {
        this(0);
    }

    /**
     * Mode 1 leaves images and dataSource null for onCreate to fill from the share ID; every other
     * value starts an empty selection list and an ImageSelectHandler tied to this fragment.
     */
    public SharePhotoFragment(final int value) {
        this.mode = value;
        switch (this.mode) {
            case 1: {
                return;
            }
            default: {
                this.images = new ArrayList<>();
                this.dataSource = new ImageSelectHandler(this, 1);
            }
        }
    }

    /**
     * In mode 0 the answer never comes from super: it is true only when a shown help overlay was
     * just closed, so the first call after the overlay appears closes it and a second returns
     * false. Other modes defer to the base class.
     */
    @Override
    public boolean isRootScreen() {
        switch (this.mode) {
            default: {
                return super.isRootScreen();
            }
            case 0: {
                return this.hideOverlay();
            }
        }
    }

    /**
     * Reads overlayOrShareId as a View, which holds in mode 0; in mode 1 that field is a String,
     * and a non-null String there would make the cast throw ClassCastException.
     */
    public boolean hideOverlay() {
        final View view = (View)this.overlayOrShareId;
        if (view != null && view.isShown()) {
            final FragmentActivity activity = this.getActivity();
            BaseFunctionActivity baseFunctionActivity;
            if (activity instanceof BaseFunctionActivity) {
                baseFunctionActivity = (BaseFunctionActivity)activity;
            }
            else {
                baseFunctionActivity = null;
            }
            if (baseFunctionActivity != null) {
                baseFunctionActivity.removeOverlayView(view);
            }
            // Cleared even when the host is not a BaseFunctionActivity and nothing was removed, so
            // a later call returns false.
            this.overlayOrShareId = null;
            return true;
        }
        return false;
    }

    /**
     * Returns a fresh array from the host PhotoSelectActivity's selectedImages when there is one,
     * otherwise from images; with a host holding 3 selections the result has length 3 whatever
     * images contains.
     */
    public ImageItem[] getSelectedImages() {
        final FragmentActivity activity = this.getActivity();
        PhotoSelectActivity photoSelectActivity;
        if (activity instanceof PhotoSelectActivity) {
            photoSelectActivity = (PhotoSelectActivity)activity;
        }
        else {
            photoSelectActivity = null;
        }
        if (photoSelectActivity == null) {
            return (ImageItem[])this.images.toArray(new ImageItem[0]);
        }
        return (ImageItem[])photoSelectActivity.selectedImages.toArray(new ImageItem[0]);
    }

    /**
     * Stores the inflated view in overlayOrShareId before handing it to the activity, so
     * hideOverlay can later find and remove it; a host that is not a BaseFunctionActivity gets
     * nothing added, though the field is still set.
     */
    public void showHelpOverlay() {
        final LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        final int layout_help_shared_photo_send = R.layout.layout_help_shared_photo_send;
        final View inflate = layoutInflater.inflate(layout_help_shared_photo_send, (ViewGroup)null);
        View overlayView;
        if (inflate != null) {
            final View viewById = inflate.findViewById(R.id.layout_close);
            if (viewById != null) {
                viewById.setOnClickListener(new PhotoSelectClickListener(this, 3));
            }
            final ViewPager viewPager = (ViewPager)inflate.findViewById(R.id.pager_main);
            final Context context = this.getContext();
            // Throws NullPointerException when the fragment has no context, before the pager is
            // given its adapter.
            Objects.requireNonNull(context);
            viewPager.setAdapter(new TutorialPagerAdapter(context, SharePhotoFragment.TUTORIAL_IMAGES));
            final ViewPagerIndicator viewPagerIndicator = (ViewPagerIndicator)inflate.findViewById(R.id.pager_indicator);
            if (viewPagerIndicator != null) {
                viewPagerIndicator.setViewPager(viewPager);
            }
            overlayView = inflate;
        }
        else {
            overlayView = null;
        }
        this.overlayOrShareId = overlayView;
        final FragmentActivity activity = this.getActivity();
        BaseFunctionActivity baseFunctionActivity = null;
        if (activity instanceof BaseFunctionActivity) {
            baseFunctionActivity = (BaseFunctionActivity)activity;
        }
        if (baseFunctionActivity != null) {
            baseFunctionActivity.addOverlayView((View)this.overlayOrShareId);
        }
    }

    /**
     * With a PhotoSelectActivity host the method returns at once and leaves the buttons as they
     * are; otherwise getSelectedImages reads the local images, and both clear and done are enabled
     * when at least one is selected and disabled when none is. Each button is looked up from the
     * current view, so before onCreateView or after the view is gone nothing changes.
     */
    public void updateButtons() {
        final FragmentActivity activity = this.getActivity();
        Label_0047: {
            if (activity instanceof PhotoSelectActivity) {
                break Label_0047;
            }
            if (this.getSelectedImages().length == 0) {
                View clearButton;
                if (this.getView() != null) {
                    clearButton = this.getView().findViewById(R.id.btn_clear);
                }
                else {
                    clearButton = null;
                }
                if (clearButton != null) {
                    clearButton.setEnabled(false);
                }
                View doneButton;
                if (this.getView() != null) {
                    doneButton = this.getView().findViewById(R.id.btn_done);
                }
                else {
                    doneButton = null;
                }
                if (doneButton != null) {
                    doneButton.setEnabled(false);
                }
                break Label_0047;
            }
            View clearButton;
            if (this.getView() != null) {
                clearButton = this.getView().findViewById(R.id.btn_clear);
            }
            else {
                clearButton = null;
            }
            if (clearButton != null) {
                clearButton.setEnabled(true);
            }
            View doneButton;
            if (this.getView() != null) {
                doneButton = this.getView().findViewById(R.id.btn_done);
            }
            else {
                doneButton = null;
            }
            if (doneButton != null) {
                doneButton.setEnabled(true);
            }
        }
    }

    /**
     * Only mode 0 sets counter to a TextView; the limit is passed as the fixed text "30", the same
     * limit updateTitle counts down from.
     */
    public void updateMaxText() {
        final TextView textView = (TextView)this.counter;
        if (textView != null) {
            textView.setText(this.appContext.getString(R.string.image_select_max, new Object[] { "30" }));
        }
    }

    /**
     * Counts down from 30: with 4 selected the title gets "26", with none it shows the slideshow
     * title instead.
     */
    public void updateTitle() {
        final ImageItem[] selectedImages = this.getSelectedImages();
        if (selectedImages.length == 0) {
            final String string = this.appContext.getString(R.string.slideshow);
            this.setTitle(string);
            return;
        }
        this.setTitle(this.appContext.getString(R.string.select_image_remaining, new Object[] { String.valueOf(30 - selectedImages.length) }));
    }

    /**
     * KEY_MODE is read before the switch so the restored mode, not the constructor's, picks the
     * branch; without arguments the constructor's mode stays.
     */
    @Override
    public final void onCreate(final Bundle bundle) {
        if (this.getArguments() != null) {
            this.mode = this.getArguments().getInt("KEY_MODE", this.mode);
        }
        switch (this.mode) {
            // Any mode other than 0 edits the shared song list and needs arguments, throwing
            // IllegalArgumentException without them.
            default: {
                super.onCreate(bundle);
                this.setTitle("リスト編集");
                this.screenName = "MyMemoryEditSongList";
                final Bundle arguments = this.getArguments();
                if (arguments == null) {
                    throw new IllegalArgumentException("args == null");
                }
                // With no KEY_SHARE_ID no DAO is made and images keeps whatever the constructor
                // left, null for mode 1.
                this.overlayOrShareId = arguments.getString("KEY_SHARE_ID");
                if (this.overlayOrShareId != null) {
                    final SummaryDao summaryDao = new SummaryDao(this.appContext);
                    this.dataSource = summaryDao;
                    // Dumps the summary song table to the debug log
                    synchronized (summaryDao.dbHelper) {
                        // Locks dbHelper for the whole read; an SQLiteException from the query or
                        // the reads is logged and the song load below still runs.
                        try {
                            final Cursor cursor = summaryDao.query2("summary_song_table", null, null, null, null, null);
                            cursor.moveToFirst();
                            final String[] columnNames = cursor.getColumnNames();
                            final int count = cursor.getCount();
                            AndroidUtil.logDebug(SummaryDao.class.getSimpleName(),
                                    "========== DB(summary_song_table) Table Output Start ==========");
                            // Header and rows are written only when the table has at least one
                            // column; moveToFirst then moveToNext walk exactly count rows, each
                            // written as tab-prefixed values in column order.
                            if (1 <= columnNames.length) {
                                final StringBuilder header = new StringBuilder();
                                for (final String columnName : columnNames) {
                                    header.append("\t");
                                    header.append(columnName);
                                }
                                AndroidUtil.logDebug(SummaryDao.class.getSimpleName(), header.toString());
                                for (int i = 0; i < count; ++i) {
                                    final StringBuilder row = new StringBuilder();
                                    for (final String columnName : columnNames) {
                                        final String value = cursor.getString(cursor.getColumnIndex(columnName));
                                        row.append("\t");
                                        row.append(value);
                                    }
                                    AndroidUtil.logDebug(SummaryDao.class.getSimpleName(), row.toString());
                                    cursor.moveToNext();
                                }
                            }
                            AndroidUtil.logDebug(SummaryDao.class.getSimpleName(),
                                    "========== DB(summary_song_table) Table Output End ==========");
                            cursor.close();
                        } catch (final SQLiteException e) {
                            Log.e(SummaryDao.class.getSimpleName(), e.toString());
                        }
                    }
                    // The songs for the share ID become images, the list onDrop reorders and
                    // onPause saves.
                    this.images = ((SummaryDao)this.dataSource).getSongs((String)this.overlayOrShareId);
                }
                // counter holds the SharePartAdapter here; onCreateView hands it to the
                // DragListView, so this must run first.
                this.counter = new SharePartAdapter(this, this.appContext);
                return;
            }
            case 0: {
                super.onCreate(bundle);
                this.setTitleRes(R.string.slideshow_make);
                this.adapter = new PhotoAdapter(this, this.appContext);
                final View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_titlebar_help, (ViewGroup)null, false);
                View bottomViews;
                if (inflate != null) {
                    // The title bar help view, with click kind 2, goes in as the bottom views; a
                    // null inflate passes null instead.
                    inflate.setOnClickListener(new PhotoSelectClickListener(this, 2));
                    bottomViews = inflate;
                }
                else {
                    bottomViews = null;
                }
                this.setBottomViews(bottomViews);
                final Context context = this.getContext();
                Objects.requireNonNull(context);
                // File.list returns null when the folder does not exist. The help overlay is
                // therefore shown automatically when the folder is missing or has no entries.
                // A screen made again (bundle set) is created before its activity has the
                // overlay layout, so it shows none.
                final String[] sharedPhotos = new File(context.getFilesDir(), "share_photo").list();
                if ((sharedPhotos == null || sharedPhotos.length == 0) && bundle == null) {
                    this.showHelpOverlay();
                }
                // Registers the handler once, the contains check keeping a repeated onCreate from
                // adding it twice, then clears any earlier selection in the host; onDestroy
                // removes the same instance.
                final FragmentActivity activity = this.getActivity();
                if (activity instanceof PhotoSelectActivity) {
                    final PhotoSelectActivity photoSelectActivity = (PhotoSelectActivity)activity;
                    final ImageSelectHandler listener = (ImageSelectHandler)this.dataSource;
                    if (!photoSelectActivity.selectionListeners.contains(listener)) {
                        photoSelectActivity.selectionListeners.add(listener);
                    }
                    photoSelectActivity.clearSelection();
                }
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        switch (this.mode) {
            default: {
                // List mode puts the DragListView itself into adapter, with sort_icon as the drag
                // handle, the SharePartAdapter from counter as its adapter and this fragment as
                // its drop listener.
                final View inflate = layoutInflater.inflate(R.layout.fragment_share_summary_list_edit, viewGroup, false);
                final DragListView dragListView = (DragListView)inflate.findViewById(R.id.sharesummary_edit_list);
                this.adapter = dragListView;
                dragListView.setDragItemLayoutId(R.id.sort_icon);
                ((DragListView)this.adapter).setAdapter((SharePartAdapter)this.counter);
                ((DragListView)this.adapter).setOnDropListener(this);
                ((DragListView)this.adapter).setDraggable(true);
                return inflate;
            }
            case 0: {
                final View inflate2 = layoutInflater.inflate(R.layout.fragment_photo_select2, viewGroup, false);
                final RecyclerView recyclerView = (RecyclerView)inflate2.findViewById(R.id.grid_images);
                recyclerView.setAdapter((PhotoAdapter)this.adapter);
                GridLayoutManager gridLayoutManager;
                // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, giving 8 columns; portrait
                // and any other value give 4.
                if (layoutInflater.getContext().getResources().getConfiguration().orientation == 2) {
                    gridLayoutManager = new GridLayoutManager(layoutInflater.getContext(), 8);
                }
                else {
                    gridLayoutManager = new GridLayoutManager(layoutInflater.getContext(), 4);
                }
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addItemDecoration(new SpacingItemDecoration(this.appContext.getResources().getDimensionPixelSize(R.dimen.image_padding), 1));
                // counter switches to the max text view here, and updateMaxText runs after that
                // assignment; run earlier on a first view, counter would still be null and no text
                // would be set.
                this.counter = (TextView)inflate2.findViewById(R.id.text_max);
                // Clear and done use click kinds 0 and 1; both buttons are looked up without a
                // null check, so the layout must contain them.
                inflate2.findViewById(R.id.btn_clear).setOnClickListener(new PhotoSelectClickListener(this, 0));
                inflate2.findViewById(R.id.btn_done).setOnClickListener(new PhotoSelectClickListener(this, 1));
                this.updateMaxText();
                return inflate2;
            }
        }
    }

    @Override
    public void onDestroy() {
        switch (this.mode) {
            default: {
                super.onDestroy();
                return;
            }
            case 0: {
                super.onDestroy();
                final FragmentActivity activity = this.getActivity();
                if (activity instanceof PhotoSelectActivity) {
                    final PhotoSelectActivity photoSelectActivity = (PhotoSelectActivity)activity;
                    final ImageSelectHandler listener = (ImageSelectHandler)this.dataSource;
                    photoSelectActivity.selectionListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Moves one item within images: a target past the end is clamped to the last index, so with
     * [A, B, C, D] a drop from 1 to 7 becomes 1 to 3 and gives [A, C, D, B], and a drop from 3 to
     * 0 gives [D, A, B, C]. A start past the end moves nothing, yet the ids are refreshed and the
     * adapter notified in either case.
     */
    @Override
    public void onDrop(final DragListView dragListView, final int fromPosition, int toPosition) {
        final SharePartAdapter sharePartAdapter = (SharePartAdapter)this.counter;
        if (fromPosition < this.images.size()) {
            if (this.images.size() <= toPosition) {
                toPosition = this.images.size() - 1;
            }
            // Notices are turned off during the remove and add so the single notifyDataSetChanged
            // below redraws once.
            sharePartAdapter.setNotifyOnChange(false);
            this.images.add(toPosition, this.images.remove(fromPosition));
        }
        dragListView.refreshItemIds();
        sharePartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        switch (this.mode) {
            default: {
                super.onPause();
                return;
            }
            case 1: {
                super.onPause();
                // Saves in case 1 only and only when the list shows at least one row, so leaving
                // with an empty list writes nothing.
                if (((DragListView)this.adapter).getCount() > 0) {
                    ((SummaryDao)this.dataSource).saveSongs((String)this.overlayOrShareId, this.images);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // In mode 0 each resume rebuilds the grid: the list in the PhotoAdapter's context field is
        // cleared and refilled from the share_photo folder, then the title and buttons reflect the
        // current selection.
        switch (this.mode) {
            default: {
                super.onResume();
                return;
            }
            case 0: {
                super.onResume();
                this.updateTitle();
                ((ArrayList)((PhotoAdapter)this.adapter).context).clear();
                final Context context = this.getContext();
                File listFiles;
                if (context != null) {
                    listFiles = context.getFilesDir();
                }
                else {
                    listFiles = null;
                }
                File[] files;
                // listFiles returns null for a missing folder, which is treated as empty.
                if ((files = new File(listFiles, "share_photo").listFiles()) == null) {
                    files = new File[0];
                }
                if (files.length > 1) {
                    // Newest first: b is compared with a, so files changed at 200 and 100 come out
                    // as 200 then 100.
                    Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                }
                final ArrayList<ImageItem> list = new ArrayList<ImageItem>();
                for (int length = files.length, i = 0; i < length; ++i) {
                    final File file = files[i];
                    final Uri fromFile = Uri.fromFile(file);
                    final Uri fromFile2 = Uri.fromFile(file);
                    list.add(new ImageItem(fromFile, fromFile2));
                }
                Collections.addAll((ArrayList)((PhotoAdapter)this.adapter).context, list.toArray(new ImageItem[0]));
                ((PhotoAdapter)this.adapter).notifyDataSetChanged();
                this.updateButtons();
            }
        }
    }
}
