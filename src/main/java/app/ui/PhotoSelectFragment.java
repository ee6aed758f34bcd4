/*
 * Shows a four-column grid of images to pick from inside PhotoSelectActivity, capped at 30 picks.
 * onCreate builds the adapter, registers a selection listener with the host and clears its
 * selection. It then loads images on a NetworkAccessor handler, sorted New, with results returned
 * to this thread. The title counts down the remaining picks from the host's selected list, and
 * onDestroy removes the listener again.
 */
package app.ui;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.karaoke.ui.PhotoAdapter;
import app.media.DispatchCallback;
import app.di.AppDependencies;
import app.tasks.MediaTask;
import app.tasks.NetworkAccessor;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.SortOrder;
import jp.co.renbezo.spnavi.ui.activity.PhotoSelectActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import model.ImageItem;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoSelectFragment extends BaseFragment {

    public String titleArg;
    public PhotoAdapter adapter;
    public TextView maxCountText;

    /**
     * A single instance per fragment, so the same object is added in onCreate and removed in
     * onDestroy.
     */
    public final ImageSelectHandler selectionListener = new ImageSelectHandler(this, 0);
    
    public final void updateTitle() {
        FragmentActivity activity = getActivity();
        PhotoSelectActivity selectActivity = (activity instanceof PhotoSelectActivity) ? (PhotoSelectActivity)activity : null;
        // Without a PhotoSelectActivity host the list is empty, so the default title shows.
        ImageItem[] selected = (selectActivity == null) ? new ImageItem[0] : 
                (ImageItem[]) selectActivity.selectedImages.toArray(new ImageItem[0]);
        
        // With no selection, the title is the KeyTitle argument, or the slideshow string when that
        // is absent. Otherwise it shows the remaining count; for example, 4 selected gives 30 - 4
        // = 26.
        if (selected.length == 0) {
            String title = titleArg;
            if (title == null) {
                title = appContext.getString(jp.co.renbezo.spnavi.R.string.slideshow);
                Intrinsics.checkNotNullExpressionValue(title, "mContext.getString(R.string.slideshow)");
            }
            setTitle(title);
        } else {
            setTitle(appContext.getString(jp.co.renbezo.spnavi.R.string.select_image_remaining, String.valueOf(30 - selected.length)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = appContext;
        // The adapter must exist before onCreateView, which throws when it is missing.
        adapter = new PhotoAdapter(this, ctx);
        
        Bundle args = getArguments();
        Long longObj = null;
        if (args != null) {
            longObj = args.getLong("KeyBucketId", -1L);
        }
        // The default -1 and a missing bundle both become null, so no bucket id is passed to
        // MediaTask.
        Long midLong = (longObj == null || longObj == -1L) ? null : longObj;

        Bundle args2 = getArguments();
        titleArg = args2 != null ? args2.getString("KeyTitle") : null;

        FragmentActivity activity = getActivity();
        if (activity instanceof PhotoSelectActivity) {
            PhotoSelectActivity act = (PhotoSelectActivity) activity;
            act.getClass();
            ImageSelectHandler listener = selectionListener;
            Intrinsics.checkNotNullParameter(listener, "listener");
            // The contains check stops a second registration of the same listener. The host's
            // selection is reset each time the fragment is created.
            if (!act.selectionListeners.contains(listener)) {
                act.selectionListeners.add(listener);
            }
            act.clearSelection();
        }

        Application app = activity != null ? activity.getApplication() : null;
        // Images are requested only when the application is SpnaviApplication; otherwise no load
        // is posted.
        if (app instanceof SpnaviApplication) {
            SpnaviApplication castApp = (SpnaviApplication) app;
            castApp.getClass();
            AppDependencies repo = SpnaviApplication.repositories;
            Intrinsics.checkNotNullExpressionValue(repo, "app.repositoryManager");

            NetworkAccessor accessor =
            new NetworkAccessor(repo, 0);
            SortOrder sortOrder = SortOrder.New;
            DispatchCallback callback = 
                    new DispatchCallback(this, 14);
            Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
            // Results come back through DispatchCallback 14 on this thread's looper. checkNotNull
            // throws if the thread has none.
            Looper looper = Looper.myLooper();
            Intrinsics.checkNotNull(looper);
            Handler handler = new Handler(looper);
            accessor.handler.post(new MediaTask(accessor, midLong, sortOrder, handler, callback));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.fragment_photo_select2, container, false);
        RecyclerView grid = rootView.findViewById(R.id.grid_images);

        PhotoAdapter photoAdapter = adapter;
        if (photoAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        grid.setAdapter(photoAdapter);
        grid.setLayoutManager(new GridLayoutManager(appContext, 4));

        int padding = appContext.getResources().getDimensionPixelSize(jp.co.renbezo.spnavi.R.dimen.image_padding);
        // Item spacing uses the image_padding dimension, with decoration mode 0.
        SpacingItemDecoration decoration = new SpacingItemDecoration(padding, 0);
        grid.addItemDecoration(decoration);

        maxCountText = rootView.findViewById(R.id.text_max);
        View clearBtn = rootView.findViewById(R.id.btn_clear);
        // The clear and done buttons share one listener class, told apart by 0 and 1.
        clearBtn.setOnClickListener(new PhotoSelectClickListener2(this, 0));

        View doneBtn = rootView.findViewById(R.id.btn_done);
        doneBtn.setOnClickListener(new PhotoSelectClickListener2(this, 1));

        TextView maxText = maxCountText;
        if (maxText != null) {
            // The cap text uses the same limit of 30 that updateTitle counts down from.
            maxText.setText(this.appContext.getString(R.string.image_select_max, "30"));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        if (activity instanceof PhotoSelectActivity) {
            PhotoSelectActivity act = (PhotoSelectActivity) activity;
            act.getClass();
            ImageSelectHandler listener = selectionListener;
            Intrinsics.checkNotNullParameter(listener, "listener");
            // Undoes the registration made in onCreate, so the host stops calling this fragment's
            // listener.
            act.selectionListeners.remove(listener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the title on each resume so it matches the host's current selection.
        updateTitle();
    }
}
