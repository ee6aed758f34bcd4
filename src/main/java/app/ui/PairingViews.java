/*
 * Holds the image and text views of a pairing layout as plain fields, with no logic.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class PairingViews {
    public ImageView logoImage;
    public TextView statusText;
    public TextView messageText;
    public TextView hintText;
    public TextView titleText;
    public TextView footerText;
    public ImageView iconImage;
}
