/*
 * Forwards a click on a photo list button to the adapter's owner, cast to DispatchCallback. Kind 0
 * calls showSharePhotos, and every other kind calls showAllImages. The owner is read at click
 * time, so a click while it is still null does nothing.
 */
package app.zenbelix;

import android.view.View;

import app.karaoke.ui.PhotoAdapter;
import app.media.DispatchCallback;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {

    public final PhotoAdapter adapter;
    /**
     * Picks the action in onClick; only 0 is special, and any other value means show all images.
     */
    public final int kind;

    public ButtonClickListener(PhotoAdapter photoAdapter, int i) {
        this.adapter = photoAdapter;
        this.kind = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PhotoAdapter photoAdapter = this.adapter;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(photoAdapter, "this$0");
                DispatchCallback dispatchCallback = (DispatchCallback) photoAdapter.owner;
                if (dispatchCallback != null) {
                    dispatchCallback.showSharePhotos();
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(photoAdapter, "this$0");
                DispatchCallback dispatchCallback2 = (DispatchCallback) photoAdapter.owner;
                if (dispatchCallback2 != null) {
                    dispatchCallback2.showAllImages();
                    return;
                }
                return;
        }
    }
}
