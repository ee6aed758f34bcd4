package app.ui;

import android.graphics.Matrix;

/**
 * An image laid on a photo to send: a stamp or a frame, or the photo itself. id is the tag of the
 * view showing it (0 for a frame or the photo), path the image (a file path, or a media id), the
 * stamp's group and its position in the group (groupNo null and itemNo -1 when not a stamp), and
 * matrix its placement, set once the user has moved it (null until then).
 */
public final class ItemCode {
    public final int id;
    public final String path;
    public final String groupNo;
    public final int itemNo;
    public Matrix matrix;

    public ItemCode(int id, String path, String groupNo, int itemNo) {
        this.id = id;
        this.path = path;
        this.groupNo = groupNo;
        this.itemNo = itemNo;
    }
}
