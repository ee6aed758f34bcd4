/*
 * Lists stamp image paths for a PhotoSendFragment as padded cells, one per entry set through
 * setFiles. Null entries show a placeholder drawable. Other entries load their bitmap through the
 * fragment's imageLoader, and the entry equal to the fragment's selectedStampPath gets a highlight
 * background. Views are reused when the list passes one back, so every branch resets both the
 * image and the background.
 */
package app.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.custom.AspectRatioFrameLayout;

public final class StampAdapter extends BaseAdapter {
    public final PhotoSendFragment fragment;
    public final ArrayList paths = new ArrayList<>();
    // Cell padding in pixels, computed lazily from 8sp
    public int padding = -1;

    public StampAdapter(PhotoSendFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Null files keep their slot as a null entry, so positions match the array. For example, files
     * {a, null, b} give three cells with a placeholder in the middle.
     */
    public final void setFiles(File[] files) {
        ArrayList paths = this.paths;
        paths.clear();
        for (File file : files) {
            if (file == null) {
                paths.add(null);
            } else {
                paths.add(file.getPath());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return paths.size();
    }

    /**
     * Out-of-range positions return null instead of throwing.
     */
    @Override
    public final Object getItem(int position) {
        if (position >= 0) {
            ArrayList paths = this.paths;
            if (paths.size() > position) {
                return (String) paths.get(position);
            }
        }
        return null;
    }

    /**
     * Unlike getItem, an out-of-range position throws from ArrayList.get here. Null entries use id
     * 0, and equal paths share the same id because it comes from the path's hash code.
     */
    @Override
    public final long getItemId(int position) {
        String str = (String) paths.get(position);
        if (str == null) {
            return 0L;
        }
        return str.hashCode();
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ViewGroup frameLayout;
        ImageView imageView;
        // A new cell is an aspect-ratio frame holding one ImageView as child 0, which the reuse
        // branch depends on.
        if (view == null) {
            frameLayout = new AspectRatioFrameLayout(viewGroup.getContext(), null);
            // -1 means not yet computed. At a scaled
            // density of 2.0, 8sp gives 16px. The value is computed once, from the first parent's
            // metrics.
            if (this.padding == -1) {
                this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8.0f, viewGroup.getContext().getResources().getDisplayMetrics());
            }
            int padding = this.padding;
            frameLayout.setPadding(padding, padding, padding, padding);
            imageView = new ImageView(viewGroup.getContext());
            frameLayout.addView(imageView);
        } else {
            frameLayout = (ViewGroup) view;
            imageView = (ImageView) frameLayout.getChildAt(0);
        }
        String str = (String) paths.get(position);
        // The background is cleared as well, because a recycled cell may still carry the
        // highlight.
        if (str == null) {
            imageView.setImageResource(R.drawable.a_parts_no_frame);
            frameLayout.setBackgroundDrawable(null);
        } else {
            // Clearing the image first stops a recycled cell from showing the previous path's
            // bitmap while the new one is requested.
            imageView.setImageDrawable(null);
            PhotoSendFragment fragment = this.fragment;
            fragment.imageLoader.loadBitmap(str, new BitmapLoadCallback(imageView, 1));
            if (str.equals(fragment.selectedStampPath)) {
                frameLayout.setBackgroundResource(R.drawable.bg_stamp_current);
            } else {
                frameLayout.setBackgroundDrawable(null);
            }
        }
        return frameLayout;
    }
}
