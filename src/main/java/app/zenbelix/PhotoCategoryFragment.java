/*
 * Shows a vertical list of photo categories in one of three modes chosen by kind. onCreate sets a
 * title for the mode, builds a PhotoAdapter and gives it an owner: a DispatchCallback for kinds 0
 * and 1, or for any other kind a TabItem holding the share id, page and position read from the
 * arguments. It then starts loading media buckets through the app's repositories with a callback
 * for that mode. onCreateView later inflates the list and attaches that adapter, so it relies on
 * onCreate having run first. kind survives recreation through the saved instance state.
 */
package app.zenbelix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.share.TabItem;
import app.karaoke.ui.PhotoAdapter;
import app.media.DispatchCallback;
import app.push.CallbackWrapper;
import app.ui.BaseFragment;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import app.di.AppDependencies;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoCategoryFragment extends BaseFragment {
    /**
     * Selects one of three modes in onCreate: 0, 1, or any other value for the share album list.
     * It is saved and restored so a recreated fragment keeps its mode.
     */
    public int kind;
    /**
     * Built in onCreate and always a PhotoAdapter, which onCreateView casts back, so onCreateView
     * depends on onCreate having run first.
     */
    public androidx.recyclerview.widget.RecyclerView.Adapter adapter;

    public PhotoCategoryFragment() {
        // The system recreates fragments through this constructor, which is why kind is also
        // written to the saved state.
        this(0);
    }

    public PhotoCategoryFragment(int i) {
        this.kind = i;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("PhotoCategoryFragment.KIND", kind);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        if (bundle != null) {
            // Restores kind before the switch below; if the key is missing, the current value
            // stays, which is 0 after recreation.
            kind = bundle.getInt("PhotoCategoryFragment.KIND", kind);
        }
        switch (this.kind) {
            case 0:
                // Each branch calls super.onCreate itself, before setting the title and building
                // the adapter.
                super.onCreate(bundle);
                setTitleRes((int) R.string.slideshow_make);
                Context context = getContext();
                // Throws if the fragment is not attached to a context.
                Intrinsics.checkNotNull(context);
                PhotoAdapter photoAdapter = new PhotoAdapter(context, 3);
                photoAdapter.owner = new DispatchCallback(this, 28);
                this.adapter = photoAdapter;
                Activity activity = getActivity();
                Application application = activity != null ? activity.getApplication() : null;
                // Bucket loading starts only when the application is SpnaviApplication; otherwise
                // the adapter is set but nothing is loaded into it here.
                if (application instanceof SpnaviApplication) {
                    AppDependencies appDependencies2 = SpnaviApplication.repositories;
                    Intrinsics.checkNotNullExpressionValue(appDependencies2, "app.repositoryManager");
                    new DispatchCallback(appDependencies2).loadMediaBuckets(new CallbackWrapper(this, 27));
                    return;
                }
                return;
            case 1:
                super.onCreate(bundle);
                setTitleRes((int) R.string.slideshow);
                Context context2 = getContext();
                Intrinsics.checkNotNull(context2);
                PhotoAdapter photoAdapter2 = new PhotoAdapter(context2, 3);
                photoAdapter2.owner = new DispatchCallback(this, 27);
                this.adapter = photoAdapter2;
                Activity activity2 = getActivity();
                Application application2 = activity2 != null ? activity2.getApplication() : null;
                if (application2 instanceof SpnaviApplication) {
                    AppDependencies appDependencies3 = SpnaviApplication.repositories;
                    Intrinsics.checkNotNullExpressionValue(appDependencies3, "app.repositoryManager");
                    new DispatchCallback(appDependencies3).loadMediaBuckets(new CallbackWrapper(this, 26));
                    return;
                }
                return;
            default:
                super.onCreate(bundle);
                setTitleRes((int) R.string.sharesummary_image_album_list);
                Bundle arguments = getArguments();
                String shareId;
                // A missing arguments bundle and a missing KEY_SHARE_ID both fall back to an empty
                // share id.
                if (arguments == null || (shareId = arguments.getString("KEY_SHARE_ID")) == null) {
                    shareId = "";
                }
                Bundle arguments2 = getArguments();
                // Page and position default to 0 when there are no arguments.
                int page = arguments2 != null ? arguments2.getInt("KEY_PAGE") : 0;
                Bundle arguments3 = getArguments();
                int position = arguments3 != null ? arguments3.getInt("KEY_POSITION") : 0;
                Context context3 = getContext();
                Intrinsics.checkNotNull(context3);
                PhotoAdapter photoAdapter3 = new PhotoAdapter(context3, 4);
                // The TabItem holds this fragment plus the share id, page and position, and
                // becomes the adapter's owner in place of a DispatchCallback.
                TabItem tabItem = new TabItem(0);
                tabItem.owner = this;
                tabItem.shareId = shareId;
                tabItem.page = page;
                tabItem.position = position;
                photoAdapter3.owner = tabItem;
                this.adapter = photoAdapter3;
                Activity activity3 = getActivity();
                Application application3 = activity3 != null ? activity3.getApplication() : null;
                if (application3 instanceof SpnaviApplication) {
                    AppDependencies appDependencies4 = SpnaviApplication.repositories;
                    Intrinsics.checkNotNullExpressionValue(appDependencies4, "app.repositoryManager");
                    new DispatchCallback(appDependencies4).loadMediaBuckets(new DispatchCallback(this, 29));
                    return;
                }
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // All three modes build the same view: a vertical list with dividers, bound to the adapter
        // from onCreate.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
                View inflate = layoutInflater.inflate(R.layout.fragment_photo_category_select, viewGroup, false);
                RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.list_main);
                // If the layout has no list_main view, the inflated view is returned without an
                // adapter attached.
                if (recyclerView != null) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    // The divider uses the layout manager's orientation, vertical by default, so
                    // the lines separate rows.
                    recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));
                    recyclerView.setAdapter((PhotoAdapter) this.adapter);
                }
                return inflate;
            case 1:
                Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
                View inflate2 = layoutInflater.inflate(R.layout.fragment_photo_category_select, viewGroup, false);
                RecyclerView recyclerView2 = (RecyclerView) inflate2.findViewById(R.id.list_main);
                if (recyclerView2 != null) {
                    LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(recyclerView2.getContext());
                    recyclerView2.setLayoutManager(linearLayoutManager2);
                    recyclerView2.addItemDecoration(new DividerItemDecoration(recyclerView2.getContext(), linearLayoutManager2.getOrientation()));
                    recyclerView2.setAdapter((PhotoAdapter) this.adapter);
                }
                return inflate2;
            default:
                Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
                View inflate3 = layoutInflater.inflate(R.layout.fragment_photo_category_select, viewGroup, false);
                RecyclerView recyclerView3 = (RecyclerView) inflate3.findViewById(R.id.list_main);
                if (recyclerView3 != null) {
                    LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(recyclerView3.getContext());
                    recyclerView3.setLayoutManager(linearLayoutManager3);
                    recyclerView3.addItemDecoration(new DividerItemDecoration(recyclerView3.getContext(), linearLayoutManager3.getOrientation()));
                    recyclerView3.setAdapter((PhotoAdapter) this.adapter);
                }
                return inflate3;
        }
    }
}
