/*
 * Keeps the photo-picking state behind a category-browsing screen. It holds a list of candidate
 * images and a selection list capped at 30, and a PhotoAdapter is refreshed after each change to
 * them. onCreate builds the adapter first, then passes each ImageItem from the launch intent
 * through addSelectedImage. Adding, removing or clearing calls refreshAdapter and then reports the
 * affected images to each ImageSelectHandler in selectionListeners through onImageChosen. Removal
 * and clearing use the same callback as adding.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import app.karaoke.ui.BaseFunctionActivity;
import app.karaoke.ui.PhotoAdapter;

import app.ui.BaseFragment;
import app.ui.ImageSelectHandler;

import app.zenbelix.PhotoCategoryFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


import model.ImageItem;

public final class PhotoSelectActivity extends BaseFunctionActivity {

    /**
     * フォトデータ
     * 候補
     */
    public final ArrayList candidateImages = new ArrayList<>();
    /**
     * Images currently chosen. addSelectedImage keeps it free of duplicates (by equals) and at no
     * more than 30 entries, which is why the constructor sizes it to 30.
     */
    public final ArrayList selectedImages;
    /**
     * Null until onCreate runs, so refreshAdapter, and every add or remove that calls it, must not
     * run before then.
     */
    public PhotoAdapter imageAdapter;
    /**
     * Raw list of ImageSelectHandler objects. Each one is called in list order after every change
     * that leads to a refresh.
     */
    public final ArrayList selectionListeners;

    public PhotoSelectActivity() {
        // 最大枚数制限から、容量を設定します。
        this.selectedImages = new ArrayList<>(30);
        this.selectionListeners = new ArrayList<>();
    }

    /**
     * Create the fragment to display when activity starts.
     * @param intent The intent of create.
     *
     * @return the new fragment.
     */
    @Override
    public final BaseFragment createFragment(Intent intent) {
        // Stays null when there is no intent, so the fragment then receives a null array.
        String[] recommendTags = null;

        if (intent != null) {
            recommendTags = intent.getStringArrayExtra(EXTRA_SEARCH_TAGS);
        }

        PhotoCategoryFragment fragment = new PhotoCategoryFragment(0);
        Bundle bundle = new Bundle();
        // The tags arrive under EXTRA_SEARCH_TAGS but reach the fragment under
        // EXTRA_RECOMMEND_WORD.
        bundle.putStringArray(EXTRA_RECOMMEND_WORD, recommendTags);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Always records the image as a candidate, once only. It is then added to the selection only
     * if it is not already selected and fewer than 30 are selected. Example: with 30 selected, a
     * new image becomes a candidate only, with no refresh and no listener call.
     */
    public final void addSelectedImage(ImageItem image) {
        if (candidateImages.contains(image)) {
            Log.w("PhotoSelectData", "addSelectedImage: exist candidate path[" + image + "]");
        } else {
            candidateImages.add(image);
            Log.v("PhotoSelectData", "addSelectedImage: add candidate index:" + (candidateImages.size() - 1) + " path[" + image + "]");
        }

        if (selectedImages.contains(image)) {
            Log.w("PhotoSelectData", "addSelectedImage: exist selected path[" + image + "]");
            // A repeat selection returns here, so neither the adapter nor the listeners hear about
            // it.
            return;
        }

        // 最大枚数制限を確認します。
        if (selectedImages.size() < 30 && !selectedImages.contains(image)) {
            selectedImages.add(image);

            // The refresh runs before the listeners are called, so they see the adapter already
            // matching the new selection.
            refreshAdapter();

            Iterator i = selectionListeners.iterator();

            while(i.hasNext()) {
                ImageSelectHandler handler = (ImageSelectHandler)i.next();

                handler.onImageChosen(image);
            }
        }
    }

    public final void clearSelection() {
        // The selection is copied first because both lists are emptied before notification, and
        // the copy is what gets reported.
        List selectedCopies = new ArrayList<>(selectedImages.size());
        Iterator i = selectedImages.iterator();

        while(i.hasNext()) {
            ImageItem imageItem = (ImageItem)i.next();

            selectedCopies.add(imageItem);
        }

        selectedImages.clear();
        candidateImages.clear();

        refreshAdapter();

        // Each previously selected image goes to each listener. Three images and two listeners
        // give six onImageChosen calls. Candidates that were never selected are dropped without
        // any call.
        for (Iterator iterator = selectedCopies.iterator(); iterator.hasNext();) {
            ImageItem selection = (ImageItem)iterator.next();

            for(Iterator listenerIterator = selectionListeners.iterator(); listenerIterator.hasNext();) {
                ImageSelectHandler listener = (ImageSelectHandler)listenerIterator.next();

                listener.onImageChosen(selection);
            }
        }
    }

    public final void removeSelectedImage(ImageItem image, boolean withCandidate) {
        // path を選択リストから外します。
        if (withCandidate) {
            // With withCandidate set, the image leaves both lists. Refresh and notification depend
            // only on whether it was a candidate: a candidate that was not selected still triggers
            // them.
            selectedImages.remove(image);

            if (candidateImages.remove(image)) {
                Log.v("PhotoSelectData", "removeSelectedImage: remove success path[" + image + "]");

                refreshAdapter();

                for (Iterator listenerIterator = selectionListeners.iterator(); listenerIterator.hasNext();) {
                    ImageSelectHandler listener = (ImageSelectHandler)listenerIterator.next();

                    listener.onImageChosen(image);
                }

            } else {
                Log.w("PhotoSelectData", "removeSelectedImage: remove failed path[" + image + "]");
            }

        } else {
            // Without withCandidate, only the selection is changed and the image stays a
            // candidate, so a later addSelectedImage logs it as an existing candidate.
            if (selectedImages.remove(image)) {
                Log.v("PhotoSelectData", "removeSelectedImage: remove success path[" + image + "]");

                refreshAdapter();

                for (Iterator listenerIterator = selectionListeners.iterator(); listenerIterator.hasNext();) {
                    ImageSelectHandler listener = (ImageSelectHandler)listenerIterator.next();

                    listener.onImageChosen(image);
                }

            } else {
                Log.w("PhotoSelectData", "removeSelectedImage: remove failed path[" + image + "]");
            }
        }
    }

    public final void refreshAdapter() {
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The adapter is created before super.onCreate and before the loop below, because
        // addSelectedImage calls refreshAdapter, which needs it.
        Context context = super.getApplicationContext();
        this.imageAdapter = new PhotoAdapter(this, context);
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        Parcelable[] parcelables = intent.getParcelableArrayExtra(EXTRA_IMAGES);
        if (parcelables != null) {
            Iterator iterator = java.util.Arrays.asList(parcelables).iterator();

            while(iterator.hasNext()) {
                Parcelable parcelable = (Parcelable)iterator.next();
                // Entries that are not ImageItem are skipped. Beyond the 30th, incoming images
                // become candidates only.
                if (parcelable instanceof ImageItem) {
                    this.addSelectedImage((ImageItem)parcelable);
                }
            }
        }
    }

    public static final int NONE = 0;
    private static final String EXTRA_IMAGES = "PhotoSelectActivity.EXTRA_IMAGES";
    private static final String EXTRA_SEARCH_TAGS = "PhotoSelectActivity.EXTRA_SEARCH_TAGS";
    private static final String EXTRA_RECOMMEND_WORD = "EXTRA_RECOMMEND_WORD";
}
