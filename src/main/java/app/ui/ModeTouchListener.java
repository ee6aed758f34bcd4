/*
 * Routes touches on photo-editing views to one of three behaviours picked by the constructor's
 * mode, each acting on the owner's photo at currentPhotoIndex. Mode 0 saves the view's image
 * matrix into the ItemCode held in that photo's context. Mode 1 places the selected stamp where a
 * press lands. Any other mode lifts the touched stamp to the end of the photo's pending list on
 * press, then saves its matrix on release. Every branch except a press in mode 1 returns false, so
 * the view's own touch handling still runs after this listener.
 */
package app.ui;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import app.media2.AndroidUtil;
import app.push.MessengerIpcClient;
import jp.co.renbezo.spnavi.ui.custom.ScalableView;

public final class ModeTouchListener implements View.OnTouchListener {
    /**
     * Picks the branch in onTouch: 0, 1, or any other value for the default branch.
     */
    public final int mode;
    public final PhotoSendFragment owner;

    public ModeTouchListener(PhotoSendFragment photoSendFragment, int mode) {
        this.mode = mode;
        this.owner = photoSendFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                // The matrix is saved on ACTION_UP, once per gesture rather than on every move.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (view instanceof ScalableView) {
                        // The photo is looked up at release time, so it follows whatever
                        // currentPhotoIndex the owner holds at that moment.
                        MessengerIpcClient photo = this.owner.photos[this.owner.currentPhotoIndex];
                        Matrix imageMatrix = ((ScalableView) view).getImageMatrix();
                        // The cast assumes the photo's context field holds an ItemCode; any other
                        // object makes it throw ClassCastException.
                        ItemCode item = (ItemCode) photo.context;
                        // The first release stores a copy of the Matrix; later releases copy
                        // its values into the stored object with set.
                        if (item.matrix == null) {
                            item.matrix = new Matrix(imageMatrix);
                        } else {
                            item.matrix.set(imageMatrix);
                        }
                    }
                }
                return false;
            case 1:
                AndroidUtil.logVerbose("StampTable", "onTouch");
                switch (motionEvent.getAction()) {
                    // Raw action 0 is ACTION_DOWN. A press places the selected stamp at the touch
                    // point, with coordinates truncated to whole pixels. True is returned even
                    // when no stamp is selected, so the rest of the gesture keeps coming to this
                    // listener.
                    case 0:
                        if (this.owner.selectedStampPath != null) {
                            this.owner.addStampToPhoto((int) motionEvent.getX(), (int) motionEvent.getY(), this.owner.selectedStampPath);
                        }
                        return true;
                    // Action 1 is ACTION_UP; performClick lets the view's click handling run for
                    // the tap.
                    case 1:
                        view.performClick();
                        break;
                }
                return false;
            default:
                switch (motionEvent.getAction()) {
                    case 0:
                        if (view instanceof ScalableView) {
                            ScalableView scalableView = (ScalableView) view;
                            // A press outside the image area returns false at once and leaves both
                            // the list order and the white line as they were.
                            if (scalableView.allPointersInsideImage(motionEvent)) {
                                view.bringToFront();
                                MessengerIpcClient photo = this.owner.photos[this.owner.currentPhotoIndex];
                                // The tag must be an Integer; it is compared with each item's id.
                                int intValue = ((Integer) view.getTag()).intValue();
                                ArrayList arrayList = (ArrayList) photo.pending;
                                // Move the touched item to the end of the list so it is drawn on top
                                Iterator it = arrayList.iterator();
                                while (it.hasNext()) {
                                    ItemCode item = (ItemCode) it.next();
                                    // remove is called in the middle of the iteration. This only
                                    // works because break follows, so the iterator is never
                                    // advanced after the list has changed.
                                    if (item.id == intValue && arrayList.remove(item)) {
                                        arrayList.add(item);
                                        break;
                                    }
                                }
                                // Called after the reorder, so it sees the new list order.
                                this.owner.updateStampWhiteLine();
                                break;
                            } else {
                                return false;
                            }
                        }
                        break;
                    case 1:
                        if (view instanceof ScalableView) {
                            MessengerIpcClient photo = this.owner.photos[this.owner.currentPhotoIndex];
                            int intValue = ((Integer) view.getTag()).intValue();
                            Matrix imageMatrix = ((ScalableView) view).getImageMatrix();
                            Iterator it = ((ArrayList) photo.pending).iterator();
                            while (it.hasNext()) {
                                ItemCode item = (ItemCode) it.next();
                                // Only the first item whose id equals the tag is updated, using the
                                // same copy rule as mode 0.
                                if (item.id == intValue) {
                                    if (item.matrix == null) {
                                        item.matrix = new Matrix(imageMatrix);
                                    } else {
                                        item.matrix.set(imageMatrix);
                                    }
                                    break;
                                }
                            }
                        }
                        // performClick runs on every release, whether or not the view is a
                        // ScalableView.
                        view.performClick();
                        break;
                }
                return false;
        }
    }
}
