/*
 * Handles the result of a song lookup started from a search fragment or a web fragment. It first
 * dismisses the progress dialog. On HTTP 200 it pushes a song detail fragment onto the host with
 * slide animations. On 404 it shows a not-found message, and on any other status it shows a
 * failure message that includes the status code. The kind field chooses which fragment type the
 * host is cast to; apart from that cast, both branches run the same steps.
 */
package app.zenbelix;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.media2.AndroidUtil;
import app.ui.BaseFragment;
import app.ui.SongDetailFragment;

import java.net.HttpURLConnection;

import jp.co.renbezo.spnavi.R;

public final class SearchResultCallback {

    public final BaseFragment host;
    public final ProgressDialogFragment fragment;
    public final Context context;
    /**
     * Used only in the log line, where it is shown beside the rslc value that the result returns.
     */
    public final int slc;
    /**
     * When null, the detail fragment is built from the group id and rslc alone; otherwise the song
     * key is passed as well.
     */
    public final Integer extraId;
    /**
     * 0 means the host is cast to MovieSearchFragment; any other value casts it to
     * ZenbelixWebFragment.
     */
    public final int kind;

    public SearchResultCallback(ProgressDialogFragment fragment, int slc, Integer extraId, BaseFragment host,
            Context context, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.slc = slc;
        this.extraId = extraId;
        this.host = host;
        this.context = context;
    }

    public final void onResult(int status, int naviGroupId, int rslc) {
        // kind 0: host is a MovieSearchFragment, otherwise an ZenbelixWebFragment
        switch (kind) {
            case 0: {
                Dialog dialog = fragment.getDialog();
                // getDialog can return null, and in that case the dismiss step is skipped.
                if (dialog != null) {
                    fragment.onDismiss(dialog);
                }
                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                        AndroidUtil.logVerbose("ZenbelixWebTabFragment", "NaviGroupId: " + naviGroupId + ", SLC: " + slc + " -> " + rslc);
                        // Chooses the factory method by whether an extra id was supplied.
                        if (extraId == null) {
                            ((app.zenbelix.MovieSearchFragment) this.host).pushWithAnimation(null, SongDetailFragment.newInstance(naviGroupId, rslc), R.anim.enter_right, R.anim.exit_left, R.anim.none);
                        } else {
                            ((app.zenbelix.MovieSearchFragment) this.host).pushWithAnimation(null, SongDetailFragment.newInstanceWithSongKey(naviGroupId, rslc, extraId), R.anim.enter_right, R.anim.exit_left, R.anim.none);
                        }
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND: {
                        FragmentManager fm = ((app.zenbelix.MovieSearchFragment) this.host).getFragmentManager();
                        // getFragmentManager returns null when the fragment is not attached; the
                        // message is then silently dropped.
                        if (fm != null) {
                            AppDialogFragment.newMessageDialog(null, "対応のモードでは楽曲が見つかりませんでした", context.getString(R.string.close))
                                    .show(fm, "error");
                        }
                        break;
                    }
                    default: {
                        FragmentManager fm = ((app.zenbelix.MovieSearchFragment) this.host).getFragmentManager();
                        if (fm != null) {
                            // Example: status 500 shows the failure message ending in "(500)".
                            AppDialogFragment.newMessageDialog(null, "楽曲の取得に失敗しました(" + status + ")", context.getString(R.string.close))
                                    .show(fm, "error");
                        }
                    }
                }
                break;
            }
            // A host that is not a ZenbelixWebFragment makes these casts throw ClassCastException.
            default: {
                Dialog dialog = fragment.getDialog();
                if (dialog != null) {
                    fragment.onDismiss(dialog);
                }
                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                        AndroidUtil.logVerbose("ZenbelixWebTabFragment", "NaviGroupId: " + naviGroupId + ", SLC: " + slc + " -> " + rslc);
                        // Same branch on extraId as in the kind-0 path.
                        if (extraId == null) {
                            ((ZenbelixWebFragment) host).pushWithAnimation(null, SongDetailFragment.newInstance(naviGroupId, rslc), R.anim.enter_right, R.anim.exit_left, R.anim.none);
                        } else {
                            ((ZenbelixWebFragment) this.host).pushWithAnimation(null, SongDetailFragment.newInstanceWithSongKey(naviGroupId, rslc, extraId), R.anim.enter_right, R.anim.exit_left, R.anim.none);
                        }
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND: {
                        FragmentManager fm = ((ZenbelixWebFragment) this.host).getFragmentManager();
                        if (fm != null) {
                            AppDialogFragment.newMessageDialog(null, "対応のモードでは楽曲が見つかりませんでした", context.getString(R.string.close))
                                    .show(fm, "error");
                        }
                        break;
                    }
                    default: {
                        FragmentManager fm = ((ZenbelixWebFragment) this.host).getFragmentManager();
                        // Any status other than 200 or 404 lands here, including codes such as 401
                        // or 503.
                        if (fm != null) {
                            AppDialogFragment.newMessageDialog(null, "楽曲の取得に失敗しました(" + status + ")", context.getString(R.string.close))
                                    .show(fm, "error");
                        }
                    }
                }
            }
        }
    }
}
