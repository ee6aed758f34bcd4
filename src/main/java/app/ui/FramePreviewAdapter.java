/*
 * Builds the pages of a square share-image preview pager, with one page for every five song items.
 * setFrame picks a frame kind, loading its frame drawable, text layout preset and one or two mask
 * bitmaps, then notifies the pager so every page is rebuilt. instantiateItem shows a spinner and
 * runs composePreview on the ReadImageFile handler thread, then shows the result on the main
 * thread. composePreview merges a frame bitmap, up to two masked user photos read through
 * SummaryDao, and a label layer of header, link, song titles and artists placed by the preset.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import backend.AccountManager;
import app.api.FramePreset;
import app.api.SongItem;
import app.database.SummaryDao;
import app.media.DispatchCallback;
import app.media2.BitmapUtils;
import app.media2.HandlerThreadPool;
import app.stamp.ImageSaver;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.custom.AspectRatioFrameLayout;
import androidx.viewpager.widget.PagerAdapter;

public final class FramePreviewAdapter extends app.widget.BasePagerAdapter {
    /**
     * Song rows in page order, so page p shows entries 5p to 5p+4.
     */
    public final ArrayList<SongItem> items;
    public final String folderName;
    public final SummaryDao cache;
    /**
     * When null, no header label is drawn.
     */
    public String headerText;
    /**
     * Holds the frame kind passed to setFrame, not a page length. Values 1 to 4 and 6 pick
     * specific frames and any other value picks the default one, while pages always hold five
     * songs.
     */
    public int pageSize;
    /**
     * Layout preset whose frameSpec fields give each label's bounds, text size, colour and angle.
     * It is null until setFrame runs.
     */
    public FramePreset frameType;
    /**
     * Frame drawable shown in each page's frame view.
     */
    public int frameResId;
    /**
     * Masks for the photo slots, each passed through scaleTo960. The array length, one or two,
     * decides how many photos composePreview draws.
     */
    public Bitmap[] filterBitmaps;

    public final Context context;
    public DispatchCallback callback;

    /**
     * frameType and filterBitmaps stay null until setFrame is called, and composePreview reads
     * both.
     */
    public FramePreviewAdapter(Context context, String folderName) {
        items = new ArrayList<>();
        pageSize = 5; // default frame
        this.context = context;
        this.folderName = folderName;
        cache = new SummaryDao(context);
    }

    /**
     * Called from instantiateItem on a background handler and returns a new bitmap for the given
     * page. setFrame must have run first. A photo slot stays null when the DAO has no photo, no
     * URI resolves, or opening the file throws IOException.
     */
    public final Bitmap composePreview(int pageIndex) {
        // Maps the frame kind to its frame drawable with the same table as setFrame, but into a
        // local variable rather than the field.
        int frameResId;
        switch (pageSize) {
            case 1:
                frameResId = R.drawable.ss_frame_pop1_frame;
                break;
            case 2:
                frameResId = R.drawable.ss_frame_pop2_frame;
                break;
            case 3:
                frameResId = R.drawable.ss_frame_simple1_frame;
                break;
            case 4:
                frameResId = R.drawable.ss_frame_simple2_frame;
                break;
            case 6:
                frameResId = R.drawable.ss_frame_sweet2_frame;
                break;
            default:
                frameResId = R.drawable.ss_frame_sweet1_frame;
                break;
        }

        // Create frame bitmap
        Bitmap frameBitmap = BitmapFactory.decodeResource(context.getResources(),
                frameResId, null);
        // Scaled with the same helper as the masks.
        frameBitmap = BitmapUtils.scaleTo960(frameBitmap);
        // Create photo and filter bitmap
        AccountManager photo1Info = cache.getPhoto(pageIndex, 0, folderName);
        Bitmap filterBitmap1 = null;
        // Every kind has at least one mask, so slot 0 is always tried. The photo is decoded, moved
        // by a copy of its stored matrix, then clipped by mask 0.
        if (1 <= filterBitmaps.length) {
            // Load photo & transform
            if (photo1Info != null) {
                Uri uri = ImageSaver.getUri(context, (String) photo1Info.path);
                if (uri != null) {
                    try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri,
                            "r")) {
                        Bitmap photo = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                        Matrix matrix = (Matrix) photo1Info.matrix;
                        photo = BitmapUtils.transformBitmap(photo, new Matrix(matrix));
                        // mask
                        filterBitmap1 = BitmapUtils.maskBitmap(photo, filterBitmaps[0], false);
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        AccountManager photo2Info = cache.getPhoto(pageIndex, 1, folderName);
        Bitmap filterBitmap2 = null;
        // Only kinds 2, 4 and 6 have a second mask. Slot 1 is read from the DAO for every kind but
        // drawn only for those three.
        if (2 <= filterBitmaps.length) { // Frame 2 photos
            if (photo2Info != null) {
                Uri uri = ImageSaver.getUri(context, (String) photo2Info.path);
                if (uri != null) {
                    try (ParcelFileDescriptor pfd = context.getContentResolver()
                            .openFileDescriptor(uri, "r")) {
                        Bitmap photo = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                        Matrix matrix = (Matrix) photo2Info.matrix;
                        photo = BitmapUtils.transformBitmap(photo, new Matrix(matrix));
                        filterBitmap2 = BitmapUtils.maskBitmap(photo, filterBitmaps[1], false);
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        // Collect the texts to draw
        ArrayList<LabeledValue> text = new ArrayList<>(12);

        if (this.headerText != null) {
            // Draw the header
            text.add(new LabeledValue(headerText, this.frameType.frameSpec11));
        }
        // Draw link
        text.add(new LabeledValue("@JOYSOUND", this.frameType.frameSpec12));

        // Five songs per page
        int startIndex = pageIndex * 5;
        // Each of the five slots draws its song only when the index is inside the list and the
        // item is enabled. A disabled item leaves its positions blank rather than moving later
        // songs up. Slot k uses frameSpec(2k-1) for the title and frameSpec(2k) for the artist.
        // For example, with 12 items, page 2 covers indices 10 to 14, so only items 10 and 11 are
        // drawn, with specs 1 to 4.
        if (startIndex < this.items.size()) {
            // Draw the text of the song 1
            SongItem item1 = this.items.get(startIndex);
            if (item1.enabled) {
                text.add(new LabeledValue(item1.title, this.frameType.frameSpec1));
                text.add(new LabeledValue(item1.artist, this.frameType.frameSpec2));
            }
        }

        // Draw the text of the song 2
        int startIndex1 = startIndex + 1;
        if (startIndex1 < this.items.size()) {
            SongItem item1 = this.items.get(startIndex1);
            if (item1.enabled) {
                text.add(new LabeledValue(item1.title, this.frameType.frameSpec3));
                text.add(new LabeledValue(item1.artist, this.frameType.frameSpec4));
            }
        }

        // Draw the text of the song 3
        int startIndex2 = startIndex + 2;
        if (startIndex2 < this.items.size()) {
            SongItem item1 = this.items.get(startIndex2);
            if (item1.enabled) {
                text.add(new LabeledValue(item1.title, this.frameType.frameSpec5));
                text.add(new LabeledValue(item1.artist, this.frameType.frameSpec6));
            }
        }

        // Draw the text of the song 4
        int startIndex3 = startIndex + 3;
        if (startIndex3 < this.items.size()) {
            SongItem item1 = this.items.get(startIndex3);
            if (item1.enabled) {
                text.add(new LabeledValue(item1.title, this.frameType.frameSpec7));
                text.add(new LabeledValue(item1.artist, this.frameType.frameSpec8));
            }
        }

        // Draw the text of the song 5
        int startIndex4 = startIndex + 4;
        if (startIndex4 < this.items.size()) {
            SongItem item1 = this.items.get(startIndex4);
            if (item1.enabled) {
                text.add(new LabeledValue(item1.title, this.frameType.frameSpec9));
                text.add(new LabeledValue(item1.artist, this.frameType.frameSpec10));
            }
        }
        // Create text label
        Bitmap labelBitmap = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent, so only the drawn text shows when the
        // layers are merged.
        Canvas canvas = new Canvas(labelBitmap);

        // Draw each label
        for (LabeledValue labeledValue : text) {
            // Draw text
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(labeledValue.payload.size);
            textPaint.setColor(labeledValue.payload.color);
            Rect bounds = labeledValue.payload.bounds;
            float a = bounds.left;
            // Font metrics top is negative, so subtracting it moves the baseline down far enough
            // for the tallest glyphs to start at bounds.top.
            float b = bounds.top - textPaint.getFontMetrics().top;
            float angle = labeledValue.payload.angle;
            // The canvas is rotated about the label's own start point and rotated back after
            // drawing, so one label's angle does not carry over to the next.
            canvas.rotate(angle, a, b);
            CharSequence label = TextUtils.ellipsize(labeledValue.label,
                    textPaint, (float) bounds.right, TextUtils.TruncateAt.END);
            // The label was cut with an ellipsis to fit in bounds.right pixels, the right field
            // being used as a width rather than an edge.
            canvas.drawText(label, 0, label.length(),
                    a, b, textPaint);
            canvas.rotate(-angle, a, b);
        }

        // Merge frame, photos and labels
        return BitmapUtils.mergeBitmaps(frameBitmap, filterBitmap1, filterBitmap2, labelBitmap);
    }

    @Override
    public final int getCount() {
        // Rounds up to whole pages of five. For example, 10 items give 9/5+1 = 2 pages, 11 give
        // 10/5+1 = 3, and an empty list gives 0.
        return this.items.size() > 0 ? (this.items.size() - 1) / 5 + 1 : 0;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Create the view
        AspectRatioFrameLayout aspectRatioFrameLayout = new AspectRatioFrameLayout(context, null);
        // Kept square, the same shape as the 960 by 960 label layer.
        aspectRatioFrameLayout.setAspectRatio(1.0F);
        Drawable drawable = context.getResources().getDrawable(R.drawable.frame_share_summary_preview);
        aspectRatioFrameLayout.setForeground(drawable);

        // One listener handles both touch and click, and it gets the masks and the page index.
        PageTapListener onTouchListener = new PageTapListener(this,
                this.filterBitmaps, position);
        aspectRatioFrameLayout.setOnTouchListener(onTouchListener);
        aspectRatioFrameLayout.setOnClickListener(onTouchListener);

        // Shown until the background composition finishes, then hidden as the two image views
        // appear.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        aspectRatioFrameLayout.addView(progressBar, layoutParams);

        ImageView frameImageView = new ImageView(context);
        frameImageView.setImageResource(this.frameResId);
        frameImageView.setVisibility(View.GONE);
        aspectRatioFrameLayout.addView(frameImageView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView photoImageView = new ImageView(context);
        photoImageView.setVisibility(View.GONE);
        aspectRatioFrameLayout.addView(photoImageView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // composePreview decodes files and draws bitmaps, so it runs on the ReadImageFile handler.
        // Only the view updates are posted back to the main looper, because views may only be
        // changed on the UI thread.
        HandlerThreadPool.getHandler("ReadImageFile").post(() -> {
            Bitmap bitmap = this.composePreview(position);
            new Handler(Looper.getMainLooper()).post(() -> {
                photoImageView.setImageBitmap(bitmap);
                photoImageView.setVisibility(View.VISIBLE);
                frameImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            });
        });
        // The square layout is wrapped in a plain FrameLayout that fills the page. This wrapper is
        // added, returned, and later removed in destroyItem.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(aspectRatioFrameLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        container.addView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public final void destroyItem(ViewGroup container, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page on
        // notifyDataSetChanged, which is how a new frame from setFrame reaches pages already on
        // screen.
        return -2;
    } // POSITION_NONE

    /**
     * Must run before any page is composed, since it sets frameType and filterBitmaps. Kinds 2, 4
     * and 6 load two masks and the others load one.
     */
    public final void setFrame(int pageSize) {
        this.pageSize = pageSize;
        final Resources resources = context.getResources();
        switch (pageSize) {
            case 1:
                this.frameResId = R.drawable.ss_frame_pop1_frame;
                this.frameType = FramePreset.FRAME_POP1;
                this.filterBitmaps = new Bitmap[]{
                        BitmapUtils.scaleTo960(BitmapFactory.decodeResource(resources,
                                R.drawable.ss_frame_pop1_filter, null))
                };
                break;
            case 2:
                this.frameResId = R.drawable.ss_frame_pop2_frame;
                this.frameType = FramePreset.FRAME_POP2;
                this.filterBitmaps = new Bitmap[]{
                        BitmapUtils.scaleTo960(BitmapFactory.decodeResource(resources,
                                R.drawable.ss_frame_pop2_filter_1, null)),
                        BitmapUtils.scaleTo960(BitmapFactory.decodeResource(resources,
                                R.drawable.ss_frame_pop2_filter_2, null))
                };
                break;
            case 3:
                this.frameResId = R.drawable.ss_frame_simple1_frame;
                this.frameType = FramePreset.FRAME_SIMPLE1;
                this.filterBitmaps = new Bitmap[]{
                        BitmapUtils.scaleTo960(BitmapFactory.decodeResource(resources,
                                R.drawable.ss_frame_simple1_filter, null)),
                };
                break;
            case 4:
                this.frameResId = R.drawable.ss_frame_simple2_frame;
                this.frameType = FramePreset.FRAME_SIMPLE2;
                this.filterBitmaps = new Bitmap[]{
                        BitmapUtils.scaleTo960(BitmapFactory.decodeResource(resources,
                                R.drawable.ss_frame_simple2_filter_1, null)),
                        BitmapUtils.scaleTo960(BitmapFactory.decodeResource(resources,
                                R.drawable.ss_frame_simple2_filter_2, null))
                };
                break;
            case 6:
                this.frameResId = R.drawable.ss_frame_sweet2_frame;
                this.frameType = FramePreset.FRAME_SWEET2;
                this.filterBitmaps = new Bitmap[]{
                        BitmapUtils.scaleTo960(BitmapFactory.decodeResource(resources,
                                R.drawable.ss_frame_sweet2_filter_1, null)),
                        BitmapUtils.scaleTo960(BitmapFactory.decodeResource(resources,
                                R.drawable.ss_frame_sweet2_filter_2, null))
                };
                break;
            default:
                this.frameResId = R.drawable.ss_frame_sweet1_frame;
                this.frameType = FramePreset.FRAME_SWEET1;
                this.filterBitmaps = new Bitmap[]{
                        BitmapUtils.scaleTo960(BitmapFactory.decodeResource(resources,
                                R.drawable.ss_frame_sweet1_filter, null)),
                };
                break;
        }
        this.notifyDataSetChanged();
    }
}
