/*
 * Opens a URI string through the app's URL-scheme handler and sets a slide-up enter animation on
 * the hosting activity.
 */
package app.media2;

import android.content.Context;
import android.net.Uri;

import jp.co.renbezo.spnavi.R;

public final class UriNavigator {

    public final Context context;
    public final androidx.fragment.app.Fragment fragment;

    public UriNavigator(Context context, androidx.fragment.app.Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public final void openUri(String uri) {
        AppUtil.openUrlScheme(context, fragment, Uri.parse(uri));
        // Called after the open, so the animation applies to the transition just started. The
        // fragment must be attached, or getActivity returns null.
        fragment.getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
    }
}
