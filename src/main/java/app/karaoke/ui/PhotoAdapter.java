/*
 * Drives RecyclerView lists for picking photos, and the kind set by each constructor decides how
 * counting, view types, row creation and binding behave. Kinds 0 to 2 show image thumbnails with a
 * selection number, kinds 3 and 4 show album buckets after fixed rows, and any other kind shows
 * text items with optional enabled flags. The generic fields context, data and owner hold
 * different objects per kind, so each switch case casts them back to what its constructor stored.
 * Thumbnails load through Picasso, and selection numbers are recomputed from the owning screen's
 * selected list on every bind.
 */
package app.karaoke.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.solreza.ActionClickListener;
import app.solreza.ClickHandler;
import app.zenbelix.BasicItemViewHolder;
import app.zenbelix.ButtonClickListener;
import app.zenbelix.IndexViewHolder;
import app.zenbelix.SharedPhotoViewHolder;
import app.zenbelix.ThumbnailTitleCountAltHolder;
import app.zenbelix.ThumbnailTitleCountHolder;
import app.zenbelix.TransferCallbacks;
import app.ui.NumberedViewHolder;
import app.ui.PhotoClickListener;
import app.ui.PhotoSelectFragment;
import app.ui.SharePhotoFragment;
import app.ui.ThumbnailViewHolder;
import app.ui.info.TitleViewHolder;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.PhotoSelectActivity;

import kotlin.collections.ArraysKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.IndexingIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import model.BucketItem;
import model.ImageItem;

public final class PhotoAdapter extends RecyclerView.Adapter {
    // Selects which of the adapter's list variants this instance serves
    public final int kind;
    /**
     * Despite its name, this holds a Context for kinds 0, 3 and 4, a fresh image list for kinds 1
     * and 2, and the item texts for kind 5.
     */
    public final Object context;
    public final LayoutInflater inflater;
    /**
     * Holds the owning screen for kinds 0 to 2 and the enabled flags for kind 5. For kinds 3 and 4
     * it is read as the bucket array, which the constructor leaves null.
     */
    public Object data;
    /**
     * Stored by the constructors but read by no method of this class.
     */
    public Object owner;

    public PhotoAdapter(PhotoSelectFragment photoSelectFragment, Context context) {
        this.kind = 1;
        this.owner = photoSelectFragment;
        // Throws NullPointerException when context is null, before the inflater is built from it.
        Intrinsics.checkNotNullExpressionValue(context, "mContext");
        this.data = photoSelectFragment;
        this.inflater = LayoutInflater.from(context);
        this.context = new ArrayList<>();
    }

    /**
     * Kind 2 follows the same setup as kind 1, but data holds the share fragment, whose selected
     * images drive the numbering.
     */
    public PhotoAdapter(SharePhotoFragment sharePhotoFragment, Context context) {
        this.kind = 2;
        this.owner = sharePhotoFragment;
        Intrinsics.checkNotNullExpressionValue(context, "mContext");
        this.data = sharePhotoFragment;
        this.inflater = LayoutInflater.from(context);
        this.context = new ArrayList<>();
    }

