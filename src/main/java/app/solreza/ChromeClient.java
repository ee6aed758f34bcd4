/*
 * A single WebChromeClient serves several web screens, and its behavior is chosen by the integer
 * kind given at construction. Each callback casts owner to the host type that matches that kind.
 * Progress updates either drive a loading indicator or, once a load finishes, show or hide the
 * host's error view from its error flag. The error flag is cleared by the matching retry branch in
 * ClickHandler before a reload. File chooser requests store WebView's callback on the host and
 * launch the chooser intent, so the host must later answer that stored callback.
 */
package app.solreza;
import app.ui.BaseFragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.karaoke.ui.GlThreadQueue;
import app.zenbelix.MovieSearchFragment;
import app.zenbelix.ZenbelixWebFragment;
import app.ui.WebPageFragment;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.AppLicenseFragmentActivity;

public final class ChromeClient extends WebChromeClient {
    /**
     * Set once at construction. Both switches read it to decide how to cast owner, so a kind
     * paired with the wrong host type fails with ClassCastException on the first callback.
     */
    public final int kind;
    /**
     * The host type by kind is SolrezaFragment for 0, GlThreadQueue for 1, WebPageFragment for 2,
     * MovieSearchFragment for 3, and ZenbelixWebFragment for any other value.
     */
    public final Object owner;

    public ChromeClient(Object obj, int i) {
        kind = i;
        owner = obj;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        switch (kind) {
            case 0: {
                // The error view is touched only when loading reaches 100, so a flag set partway
                // through a load takes effect once the page finishes. Earlier progress values
                // leave the view as it was.
                if (progress >= 100) {
                    SolrezaFragment fragment = (SolrezaFragment) owner;
                    View view1 = fragment.errorView;
                    if (view1 != null) {
                        view1.setVisibility(fragment.errorVisible ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }
            case 1: {
                super.onProgressChanged(view, progress);
                GlThreadQueue glThreadQueue = (GlThreadQueue) owner;
                // The GlThreadQueue's own owner must be an AppLicenseFragmentActivity. Both views
                // are looked up again on every progress callback instead of being cached.
                View progressWrapper = ((AppLicenseFragmentActivity) glThreadQueue.owner).findViewById(R.id.progress_bar_wrapper);
                ProgressBar progressBar = ((AppLicenseFragmentActivity) glThreadQueue.owner).findViewById(R.id.progress_bar);
                progressBar.setProgress(progress);
                // Only exactly 100 hides the wrapper. Every lower value, 0 included, shows the
                // wrapper with the bar set to that value.
                if (progress == 100) {
                    progressWrapper.setVisibility(View.GONE);
                } else {
                    progressWrapper.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 2: {
                super.onProgressChanged(view, progress);
                WebPageFragment webpageFragment = (WebPageFragment) owner;
                View view1 = webpageFragment.progressBar;
                if (view1 != null) {
                    // progressBar is held as a plain View here, so only its visibility follows the
                    // load and no progress value is shown.
                    if (progress == 100) {
                        view1.setVisibility(View.GONE);
                    } else {
                        view1.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 3: {
                if (progress >= 100) {
                    MovieSearchFragment movieSearchFragment = (MovieSearchFragment) owner;
                    View view1 = movieSearchFragment.errorLayout;
                    if (view1 != null) {
                        view1.setVisibility(movieSearchFragment.hasError ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }
            default: {
                // Kinds 4 and above expect an ZenbelixWebFragment owner, matching kind 4 in
                // onShowFileChooser.
                if (progress >= 100) {
                    ZenbelixWebFragment webFragment1 = (ZenbelixWebFragment) owner;
                    View view1 = webFragment1.errorLayout;
                    if (view1 != null) {
                        view1.setVisibility(webFragment1.hasError ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        switch (kind) {
            case 0: {
                SolrezaFragment baseFragment = (SolrezaFragment) owner;
                // An earlier chooser that is still pending is answered with null first, so it
                // completes as cancelled before its callback is replaced by the new one.
                if (baseFragment.filePathCallback != null) {
                    baseFragment.filePathCallback.onReceiveValue(null);
                }
                baseFragment.filePathCallback = filePathCallback;
                // Stays true when fileChooserParams or its intent is null. In that case the
                // callback is stored but no activity is started.
                boolean bool = true;
                Intent createIntent = fileChooserParams != null ? fileChooserParams.createIntent() : null;
                if (createIntent != null) {
                    try {
                        // Started from the fragment, so Android delivers the chooser result to
                        // that fragment under request code 1.
                        baseFragment.startActivityForResult(createIntent, 1);
                    } catch (ActivityNotFoundException unused) {
                        // Returning false tells WebView the chooser was not shown. The stored
                        // callback is cleared so a later chooser does not answer it with null.
                        baseFragment.filePathCallback = null;
                        bool = false;
                    }
                }
                return bool;
            }
            case 3: {
                MovieSearchFragment movieSearchFragment = (MovieSearchFragment) owner;
                // Same flow as kind 0, using MovieSearchFragment's callback field and the same
                // request code 1.
                if (movieSearchFragment.filePathCallback != null) {
                    movieSearchFragment.filePathCallback.onReceiveValue(null);
                }
                movieSearchFragment.filePathCallback = filePathCallback;
                boolean bool = true;
                Intent createIntent = fileChooserParams != null ? fileChooserParams.createIntent() : null;
                if (createIntent != null) {
                    try {
                        movieSearchFragment.startActivityForResult(createIntent, 1);
                    } catch (ActivityNotFoundException unused) {
                        movieSearchFragment.filePathCallback = null;
                        bool = false;
                    }
                }
                return bool;
            }
            case 4: {
                ZenbelixWebFragment zenbelixWebFragment = (ZenbelixWebFragment) owner;
                if (zenbelixWebFragment.fileChooserCallback != null) {
                    zenbelixWebFragment.fileChooserCallback.onReceiveValue(null);
                }
                zenbelixWebFragment.fileChooserCallback = filePathCallback;
                Intent createIntent = fileChooserParams != null ? fileChooserParams.createIntent() : null;
                if (createIntent != null) {
                    try {
                        // Uses request code 3. On failure it returns false directly instead of
                        // going through a flag.
                        zenbelixWebFragment.startActivityForResult(createIntent, 3);
                    } catch (ActivityNotFoundException unused) {
                        zenbelixWebFragment.fileChooserCallback = null;
                        return false;
                    }
                }
                return true;
            }
            default:
                // Kinds 1, 2 and any other value without a case use WebChromeClient's default,
                // which returns false and shows no chooser.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