    /**
     * Kind 0 keeps no list of its own and reads the activity's candidate and selected lists on
     * every count and bind.
     */
    public PhotoAdapter(PhotoSelectActivity photoSelectActivity, Context context) {
        this.kind = 0;
        this.owner = photoSelectActivity;
        Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
        this.data = photoSelectActivity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Kind 5: a null enabled array leaves every item enabled. When not null, it needs an entry for
     * each item index, or binding throws.
     */
    public PhotoAdapter(Context context, CharSequence[] items, boolean[] enabled, TransferCallbacks transferCallbacks) {
        this.kind = 5;
        this.context = items;
        this.data = enabled;
        this.owner = transferCallbacks;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Leaves data and owner null. For kinds 3 and 4, getItemCount and binding treat a null data as
     * zero buckets.
     */
    public PhotoAdapter(Context context, int kind) {
        this.kind = kind;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                // Counts the activity's list at call time, so the count follows that list whenever
                // the adapter is asked again.
                return ((PhotoSelectActivity) this.data).candidateImages.size();
            case 1:
                return ((ArrayList) this.context).size();
            case 2:
                return ((ArrayList) this.context).size();
            // Four fixed rows come before the buckets: two section headers, the shared photo row
            // and the all images row. For example, 3 buckets give 7 rows, and a null array gives
            // 4.
            case 3: {
                BucketItem[] bucketItemArr = (BucketItem[]) this.data;
                int length = bucketItemArr != null ? bucketItemArr.length : 0;
                return length + 4;
            }
            // One all images row comes before the buckets, so 3 buckets give 4 rows and a null
            // array gives 1.
            case 4: {
                BucketItem[] bucketItemArr = (BucketItem[]) this.data;
                int length = bucketItemArr != null ? bucketItemArr.length : 0;
                return length + 1;
            }
            // Kind 5, and any kind not handled above, counts the item texts.
            default:
                return ((CharSequence[]) this.context).length;
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.kind) {
            // For kind 3, positions 0 and 2 are headers (type 0), position 1 is the shared photo
            // row (4), position 3 is the all images row (2), and later positions are buckets (3).
            // onCreateViewHolder branches on these same numbers.
            case 3:
                if (position == 0) {
                    return 0;
                }
                if (position == 1) {
                    return 4;
                }
                if (position == 2) {
                    return 0;
                }
                if (position == 3) {
                    return 2;
                }
                return 3;
            case 4:
                // Kind 4 has the all images row at position 0 as type 0, and every bucket row as
                // type 1.
                return position == 0 ? 0 : 1;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (this.kind) {
            case 0: {
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                Picasso imageLoader = Picasso.with((Context) this.context);
                PhotoSelectActivity photoSelectActivity = (PhotoSelectActivity) this.data;
                Uri thumbnailUri = ((ImageItem) photoSelectActivity.candidateImages.get(i)).thumbnailUri;
                RequestCreator request = imageLoader.load(thumbnailUri);
                // fit followed by centerCrop scales the thumbnail to fill the cell's measured size
                // and crops any overflow.
                request.fit();
                request.centerCrop();
                request.into(photoViewHolder.imageView);
                Object obj = photoSelectActivity.candidateImages.get(i);
                Intrinsics.checkNotNullExpressionValue(obj, "candidateImages[position]");
                ImageItem imageItem = (ImageItem) obj;
                ArrayList arrayList = photoSelectActivity.selectedImages;
                Intrinsics.checkNotNullParameter(arrayList, "<this>");
                // Wrapping selectedImages in an IndexingIterator gives each element with its
                // position, and areEqual matches through ImageItem.equals.
                Function0 iteratorFactory = () -> arrayList.iterator();
                IndexingIterator iterator = new IndexingIterator((Iterator) iteratorFactory.invoke());
                // Position of the image among the selected ones, -1 if not selected
                int selectedIndex;
                // Finds the image's position among the selected ones. For example, with selected
                // images [A, B, C], binding B stops at index 1 and shows "2", while an unselected
                // D finishes the scan with -1.
                while (true) {
                    if (!iterator.hasNext()) {
                        selectedIndex = -1;
                        break;
                    }
                    IndexedValue indexedValue = iterator.next();
                    if (Intrinsics.areEqual(indexedValue.getValue(), imageItem)) {
                        selectedIndex = indexedValue.getIndex();
                        break;
                    }
                }
                TextView textView = photoViewHolder.numberText;
                View frameLayout = photoViewHolder.frameLayout;
                // Unselected cells hide the overlay and clear the text, so a recycled holder does
                // not keep an earlier number.
                if (selectedIndex < 0) {
                    frameLayout.setVisibility(View.GONE);
                    textView.setText("");
                } else {
                    frameLayout.setVisibility(View.VISIBLE);
                    textView.setText(String.valueOf(selectedIndex + 1));
                }
                return;
            }
            case 1: {
                NumberedViewHolder numberedViewHolder = (NumberedViewHolder) holder;
                Object obj = ((ArrayList) this.context).get(i);
                Intrinsics.checkNotNullExpressionValue(obj, "images[position]");
                ImageItem imageItem = (ImageItem) obj;
                PhotoSelectFragment photoSelectFragment = (PhotoSelectFragment) this.data;
                Picasso imageLoader = Picasso.with(photoSelectFragment.appContext);
                RequestCreator request = imageLoader.load(imageItem.thumbnailUri);
                request.fit();
                request.centerCrop();
                request.into(numberedViewHolder.thumbnail);
                FragmentActivity activity = photoSelectFragment.getActivity();
                PhotoSelectActivity photoSelectActivity;
                // getActivity is null or another type when the fragment is not attached to a
                // PhotoSelectActivity. An empty array is then scanned, and every image binds as
                // unselected.
                if (activity instanceof PhotoSelectActivity) {
                    photoSelectActivity = (PhotoSelectActivity) activity;
                } else {
                    photoSelectActivity = null;
                }
                // The selected list is copied to an array and scanned with withIndex, matching by
                // equals just as kind 0 does.
                IndexingIterator iterator = (IndexingIterator) ArraysKt.withIndex(photoSelectActivity == null ? new ImageItem[0]
                        : (ImageItem[]) photoSelectActivity.selectedImages.toArray(new ImageItem[0])).iterator();
                int selectedIndex;
                while (true) {
                    if (!iterator.hasNext()) {
                        selectedIndex = -1;
                        break;
                    }
                    IndexedValue indexedValue = iterator.next();
                    if (Intrinsics.areEqual(indexedValue.getValue(), imageItem)) {
                        selectedIndex = indexedValue.getIndex();
                        break;
                    }
                }
                TextView textView = numberedViewHolder.numberText;
                View frameLayout = numberedViewHolder.frameLayout;
                if (selectedIndex < 0) {
                    frameLayout.setVisibility(View.GONE);
                    textView.setText("");
                } else {
                    frameLayout.setVisibility(View.VISIBLE);
                    textView.setText(String.valueOf(selectedIndex + 1));
                }
                return;
            }
            case 2: {
                ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
                Object obj = ((ArrayList) this.context).get(i);
                Intrinsics.checkNotNullExpressionValue(obj, "images[position]");
                ImageItem imageItem = (ImageItem) obj;
                ImageView imageView = thumbnailViewHolder.imageView;
                // The tag holds the URI last loaded into this ImageView, so rebinding the same
                // image skips a new Picasso request. The tag is set right after the request is
                // started.
                Object tag = imageView.getTag();
                Uri imageUri = imageItem.imageUri;
                boolean sameImage = Intrinsics.areEqual(tag, imageUri);
                SharePhotoFragment sharePhotoFragment = (SharePhotoFragment) this.data;
                // Reload only when the view does not already show this image
                if (!sameImage) {
                    Picasso imageLoader = Picasso.with(sharePhotoFragment.appContext);
                    RequestCreator request = imageLoader.load(imageUri);
                    // A width of 0 makes Picasso keep the aspect ratio while scaling to a height
                    // of 200 pixels.
                    request.resize(0, 200);
                    request.into(imageView);
                    imageView.setTag(imageUri);
                }
                // Selection order comes from the fragment's getSelectedImages, matched by equals
                // in the same way as the other image kinds.
                IndexingIterator iterator = (IndexingIterator) ArraysKt.withIndex(sharePhotoFragment.getSelectedImages()).iterator();
                int selectedIndex;
                while (true) {
                    if (!iterator.hasNext()) {
                        selectedIndex = -1;
                        break;
                    }
                    IndexedValue indexedValue = iterator.next();
                    if (Intrinsics.areEqual(indexedValue.getValue(), imageItem)) {
                        selectedIndex = indexedValue.getIndex();
                        break;
                    }
                }
                TextView textView = thumbnailViewHolder.numberText;
                View frameLayout = thumbnailViewHolder.frameLayout;
                if (selectedIndex < 0) {
                    frameLayout.setVisibility(View.GONE);
                    textView.setText("");
                } else {
                    frameLayout.setVisibility(View.VISIBLE);
                    // Shown numbers are 1-based, so the first selected image displays "1".
                    selectedIndex++;
                    textView.setText(String.valueOf(selectedIndex));
                }
                return;
            }
            case 3: {
                // Kind 3 branches on the holder class rather than on the position's type. Header
                // text is chosen by position: 0 and 2 each get their own string.
                Context ctx = (Context) this.context;
                if (holder instanceof IndexViewHolder) {
                    if (i == 0) {
                        ((IndexViewHolder) holder).index.setText(ctx.getString(R.string.photo_search_serviceable));
                    } else if (i == 2) {
                        ((IndexViewHolder) holder).index.setText(ctx.getString(R.string.photo_search_from_album));
                    }
                } else if (holder instanceof SharedPhotoViewHolder) {
                    SharedPhotoViewHolder sharedPhotoViewHolder = (SharedPhotoViewHolder) holder;
                    sharedPhotoViewHolder.thumbnail.setImageResource(R.drawable.icon_photo_shared);
                    sharedPhotoViewHolder.title.setText(R.string.photo_send_for_shared_photo);
                    // Shows how many entries the share_photo folder under the app's files
                    // directory holds. File.list returns null when that folder is missing, which
                    // shows as 0.
                    String[] list = new File(ctx.getFilesDir(), "share_photo").list();
                    sharedPhotoViewHolder.count.setText(String.valueOf(list != null ? list.length : 0));
                } else if (holder instanceof ThumbnailTitleCountAltHolder) {
                    BucketItem[] bucketItemArr = (BucketItem[]) this.data;
                    // With no bucket array, the row is blanked so a recycled holder does not keep
                    // an older bucket's image and text.
                    if (bucketItemArr != null) {
                        // Bucket rows follow the four fixed header rows
                        BucketItem bucketItem = bucketItemArr[i - 4];
                        // Subtracting 4 skips the fixed rows, so position 4 binds bucket 0 and
                        // position 6 binds bucket 2.
                        Picasso imageLoader = Picasso.with(ctx);
                        RequestCreator request = imageLoader.load(bucketItem.imageUri);
                        request.fit();
                        request.centerCrop();
                        ThumbnailTitleCountAltHolder thumbnailTitleCountAltHolder = (ThumbnailTitleCountAltHolder) holder;
                        request.into(thumbnailTitleCountAltHolder.thumbnail);
                        thumbnailTitleCountAltHolder.title.setText(bucketItem.name);
                        thumbnailTitleCountAltHolder.count.setText(String.valueOf(bucketItem.count));
                    } else {
                        ThumbnailTitleCountAltHolder thumbnailTitleCountAltHolder2 = (ThumbnailTitleCountAltHolder) holder;
                        thumbnailTitleCountAltHolder2.thumbnail.setImageDrawable(null);
                        thumbnailTitleCountAltHolder2.title.setText("");
                        thumbnailTitleCountAltHolder2.count.setText("");
                    }
                }
                return;
            }
            case 4:
                // Only bucket rows are bound here. The all images row at position 0 gets its
                // content when it is created.
                if (holder instanceof BasicItemViewHolder) {
                    BucketItem[] bucketItemArr = (BucketItem[]) this.data;
                    if (bucketItemArr != null) {
                        // Position 1 maps to bucket 0. Positions outside the array blank the row
                        // instead of indexing past it.
                        int bucketIndex = i - 1;
                        int length = bucketItemArr.length;
                        if (bucketIndex >= 0 && bucketIndex < length) {
                            BucketItem bucketItem = bucketItemArr[bucketIndex];
                            Picasso imageLoader = Picasso.with((Context) this.context);
                            RequestCreator request = imageLoader.load(bucketItem.imageUri);
                            request.fit();
                            request.centerCrop();
                            BasicItemViewHolder basicItemViewHolder = (BasicItemViewHolder) holder;
                            request.into(basicItemViewHolder.thumbnail);
                            basicItemViewHolder.title.setText(bucketItem.name);
                        } else {
                            BasicItemViewHolder basicItemViewHolder2 = (BasicItemViewHolder) holder;
                            basicItemViewHolder2.thumbnail.setImageDrawable(null);
                            basicItemViewHolder2.title.setText("");
                        }
                    } else {
                        BasicItemViewHolder basicItemViewHolder3 = (BasicItemViewHolder) holder;
                        basicItemViewHolder3.thumbnail.setImageDrawable(null);
                        basicItemViewHolder3.title.setText("");
                    }
                }
                return;
            default: {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                CharSequence charSequence = ((CharSequence[]) this.context)[i];
                TextView textView = titleViewHolder.titleText;
                textView.setText(charSequence);
                boolean[] zArr = (boolean[]) this.data;
                // A null flags array leaves every item enabled. A false flag disables the text and
                // paints a fixed background color, and enabled rows clear the background so a
                // recycled row loses it.
                if (zArr != null && !zArr[i]) {
                    textView.setEnabled(false);
                    textView.setBackgroundColor(-3355444);
                } else {
                    textView.setEnabled(true);
                    textView.setBackground(null);
                }
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                // All three image kinds inflate layout_select_image but wrap it in a different
                // holder class each.
                View inflate = this.inflater.inflate(R.layout.layout_select_image, parent, false);
                Intrinsics.checkNotNullExpressionValue(inflate, "view");
                PhotoViewHolder photoViewHolder = new PhotoViewHolder(inflate);
                PhotoSelectActivity photoSelectActivity = (PhotoSelectActivity) this.data;
                // The listener captures this holder, so it stays with the row when RecyclerView
                // rebinds the holder to other positions.
                inflate.setOnClickListener(new PhotoItemClickListener(this, inflate, photoViewHolder, photoSelectActivity));
                return photoViewHolder;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                View inflate2 = this.inflater.inflate(R.layout.layout_select_image, parent, false);
                Intrinsics.checkNotNullExpressionValue(inflate2, "view");
                NumberedViewHolder numberedViewHolder = new NumberedViewHolder(inflate2);
                // PhotoClickListener is shared with kind 2, which passes 1 here instead of 0.
                inflate2.setOnClickListener(new PhotoClickListener(numberedViewHolder, this, inflate2, 0));
                return numberedViewHolder;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                View inflate3 = this.inflater.inflate(R.layout.layout_select_image, parent, false);
                Intrinsics.checkNotNullExpressionValue(inflate3, "view");
                ThumbnailViewHolder thumbnailViewHolder = new ThumbnailViewHolder(inflate3);
                inflate3.setOnClickListener(new PhotoClickListener(thumbnailViewHolder, this, inflate3, 1));
                return thumbnailViewHolder;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Stays 0 when the media store query returns a null cursor.
                int imageCount = 0;
                RecyclerView.ViewHolder viewHolder;
                // View type 0 becomes a header holder, 2 the all images holder, 4 the shared photo
                // holder, and any other type, which is 3 for bucket rows, a bucket holder.
                if (i != 0) {
                    if (i != 2) {
                        if (i != 4) {
                            View inflate4 = this.inflater.inflate(R.layout.fragment_photo_category_row, parent, false);
                            Intrinsics.checkNotNullExpressionValue(inflate4, "inflater.inflate(R.layou\u2026egory_row, parent, false)");
                            viewHolder = new ThumbnailTitleCountAltHolder(inflate4);
                            inflate4.setOnClickListener(new ActionClickListener(this, viewHolder, 1));
                        } else {
                            View inflate5 = this.inflater.inflate(R.layout.fragment_photo_category_row, parent, false);
                            Intrinsics.checkNotNullExpressionValue(inflate5, "inflater.inflate(R.layou\u2026egory_row, parent, false)");
                            viewHolder = new SharedPhotoViewHolder(inflate5);
                            inflate5.setOnClickListener(new ButtonClickListener(this, 0));
                        }
                    } else {
                        View inflate6 = this.inflater.inflate(R.layout.fragment_photo_category_row, parent, false);
                        Intrinsics.checkNotNullExpressionValue(inflate6, "inflater.inflate(R.layou\u2026egory_row, parent, false)");
                        ThumbnailTitleCountHolder thumbnailTitleCountHolder = new ThumbnailTitleCountHolder(inflate6);
                        viewHolder = thumbnailTitleCountHolder;
                        inflate6.setOnClickListener(new ButtonClickListener(this, 1));
                        // The all images row is filled here at creation from a media store query,
                        // not in onBindViewHolder's header or bucket branches.
                        Context ctx = (Context) this.context;
                        ContentResolver contentResolver = ctx.getContentResolver();
                        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // Newest image first, used as the "all images" thumbnail
                        Cursor query = contentResolver.query(uri, new String[]{"_id"}, null, null,
                                "date_modified desc");
                        // With a null cursor or no rows, no thumbnail is loaded, and the count
                        // shows the cursor's row count, or 0 when the cursor is null.
                        Uri withAppendedId = null;
                        if (query != null) {
                            // The total image count is the cursor's row count, read before the
                            // cursor is closed.
                            imageCount = query.getCount();
                            if (query.moveToFirst()) {
                                // Builds the content URI of the first row, the newest by
                                // date_modified, by appending its _id to the external images URI.
                                withAppendedId = ContentUris.withAppendedId(uri, query.getLong(query.getColumnIndex("_id")));
                            }
                            query.close();
                        }
                        if (withAppendedId != null) {
                            Picasso imageLoader = Picasso.with(ctx);
                            RequestCreator request = imageLoader.load(withAppendedId);
                            request.fit();
                            request.centerCrop();
                            request.into(thumbnailTitleCountHolder.thumbnail);
                        }
                        // The title and count are set on every creation of this holder, even when
                        // no thumbnail was found.
                        thumbnailTitleCountHolder.title.setText(ctx.getString(R.string.select_all_image));
                        thumbnailTitleCountHolder.count.setText(String.valueOf(imageCount));
                    }
                } else {
                    View inflate7 = this.inflater.inflate(R.layout.base_index_new2, parent, false);
                    Intrinsics.checkNotNullExpressionValue(inflate7, "inflater.inflate(R.layou\u2026ndex_new2, parent, false)");
                    viewHolder = new IndexViewHolder(inflate7);
                }
                return viewHolder;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                RecyclerView.ViewHolder viewHolder;
                // Type 0 builds the all images row and looks up the newest image for its
                // thumbnail. Other types build bucket rows, which onBindViewHolder fills.
                if (i == 0) {
                    View inflate8 = this.inflater.inflate(R.layout.layout_photobucketlist_row, parent, false);
                    Intrinsics.checkNotNullExpressionValue(inflate8, "inflater.inflate(R.layou\u2026tlist_row, parent, false)");
                    app.zenbelix.TitleViewHolder allImagesViewHolder = new app.zenbelix.TitleViewHolder(inflate8);
                    viewHolder = allImagesViewHolder;
                    inflate8.setOnClickListener(new ClickHandler(this, 5));
                    Context ctx = (Context) this.context;
                    ContentResolver contentResolver2 = ctx.getContentResolver();
                    Uri uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    Cursor query2 = contentResolver2.query(uri2, new String[]{"_id"}, null, null,
                            "date_modified desc");
                    Uri withAppendedId2 = null;
                    if (query2 != null) {
                        query2.getCount();
                        if (query2.moveToFirst()) {
                            withAppendedId2 = ContentUris.withAppendedId(uri2, query2.getLong(query2.getColumnIndex("_id")));
                        }
                        query2.close();
                    }
                    if (withAppendedId2 != null) {
                        Picasso imageLoader = Picasso.with(ctx);
                        RequestCreator request = imageLoader.load(withAppendedId2);
                        request.fit();
                        request.centerCrop();
                        request.into(allImagesViewHolder.thumbnail);
                    }
                    // This row shows only a thumbnail and a title. Unlike kind 3's all images row,
                    // it displays no count.
                    allImagesViewHolder.title.setText(ctx.getString(R.string.select_all_image));
                } else {
                    View inflate9 = this.inflater.inflate(R.layout.layout_photobucketlist_row, parent, false);
                    Intrinsics.checkNotNullExpressionValue(inflate9, "inflater.inflate(R.layou\u2026tlist_row, parent, false)");
                    viewHolder = new BasicItemViewHolder(inflate9);
                    inflate9.setOnClickListener(new ActionClickListener(this, viewHolder, 2));
                }
                return viewHolder;
            }
            default: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Kind 5 and any unhandled kind use a bottom sheet list row, whose listener
                // captures the holder.
                View inflate10 = this.inflater.inflate(R.layout.bottom_sheet_list_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(inflate10, "view");
                TitleViewHolder titleViewHolder = new TitleViewHolder(inflate10);
                inflate10.setOnClickListener(new ActionClickListener(this, titleViewHolder, 3));
                return titleViewHolder;
            }
        }
    }
}
